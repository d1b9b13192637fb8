// Stand-in for the B4A runtime's ViewWrapper, on the Android API.
package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.BALayout;

/** A view of the program's. Its size is the one it was added with, known before Android lays it out. */
public class ViewWrapper {
	/** The id given to the last view made. */
	public static int lastId;
	protected View view;

	protected void setObject(View v) {
		view = v;
		view.setId(++lastId);
	}

	public View getObject() {
		return view;
	}

	public int getWidth() {
		return view.getLayoutParams().width;
	}

	public int getHeight() {
		return view.getLayoutParams().height;
	}

	public void setLeft(int left) {
		((BALayout.LayoutParams) view.getLayoutParams()).left = left;
		view.requestLayout();
	}

	public void Invalidate() {
		view.invalidate();
	}

	public void BringToFront() {
		view.bringToFront();
	}
}
