/*
 * Steps through a sprite's frame resource ids, one per retrievePNG call, and moves a horizontal
 * position by a step scaled to the first frame's width. updateList must come before retrievePNG,
 * since it sets the lists and resets the frame index.
 */
package com.brariren.lwp.dancingpenguinfree;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Cat {

	protected int[] pngList;
	protected int[] pngListKanan;

	protected byte no;
	protected int loop = 0;
	public int width = 0;
	public int height = 0;
	public boolean stop = false;
	public boolean onStopWait = true;
	public boolean arahKiri = true;
	public boolean onTouch = false;
	public float step = 0f;
	public float stepFactor = 1f;
	public float posisiXNeko = -1;
	public float offset = 0f;
	public byte toleransiOffset = 0;
	protected Bitmap gambar;
	public float posisiYNeko;
	protected Resources resource;

	public Cat(Context c) {
		resource = c.getResources();
	}

	public void updateList(int[] listGambar, int loopBaru) {
		pngList = null;
		pngListKanan = null;
		pngList = listGambar;
		// The right-facing frames default to the left ones until updateListKanan replaces them.
		pngListKanan = listGambar;
		no = -1;
		loop = loopBaru;
		stop = false;
		gambar = BitmapFactory.decodeResource(resource, pngList[0]);
		width = gambar.getWidth();
		height = gambar.getHeight();
		// With a frame 200 px wide, stepFactor is 2.
		stepFactor = width * 0.01f;
	}

	public void updateListKanan(int[] listGambar) {
		pngListKanan = listGambar;
	}

	public void setStep(float st) {
		step = stepFactor * st;
	}

	public int retrievePNG() {
		no++;
		if (no > pngList.length - 1) {
			// loop -1: ulang terus, 0: berhenti di frame terakhir, lainnya: kurangi sisa loop
			if (loop == -1) {
				no = 0;
			} else if (loop == 0) {
				no = (byte) (no - 1);
				stop = true;
				step = 0;
			} else {
				// With loop 2 the frames play three times before stopping.
				no = 0;
				loop--;
			}
		}
		if (arahKiri) {
			posisiXNeko = posisiXNeko - step;
			return pngList[no];
		} else {
			posisiXNeko = posisiXNeko + step;
			return pngListKanan[no];
		}
	}

}
