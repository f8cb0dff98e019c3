/*
 * Checks that An's move plays a sound while sound is on. The sound button switches to tile 1 and
 * silences the opponent's move, then back to tile 0.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.andengine.audio.sound.Sound;
import org.junit.Test;

import ths.study.ths_demo.MainActivity;

public class RoomSoundTest extends RoomTest {
	@Test
	public void theSoundButtonSilencesTheMoves() throws Exception {
		Other bob = playingWith("Bob");
		Sound play = MainActivity.getInstance().playSound;
		int played = play.getPlayCount();
		tapCell(12, 12);
		waitFor(stone(12, 12, "cell_x.png"));
		assertEquals(played + 1, play.getPlayCount());

		String off = run("tap 451 785", "screen");
		assertTrue(off, off.contains("sound.png [tile 1]"));
		play(bob, 13, 13);
		waitFor(stone(13, 13, "cell_o.png"));
		// The count is unchanged: Bob's move made no sound while sound was off.
		assertEquals(played + 1, play.getPlayCount());
		String on = run("tap 451 785", "screen");
		assertTrue(on, on.contains("sound.png [tile 0]"));
	}
}
