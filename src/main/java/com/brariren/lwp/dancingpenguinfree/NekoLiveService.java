/*
 * Runs a live wallpaper whose engine draws a scaled background and an animated character on the
 * wallpaper surface, redrawing itself on a Handler loop. nekoRun draws one frame and reposts
 * itself every updateRate ms while the wallpaper is visible. On each frame it also polls the
 * battery, starts a random action after an idle gap, and ends timed actions through tick. The
 * battery level and charging state choose the base animation in setGambarNeko. Taps that land on
 * the character start an action, or the tired pose once countAksi passes batasCapek. The flags
 * onAksiRandom, onCapek, onPromo and neko.onTouch decide which of these transitions may happen.
 */
package com.brariren.lwp.dancingpenguinfree;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class NekoLiveService extends WallpaperService {
	
	public static final String SHARED_PREFS_NAME="nekoSettings";
    /**
     * Static, so every engine posts to this one Handler; each engine removes only its own
     * nekoRunnable.
     */
    static final Handler nekoHandler = new Handler();

    @Override
	public void onCreate() {
		super.onCreate();
	}

    @Override
	public Engine onCreateEngine() {
		return new NekoEngine();
	}
	
	/**
	 * One engine per wallpaper instance; all of its state is touched from callbacks and the
	 * Handler loop, and the methods below mutate neko and the timing fields in place.
	 */
	class NekoEngine extends Engine 
		implements SharedPreferences.OnSharedPreferenceChangeListener { 
		
		Intent intentBatteryStatus;
		IntentFilter ifilter;
		int statusBaterai;
		boolean isCharging;
		/**
		 * Battery charge in percent, for example 45.0 for level 45 of scale 100; 20 is the
		 * threshold between the walking and sitting sets.
		 */
		float levelBaterai = 0;
		/**
		 * Seconds between battery polls from nekoRun; updateBaterai raises it to 300 on a change
		 * and lowers it by 2 otherwise.
		 */
		long interval = 15;
		long cekInterval = 0;
		long mStartBaterai;
		IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Cat neko = new Cat(getApplicationContext());	
		
		int posisi;
		boolean responTouch = true;
		boolean enableSound = true;
		
		Canvas canvas = null;
		SurfaceHolder surfaceHolder;
		Bitmap background;
		Bitmap gambarNeko;
		long mStartRunnable;
		/**
		 * Milliseconds between frames; each animation set picks its own rate.
		 */
		long updateRate = 125;

		int width = 0;
		int height = 0;

		float backgroundOffset = 0;

		/**
		 * Seconds a timed action may last; 0 means no timed action, so nekoRun decays countAksi
		 * instead of calling tick.
		 */
		long runnableInterval = 0;
		long cekRunnableInterval = 0;
		int countAksi = 0;		
		final int batasCapek = 500;
		long intervalAksiRandom = 5;
		long cekIntervalAksiRandom = 0;
		long mStartAksiRandom;
		
		boolean onAksiRandom = false;
		boolean onCapek = false;
		boolean onPromo = false;
		
		private final Runnable nekoRunnable = new Runnable() {
			public void run(){
				nekoRun();
			}
		};

		Acak randTouch = new Acak((byte) 8);
		Acak randAksi = new Acak((byte) 5);
		boolean touchBangun = false;
						
		SoundPool soundPool;
		int soundIDgangnam;
		boolean loaded = false;
		int currentStream = 0;
		float volume = 0f;
						
	    private SharedPreferences nekoPrefs;

		
		/**
		 * Builds the SoundPool before setGambarNeko runs, because setGambarNeko calls
		 * soundPool.stop. The battery receiver is registered here and again whenever the wallpaper
		 * becomes visible.
		 */
		NekoEngine() {
			super();
			NekoLiveService.this.registerReceiver(this.batteryLevelReceiver, batteryLevelFilter);
			mStartBaterai = SystemClock.uptimeMillis();
			mStartAksiRandom = SystemClock.uptimeMillis();
			soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0 );
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					loaded = true;
				}
			});
			soundIDgangnam = soundPool.load(getApplication().getApplicationContext(), R.raw.dancegangnam, 1);
			
			nekoPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			nekoPrefs .registerOnSharedPreferenceChangeListener (this);
	
			// Passing a null key works because the listener ignores the key and rereads every
			// setting.
			onSharedPreferenceChanged(nekoPrefs , null);
			
			setGambarNeko();
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			posisi = Integer.valueOf(prefs.getString("posisi", "1"));
			// height stays 0 until the first onSurfaceChanged, which calls setPosisiYNeko itself.
			if(height != 0)
				setPosisiYNeko();
						
			responTouch = prefs.getBoolean("touch", true);
			setTouchEventsEnabled(responTouch);

			enableSound = prefs.getBoolean("sound", true);

			// The background is decoded again at full size, and it is scaled only once the surface
			// size is known.
			setBackground();
			if(width > 0 && height > 0)
				scaleBackground(width, height);
		}
		
		private BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
	        public void onReceive(Context context, Intent intent) {
	            updateBaterai();
	        }  
		};
	
		/**
		 * registerReceiver with a null receiver returns the last sticky ACTION_BATTERY_CHANGED
		 * intent. The animation reloads only when the level or charging state differs. After a
		 * change, polls wait 300 s; each unchanged poll shortens that by 2 (300, 298, … 16, 14),
		 * and the wait stays at 14.
		 */
		void updateBaterai(){
			ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			intentBatteryStatus = NekoLiveService.this.registerReceiver(null, ifilter);
			int status = intentBatteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			int level = intentBatteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intentBatteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	        // The cast makes this float division: level 45, scale 100 gives 45.0.
	        float levelBaru = (float) level / scale * 100;
	        boolean isChargingBaru = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
			if(levelBaru != levelBaterai || isChargingBaru != isCharging){
				levelBaterai = levelBaru;
				isCharging = isChargingBaru;
				setGambarNeko();
				interval = 300;
			}else if(interval > 15){
				interval -= 2;
			}
			// Restarting the timer means the next poll waits a full interval counted from now.
			mStartBaterai = SystemClock.uptimeMillis();
		}
		
		/**
		 * Y is measured from the top of the screen. With height 1920 and neko.height 200, case 1
		 * gives 1920 - 200 - 480 = 1240. Any other posisi value leaves the Y unchanged.
		 */
		void setPosisiYNeko(){
			switch (posisi) {
				case 1:
					neko.posisiYNeko = height - neko.height - height * 0.25f;
					break;
				case 2:
					neko.posisiYNeko = height - neko.height - height * 0.15f;
					break;
				case 3:
					neko.posisiYNeko = height - neko.height - height * 0.05f;
					break;
			}
		}
	
		/**
		 * Restores the base animation for the current battery state and clears every action flag.
		 * Setting runnableInterval to 0 stops tick calls and lets countAksi decay. The
		 * random-action timer restarts from now.
		 */
		void setGambarNeko(){	
			soundPool.stop(currentStream);
			if(isCharging){
				neko.updateList(new int[] {
						R.drawable.pea1, 
						R.drawable.pea2, 
						R.drawable.pea3,
						R.drawable.pea4, 
						R.drawable.pea5, 
					}, -1);
				neko.setStep(0f);
				updateRate = 250;
				
				neko.toleransiOffset = 20;
			}else if( levelBaterai >= 20 ){
				//pw = power walking
				neko.updateList(new int[] {
						R.drawable.pw1, 
						R.drawable.pw2, 
						R.drawable.pw3,
						R.drawable.pw2
					}, -1);
				neko.updateListKanan(new int[]{
						R.drawable.pwr1, 
						R.drawable.pwr2, 
						R.drawable.pwr3,
						R.drawable.pwr2
					});
				neko.setStep(1f);
				updateRate = 166;
				
				neko.toleransiOffset = 20;
			} else {
				//ps = power sitting
				neko.updateList(new int[] {
						R.drawable.ps1, 
						R.drawable.ps2, 
						R.drawable.ps3
					}, -1);
				neko.setStep(0f);
				updateRate = 500;
				
				neko.toleransiOffset = 20;
			} 
			neko.onTouch = false;
			onAksiRandom = false;
			onCapek = false;
			onPromo = false;
			runnableInterval = 0;
			mStartAksiRandom = SystemClock.uptimeMillis();
		}
		
		/**
		 * Starts a tap action and timestamps it for tick. The action depends on charging, battery
		 * level or, when the battery is low, the alternating wake sequences.
		 */
		void setGambarAksi(){	
			neko.onTouch = true;
			runnableInterval = (int)(Math.random() * 11) + 5; //5-15s waiting time
			if(isCharging){
				neko.updateList(new int[] {
						R.drawable.peb1, 
						R.drawable.peb2, 
						R.drawable.peb3,
						R.drawable.peb4
					}, 5);
				neko.setStep(0f);
				updateRate = 250;
				
				neko.toleransiOffset = 20;
				neko.onStopWait = false;
			}else if( levelBaterai >= 20 ){
				byte aksi = randTouch.next();
				switch(aksi){
					case 0:
					case 1: neko.updateList(new int[] {
								R.drawable.pr1, 
								R.drawable.pr2, 
								R.drawable.pr3,
								R.drawable.pr2
							}, -1);
							neko.updateListKanan(new int[]{
										R.drawable.prr1, 
										R.drawable.prr2, 
										R.drawable.prr3,
										R.drawable.prr2
										});
							neko.setStep(2f);
							updateRate = 125;
							
							// Each tap action adds to countAksi. Taps past batasCapek lead to the tired
							// pose instead of a new action.
							countAksi+=50;
							// A tolerance of 0 makes the running animation turn exactly at the
							// screen edge.
							neko.toleransiOffset = 0;
							break;
					
					case 2:
					case 3: //pda = power dancing android
							neko.updateList(new int[] {
									R.drawable.pda1, 
									R.drawable.pda2, 
									R.drawable.pda3,
									R.drawable.pda2,
									R.drawable.pda1, 
									R.drawable.pda2, 
									R.drawable.pda3,
									R.drawable.pda4,
									R.drawable.pda5,
									R.drawable.pda6,
									R.drawable.pda5,
									R.drawable.pda4,
									R.drawable.pda5,
									R.drawable.pda6
								}, 3);
							neko.setStep(0f);
							updateRate = 125;
							
							neko.onStopWait = false;
							// The dance adds twice as much as the other actions, so six dances
							// with no idle frames between them reach 600 and exceed batasCapek.
							countAksi+=100;
							neko.toleransiOffset = 20;
							playSound(soundIDgangnam, 9);
							break;
							
					case 4:
					case 5: //pjg = power jual gigi!
							neko.updateList(new int[] {
									R.drawable.pjg1, 
									R.drawable.pjg2, 
									R.drawable.pjg3
								}, 8);
							neko.setStep(0f);
							updateRate = 166;
							
							neko.onStopWait = false;
							countAksi+=50;
							break;
					
					case 6: //pp = power peace
							neko.updateList(new int[] {
									R.drawable.pp1, 
									R.drawable.pp2, 
									R.drawable.pp2,
									R.drawable.pp2,
									R.drawable.pp3,
									R.drawable.pp4,
									R.drawable.pp4,
									R.drawable.pp4,
									R.drawable.pp5,
									R.drawable.pp6,
									R.drawable.pp6,
									R.drawable.pp6
								}, 0);
							neko.setStep(0f);
							updateRate = 500;
							
							neko.onStopWait = false;
							// While onPromo is set, the next tap on the character only clears it
							// in onCommand and starts nothing.
							onPromo = true;
							break;
					
					// Flips the facing direction and goes straight back to the base animation,
					// which also resets runnableInterval to 0, so no timed action follows.
					default :if(neko.arahKiri){
								neko.arahKiri = false;
							}else{
								neko.arahKiri = true;
							}
							setGambarNeko();
				}

			} else {
				// Low-battery taps alternate between two wake sequences. The second one sets
				// levelBaterai to 50, so the next setGambarNeko picks the walking set. A later
				// battery poll then sees the real level differ from 50 and restores the matching
				// set.
				if(!touchBangun){
					neko.updateList(new int[] {
							R.drawable.psb2,
							R.drawable.psb1,
							R.drawable.psb2,
							R.drawable.psb1,
							R.drawable.psb3,
							R.drawable.psb3,
							R.drawable.psb3,
							R.drawable.psb4,
							R.drawable.psb4,
							R.drawable.psb4,
							R.drawable.psb3,
							R.drawable.psb3,
							R.drawable.psb3,
							R.drawable.psb4,
							R.drawable.psb4,
							R.drawable.psb4,
							R.drawable.psb2
						}, 0);
					touchBangun = true;
				}else{
					neko.updateList(new int[] {
							R.drawable.psb2,
							R.drawable.psb3,
							R.drawable.psb3,
							R.drawable.psb3,
							R.drawable.psb4,
							R.drawable.psb4,
							R.drawable.psb4
						}, 0);
					touchBangun = false;
					levelBaterai = 50;
				}
				
				neko.setStep(0f);
				updateRate = 500;
								
				neko.onStopWait = false;
			}	
			// tick measures the action's elapsed seconds from this timestamp.
			mStartRunnable = SystemClock.uptimeMillis();
		}	
	
		/**
		 * The tired pose sets onCapek, which blocks taps, battery polls and random actions until
		 * tick ends it and setGambarNeko clears the flag. countAksi restarts from 0.
		 */
		void setGambarCapek(){
			neko.updateList(new int[] {
					R.drawable.pt1, 
					R.drawable.pt2
					}, -1);
			neko.setStep(0f);
			updateRate = 500;
			
			neko.onTouch = true;
			mStartRunnable = SystemClock.uptimeMillis();
			
			runnableInterval = (int)(Math.random() * 11) + 8; //8-18s waiting time
			countAksi = 0;
			neko.toleransiOffset = 20;
			onCapek = true;
		}		
	
		/**
		 * Starts an idle action. onAksiRandom blocks further random actions and battery polls. A
		 * runnableInterval of 99 s is the fallback limit when the animation itself does not report
		 * stop. neko.onTouch stays false here, so a tap during a random action starts a tap
		 * action.
		 */
		void setGambarAksiRandom(){
			onAksiRandom = true;
			runnableInterval = 99;
			intervalAksiRandom = (int)(Math.random() * 6) + 5; //5-10s waiting time
			if(isCharging){
				neko.updateList(new int[] {
						R.drawable.pef1,
						R.drawable.pef2,
						R.drawable.pef3,
						R.drawable.pef4,
						R.drawable.pef1
					}, 0);	
				neko.setStep(0f);
				updateRate = 500;
				
				neko.onStopWait = false;
			}else if( levelBaterai >= 20 ){	
				
				byte aksi = randAksi.next();
				switch(aksi){
					case 0:
					case 1: neko.updateList(new int[] {
								R.drawable.psd1, 
								R.drawable.psd1, 
								R.drawable.psd2,
								R.drawable.psd2
							}, -1);
							neko.updateListKanan(new int[]{
										R.drawable.psdr1, 
										R.drawable.psdr1, 
										R.drawable.psdr2,
										R.drawable.psdr2
										});
							neko.setStep(4f);
							updateRate = 125;
							
							neko.toleransiOffset = 20;
							// This walking variant replaces the 99 s fallback with a short random
							// limit.
							runnableInterval = (int)(Math.random() * 6) + 5; //5-10s waiting time
							break;
					
					case 2: //pp = power peace
							neko.updateList(new int[] {
									R.drawable.pp1, 
									R.drawable.pp2, 
									R.drawable.pp2,
									R.drawable.pp2,
									R.drawable.pp3,
									R.drawable.pp4,
									R.drawable.pp4,
									R.drawable.pp4,
									R.drawable.pp5,
									R.drawable.pp6,
									R.drawable.pp6,
									R.drawable.pp6
								}, 0);
							neko.setStep(0f);
							updateRate = 500;
							
							neko.onStopWait = false;
							onPromo = true;
							break;
					
					default: neko.updateList(new int[] {
							R.drawable.pi1, 
							R.drawable.pi1, 
							R.drawable.pi1,
							R.drawable.pi4,
							R.drawable.pi1, 
							R.drawable.pi4,
							R.drawable.pi1, 
							R.drawable.pi1, 
							R.drawable.pi1,
							R.drawable.pi1,
							R.drawable.pi2,
							R.drawable.pi3,
							R.drawable.pi2,
							R.drawable.pi3,
							R.drawable.pi2,
							R.drawable.pi3,
							R.drawable.pi1,
							R.drawable.pi1,
							R.drawable.pi1,
							R.drawable.pi4,
							R.drawable.pi1,
							R.drawable.pi4,
							R.drawable.pi1,
							R.drawable.pi1,
							R.drawable.pi1,
							R.drawable.pi1,
							R.drawable.pi2,
							R.drawable.pi3
						}, 3);
							neko.setStep(0f);
							updateRate = 500;
							
							neko.onStopWait = false;
				}
			}else{
				
				neko.updateList(new int[] {
					R.drawable.ph1, 
					R.drawable.ph2, 
					R.drawable.ph3,
					R.drawable.ph4,
					R.drawable.ph4,
					R.drawable.ph4,
					R.drawable.ph4,
					R.drawable.ph4,
					R.drawable.ph4
				}, 0);	
				
				neko.onStopWait = false;
				neko.setStep(0f);
				updateRate = 500;
				
				neko.toleransiOffset = 20;
				intervalAksiRandom = (int)(Math.random() * 6) + 8; //8-13s waiting time
			}
			mStartRunnable = SystemClock.uptimeMillis();
		}
		
		/**
		 * A fresh copy is needed because scaleBackground replaces background with its scaled and
		 * cropped result.
		 */
		void setBackground(){
			background = BitmapFactory.decodeResource(getResources(), R.raw.background1);	
		}
		
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}
		
		public void onDestroy() {
			super.onDestroy();
			// Stops the frame loop and frees the SoundPool; the battery receiver is released in
			// onVisibilityChanged.
			nekoHandler.removeCallbacks(nekoRunnable);
			soundPool.release();
		}
		
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				// Restarting the timer keeps a random action from firing the moment the wallpaper
				// reappears.
				mStartAksiRandom = SystemClock.uptimeMillis();
				NekoLiveService.this.registerReceiver(this.batteryLevelReceiver, batteryLevelFilter);
				updateBaterai();
				// Drawing at once also restarts the Handler loop, which stops while the wallpaper
				// is hidden.
				nekoRun();  
				soundPool.resume(currentStream);
			} else {
				soundPool.pause(currentStream);
				// Without this the loop would keep one pending frame, even though nekoRun does not
				// repost while hidden.
				nekoHandler.removeCallbacks(nekoRunnable);
				try {
					NekoLiveService.this.unregisterReceiver(batteryLevelReceiver);
				}catch (Exception ignored) {
					//ignored exception: tidak ada yang didaftarkan
				}
			}
		}
	
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}
	
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			nekoHandler.removeCallbacks(nekoRunnable);
			background = null;
			NekoLiveService.this.stopSelf();
		}
	
		/**
		 * this.width and this.height still hold the old size here, so the character's X can be
		 * rescaled before they are overwritten. For example, X 300 at old width 1080 becomes 300 *
		 * 1920 / 1080 = 533 at width 1920.
		 */
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			setBackground();
			scaleBackground(width, height);
			
			if (this.width == 0)
				this.width = width;
			
			if(this.height == 0)
				this.height = height;
			
			if (neko.posisiXNeko == -1){
				// X of -1 marks no position yet; the first one is random in [0, width -
				// neko.width).
				neko.posisiXNeko = (int)(Math.random() * (width-neko.width));
			}else{
				neko.posisiXNeko = neko.posisiXNeko * width / this.width;
			}
	
			this.width = width;
			this.height = height;
			
			setPosisiYNeko();
			
			nekoRun();
		}
		
		public Bundle onCommand (String action, int x, 
		        int y, int z, Bundle extras, boolean resultRequested){
			// The hit test subtracts neko.offset because the character is drawn shifted by the
			// parallax offset. A hit ends a promo pose, starts an action or the tired pose when
			// idle, or cancels a running action back to the base animation.
			if (action.equals(WallpaperManager.COMMAND_TAP)
	                && responTouch && !onCapek) {  
				if(x > (neko.posisiXNeko-neko.offset) && x < (neko.posisiXNeko + neko.width-neko.offset) &&
						y > neko.posisiYNeko && y < (neko.posisiYNeko + neko.height)){
					if(onPromo){
						onPromo = false;
					} else if(!neko.onTouch){
						if(countAksi > batasCapek){
							setGambarCapek();
						}else{
							setGambarAksi();
						}
					}else{
						soundPool.stop(currentStream);
						setGambarNeko();
					}
				}
	        }
			return null;
		}
		
		/**
		 * In portrait, the bitmap is scaled to the screen height and cropped to at most twice the
		 * screen width, which gives room for parallax. For example, 2000x1500 on a 1080x1920
		 * screen scales to 2560x1920 and crops to 2160x1920. In landscape it is scaled to the
		 * screen width. The crop y of bg_height - height keeps the bottom rows.
		 */
		void scaleBackground(int width, int height){
			int scaledWidth, scaledHeight;
			int bg_width, bg_height;
			bg_height = background.getHeight();
			bg_width = background.getWidth();
			if(height>width){
				scaledWidth = bg_width * height / bg_height;
				background = Bitmap.createScaledBitmap(background, scaledWidth, height, false);
				bg_height = background.getHeight();
				bg_width = background.getWidth();
				if(bg_width > width && bg_height >= height){
					if(bg_width > width * 2){
						background = Bitmap.createBitmap(background, 0, (bg_height - height), width * 2, height);
					}else{
						background = Bitmap.createBitmap(background, 0, (bg_height - height), bg_width, height);
					}
				}else{
					// If the scaled image is narrower than the screen, it is stretched to twice
					// the screen width instead.
					background = Bitmap.createScaledBitmap(background, width * 2, height, false);
				}
			}else{
				scaledHeight = bg_height * width / bg_width;
				background = Bitmap.createScaledBitmap(background, width, scaledHeight, false);
				bg_height = background.getHeight();
				bg_width = background.getWidth();
				background = Bitmap.createBitmap(background, 0, (bg_height - height), width, height);
			}
		}
		
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset){
			
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
	                xPixelOffset, yPixelOffset);
			
			if (height > width){
				// Shifts by 40% of the spare width: background 2160, width 1080, xOffset 1 gives
				// 432 px. The character uses the same offset so it stays fixed on the background.
				backgroundOffset = 0.4f * xOffset * (background.getWidth() - width);
				neko.offset = backgroundOffset;
			}else {
				backgroundOffset = 0f;
				neko.offset = 0f;
			}
		}
		
		/**
		 * The current frame image is decoded each time from neko.retrievePNG. The canvas is always
		 * unlocked in finally once it was locked.
		 */
		void nekoRun(){
			surfaceHolder = getSurfaceHolder();
			try {
				canvas = surfaceHolder.lockCanvas();
				if(canvas != null){
					gambarNeko = BitmapFactory.decodeResource(getResources(), neko.retrievePNG());
					
					canvas.drawBitmap(background, 0 - backgroundOffset, 0, null);
					canvas.drawBitmap(gambarNeko, neko.posisiXNeko - neko.offset, neko.posisiYNeko, null);

					// Edge checks use screen coordinates; the character turns once it passes an
					// edge by more than toleransiOffset.
					if(neko.posisiXNeko-neko.offset < 0 - neko.toleransiOffset){
						neko.arahKiri = false;
					}
					if(neko.posisiXNeko-neko.offset > canvas.getWidth() -neko.width + neko.toleransiOffset){
						neko.arahKiri = true;
					}
			        
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally  {
				if (canvas != null)
					surfaceHolder.unlockCanvasAndPost(canvas);
			}
			
			// Removing first keeps at most one pending frame even when nekoRun is also called from
			// callbacks.
			nekoHandler.removeCallbacks(nekoRunnable);
			if(isVisible())
				nekoHandler.postDelayed(nekoRunnable, updateRate);

			cekInterval = (SystemClock.uptimeMillis() - mStartBaterai)/1000;
			// Battery is polled only while no action, random action or tired pose runs, so a
			// reload cannot cut an animation short.
			if(cekInterval > interval && !neko.onTouch && !onAksiRandom && !onCapek){
				updateBaterai();
			}
			
			cekIntervalAksiRandom = (SystemClock.uptimeMillis() - mStartAksiRandom)/1000;
			
			if(cekIntervalAksiRandom > intervalAksiRandom && !neko.onTouch && !onAksiRandom && !onCapek){
				setGambarAksiRandom();
			}
			
			if(runnableInterval != 0){
				tick();
			}else if(countAksi > 0){
				// Idle frames drain activity by 2: at 166 ms per frame, 500 drains in 250 frames,
				// about 41.5 s.
				countAksi-=2;
			}
	    }
				
		void tick(){
			cekRunnableInterval = (SystemClock.uptimeMillis() - mStartRunnable)/1000;
			// An action ends after its time limit, or as soon as the animation reports stop
			// without onStopWait. If the accumulated activity has passed batasCapek, the tired
			// pose replaces the idle one.
			if(cekRunnableInterval > runnableInterval ||
                    (neko.stop && !neko.onStopWait)){
				if(countAksi > batasCapek){
					// setGambarCapek does not stop the sound itself, unlike setGambarNeko.
					soundPool.stop(currentStream);
					setGambarCapek();
				}else{
					setGambarNeko();
				}
			}
		}

		/**
		 * Volume is the music stream ratio, for example 5 of 15 gives 0.333. It is 0 in silent or
		 * vibrate ringer mode.
		 */
		void getSoundSetting(){
			AudioManager audioManager =
                    (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
				float actualVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				volume = actualVolume / maxVolume;
			}else{
				volume = 0f;
			}
		}

		/**
		 * SoundPool treats loop as extra repeats, so 9 plays the clip ten times. Nothing plays
		 * until loading finishes. currentStream is kept so visibility changes and setGambarNeko
		 * can pause, resume or stop it.
		 */
		void playSound(int soundID, int loop){
			if(enableSound){
				if(currentStream != 0)
				soundPool.stop(currentStream);

				getSoundSetting();

				if(loaded){
					currentStream = soundPool.play(soundID, volume, volume, 1, loop, 1f);
				}
			}
		}
	}
}
