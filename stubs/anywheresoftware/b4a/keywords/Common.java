// Stand-in for the B4A runtime's keywords (Common): only what kanye.slapper.main calls, on the Android API.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	/** The display's density, set by BALayout.setDeviceScale. */
	public static float Density = 1;
	private static final Random random = new Random();

	public static class Colors {
		public static final int Transparent = Color.TRANSPARENT;
	}

	public static class KeyCodes {
		public static final int KEYCODE_BACK = KeyEvent.KEYCODE_BACK;
		public static final int KEYCODE_VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;
		public static final int KEYCODE_VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP;
	}

	/** Msgbox2's results: the button pressed; a dialog closed without a button gives NEGATIVE. */
	public static class DialogResponse {
		public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
		public static final int CANCEL = DialogInterface.BUTTON_NEUTRAL;
		public static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
	}

	public static class File {
		/** Files in this folder are the application's assets. */
		public static String getDirAssets() {
			return "AssetsDir";
		}

		public static InputStream OpenInput(String dir, String fileName) throws IOException {
			if (dir.equals(getDirAssets()))
				return BA.applicationContext.getAssets().open(fileName);
			return new FileInputStream(new java.io.File(dir, fileName));
		}
	}

	public static class DateTime {
		/** The system clock in ms. */
		public static long getNow() {
			return System.currentTimeMillis();
		}
	}

	public static class LayoutValues {
		public int Width;
		public int Height;
	}

	/** The screen's size in pixels. */
	public static LayoutValues GetDeviceLayoutValues(BA ba) {
		DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
		LayoutValues lv = new LayoutValues();
		lv.Width = dm.widthPixels;
		lv.Height = dm.heightPixels;
		return lv;
	}

	public static BitmapWrapper LoadBitmap(String dir, String fileName) throws IOException {
		BitmapWrapper bw = new BitmapWrapper();
		bw.Initialize(dir, fileName);
		return bw;
	}

	/** A random number from min to max, max excluded. */
	public static int Rnd(int min, int max) {
		return min + random.nextInt(max - min);
	}

	public static int Asc(char c) {
		return c;
	}

	public static void StartActivity(BA ba, Intent intent) {
		ba.context.startActivity(intent);
	}

	/** Ends the application's process. */
	public static void ExitApplication() {
		Process.killProcess(Process.myPid());
	}

	/**
	 * Shows a modal dialog with the buttons whose text is not empty and returns the DialogResponse of the
	 * one pressed. Timers, input and drawing go on while it waits.
	 */
	public static int Msgbox2(String Message, String Title, String Positive, String Cancel, String Negative, Bitmap Icon, BA ba) {
		final int[] result = {DialogResponse.NEGATIVE};
		DialogInterface.OnClickListener click = (dialog, which) -> result[0] = which;
		AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(Title).setMessage(Message);
		if (Positive.length() > 0)
			b.setPositiveButton(Positive, click);
		if (Cancel.length() > 0)
			b.setNeutralButton(Cancel, click);
		if (Negative.length() > 0)
			b.setNegativeButton(Negative, click);
		if (Icon != null)
			b.setIcon(new BitmapDrawable(ba.context.getResources(), Icon));
		Msgbox.showAndWait(b.create(), ba);
		return result[0];
	}
}
