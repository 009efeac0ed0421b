/*
 * Checks the numbers Difficulty gives for each level: egg speed and rate for each of the three
 * difficulties, and the catch and miss targets of a normal game.
 */
package net.norletro.yaya.engine;

import static org.junit.Assert.assertEquals;

import net.norletro.yaya.C;

import org.junit.Test;

public class DifficultyTest {

	@Test
	public void speedAndRateDependOnDifficultyAndLevel() {
		// One instance is switched with setDifficulty, so each block below reads the values set by
		// the last call.
		Difficulty difficulty = new Difficulty(null, C.DIFF_EASY);
		// On easy the speed falls from 170 at level 1 to 150 at level 11, and the rate falls from
		// 0.40 to 0.30.
		assertEquals(170, difficulty.getSpeed(1));
		assertEquals(150, difficulty.getSpeed(11));
		assertEquals(0.40f, difficulty.getRate(1), 1e-6f);
		assertEquals(0.30f, difficulty.getRate(11), 1e-6f);

		difficulty.setDifficulty(C.DIFF_NORMAL);
		assertEquals(130, difficulty.getSpeed(1));
		assertEquals(120, difficulty.getSpeed(11));
		assertEquals(0.20f, difficulty.getRate(1), 1e-6f);
		assertEquals(0.15f, difficulty.getRate(11), 1e-6f);

		difficulty.setDifficulty(C.DIFF_HARD);
		assertEquals(90, difficulty.getSpeed(1));
		assertEquals(84, difficulty.getSpeed(11));
		assertEquals(0.18f, difficulty.getRate(1), 1e-6f);
	}

	@Test
	public void targetsGrowWithTheLevel() {
		Difficulty difficulty = new Difficulty(null, C.DIFF_NORMAL);
		// The catch target grows faster than the level (10, 40, 300 at levels 1, 3, 10); the miss
		// target falls to 1 by level 10 and stays there, as level 15 shows.
		assertEquals(10, difficulty.getToCatch(1));
		assertEquals(40, difficulty.getToCatch(3));
		assertEquals(300, difficulty.getToCatch(10));
		assertEquals(10, difficulty.getToMiss(1));
		assertEquals(1, difficulty.getToMiss(10));
		assertEquals(1, difficulty.getToMiss(15));
	}
}
