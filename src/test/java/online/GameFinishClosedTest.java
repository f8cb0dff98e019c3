/*
 * Gives up with the tap at 418,697, closes the finish popup with a tap at 240,100, and then reads
 * sixteen screens half a second apart. It checks that the next game's countdown only goes down and
 * reaches 0, so no second countdown starts over it.
 */
package online;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class GameFinishClosedTest extends RoomTest {
	@Test
	public void closingTheFinishPopupStartsTheNextCountdownOnce() throws Exception {
		playingWith("Bob");
		run("tap 418 697");
		finishPopup();
		run("tap 240 100");
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			shown.append(run("wait 0.5", "screen"));
		}
		// the countdown only goes down: the popup's own timer does not start it again
		Matcher count = Pattern.compile("bắt đầu ! (\\d+)s").matcher(shown);
		// Starting at 99 lets any first value pass. Each later value must not be above the one
		// before it, so a countdown that restarts from a higher number fails the loop.
		int last = 99;
		while (count.find()) {
			assertTrue(shown.toString(), Integer.parseInt(count.group(1)) <= last);
			last = Integer.parseInt(count.group(1));
		}
		// A final 0 shows the countdown ran to its end within the roughly eight seconds read.
		assertTrue(shown.toString(), last == 0);
	}
}
