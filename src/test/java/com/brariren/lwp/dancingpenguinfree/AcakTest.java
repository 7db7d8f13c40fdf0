/*
 * Checks that an Acak built with 8 gives 8 distinct values in every run of 8 calls, over three
 * rounds in a row.
 */
package com.brariren.lwp.dancingpenguinfree;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class AcakTest {

	@Test
	public void everyIndexComesOncePerRound() {
		Acak acak = new Acak((byte) 8);
		for (int round = 0; round < 3; round++) {
			Set<Byte> seen = new HashSet<>();
			for (int i = 0; i < 8; i++) {
				seen.add(acak.next());
			}
			assertEquals(8, seen.size());
		}
	}
}
