/*
 * Wraps a Robolectric service and its engine so tests can feed in battery broadcasts, surfaces,
 * visibility, taps and clock time. Surface and visibility state live in private
 * WallpaperService.Engine fields. setField writes these by reflection before the matching engine
 * callback runs, so base-class code that reads them sees the faked values. Battery changes are
 * sticky broadcasts, delivered by idling the main looper. advance runs posted frames by moving
 * that looper's clock.
 */
package com.brariren.lwp.dancingpenguinfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import com.android.internal.view.BaseSurfaceHolder;
import java.lang.reflect.Field;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does Android's part for the wallpaper: battery broadcasts, a surface, visibility, the clock. */
class WallpaperHost {

	/** The engine's surface: each locked canvas draws into one bitmap of the surface size. */
	static class Screen extends BaseSurfaceHolder {
		final Bitmap bitmap;
		/**
		 * Counts unlockCanvasAndPost calls, which the tests use as their measure of frames drawn.
		 */
		int posts;

		Screen(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		/**
		 * Each lock wraps the same bitmap in a new Canvas, so every frame overwrites the last one.
		 */
		@Override public Canvas lockCanvas() { return new Canvas(bitmap); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { posts++; }
		@Override public void onUpdateSurface() {}
		@Override public void onRelayoutContainer() {}
		@Override public boolean onAllowLockCanvas() { return true; }
		@Override public boolean isCreating() { return false; }
		@Override public void setKeepScreenOn(boolean screenOn) {}
	}

	final NekoLiveService service = Robolectric.setupService(NekoLiveService.class);
	final NekoLiveService.NekoEngine engine = (NekoLiveService.NekoEngine) service.onCreateEngine();
	Screen screen;

	/** Starts the wallpaper as Android does: battery state, surface size, then visible. */
	WallpaperHost(int level, int status, int width, int height) {
		battery(level, status);
		surface(width, height);
		show(true);
		// Reports the dance sound's load as finished to the engine's SoundPool.
		shadowOf(engine.soundPool).notifyResourceLoaded(R.raw.dancegangnam, true);
	}

	void battery(int level, int status) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
		// Idling delivers the broadcast to any registered receiver before this method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void surface(int width, int height) {
		screen = new Screen(width, height);
		// The holder is installed before onSurfaceChanged, so the engine's getSurfaceHolder
		// returns this Screen.
		setField("mSurfaceHolder", screen);
		engine.onSurfaceChanged(screen, PixelFormat.RGBA_8888, width, height);
	}

	void show(boolean visible) {
		setField("mReportedVisible", visible);
		// Both fields are set before onVisibilityChanged, so isVisible and the base Engine's
		// drawing flag agree with the callback.
		setField("mDrawingAllowed", visible);
		engine.onVisibilityChanged(visible);
	}

	void tapPenguin() {
		Cat neko = engine.neko;
		// Subtracts the offset to turn the penguin's position into screen coordinates, then aims
		// at the sprite's centre.
		tap((int) (neko.posisiXNeko - neko.offset + neko.width / 2), (int) (neko.posisiYNeko + neko.height / 2));
	}

	void tap(int x, int y) {
		engine.onCommand(android.app.WallpaperManager.COMMAND_TAP, x, y, 0, null, false);
	}

	void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void setField(String name, Object value) {
		try {
			Field field = WallpaperService.Engine.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(engine, value);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test at once.
			throw new AssertionError(e);
		}
	}
}
