// Stand-in for the B4A runtime's Msgbox: the modal dialogs' loop, on the Android API.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

public class Msgbox {
	public static boolean isDismissing;
	/** The modal dialog that is waited on, if any. */
	public static Dialog visible;
	/** The dialog that the activity's pause closed; it is no answer, so it opens again on resume. */
	static Dialog closedByPause;

	/** Closes the open dialog, as when the activity pauses. */
	public static void dismiss(boolean dismissing) {
		isDismissing = dismissing;
		if (visible != null)
			visible.dismiss();
		closedByPause = visible;
	}

	/**
	 * Shows the dialog of ba's activity and runs the main looper (timers, input, drawing) until it is
	 * answered or closed while that activity runs.
	 */
	public static void showAndWait(Dialog dialog, BA ba) {
		Dialog outer = visible;
		visible = dialog;
		try {
			dialog.show();
			waitUntil(() -> !dialog.isShowing());
			while (closedByPause == dialog) {
				waitUntil(() -> !ba.sharedProcessBA.isActivityPaused && ba.sharedProcessBA.activityBA.get() == ba);
				closedByPause = null;
				dialog.show();
				waitUntil(() -> !dialog.isShowing());
			}
		} finally {
			visible = outer;
		}
	}

	/** Runs the main looper's messages until done holds. */
	public static void waitUntil(BooleanSupplier done) {
		try {
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			MessageQueue queue = Looper.myQueue();
			while (!done.getAsBoolean()) {
				Message msg = (Message) next.invoke(queue);
				msg.getTarget().dispatchMessage(msg);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
