// Stand-in for the accelerated surface library's AcceleratedSurface (flm.b4a.accelerview), on the Android API.
package flm.b4a.accelerview;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;

/** A view that raises eventName_draw each time Android draws it and eventName_touch for each touch. */
public class AcceleratedSurface {
	private View view;

	public void Initialize(final BA ba, String eventName, boolean hardwareAccelerated) {
		final String draw = eventName + "_draw";
		final String touch = eventName + "_touch";
		view = new View(ba.context) {
			@Override
			protected void onDraw(Canvas canvas) {
				ba.raiseEvent(AcceleratedSurface.this, draw, new AcceleratedCanvas(canvas));
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				ba.raiseEvent(AcceleratedSurface.this, touch, event.getAction(), (int) event.getX(), (int) event.getY(), event);
				return true;
			}
		};
		if (hardwareAccelerated)
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public View getObject() {
		return view;
	}

	public void Invalidate() {
		view.invalidate();
	}
}
