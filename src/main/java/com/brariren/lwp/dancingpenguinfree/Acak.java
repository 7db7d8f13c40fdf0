package com.brariren.lwp.dancingpenguinfree;

public class Acak {
	byte[] daftar;
	byte batas;
	byte cursor;
	
	public Acak(byte max) {
		/*
		 * constructor/konstruktor
		 */
		batas = max;
		daftar = new byte[max];
		// membuat daftar angka posisi awal
		for (byte i = 0; i < max; i++) {
			daftar[i] = i;
		}
		// shuffle
		shuffle();
		// inisialisasi cursor
		cursor = -1;
	}
	
	public void shuffle() {
		/*
		 * mengacak daftar angka dengan algoritma Fisher-Yates shuffle
		 */
		byte temp;
		int rand;
		for (int i = daftar.length; i > 1; i--) {
			temp = daftar[i - 1];
			rand = (int) (Math.random() * i);
			daftar[i - 1] = daftar[rand];
			daftar[rand] = temp;
		}
	}
	
	public byte next() {
		/*
		 * return index penguin
		 */
		//kalau cursor melewati max shuffle lagi
		cursor++;
		// Once all batas indices have been returned, reshuffle and restart, so each index appears
		// once per round.
		if (cursor >= batas) {
			shuffle();
			cursor = 0;
		}
		
		return daftar[cursor];
	}
	
}
