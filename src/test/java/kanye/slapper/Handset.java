// Stand-in for the phone: hosts kanye.slapper.main in Robolectric and plays the person's part.
package kanye.slapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import anywheresoftware.b4a.Msgbox;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The phone: the main thread runs the main looper while a second thread plays the person, one command a
 * line. Time passes only in "wait", in frames of 16 ms; each frame runs what is due, then draws the
 * screen when a view was invalidated. After each command it prints what the screen shows.
 */
public class Handset {
	/**
	 * Printed for an unknown command, and for a bad number or a missing coordinate, after which
	 * the screen is still printed.
	 */
	static final String COMMANDS = "commands: wait MS | tap X Y | button TEXT | back | volume up | volume down"
			+ " | leave | return | launch | quit";
	/**
	 * "wait 40" runs frames of 16, 16 and 8 ms; the last frame takes only what is left.
	 */
	static final long FRAME_MS = 16;
	/** How long each sound plays. */
	static final int SOUND_MS = 600;

	final PrintStream out;
	/** Input reaches the main thread as asynchronous messages, as on a phone, passing the layout barrier. */
	final Handler mainHandler = Handler.createAsync(Looper.getMainLooper());
	/**
	 * Replaced by each launch; activity() reads the current one.
	 */
	ActivityController<main> controller;
	/**
	 * Whether the activity was last resumed rather than stopped; it keeps pause, stop, restart and
	 * resume calls in their lifecycle order.
	 */
	boolean inFront;
	/**
	 * False forces a draw on the next frame even when no view is dirty, as after a launch or a
	 * return.
	 */
	boolean drawn;

	/**
	 * Thrown on the main thread to leave the endless waitUntil in run; unchecked, so it passes out
	 * of dispatchMessage.
	 */
	private static class Quit extends RuntimeException {
	}

	/** What a person does with the phone. */
	public interface Person {
		void use() throws Throwable;
	}

	/** The person uses the phone from a second thread while this, the main thread, runs the main looper. */
	public static void run(Person person) throws Throwable {
		// An array so the person's thread can set it; it is read only after Quit arrives, which
		// that thread posts after setting it.
		Throwable[] failed = {null};
		Thread thread = new Thread(() -> {
			try {
				person.use();
			} catch (Throwable t) {
				failed[0] = t;
			}
			// Posted whether the person finished or failed, so the main thread always leaves its
			// loop; asynchronous so a layout barrier cannot hold it back.
			Handler.createAsync(Looper.getMainLooper()).post(() -> {
				throw new Quit();
			});
		});
		// A daemon, so a person thread still blocked does not keep the JVM alive after the main
		// thread returns.
		thread.setDaemon(true);
		thread.start();
		try {
			// Never done by itself: only Quit, or an exception from another message, which goes on
			// out of run, ends it.
			Msgbox.waitUntil(() -> false);
		} catch (Quit q) {
			// the person is done
		} finally {
			// Wakes the person's thread if it is still asleep in onMain.
			thread.interrupt();
		}
		if (failed[0] != null)
			throw failed[0];
	}

	/** Launches main in a fresh process, as Android's launcher does. */
	public static Handset launch(PrintStream out) throws Exception {
		// Before building the activity, so static state left by an earlier test or launch does not
		// carry over.
		freshProcess();
		// Log lines go to the same stream as the screen, in the order they happen.
		ShadowLog.stream = out;
		ShadowLog.setLoggable("MediaPlayer", Log.INFO);
		ShadowLog.setLoggable("Choreographer", Log.WARN);
		ShadowLog.setLoggable("LifecycleMonitor", Log.INFO);
		// the display's frames take no time: time passes only in "wait"
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		// Half the maximum leaves room for both volume keys; a maximum of 15 gives 7.
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		// Every sound lasts 600 ms, so it ends only after "wait" has passed that much time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		Handset phone = new Handset(out);
		phone.onMain(phone::launchAgain);
		return phone;
	}

	Handset(PrintStream out) {
		this.out = out;
	}

	/** A new process starts with main's static fields at their first values. */
	static void freshProcess() throws IllegalAccessException {
		for (Field f : main.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				f.setAccessible(true);
				// Covers boolean and reference fields only; setting null on any other primitive
				// field throws IllegalArgumentException.
				f.set(null, f.getType() == boolean.class ? (Object) false : null);
			}
		}
		// Set after the loop, which had just made it false.
		main.isFirst = true;
	}

	/** The launcher starts main again; a new activity in front pauses and stops the one that was there. */
	void launchAgain() {
		ActivityController<main> old = controller;
		// After "leave" the old activity is already paused and stopped, so it is not paused again.
		if (old != null && inFront)
			old.pause().stop();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), main.class.getName());
		// setup takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(main.class, intent).setup();
		inFront = true;
		drawn = false;
		// An old activity that did not finish stays stopped behind the new one; only a finishing
		// one is destroyed.
		if (old != null && old.get().isFinishing())
			old.destroy();
	}

	public main activity() {
		return controller.get();
	}

	/** Plays the commands, one a line. */
	public void play(String... commands) throws Exception {
		play(new BufferedReader(new StringReader(String.join("\n", commands))));
	}

	/** Plays commands, one a line, until "quit", their end or the app's exit, printing the screen after each. */
	public void play(BufferedReader in) throws Exception {
		String line;
		// exited() is checked before reading, so nothing after the app's exit is read; "quit" ends
		// without printing a screen.
		while (!exited() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
			try {
				command(line.trim());
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				out.println(COMMANDS);
			}
			printScreen();
		}
	}

	void command(String line) throws InterruptedException {
		// A limit of 2 keeps the spaces in the rest, as in "button Slap It Baby!".
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		switch (w[0]) {
		case "wait":
			// Zero or a negative number runs no frame.
			for (long left = Long.parseLong(arg); left > 0; left -= FRAME_MS)
				frame(Math.min(left, FRAME_MS));
			break;
		case "tap":
			String[] xy = arg.split("\\s+");
			float x = Float.parseFloat(xy[0]);
			float y = Float.parseFloat(xy[1]);
			// One coordinate throws IndexOutOfBoundsException, which prints the command list.
			onMain(() -> tap(x, y));
			break;
		case "button":
			onMain(() -> {
				Button b = button(arg);
				if (b != null)
					b.performClick();
				else
					out.println("no button " + arg);
			});
			break;
		case "back":
			onMain(() -> key(KeyEvent.KEYCODE_BACK));
			break;
		case "volume":
			// Any argument but "up" presses volume down.
			onMain(() -> key(arg.equals("up") ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN));
			break;
		case "leave":
			if (inFront)
				onMain(() -> controller.pause().stop());
			inFront = false;
			break;
		case "return":
			if (!inFront)
				onMain(() -> controller.restart().resume());
			inFront = true;
			// The returned screen is drawn on the next frame whether or not a view is dirty.
			drawn = false;
			break;
		case "launch":
			onMain(this::launchAgain);
			break;
		default:
			out.println(COMMANDS);
		}
	}

	/** Runs the task on the main thread, then waits until the main thread has nothing it can run and waits itself. */
	void onMain(Runnable task) throws InterruptedException {
		AtomicBoolean started = new AtomicBoolean();
		mainHandler.post(() -> {
			started.set(true);
			task.run();
		});
		MessageQueue queue = Looper.getMainLooper().getQueue();
		// Done after the task has started and the queue was found polling on two checks in a row,
		// 1 ms apart; a single check could fall between two messages. Without started, an idle
		// queue before the post is taken would end the wait.
		for (int quiet = 0; quiet < 2; quiet = started.get() && queue.isPolling() ? quiet + 1 : 0)
			Thread.sleep(1);
	}

	/** One frame: time passes, what is due runs, and the screen is drawn if a view was invalidated. */
	void frame(long ms) throws InterruptedException {
		// The draw is a second task, so messages made due by the advanced clock run, and
		// invalidate, before it checks.
		onMain(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(ms)));
		onMain(() -> {
			View decor = activity().getWindow().getDecorView();
			if (!drawn || decor.isDirty()) {
				drawn = true;
				// The bitmap is thrown away; drawing only runs the views' onDraw as a frame on the
				// phone would.
				decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		});
	}

	/** The open dialog on top, or null. */
	public static AlertDialog openDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// From the end, so the last shown dialog that still shows wins; dismissed dialogs stay in
		// the list.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing())
				return (AlertDialog) shown.get(i);
		}
		return null;
	}

	/** The buttons the dialog shows. */
	public static List<Button> buttons(AlertDialog dialog) {
		List<Button> shown = new ArrayList<Button>();
		// The order in which assertDialog expects the texts; buttons without text are hidden.
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
			if (dialog.getButton(which).getVisibility() == View.VISIBLE)
				shown.add(dialog.getButton(which));
		}
		return shown;
	}

	/** The open dialog's button with the text, or null. */
	static Button button(String text) {
		AlertDialog dialog = openDialog();
		for (Button b : dialog == null ? new ArrayList<Button>() : buttons(dialog)) {
			if (b.getText().toString().equals(text))
				return b;
		}
		return null;
	}

	/** A finger down and up at x, y on the window in front. */
	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both events share one down time and event time, so the tap takes no time.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			// Looked up for each event, so if the down opens or closes a dialog, the up goes to
			// the window then in front.
			Dialog dialog = openDialog();
			if (dialog != null)
				dialog.dispatchTouchEvent(e);
			else
				activity().dispatchTouchEvent(e);
		}
	}

	/** Presses and releases a key on the window in front; true when the app consumed the press. */
	boolean key(int keyCode) {
		boolean consumed = false;
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent e = new KeyEvent(action, keyCode);
			Dialog dialog = openDialog();
			boolean c = dialog != null ? dialog.dispatchKeyEvent(e) : activity().dispatchKeyEvent(e);
			// Only the down's result counts.
			if (action == KeyEvent.ACTION_DOWN)
				consumed = c;
		}
		return consumed;
	}

	static AudioManager audio() {
		return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
	}

	public static boolean exited() {
		// In Robolectric killProcess records the kill instead of ending the JVM.
		return ShadowProcess.wasKilled(Process.myPid());
	}

	/** What the screen shows. */
	void printScreen() {
		AlertDialog dialog = openDialog();
		if (dialog == null) {
			out.println("dialog: none");
		} else {
			StringBuilder sb = new StringBuilder("dialog: \"" + shadowOf(dialog).getTitle() + "\" \"" + shadowOf(dialog).getMessage() + "\"");
			for (Button b : buttons(dialog))
				sb.append(" [").append(b.getText()).append(']');
			out.println(sb);
		}
		main._playertype[] player = activity()._player;
		// Index 0 is the player, 2 the opponent and 1 the middle figure; the array is null until
		// the game sets it up.
		if (player != null && player[0].IsInitialized) {
			out.println("score: player " + player[0].score + ", opponent " + player[2].score);
			out.println("middle figure: frame " + player[1].frame);
			out.println("on screen: " + (player[0].handActive ? "player's hand " : "") + (player[2].handActive ? "opponent's hand " : "")
					+ (activity()._explodedata.active ? "explosion" : ""));
		}
		out.println("music volume: " + audio().getStreamVolume(AudioManager.STREAM_MUSIC) + " of " + audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// Taking the next started intent removes it, so each start is printed once.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null)
			out.println("started: " + started.getAction() + " " + started.getDataString());
		if (exited())
			out.println("exited");
		out.println();
	}
}
