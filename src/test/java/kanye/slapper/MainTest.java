/*
 * Drives the game through Handset as a person would. Each test launches afresh and checks main's
 * fields, sounds, dialogs and the music volume after a list of commands. A JUnit rule runs every
 * test body on Handset's second thread, so the main looper keeps running timers, input and drawing
 * between commands, and time passes only in "wait". The helpers launch the game, start it against
 * a chosen opponent or play it to the end dialog, and read dialogs, assets and sound states for
 * the assertions.
 */
package kanye.slapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import anywheresoftware.b4a.objects.MediaPlayerWrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** What a person does with the game, each played from the launch, then the rules beneath. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The tap that scores during play. onlyTouchesOnTheLowerMiddleDuringPlayScore shows that taps
	 * at 160 100, 50 400 and 270 400 leave the score at 0, and so does any tap before play.
	 */
	static final String SLAP = "tap 160 400";
	/** Each test is the person using the phone, while the main thread runs the main looper. */
	@Rule
	public final TestRule onThePhone = (test, description) -> new Statement() {
		@Override
		public void evaluate() throws Throwable {
			// Handset.run rethrows what the body threw once the looper has quit, so a failed
			// assertion still fails the test.
			Handset.run(test::evaluate);
		}
	};
	Handset phone;
	/** What the phone printed of its screen. */
	final ByteArrayOutputStream screen = new ByteArrayOutputStream();

	// ---- helpers

	Handset launch() throws Exception {
		// Autoflush makes each printed screen reach the byte stream at once, where
		// moreAppsOpensTheStoreSearch reads it.
		phone = Handset.launch(new PrintStream(screen, true));
		return phone;
	}

	/** Launches and starts a game against the opponent. */
	main playing(String opponent) throws Exception {
		// The opponent dialog opens between 400 and 600 ms after launch, as
		// launchShowsTheGameThenOffersTheOpponents shows, so 600 ms pass before its button is
		// pressed; Do It! on the start dialog then begins play.
		launch().play("wait 600", "button " + opponent, "button Do It!");
		return phone.activity();
	}

	/** Plays against God until the explosion has passed and the end dialog is open. */
	void ended() throws Exception {
		playing("God");
		// The 120th point starts the explosion. No wait falls between the slaps, so the opponent
		// gets no time to score, and the last 600 ms let the explosion pass until the end dialog
		// opens.
		phone.play(slaps(120), "wait 600");
	}

	static String slaps(int n) {
		return String.join("\n", Collections.nCopies(n, SLAP));
	}

	static void assertDialog(String title, String message, String... buttons) {
		AlertDialog dialog = Handset.openDialog();
		// The buttons are compared in Handset.buttons' order (positive, neutral, negative), and
		// only visible ones count.
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		List<String> shown = new ArrayList<String>();
		for (Button b : Handset.buttons(dialog))
			shown.add(b.getText().toString());
		assertArrayEquals(buttons, shown.toArray());
	}

	static Bitmap asset(String name) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	static State state(MediaPlayerWrapper sound) throws Exception {
		// The wrapper keeps its MediaPlayer in the private field mp, read reflectively to reach
		// the Robolectric shadow's state.
		Field mp = MediaPlayerWrapper.class.getDeclaredField("mp");
		mp.setAccessible(true);
		return shadowOf((MediaPlayer) mp.get(sound)).getState();
	}

	static void assertSounds(State expected) throws Exception {
		// This checks the loose sound and the three slap sounds of players 0 and 2; index 1, the
		// middle figure, is not checked.
		assertEquals(expected, state(main._mdp.loose));
		for (int i = 0; i < 3; i++) {
			assertEquals(expected, state(main._mdp.slap[0][i]));
			assertEquals(expected, state(main._mdp.slap[2][i]));
		}
	}

	static boolean slapSoundPlays(int player) {
		return main._mdp.slap[player][0].IsPlaying() || main._mdp.slap[player][1].IsPlaying() || main._mdp.slap[player][2].IsPlaying();
	}

	/** Presses the key; true when the app consumed it. */
	boolean pressed(int keyCode) throws Exception {
		// The array carries the result out of the lambda. onMain returns only after the main
		// thread has run the task and gone idle, so the value is set by then.
		boolean[] consumed = {false};
		phone.onMain(() -> consumed[0] = phone.key(keyCode));
		return consumed[0];
	}

	static int musicVolume() {
		return Handset.audio().getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	// ---- what a person does

	@Test
	public void launchShowsTheGameThenOffersTheOpponents() throws Exception {
		launch().play("wait 400");
		main game = phone.activity();
		// The activity runs full screen without an action bar, and each figure's first bitmap and
		// the background equal the assets they came from.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNull(game.getActionBar());
		assertTrue(asset("kanye.png").sameAs(game._player[0].bmp[0].getObject()));
		assertTrue(asset("kb-0.png").sameAs(game._player[1].bmp[0].getObject()));
		assertTrue(asset("god.png").sameAs(game._player[2].bmp[0].getObject()));
		assertTrue(asset("bg.jpg").sameAs(((BitmapDrawable) game._main.pnlBG.getObject().getBackground()).getBitmap()));
		assertEquals(0, game._player[0].score);
		assertEquals(0, game._player[2].score);
		// The sounds are already prepared at launch, before any game.
		assertSounds(State.PREPARED);
		// There is no dialog yet at 400 ms; by 600 ms the opponent dialog is open.
		assertNull(Handset.openDialog());
		phone.play("wait 200");
		assertDialog("Choose your opponent!", "", "God", "Cheif Oliver", "Jimmy Kimmel");
	}

	@Test
	public void choosingAnOpponentSetsItsPictureAndDifficultyThenStartsPlay() throws Exception {
		launch().play("wait 600", "button Cheif Oliver");
		main game = phone.activity();
		assertTrue(asset("sheriff.png").sameAs(game._player[2].bmp[0].getObject()));
		// Each opponent sets its own difficulty: 23 here, and 20 for Jimmy Kimmel in
		// aClosedOpponentDialogChoosesTheDefaultAndAClosedStartDialogAsksAgain.
		assertEquals(23, game._player[2].slapDifficulty);
		assertDialog("Let's Slap Some Ass!", "", "Do It!");
		phone.play("button Do It!", "wait 100");
		assertNull(Handset.openDialog());
		// The opponent has already scored once within 100 ms of the start.
		assertEquals(1, game._player[2].score);
	}

	@Test
	public void aSlapOnTheLowerMiddleScoresWithHandAndSound() throws Exception {
		main game = playing("God");
		phone.play(SLAP);
		assertEquals(1, game._player[0].score);
		assertTrue(game._player[0].handActive);
		assertTrue(slapSoundPlays(0));
		phone.play("wait 130");
		// The hand shows with the point and is gone again 130 ms later.
		assertFalse(game._player[0].handActive);
	}

	@Test
	public void theTickStepsTheFigureBackAndLetsTheOpponentScore() throws Exception {
		main game = playing("God");
		// Eight points move the middle figure to frame 1. 150 ms later the opponent has scored
		// once with its slap sound, and 100 ms more steps the figure back to frame 0.
		phone.play(slaps(8), "wait 150");
		assertEquals(1, game._player[1].frame);
		assertEquals(1, game._player[2].score);
		assertTrue(slapSoundPlays(2));
		phone.play("wait 100");
		assertEquals(0, game._player[1].frame);
		phone.play("wait 150");
		assertEquals(2, game._player[2].score);
	}

	@Test
	public void theLastFramesEighthPointExplodesThenSlapItBabyStartsAgain() throws Exception {
		main game = playing("God");
		// Eight points make a frame, so 119 points reach frame 14, and the 120th starts the
		// explosion with the loose sound.
		phone.play(slaps(119));
		assertEquals(14, game._player[1].frame);
		phone.play(SLAP);
		assertTrue(game._explodedata.active);
		assertTrue(main._mdp.loose.IsPlaying());
		phone.play("wait 600");
		assertFalse(game._explodedata.active);
		assertDialog("Yea babay!", "SLAP DAT ASS!", "Slap It Baby!", "More Apps!", "This is Stupid!");
		// Slap It Baby! resets the score and the figure, and 600 ms later the opponents are
		// offered again.
		phone.play("button Slap It Baby!", "wait 600");
		assertEquals(0, game._player[0].score);
		assertEquals(0, game._player[1].frame);
		assertDialog("Choose your opponent!", "", "God", "Cheif Oliver", "Jimmy Kimmel");
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		main game = playing("God");
		phone.play("back");
		assertDialog("Exit Kanye Slapper!", "Are you sure?", "Yes", "Cancel");
		// After Cancel the game goes on, and the next slap is the first point.
		phone.play("button Cancel", SLAP);
		assertFalse(Handset.exited());
		assertFalse(game.isFinishing());
		assertEquals(1, game._player[0].score);
		phone.play("back", "button Yes");
		// Yes kills the process, which Handset.exited reads.
		assertTrue(Handset.exited());
	}

	@Test
	public void volumeKeysStepTheMusicVolume() throws Exception {
		playing("God");
		// Launch sets the music volume to half its maximum, so both steps stay inside the limits.
		int volume = musicVolume();
		// The down key goes through pressed to learn whether the app consumed it; the up key goes
		// through the command.
		assertTrue(pressed(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume - 1, musicVolume());
		phone.play("volume up");
		assertEquals(volume, musicVolume());
	}

	@Test
	public void leavingReleasesTheSoundsAndReturningGoesOn() throws Exception {
		// Leaving while the opponent dialog is open closes it, and returning shows it again
		// instead of taking the close as an answer.
		launch().play("wait 600", "leave", "return", "wait 100");
		assertDialog("Choose your opponent!", "", "God", "Cheif Oliver", "Jimmy Kimmel");
		main game = phone.activity();
		phone.play("button God", "button Do It!", "wait 100", "leave");
		// Leaving mid-game releases every sound, and the opponent does not score during the 1000
		// ms away.
		assertSounds(State.END);
		int opponent = game._player[2].score;
		phone.play("wait 1000");
		assertEquals(opponent, game._player[2].score);
		MediaPlayerWrapper released = main._mdp.loose;
		phone.play("return", "wait 400", SLAP);
		// Returning makes new sound wrappers rather than reusing the released ones, and play goes
		// on for both sides.
		assertNotSame(released, main._mdp.loose);
		assertTrue(slapSoundPlays(0));
		assertEquals(1, game._player[0].score);
		assertTrue(game._player[2].score > opponent);
	}

	// ---- the rules beneath

	@Test
	public void onlyTouchesOnTheLowerMiddleDuringPlayScore() throws Exception {
		// Taps made before play (100 ms in, with no dialog yet) and taps off the lower middle
		// after Do It! score nothing.
		launch().play("wait 100", SLAP, "wait 500", "button God", "button Do It!", "tap 160 100", "tap 50 400", "tap 270 400");
		main game = phone.activity();
		assertEquals(0, game._player[0].score);
		phone.play(SLAP);
		assertEquals(1, game._player[0].score);
	}

	@Test
	public void pointsMoveTheFigureAndShortenTheOpponentsInterval() throws Exception {
		main game = playing("Jimmy Kimmel");
		phone.play(slaps(5));
		// For Jimmy Kimmel the opponent's slapIncrement is 280 after 5 points and 20 after 70.
		// Five more points leave it at 20, so it stops shrinking there.
		assertEquals(280, game._player[2].slapIncrement);
		assertEquals(0, game._player[1].frame);
		phone.play(slaps(3));
		// Frame 1 comes with the 8th point.
		assertEquals(1, game._player[1].frame);
		phone.play(slaps(62));
		assertEquals(20, game._player[2].slapIncrement);
		phone.play(slaps(5));
		assertEquals(20, game._player[2].slapIncrement);
	}

	@Test
	public void aClosedOpponentDialogChoosesTheDefaultAndAClosedStartDialogAsksAgain() throws Exception {
		// Back closes the opponent dialog without a button, which picks Jimmy Kimmel with
		// difficulty 20. Back on the start dialog then brings the opponent dialog up again.
		launch().play("wait 600", "back");
		main game = phone.activity();
		assertTrue(asset("kimmel.png").sameAs(game._player[2].bmp[0].getObject()));
		assertEquals(20, game._player[2].slapDifficulty);
		assertDialog("Let's Slap Some Ass!", "", "Do It!");
		phone.play("back", "wait 600");
		assertDialog("Choose your opponent!", "", "God", "Cheif Oliver", "Jimmy Kimmel");
	}

	@Test
	public void theOpponentWinningEndsWithYouSuck() throws Exception {
		main game = playing("God");
		// the player's points shorten the opponent's interval, then the opponent scores while the
		// middle figure keeps stepping back, until the player slaps it to the end
		phone.play(slaps(55), "wait 4000");
		// This plays at most 40 rounds and stops as soon as a dialog opens.
		for (int i = 0; i < 40 && Handset.openDialog() == null; i++)
			phone.play(SLAP, "wait 150");
		assertTrue(game._player[2].score > game._player[0].score);
		assertDialog("YOU SUCK!", "You got pimp slapped!", "Slap It Baby!", "More Apps!", "This is Stupid!");
	}

	@Test
	public void moreAppsOpensTheStoreSearch() throws Exception {
		ended();
		phone.play("button More Apps!");
		// The button starts a view intent for the store search, which shows in the printed
		// screen's started line, and the app stays alive.
		assertTrue(screen.toString().contains("started: " + Intent.ACTION_VIEW + " http://play.google.com/store/search?q=sampledev"));
		assertFalse(Handset.exited());
	}

	@Test
	public void thisIsStupidExits() throws Exception {
		ended();
		phone.play("button This is Stupid!");
		assertTrue(Handset.exited());
	}

	@Test
	public void volumeKeysAtTheLimitsAreLeftToTheSystem() throws Exception {
		playing("God");
		AudioManager audio = Handset.audio();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// At either limit the app leaves the key unconsumed and the volume unchanged.
		assertFalse(pressed(KeyEvent.KEYCODE_VOLUME_DOWN));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		assertFalse(pressed(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), musicVolume());
	}

	@Test
	public void launchingAgainFinishesTheOldInstanceAndStartsAfresh() throws Exception {
		main old = playing("God");
		// Launching again while the old instance is in the background finishes it and builds a new
		// activity, which starts at score 0 and offers the opponents again.
		phone.play(SLAP, "leave", "launch", "wait 600");
		assertTrue(old.isFinishing());
		main game = phone.activity();
		assertNotSame(old, game);
		assertEquals(0, game._player[0].score);
		assertDialog("Choose your opponent!", "", "God", "Cheif Oliver", "Jimmy Kimmel");
	}
}
