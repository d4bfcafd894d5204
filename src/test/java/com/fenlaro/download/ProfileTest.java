/*
 * Checks how Profile is parsed from a "#@#"-separated string and how levels and totals build up.
 */
package com.fenlaro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ProfileTest {

	@Test
	public void createProfileReadsSixOrEightFields() {
		// The fields are the name, the Kid, Normal and Insane levels, the current mode, then
		// moves, times and game name; with six fields the totals stay 0 and there is no game name.
		Profile p = Profile.createProfile("Anna#@#3#@#1#@#2#@#Kid#@#10#@#20#@#animals");
		assertEquals("Anna", p.getPlayerName());
		assertEquals(3, p.getLevel(Profile.KID_MODE));
		assertEquals(1, p.getLevel(Profile.NORMAL_MODE));
		assertEquals(2, p.getLevel(Profile.INSANE_MODE));
		assertEquals("Kid", p.getCurrentMode());
		assertEquals(10, p.getTotalMoves());
		assertEquals(20, p.getTotalTimes());
		assertEquals("animals", p.getCurrentGameName());

		Profile six = Profile.createProfile("Ben#@#1#@#1#@#1#@#Normal#@#x");
		assertEquals(0, six.getTotalMoves());
		assertNull(six.getCurrentGameName());
		// Fewer than six fields, or null, gives no profile.
		assertNull(Profile.createProfile("Ben#@#1#@#1"));
		assertNull(Profile.createProfile(null));
	}

	@Test
	public void descListsTheModesPastLevelOne() {
		Profile p = new Profile("Anna");
		assertEquals("", p.getDesc());
		// setLevel adds its moves and times to the totals: 5+1+0 gives 6 moves and 7+1+0 gives 8
		// times.
		p.setLevel(Profile.KID_MODE, 3, 5, 7);
		p.setLevel(Profile.INSANE_MODE, 2, 1, 1);
		assertEquals("Kid(3) | Hard(2)", p.getDesc());
		// An unknown mode name sets the Normal level; getDesc lists only modes past level 1 and
		// shows Insane as "Hard".
		p.setLevel("any other mode", 4, 0, 0);
		assertEquals(4, p.getLevel(Profile.NORMAL_MODE));
		assertEquals("Kid(3) | Normal(4) | Hard(2)", p.getDesc());
		assertEquals(6, p.getTotalMoves());
		assertEquals(8, p.getTotalTimes());
	}
}
