/*
 * Checks that preference changes made in a live NekoLiveSettings activity reach an engine that is
 * already running in WallpaperHost. Setting posisi moves the penguin vertically. Turning sound off
 * keeps the dance music silent. Turning touch off makes taps leave the current action and its
 * frames unchanged.
 */
package com.brariren.lwp.dancingpenguinfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NekoLiveSettingsTest {

	@Test
	public void settingsReachTheRunningWallpaper() {
		WallpaperHost host = new WallpaperHost(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 1080, 1920);
		Cat neko = host.engine.neko;
		NekoLiveSettings settings = Robolectric.buildActivity(NekoLiveSettings.class).setup().get();

		ListPreference posisi = (ListPreference) settings.findPreference("posisi");
		assertEquals("1", posisi.getValue());
		posisi.setValue("3");
		// Value "3" puts Y at the bottom of the 1920 surface, minus the sprite height, minus 96.
		assertEquals(1920 - neko.height - 96, neko.posisiYNeko, 0.01f);

		((CheckBoxPreference) settings.findPreference("sound")).setChecked(false);
		Arrays.fill(host.engine.randTouch.daftar, (byte) 2);
		host.tapPenguin();
		assertTrue(neko.onTouch);
		int[] dance = neko.pngList;
		assertFalse(shadowOf(host.engine.soundPool).wasResourcePlayed(R.raw.dancegangnam));

		((CheckBoxPreference) settings.findPreference("touch")).setChecked(false);
		// With touch off, the tap neither ends the dance nor picks a new action, so onTouch stays
		// true and pngList keeps the same frames.
		host.tapPenguin();
		assertTrue(neko.onTouch);
		assertArrayEquals(dance, neko.pngList);
	}
}
