/*
 * Drives a NekoEngine through WallpaperHost under Robolectric and checks its behaviour: drawing
 * and frame scheduling, pausing while hidden, the battery-driven idle pose, turning at the edges,
 * tap actions, sound volume, tiredness, random actions and scrolling. Each test builds its own
 * host, at 80 or 10 percent battery on a 1080 by 1920 surface. It then moves the main looper clock
 * forward to run the frames the engine has posted. Tests fill randTouch.daftar or randAksi.daftar
 * with one byte, so the next pick is fixed. The first entry of neko.pngList tells which frame
 * sequence is showing.
 */
package com.brariren.lwp.dancingpenguinfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.BatteryManager;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NekoLiveServiceTest {
	private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;

	@Test
	public void startsDrawsAndStops() {
		WallpaperHost host = new WallpaperHost(80, DISCHARGING, 1080, 1920);
		NekoLiveService.NekoEngine engine = host.engine;
		// The background is twice the surface width (2160 for 1080) and as tall as the surface.
		assertEquals(2160, engine.background.getWidth());
		assertEquals(1920, engine.background.getHeight());
		Cat neko = engine.neko;
		// Only a range is asserted for X: any start that keeps the whole sprite inside the 1080
		// width passes.
		assertTrue(neko.posisiXNeko >= 0 && neko.posisiXNeko <= 1080 - neko.width);
		assertEquals(1920 - neko.height - 480, neko.posisiYNeko, 0.01f);
		int posts = host.screen.posts;
		assertTrue(posts >= 1);
		int x = (int) neko.posisiXNeko + neko.width / 2, y = (int) neko.posisiYNeko + neko.height / 2;
		// A corner pixel away from the penguin matches the background, while the penguin's centre
		// does not, so the sprite was drawn over it.
		assertEquals(engine.background.getPixel(10, 10), host.screen.bitmap.getPixel(10, 10));
		assertNotEquals(engine.background.getPixel(x, y), host.screen.bitmap.getPixel(x, y));
		assertTrue(receivers() > 0);

		// Four update periods must add at least four posted frames.
		host.advance(engine.updateRate * 4);
		assertTrue(host.screen.posts >= posts + 4);

		// Hiding twice in a row must still leave no receiver registered.
		host.show(false);
		host.show(false);
		assertEquals(0, receivers());
		// With no receiver registered, this low-battery broadcast does not reach the engine, so
		// the pose stays pw1.
		host.battery(10, DISCHARGING);
		assertEquals(R.drawable.pw1, neko.pngList[0]);
		posts = host.screen.posts;
		host.advance(2000);
		assertEquals(posts, host.screen.posts);

		// Showing again registers a receiver, which is handed the sticky 10 percent broadcast, so
		// the pose switches to ps1.
		host.show(true);
		assertEquals(R.drawable.ps1, neko.pngList[0]);
		host.advance(1000);
		assertTrue(host.screen.posts > posts);
		assertTrue(receivers() > 0);

		// After the surface is destroyed, no more frames are posted and the service has stopped
		// itself.
		engine.onSurfaceDestroyed(host.screen);
		posts = host.screen.posts;
		host.advance(2000);
		assertEquals(posts, host.screen.posts);
		assertTrue(shadowOf(host.service).isStoppedBySelf());
	}

	@Test
	public void idlePoseFollowsTheBattery() {
		WallpaperHost host = new WallpaperHost(80, DISCHARGING, 1080, 1920);
		Cat neko = host.engine.neko;
		// Poses checked: pw1 at 80 percent, ps1 at 10 percent discharging, pea1 at 10 percent
		// charging, back to pw1 at 20 percent.
		assertEquals(R.drawable.pw1, neko.pngList[0]);
		assertEquals(R.drawable.pwr1, neko.pngListKanan[0]);
		host.battery(10, DISCHARGING);
		assertEquals(R.drawable.ps1, neko.pngList[0]);
		host.battery(10, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(R.drawable.pea1, neko.pngList[0]);
		host.battery(20, DISCHARGING);
		assertEquals(R.drawable.pw1, neko.pngList[0]);
	}

	@Test
	public void walkingPenguinTurnsAtTheEdges() {
		WallpaperHost host = new WallpaperHost(80, DISCHARGING, 1080, 1920);
		Cat neko = host.engine.neko;
		// Placed 30 px past the left edge and heading left, one update must turn it right, and the
		// next update must raise X.
		neko.arahKiri = true;
		neko.posisiXNeko = -30;
		host.advance(host.engine.updateRate);
		assertFalse(neko.arahKiri);
		float x = neko.posisiXNeko;
		host.advance(host.engine.updateRate);
		assertTrue(neko.posisiXNeko > x);

		// Placed 30 px past the right edge, it must turn back to the left.
		neko.posisiXNeko = 1080 - neko.width + 30;
		host.advance(host.engine.updateRate);
		assertTrue(neko.arahKiri);
	}

	@Test
	public void tapStartsAnActionOnlyOnThePenguin() {
		WallpaperHost host = new WallpaperHost(80, DISCHARGING, 1080, 1920);
		Cat neko = host.engine.neko;
		// Byte 0 fixes the touch action to the one that shows pr1.
		Arrays.fill(host.engine.randTouch.daftar, (byte) 0);
		// This tap lands 10 px right of the sprite and must be ignored.
		host.tap((int) neko.posisiXNeko + neko.width + 10, (int) neko.posisiYNeko + 10);
		assertFalse(neko.onTouch);
		host.tapPenguin();
		assertTrue(neko.onTouch);
		assertEquals(R.drawable.pr1, neko.pngList[0]);
		// A second tap on the penguin ends the action and returns to pw1.
		host.tapPenguin();
		assertFalse(neko.onTouch);
		assertEquals(R.drawable.pw1, neko.pngList[0]);
	}

	@Test
	public void danceMusicFollowsTheVolumeAndRingerMode() {
		WallpaperHost host = new WallpaperHost(80, DISCHARGING, 1080, 1920);
		// Byte 2 picks the dance action, pda1, which plays dancegangnam.
		Arrays.fill(host.engine.randTouch.daftar, (byte) 2);
		AudioManager audio = (AudioManager) host.service.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
		host.tapPenguin();
		assertEquals(R.drawable.pda1, host.engine.neko.pngList[0]);
		List<ShadowSoundPool.Playback> played = shadowOf(host.engine.soundPool).getResourcePlaybacks(R.raw.dancegangnam);
		assertEquals(1, played.size());
		// The volume is the integer half of max over max, e.g. max 15 gives 7/15. The sound is
		// looped 9 times.
		assertEquals((float) (max / 2) / max, played.get(0).leftVolume, 0.001f);
		assertEquals(9, played.get(0).loop);

		// This tap ends the dance. With the ringer silent, the next dance plays again but at
		// volume 0.
		host.tapPenguin();
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		host.tapPenguin();
		played = shadowOf(host.engine.soundPool).getResourcePlaybacks(R.raw.dancegangnam);
		assertEquals(2, played.size());
		assertEquals(0f, played.get(1).leftVolume, 0f);
	}

	@Test
	public void tooManyTapsMakeItTiredUntilItRecovers() {
		WallpaperHost host = new WallpaperHost(80, DISCHARGING, 1080, 1920);
		NekoLiveService.NekoEngine engine = host.engine;
		Arrays.fill(engine.randTouch.daftar, (byte) 2);
		// Six start/stop pairs of the dance push countAksi past 500.
		for (int i = 0; i < 6; i++) {
			host.tapPenguin();
			host.tapPenguin();
		}
		assertTrue(engine.countAksi > 500);
		// The next tap makes it tired (pt1), and further taps keep pt1.
		host.tapPenguin();
		assertTrue(engine.onCapek);
		assertEquals(R.drawable.pt1, engine.neko.pngList[0]);
		host.tapPenguin();
		assertEquals(R.drawable.pt1, engine.neko.pngList[0]);

		// Recovery is polled once a second for up to 20 s. After it, a tap dances again.
		for (int i = 0; i < 20 && engine.onCapek; i++) {
			host.advance(1_000);
		}
		assertFalse(engine.onCapek);
		assertEquals(R.drawable.pw1, engine.neko.pngList[0]);
		host.tapPenguin();
		assertEquals(R.drawable.pda1, engine.neko.pngList[0]);
	}

	@Test
	public void secondWakeUpOnLowBatteryLeadsToWalking() {
		WallpaperHost host = new WallpaperHost(10, DISCHARGING, 1080, 1920);
		Cat neko = host.engine.neko;
		// At 10 percent battery, the first tap plays a 17-frame sequence starting at psb2, which
		// returns to ps1 within 10 s. The second tap plays a 7-frame one and ends walking with
		// pw1.
		assertEquals(R.drawable.ps1, neko.pngList[0]);
		host.tapPenguin();
		assertEquals(R.drawable.psb2, neko.pngList[0]);
		assertEquals(17, neko.pngList.length);
		host.advance(10_000);
		assertEquals(R.drawable.ps1, neko.pngList[0]);

		host.tapPenguin();
		assertEquals(7, neko.pngList.length);
		host.advance(5_000);
		assertFalse(neko.onTouch);
		assertEquals(R.drawable.pw1, neko.pngList[0]);
	}

	@Test
	public void randomActionStartsWhileIdleAndEnds() {
		WallpaperHost host = new WallpaperHost(80, DISCHARGING, 1080, 1920);
		NekoLiveService.NekoEngine engine = host.engine;
		// With randAksi fixed at 0, 7 s of idling must start the psd1 action. It is then polled
		// each second for up to 15 s until it ends on pw1.
		Arrays.fill(engine.randAksi.daftar, (byte) 0);
		host.advance(7_000);
		assertTrue(engine.onAksiRandom);
		assertEquals(R.drawable.psd1, engine.neko.pngList[0]);
		for (int i = 0; i < 15 && engine.onAksiRandom; i++) {
			host.advance(1_000);
		}
		assertFalse(engine.onAksiRandom);
		assertEquals(R.drawable.pw1, engine.neko.pngList[0]);
	}

	@Test
	public void scrollShiftsBackgroundAndPenguinInPortraitOnly() {
		WallpaperHost host = new WallpaperHost(80, DISCHARGING, 1080, 1920);
		NekoLiveService.NekoEngine engine = host.engine;
		Arrays.fill(engine.randTouch.daftar, (byte) 0);
		// An offset of 0.5 in portrait gives 0.4 × 1080 × 0.5 = 216 px, shared by the background
		// and the penguin.
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0);
		assertEquals(0.4f * 1080 * 0.5f, engine.backgroundOffset, 0.01f);
		assertEquals(engine.backgroundOffset, engine.neko.offset, 0f);
		host.advance(engine.updateRate);
		// So screen x 100 shows background x 316, which is 100 + 216.
		assertEquals(engine.background.getPixel(316, 600), host.screen.bitmap.getPixel(100, 600));
		assertNotEquals(engine.background.getPixel(100, 600), host.screen.bitmap.getPixel(100, 600));

		Cat neko = engine.neko;
		// A tap at the unshifted position misses. tapPenguin subtracts the offset and hits.
		host.tap((int) neko.posisiXNeko + neko.width / 2, (int) neko.posisiYNeko + neko.height / 2);
		assertFalse(neko.onTouch);
		host.tapPenguin();
		assertTrue(neko.onTouch);

		// On a 1920 by 1080 surface, the same offset gives no shift at all.
		host.surface(1920, 1080);
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0);
		assertEquals(0f, engine.backgroundOffset, 0f);
		assertEquals(0f, neko.offset, 0f);
	}

	/**
	 * Counts the broadcast receivers registered on the application, which tells whether the engine
	 * is listening.
	 */
	private static int receivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
	}
}
