package com.brariren.lwp.dancingpenguinfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NekoLiveServiceTest {

	@Test
	public void startsDrawsAndStops() {
		WallpaperHost host = new WallpaperHost(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 1080, 1920);
		NekoLiveService.NekoEngine engine = host.engine;
		assertEquals(2160, engine.background.getWidth());
		assertEquals(1920, engine.background.getHeight());
		Cat neko = engine.neko;
		assertTrue(neko.posisiXNeko >= 0 && neko.posisiXNeko <= 1080 - neko.width);
		assertEquals(1920 - neko.height - 480, neko.posisiYNeko, 0.01f);
		int posts = host.screen.posts;
		assertTrue(posts >= 1);
		int x = (int) neko.posisiXNeko + neko.width / 2, y = (int) neko.posisiYNeko + neko.height / 2;
		assertEquals(engine.background.getPixel(10, 10), host.screen.bitmap.getPixel(10, 10));
		assertNotEquals(engine.background.getPixel(x, y), host.screen.bitmap.getPixel(x, y));
		assertTrue(receivers() > 0);

		host.advance(engine.updateRate * 4);
		assertTrue(host.screen.posts >= posts + 4);

		host.show(false);
		host.show(false);
		assertEquals(0, receivers());
		posts = host.screen.posts;
		host.advance(2000);
		assertEquals(posts, host.screen.posts);

		host.show(true);
		host.advance(1000);
		assertTrue(host.screen.posts > posts);
		assertTrue(receivers() > 0);

		engine.onSurfaceDestroyed(host.screen);
		posts = host.screen.posts;
		host.advance(2000);
		assertEquals(posts, host.screen.posts);
		assertTrue(shadowOf(host.service).isStoppedBySelf());
	}

	private static int receivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
	}
}
