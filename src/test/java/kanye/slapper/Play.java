/*
 * Plays the game by hand. main runs this class through JUnit so the Robolectric runner provides
 * Android, and play reads commands from standard input.
 */
package kanye.slapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launches main on the phone and plays the commands read from standard input. */
@RunWith(RobolectricTestRunner.class)
public class Play {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Play.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Throwable {
		Handset.run(() -> {
			Handset phone = Handset.launch(System.out);
			// The command list and the first screen are printed before any command is read.
			System.out.println(Handset.COMMANDS);
			phone.printScreen();
			phone.play(new BufferedReader(new InputStreamReader(System.in)));
		});
	}
}
