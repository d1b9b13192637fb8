// Stand-in for the B4A runtime's ActivityWrapper, on the Android API.
package anywheresoftware.b4a.objects;

import android.view.MotionEvent;

import anywheresoftware.b4a.BA;

/** The activity's own layout, to which the program adds its views. */
public class ActivityWrapper extends PanelWrapper {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;

	public ActivityWrapper(BA ba, String name) {
		view = ba.layout;
	}

	public void reinitializeForShell(BA ba, String name) {
		view = ba.layout;
	}
}
