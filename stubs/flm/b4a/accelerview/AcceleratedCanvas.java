// Stand-in for the accelerated surface library's AcceleratedCanvas (flm.b4a.accelerview), on the Android API.
package flm.b4a.accelerview;

import android.graphics.Canvas;
import android.graphics.Rect;

import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/** The canvas an AcceleratedSurface is drawn on. */
public class AcceleratedCanvas {
	private final Canvas canvas;

	AcceleratedCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/** Draws the bitmap, or the src part of it (all of it when src is null), into dest. */
	public void DrawBitmap(CanvasWrapper.BitmapWrapper bitmap, Rect src, Rect dest) {
		canvas.drawBitmap(bitmap.getObject(), src, dest, null);
	}
}
