// Stand-in for the B4A runtime's B4AActivity: the mark of a B4A activity.
package anywheresoftware.b4a;

public interface B4AActivity {
}
