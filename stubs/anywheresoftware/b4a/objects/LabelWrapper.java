// Stand-in for the B4A runtime's LabelWrapper, on the Android API.
package anywheresoftware.b4a.objects;

import android.widget.TextView;

import anywheresoftware.b4a.BA;

public class LabelWrapper extends ViewWrapper {
	public void Initialize(BA ba, String eventName) {
		setObject(new TextView(ba.context));
	}
}
