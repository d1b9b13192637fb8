/*
 * Runs a full-screen, single-activity tap game on the B4A runtime. The Activity subclass builds
 * the runtime context objects and waits for its first layout pass. It then raises named events
 * such as activity_create and activity_resume, which the runtime dispatches to the static
 * underscore methods below. Game state lives in per-activity fields (_screen, _main, _player,
 * _explode, _explodedata) that _globals rebuilds, while the sound players, phone access and one
 * timer are process-wide statics built once by _process_globals. A 30 ms timer redraws the
 * accelerated surface and drives scoring: touches score for figure 0, figure 2 scores on its own,
 * and eighth points push the middle figure toward an explosion that ends the round with a result
 * dialog.
 */
package kanye.slapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.Phone;

import flm.b4a.accelerview.AcceleratedSurface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity{
	/**
	 * The instance that is currently between resume and pause, or is being created. It is set in
	 * onCreate and onResume, cleared in onPause, and read by the static game methods to reach
	 * per-activity state.
	 */
	public static main mostCurrent;
	/**
	 * True once WaitForLayout has seen a non-zero layout width for the current creation. Each
	 * onCreate resets it so the poll runs again.
	 */
	static boolean afterFirstLayout;
	/**
	 * Guards initializeProcessGlobals so that _process_globals runs only once per process, even
	 * across activity re-creation.
	 */
	private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide runtime context, created only on the first onCreate of the process and reused
	 * afterwards. All event raising goes through it.
	 */
	public static BA processBA;
    /**
     * Per-activity context built in afterFirstLayout from the measured layout. It is null until
     * then, which onResume uses to tell the first resume from later ones.
     */
    BA activityBA;
	ActivityWrapper _activity;
    /**
     * Filled by addMenuItem and turned into menu entries in onCreateOptionsMenu. It stays null
     * when no items were added.
     */
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to the last instance that was paused without finishing. A later non-first
     * onCreate finishes that instance, and onDestroy clears the reference.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * True until the first activity_create event of the process has been raised, and passed to
     * that event as its first-time flag.
     */
    static boolean isFirst = true;
    /**
     * Lazily cached result of the activity_keypress handler lookup, so the lookup runs only on the
     * first key press. Null means not yet checked.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

	/**
	 * On the first creation in the process this builds the runtime context; on later creations it
	 * finishes any older paused instance. It then requests a title-less full-screen window and
	 * installs an empty BALayout. Window features must be requested before setContentView, or
	 * Android throws. The real setup waits for WaitForLayout, because the layout has no size until
	 * after the first layout pass.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "kanye.slapper", "kanye.slapper.main");
			processBA.loadHtSubs(this.getClass());
			float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
			// The density is stored once per process; later creations keep the first value.
			BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
				BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
		getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mostCurrent = this;
		// Drops the reference to the previous activity context while the new one is built in
		// afterFirstLayout.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		// Starts a 5 ms poll for the first layout pass.
		BA.handler.postDelayed(new WaitForLayout(), 5);
	}

	/**
	 * Polls every 5 ms until the current instance's layout has a non-zero width, then calls
	 * afterFirstLayout once. It stops without action if a pass already completed or if no instance
	 * is current, for example after a pause.
	 */
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Copies the measured size into the layout params, so a layout measured at 720x1280
			// gets width 720 and height 1280.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}

	/**
	 * Builds the per-activity context, wraps the activity for event code, runs the process and
	 * activity globals, then raises activity_create followed by activity_resume. The order
	 * matters: _globals must allocate _player, _main and the other objects before activity_create
	 * reaches _initapp, which fills them. In shell mode it first raises SHELL (first time only)
	 * and CREATE, then rewraps _activity.
	 */
	private void afterFirstLayout() {
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "kanye.slapper", "kanye.slapper.main");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		// Restarts view id numbering for the views added during this creation.
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "kanye.slapper.main", processBA, activityBA, _activity, Common.Density);
			_activity.reinitializeForShell(activityBA, "activity");
		}
		initializeProcessGlobals();
		initializeGlobals();

		BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Later creations in the same process pass false to activity_create.
		isFirst = false;
		// If a different instance became current during activity_create, or a pause cleared
		// mostCurrent, the resume steps are skipped for this one.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (main) Resume **");
		processBA.raiseEvent(null, "activity_resume");
		// From API 11 the options menu is rebuilt, so items added during activity_create show up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				// invalidateOptionsMenu is looked up by reflection so older SDKs still load the class
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends to a lazily created list. Duplicates are kept, and each becomes its own menu entry.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}

	/**
	 * Turns each collected item into a menu entry with an optional icon. On API 11+ it asks for
	 * action-bar placement when addToBar is set, and it routes clicks to a lowercase event name.
	 * Returning false when there are no items tells Android to show no menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
					if (bmi.addToBar) {
						MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
					}
				} catch (Exception e) {
					// A failure here is only printed; the item is still added, just without bar
					// placement.
					e.printStackTrace();
				}
			}
			// For example, an item whose event name is "Save" raises save_click when tapped.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus changes reach event code only when an activity_windowfocuschanged handler exists.
		// The lookup runs on every change and is not cached.
		if (processBA.subExists("activity_windowfocuschanged"))
			processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
	}

	/**
	 * Raises <eventName>_click with the item title as sender and always reports the click as
	 * consumed.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}

	public static Class<?> getObject() {
		return main.class;
	}

	/**
	 * Routes key presses to activity_keypress when such a handler exists. On API 18 and later the
	 * back key is answered true at once and handled in a posted runnable. Other keys are handled
	 * inline and fall through to the platform when the handler does not consume them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// the back key is handled later so the system does not act on it first
			if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Raises activity_keypress and reads its result: null or true means consumed. False on the
	 * back key finishes the activity, and false on any other key returns false so onKeyDown defers
	 * to the platform. For a posted back key the return value is ignored.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// Example: at music volume 0, _activity_keypress returns false for volume down, so the
			// platform handles that key.
			if (res == null || res == true) {
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
	}

	/**
	 * Uses the same null-or-true rule as key down, for an activity_keyup handler whose lookup is
	 * cached on first use.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Only stores the new intent so later getIntent calls see it; no event is raised.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		this.setIntent(intent);
	}

	/**
	 * Dismisses any open dialog, raises activity_pause with whether the activity is finishing,
	 * marks the process paused and clears mostCurrent. A pause that is not a finish records this
	 * instance in previousOne so a later onCreate can finish it. If afterFirstLayout never ran,
	 * _activity is null and only the platform pause happens.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (_activity == null)
			return;
		Msgbox.dismiss(true);
		BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
		processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
		processBA.setActivityPaused(true);
		mostCurrent = null;
		if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
		Msgbox.isDismissing = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the reference whichever instance it points at.
		previousOne = null;
	}

	/**
	 * Makes this instance current again. For any resume after the first, it posts ResumeMessage so
	 * activity_resume runs after the platform resume completes. The first resume is left to
	 * afterFirstLayout, because activityBA is still null then.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		Msgbox.isDismissing = false;
		if (activityBA != null) {
			BA.handler.post(new ResumeMessage(mostCurrent));
		}
	}

	/**
	 * Holds its activity weakly and does nothing if, when it runs, that activity is no longer
	 * current, for example when it was paused again before the posted message ran.
	 */
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (main) Resume **");
			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results unchanged to the process context.
		processBA.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Raises the globals event, which reaches _globals and rebuilds the per-activity game objects.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
	}

	/**
	 * True while some instance is between resume and pause, judged only by whether mostCurrent is
	 * non-null.
	 */
	public static boolean isAnyActivityVisible() {
		boolean vis = false;
		vis = vis | (main.mostCurrent != null);
		return vis;
	}
		
	/**
	 * Screen size in pixels (x is width, y is height) and the game unit scale, which _initscreen
	 * sets to one thirty-second of the width.
	 */
	public static class _screendata {
public boolean IsInitialized;
public float x;
public float y;
public float scale;
public void Initialize() {
IsInitialized = true;
x = 0f;
y = 0f;
scale = 0f;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * State for one of three figures indexed 0 to 2: frame images and bounds, the score with its digit
 * images and canvas, the slap-hand animation, and millisecond timing fields. Index 0 scores by
 * touch, index 2 scores on its own, and index 1 is the middle figure whose frame counts toward the
 * explosion.
 */
public static class _playertype {
public boolean IsInitialized;
public boolean active;
public int index;
public int frame;
public int maxFrames;
public CanvasWrapper.RectWrapper tRect;
public CanvasWrapper.BitmapWrapper[] bmp;
public int score;
public LabelWrapper lblScore;
public CanvasWrapper cvsScore;
public CanvasWrapper.BitmapWrapper[] bmpNumber;
public CanvasWrapper.RectWrapper tRectNumber;
public boolean handActive;
public CanvasWrapper.BitmapWrapper[] bmpHand;
public int handFrame;
public CanvasWrapper.RectWrapper tRectHand;
public int frameHand;
public int maxFramesHand;
/**
 * slapTimeLast is a DateTime.getNow stamp in milliseconds. slapTimeTick and slapIncrement are
 * intervals compared against now minus slapTimeLast, and slapDifficulty is how much slapIncrement
 * drops per step.
 */
public long slapTimeLast;
public long slapTimeTick;
public long slapIncrement;
public int slapDifficulty;
public void Initialize() {
IsInitialized = true;
active = false;
index = 0;
frame = 0;
maxFrames = 0;
tRect = new CanvasWrapper.RectWrapper();
// Fifteen slots, matching the 15 frames _initkim loads for index 1; the other figures load only
// slot 0.
bmp = new CanvasWrapper.BitmapWrapper[15];
{
int d0 = bmp.length;
for (int i0 = 0;i0 < d0;i0++) {
bmp[i0] = new CanvasWrapper.BitmapWrapper();
}
}
;
score = 0;
lblScore = new LabelWrapper();
cvsScore = new CanvasWrapper();
// One bitmap per decimal digit, indexed by digit value in _updatescore.
bmpNumber = new CanvasWrapper.BitmapWrapper[10];
{
int d0 = bmpNumber.length;
for (int i0 = 0;i0 < d0;i0++) {
bmpNumber[i0] = new CanvasWrapper.BitmapWrapper();
}
}
;
tRectNumber = new CanvasWrapper.RectWrapper();
handActive = false;
// Four hand frames, matching the limit of 4 in _drawhand.
bmpHand = new CanvasWrapper.BitmapWrapper[4];
{
int d0 = bmpHand.length;
for (int i0 = 0;i0 < d0;i0++) {
bmpHand[i0] = new CanvasWrapper.BitmapWrapper();
}
}
;
handFrame = 0;
tRectHand = new CanvasWrapper.RectWrapper();
frameHand = 0;
maxFramesHand = 0;
slapTimeLast = 0L;
slapTimeTick = 0L;
slapIncrement = 0L;
slapDifficulty = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * One explosion fragment: its image, its current bounds, and the per-frame offsets oX and oY that
 * _drawexplode adds.
 */
public static class _explodetype {
public boolean IsInitialized;
public CanvasWrapper.BitmapWrapper bmp;
public CanvasWrapper.RectWrapper tRect;
public float bX;
public float bY;
public float oX;
public float oY;
public boolean active;
public void Initialize() {
IsInitialized = true;
bmp = new CanvasWrapper.BitmapWrapper();
tRect = new CanvasWrapper.RectWrapper();
bX = 0f;
bY = 0f;
oX = 0f;
oY = 0f;
active = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Shared explosion progress: a frame counter and its limit, checked after each draw of all ten
 * fragments.
 */
public static class _explodedatatype {
public boolean IsInitialized;
public boolean active;
public int frame;
public int maxFrames;
public void Initialize() {
IsInitialized = true;
active = false;
frame = 0;
maxFrames = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Sound players: loose for the losing sound, plus a 3 by 3 grid of slap players indexed by figure
 * and variant.
 */
public static class _mdptype {
public boolean IsInitialized;
public MediaPlayerWrapper loose;
public MediaPlayerWrapper[][] slap;
public void Initialize() {
IsInitialized = true;
// Each call allocates new player objects, so _initsounds replaces the players that _releasesounds
// released.
slap = new MediaPlayerWrapper[3][];
{
int d0 = slap.length;
for (int i0 = 0;i0 < d0;i0++) {
slap[i0] = new MediaPlayerWrapper[3];
for (int i1 = 0;i1 < 3;i1++) {
slap[i0][i1] = new MediaPlayerWrapper();
}
}
}
;
loose = new MediaPlayerWrapper();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Main view objects. pnlBG holds the background image, and pnl sits above it and hosts the
 * accelerated surface and score labels. tmr is the 30 ms game tick, tmrBegin is the 500 ms delay
 * before the opponent dialog, and active gates scoring and touch handling.
 */
public static class _maintype {
public boolean IsInitialized;
public PanelWrapper pnl;
public PanelWrapper pnlBG;
public flm.b4a.accelerview.AcceleratedSurface acsf;
public CanvasWrapper.RectWrapper tRect;
public Timer tmr;
public Timer tmrBegin;
public boolean active;
public void Initialize() {
IsInitialized = true;
pnl = new PanelWrapper();
pnlBG = new PanelWrapper();
acsf = new AcceleratedSurface();
tRect = new CanvasWrapper.RectWrapper();
tmr = new Timer();
tmrBegin = new Timer();
active = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public Common __c = null;
public main._screendata _screen = null;
public main._maintype _main = null;
public main._explodetype[] _explode = null;
public main._explodedatatype _explodedata = null;
/**
 * Three figures: 0 scores by touch, 1 is the middle figure, 2 is the automatic opponent.
 */
public main._playertype[] _player = null;
public static Phone _phonedata = null;
/**
 * Process-wide, so the players outlive activity re-creation; they are released on pause and
 * reloaded on resume.
 */
public static main._mdptype _mdp = null;
public static Timer _tmrdelaystart = null;
/**
 * Draw callback of the surface named acsf. It draws each figure's current frame, then the hands of
 * figures 0 and 2 over them, then the explosion fragments on top; later draws cover earlier ones.
 * Each call also advances the hand and explosion animations, so their speed follows how often the
 * surface is invalidated, which tmr does every 30 ms.
 */
public static String  _acsf_draw(flm.b4a.accelerview.AcceleratedCanvas _cvs) throws Exception{
int _i = 0;
{
final int step3 = 1;
// The limit 2-0 runs i over 0, 1 and 2 inclusive.
final int limit3 = (int) (2-0);
_i = 0 ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_cvs.DrawBitmap(main.mostCurrent._player[_i].bmp[main.mostCurrent._player[_i].frame],(android.graphics.Rect)(Common.Null),(android.graphics.Rect)(main.mostCurrent._player[_i].tRect.getObject()));
 }
};
_drawhand(_cvs,0);
_drawhand(_cvs,2);
_drawexplode(_cvs);
return "";
}
/**
 * Touch callback of the surface. It counts only ACTION_DOWN while a round is active, so dragging
 * or lifting a finger adds no points.
 */
public static String  _acsf_touch(int _action,int _x,int _y,Object _motionevent) throws Exception{
if (mostCurrent._main.active) { 
// switchObjectToInt returns the position of the matching value, so 0 means the action equals
// ACTION_DOWN; any other action matches no case.
switch (BA.switchObjectToInt(_action,mostCurrent._activity.ACTION_DOWN)) {
case 0: {
 // a touch on the middle figure's lower half counts as a slap
if (_x>=mostCurrent._player[1].tRect.getLeft() && _x<=mostCurrent._player[1].tRect.getRight() && _y>=(mostCurrent._main.pnl.getHeight()/(double)2)) { 
_updatescore(0);
 };
 break; }
}
;
 };
return "";
}
/**
 * Starts the hand animation for the given figure and plays one of its three slap sounds at random.
 * Stamping slapTimeLast restarts the opponent's scoring interval for index 2 and postpones the
 * middle figure's decay for index 0.
 */
public static String  _activatehand(int _index) throws Exception{
int _i = 0;
mostCurrent._player[_index].slapTimeLast = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
mostCurrent._player[_index].handFrame = 0;
mostCurrent._player[_index].handActive = anywheresoftware.b4a.keywords.Common.True;
// Rnd excludes its upper bound, so this picks 0, 1 or 2.
_i = anywheresoftware.b4a.keywords.Common.Rnd(0,3);
// A player that is still sounding is rewound, so a quick second slap restarts the sound from the
// beginning.
if (_mdp.slap[_index][_i].IsPlaying()) { 
_mdp.slap[_index][_i].setPosition(0);};
_mdp.slap[_index][_i].Play();
return "";
}
/**
 * Everything is rebuilt on every creation, not only the first, because the views and per-activity
 * state belong to the new instance.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
_initapp();
return "";
}
/**
 * Back asks for confirmation and either exits the application or consumes the key. The volume keys
 * step the music stream by one and are consumed only when the volume actually changed, so at
 * either limit the platform gets the key. Any other key is not consumed.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
boolean _consume = false;
_consume = anywheresoftware.b4a.keywords.Common.False;
switch (anywheresoftware.b4a.BA.switchObjectToInt(_keycode,anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK,anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_VOLUME_DOWN,anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_VOLUME_UP)) {
case 0: {
if (anywheresoftware.b4a.keywords.Common.Msgbox2("Are you sure?","Exit Kanye Slapper!","Yes","Cancel","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
anywheresoftware.b4a.keywords.Common.ExitApplication();
 }else {
_consume = anywheresoftware.b4a.keywords.Common.True;
 };
 break; }
case 1: {
if (_phonedata.GetVolume(_phonedata.VOLUME_MUSIC)>0) { 
// The last argument true shows the system volume UI.
_phonedata.SetVolume(_phonedata.VOLUME_MUSIC,_phonedata.GetVolume(_phonedata.VOLUME_MUSIC)-1,anywheresoftware.b4a.keywords.Common.True);
_consume = anywheresoftware.b4a.keywords.Common.True;
 };
 break; }
case 2: {
if (_phonedata.GetVolume(_phonedata.VOLUME_MUSIC)<_phonedata.GetMaxVolume(_phonedata.VOLUME_MUSIC)) { 
_phonedata.SetVolume(_phonedata.VOLUME_MUSIC,_phonedata.GetVolume(_phonedata.VOLUME_MUSIC)+1,anywheresoftware.b4a.keywords.Common.True);
_consume = anywheresoftware.b4a.keywords.Common.True;
 };
 break; }
}
;
return _consume;
}
/**
 * Sound players are released on every pause, whether or not the user closed the activity.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_releasesounds();
return "";
}
/**
 * On first start this runs right after _initapp, which already loaded the sounds, so those players
 * are released and loaded again.
 */
public static String  _activity_resume() throws Exception{
_releasesounds();
_initsounds();
return "";
}
/**
 * While the explosion runs, each of the ten fragments is shifted by its own offset and drawn, and
 * then the frame is counted. Once the counter passes maxFrames, the explosion stops and _endgame
 * shows the result. With maxFrames 15, frames 0 to 15 are drawn, so the dialog comes after the
 * sixteenth draw.
 */
public static String  _drawexplode(flm.b4a.accelerview.AcceleratedCanvas _cvs) throws Exception{
int _i = 0;
if (mostCurrent._explodedata.active) { 
{
final int step3 = 1;
final int limit3 = (int) (9);
_i = 0 ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
 // move every fragment by its own offset each frame
mostCurrent._explode[_i].tRect.setLeft((int) (mostCurrent._explode[_i].tRect.getLeft()+mostCurrent._explode[_i].oX));
// Example: an oX of -5 moves the fragment 5 pixels left per draw, or 80 pixels over the 16 draws.
mostCurrent._explode[_i].tRect.setRight((int) (mostCurrent._explode[_i].tRect.getRight()+mostCurrent._explode[_i].oX));
mostCurrent._explode[_i].tRect.setTop((int) (mostCurrent._explode[_i].tRect.getTop()+mostCurrent._explode[_i].oY));
mostCurrent._explode[_i].tRect.setBottom((int) (mostCurrent._explode[_i].tRect.getBottom()+mostCurrent._explode[_i].oY));
_cvs.DrawBitmap(mostCurrent._explode[_i].bmp,(android.graphics.Rect)(anywheresoftware.b4a.keywords.Common.Null),(android.graphics.Rect)(mostCurrent._explode[_i].tRect.getObject()));
 }
};
mostCurrent._explodedata.frame = mostCurrent._explodedata.frame+1;
if (mostCurrent._explodedata.frame>mostCurrent._explodedata.maxFrames) { 
mostCurrent._explodedata.active = anywheresoftware.b4a.keywords.Common.False;
_endgame();
 };
 };
return "";
}
/**
 * Draws the current hand frame and advances it. After index 3 the hand deactivates, so each slap
 * shows frames 0 to 3 once.
 */
public static String  _drawhand(flm.b4a.accelerview.AcceleratedCanvas _cvs,int _index) throws Exception{
if (mostCurrent._player[_index].handActive) { 
_cvs.DrawBitmap(mostCurrent._player[_index].bmpHand[mostCurrent._player[_index].handFrame],(android.graphics.Rect)(anywheresoftware.b4a.keywords.Common.Null),(android.graphics.Rect)(mostCurrent._player[_index].tRectHand.getObject()));
mostCurrent._player[_index].handFrame = mostCurrent._player[_index].handFrame+1;
if (mostCurrent._player[_index].handFrame>=4) { 
mostCurrent._player[_index].handActive = anywheresoftware.b4a.keywords.Common.False;};
 };
return "";
}
/**
 * Picks the message by comparing the scores of figures 2 and 0, with a tie counting as a win for
 * figure 0. It then offers three choices: positive starts a new round, cancel opens a web page in
 * the browser, and any other answer exits the application.
 */
public static String  _endgame() throws Exception{
String _bodymsg = "";
String _titlemsg = "";
if (mostCurrent._player[2].score>mostCurrent._player[0].score) { 
_bodymsg = "You got pimp slapped!";
_titlemsg = "YOU SUCK!";
 }else {
_bodymsg = "SLAP DAT ASS!";
_titlemsg = "Yea babay!";
 };
switch (BA.switchObjectToInt(anywheresoftware.b4a.keywords.Common.Msgbox2(_bodymsg,_titlemsg,"Slap It Baby!","More Apps!","This is Stupid!",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE,anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL)) {
case 0: {
_initnewgame();
 break; }
case 1: {
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,anywheresoftware.b4a.phone.Phone.PhoneIntents.OpenBrowser("http://play.google.com/store/search?q=sampledev"));
 break; }
default: {
anywheresoftware.b4a.keywords.Common.ExitApplication();
 break; }
}
;
return "";
}
/**
 * Stops the round, resets the middle figure to frame 0, and places all ten fragments on its
 * rectangle with random offsets. It then starts the explosion counter and plays the losing sound.
 * Clearing main.active first stops touch and timer scoring while the fragments fly.
 */
public static String  _explodekim() throws Exception{
int _i = 0;
mostCurrent._main.active = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._player[1].frame = 0;
{
final int step2 = 1;
final int limit2 = (int) (9);
_i = 0 ;
for (;(step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2) ;_i += step2) {
mostCurrent._explode[_i].tRect.setLeft(mostCurrent._player[1].tRect.getLeft());
mostCurrent._explode[_i].tRect.setRight(mostCurrent._player[1].tRect.getRight());
mostCurrent._explode[_i].tRect.setTop(mostCurrent._player[1].tRect.getTop());
mostCurrent._explode[_i].tRect.setBottom(mostCurrent._player[1].tRect.getBottom());
// Example: on a 720-pixel-wide screen scale is 22.5, so Rnd(-22, 22) gives an offset from -22 to
// 21 pixels per frame.
mostCurrent._explode[_i].oX = anywheresoftware.b4a.keywords.Common.Rnd((int) (-mostCurrent._screen.scale),(int) (mostCurrent._screen.scale));
mostCurrent._explode[_i].oY = anywheresoftware.b4a.keywords.Common.Rnd((int) (-mostCurrent._screen.scale),(int) (mostCurrent._screen.scale));
mostCurrent._explode[_i].active = anywheresoftware.b4a.keywords.Common.True;
 }
};
mostCurrent._explodedata.frame = 0;
mostCurrent._explodedata.active = anywheresoftware.b4a.keywords.Common.True;
_mdp.loose.Play();
return "";
}
/**
 * Runs _process_globals at most once per process and rethrows any checked exception as unchecked.
 */
public static void initializeProcessGlobals() {
    if (main.processGlobalsRun == false) {
	    main.processGlobalsRun = true;
		try {
		        main._process_globals();
		
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}
/**
 * Allocates new per-activity objects: screen data, main views, ten explosion fragments, explosion
 * progress and three figures. They are only constructed here; the init methods reached from
 * _initapp call Initialize on them before use.
 */
public static String  _globals() throws Exception{
mostCurrent._screen = new _screendata();
mostCurrent._main = new _maintype();
mostCurrent._explode = new _explodetype[10];
{
int d0 = mostCurrent._explode.length;
for (int i0 = 0;i0 < d0;i0++) {
mostCurrent._explode[i0] = new _explodetype();
}
}
;
mostCurrent._explodedata = new _explodedatatype();
mostCurrent._player = new _playertype[3];
{
int d0 = mostCurrent._player.length;
for (int i0 = 0;i0 < d0;i0++) {
mostCurrent._player[i0] = new _playertype();
}
}
;
return "";
}
/**
 * Sets up the game in a fixed order: sounds, screen size, main views, figures, middle figure,
 * explosion, then a new round. Each step needs an earlier one. _initmaindata sizes panels from
 * _screen, _initplayers and _initkim size rectangles from pnl, _initkim needs the rectangle set up
 * by _initplayers, and _initnewgame draws scores on the labels and canvases from _initplayers.
 */
public static String  _initapp() throws Exception{
// A 500 ms timer raising tmrDelayStart events; a B4A timer starts disabled after Initialize.
_tmrdelaystart.Initialize(processBA,"tmrDelayStart",500);
_initsounds();
_initscreen();
_initmaindata();
_initplayers();
_initkim();
_initexplodedata();
_initnewgame();
return "";
}
/**
 * Loads the ten fragment images kb-p-0.png to kb-p-9.png with empty rectangles, which _explodekim
 * later positions, and sets the explosion limit to 15.
 */
public static String  _initexplodedata() throws Exception{
int _i = 0;
{
final int step1 = 1;
final int limit1 = (int) (9);
_i = 0 ;
for (;(step1 > 0 && _i <= limit1) || (step1 < 0 && _i >= limit1) ;_i += step1) {
mostCurrent._explode[_i].Initialize();
mostCurrent._explode[_i].bmp.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"kb-p-"+BA.NumberToString(_i)+".png");
mostCurrent._explode[_i].tRect.Initialize(0,0,0,0);
 }
};
mostCurrent._explodedata.maxFrames = 15;
return "";
}
/**
 * Gives the middle figure the middle third of the width and loads its frames kb-0.png to
 * kb-14.png. On a 720-pixel panel its rectangle runs from 240 to 480, and its top and bottom come
 * from _initplayers.
 */
public static String  _initkim() throws Exception{
int _i = 0;
mostCurrent._player[1].tRect.setLeft((int) (mostCurrent._main.pnl.getWidth()/(double)3));
mostCurrent._player[1].tRect.setRight((int) (mostCurrent._main.pnl.getWidth()*(2.0/3)));
mostCurrent._player[1].maxFrames = 15;
{
final int step2 = 1;
final int limit2 = (int) (mostCurrent._player[(int) (1)].maxFrames-1);
_i = 0 ;
for (;(step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2) ;_i += step2) {
mostCurrent._player[1].bmp[_i].Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"kb-"+BA.NumberToString(_i)+".png");
 }
};
return "";
}
/**
 * Adds the background panel and the main panel, both screen-sized, covers the main panel with the
 * accelerated surface, and creates the two timers. pnl is brought to the front so its surface and
 * labels draw above the background.
 */
public static String  _initmaindata() throws Exception{
mostCurrent._main.Initialize();
mostCurrent._main.pnlBG.Initialize(mostCurrent.activityBA,"pnlBG");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._main.pnlBG.getObject()),0,0,(int) (mostCurrent._screen.x),(int) (mostCurrent._screen.y));
mostCurrent._main.pnlBG.SetBackgroundImage((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bg.jpg").getObject()));
mostCurrent._main.pnl.Initialize(mostCurrent.activityBA,"pnlMain");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._main.pnl.getObject()),0,0,(int) (mostCurrent._screen.x),(int) (mostCurrent._screen.y));
mostCurrent._main.acsf.Initialize(mostCurrent.activityBA,"acsf",anywheresoftware.b4a.keywords.Common.True);
// pnl.getWidth and getHeight return the size given in AddView above, so the surface matches the
// screen size from _initscreen.
mostCurrent._main.pnl.AddView((android.view.View)(mostCurrent._main.acsf.getObject()),0,0,mostCurrent._main.pnl.getWidth(),mostCurrent._main.pnl.getHeight());
mostCurrent._main.tmr.Initialize(processBA,"tmr",30);
mostCurrent._main.tmrBegin.Initialize(processBA,"tmrBegin",500);
mostCurrent._main.pnl.BringToFront();
return "";
}
/**
 * Resets all three figures and the explosion, sets timing for figures 0 and 2, and redraws both
 * scores as 0. The round is left inactive with the game tick off and tmrBegin on, so the opponent
 * dialog appears 500 ms later.
 */
public static String  _initnewgame() throws Exception{
int _i = 0;
{
final int step1 = 1;
final int limit1 = (int) (2);
_i = 0 ;
for (;(step1 > 0 && _i <= limit1) || (step1 < 0 && _i >= limit1) ;_i += step1) {
mostCurrent._player[_i].frame = 0;
 // the updateScore calls below raise the scores to 0
mostCurrent._player[_i].score = -1;
mostCurrent._player[_i].handActive = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._player[_i].handFrame = 0;
 }
};
mostCurrent._player[0].slapTimeTick = 200;
mostCurrent._player[2].slapTimeTick = 200;
// The opponent starts out scoring every 300 ms, and each fifth point of figure 0 lowers this by
// the chosen difficulty.
mostCurrent._player[2].slapIncrement = 300;
mostCurrent._player[0].slapTimeLast = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
mostCurrent._player[2].slapTimeLast = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// The score is 0 after these calls, so _updatescore skips its hand and difficulty rules here.
_updatescore(0);
_updatescore(2);
mostCurrent._explodedata.active = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._explodedata.frame = 0;
mostCurrent._main.active = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._main.acsf.Invalidate();
mostCurrent._main.tmr.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._main.tmrBegin.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _initplayers() throws Exception{
int _i = 0;
{
final int step1 = 1;
final int limit1 = (int) (2);
_i = 0 ;
for (;(step1 > 0 && _i <= limit1) || (step1 < 0 && _i >= limit1) ;_i += step1) {
mostCurrent._player[_i].Initialize();
// Each rectangle spans the full panel height; left and right are set per figure below.
mostCurrent._player[_i].tRect.Initialize(0,0,0,mostCurrent._main.pnl.getHeight());
mostCurrent._player[_i].tRectNumber.Initialize(0,0,0,(int) (3*mostCurrent._screen.scale));
mostCurrent._player[_i].lblScore.Initialize(mostCurrent.activityBA,"lblScore");
mostCurrent._main.pnl.AddView((android.view.View)(mostCurrent._player[_i].lblScore.getObject()),0,0,(int) (mostCurrent._main.pnl.getWidth()/(double)3),(int) (3*mostCurrent._screen.scale));
mostCurrent._player[_i].cvsScore.Initialize((android.view.View)(mostCurrent._player[_i].lblScore.getObject()));
// Hands occupy the lower half of the panel, the same half that _acsf_touch counts.
mostCurrent._player[_i].tRectHand.Initialize(0,(int) (mostCurrent._main.pnl.getHeight()/(double)2),0,mostCurrent._main.pnl.getHeight());
 }
};
mostCurrent._player[0].tRect.setRight((int) (mostCurrent._main.pnl.getWidth()/(double)3));
mostCurrent._player[0].bmp[0].Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"kanye.png");
{
final int step5 = 1;
final int limit5 = (int) (9);
_i = 0 ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i += step5) {
mostCurrent._player[0].bmpNumber[_i].Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),BA.NumberToString(_i)+"-6.png");
 }
};
mostCurrent._player[2].tRect.setLeft((int) (mostCurrent._main.pnl.getWidth()*(2.0/3)));
mostCurrent._player[2].tRect.setRight(mostCurrent._main.pnl.getWidth());
mostCurrent._player[2].bmp[0].Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"god.png");
mostCurrent._player[2].lblScore.setLeft(mostCurrent._player[2].tRect.getLeft());
// Example on a 720-pixel panel: figure 0 spans 0 to 240, so its hand runs from its center 120 to
// 480. Figure 2 spans 480 to 720, so its hand runs from 240 to its center 600.
mostCurrent._player[0].tRectHand.setLeft(mostCurrent._player[0].tRect.getCenterX());
mostCurrent._player[0].tRectHand.setRight((int) (mostCurrent._main.pnl.getWidth()*(2.0/3)));
mostCurrent._player[2].tRectHand.setLeft((int) (mostCurrent._main.pnl.getWidth()/(double)3));
mostCurrent._player[2].tRectHand.setRight(mostCurrent._player[2].tRect.getCenterX());
{
final int step21 = 1;
final int limit21 = (int) (3);
_i = 0 ;
for (;(step21 > 0 && _i <= limit21) || (step21 < 0 && _i >= limit21) ;_i += step21) {
mostCurrent._player[0].bmpHand[_i].Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"handKanye-"+BA.NumberToString(_i)+".png");
mostCurrent._player[2].bmpHand[_i].Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"handGod-"+BA.NumberToString(_i)+".png");
 }
};
{
final int step29 = 1;
final int limit29 = (int) (9);
_i = 0 ;
for (;(step29 > 0 && _i <= limit29) || (step29 < 0 && _i >= limit29) ;_i += step29) {
mostCurrent._player[2].bmpNumber[_i].Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"sdr-"+BA.NumberToString(_i)+".png");
 }
};
return "";
}
/**
 * Reads the device layout size in pixels and sets scale to width/32, so a 720-pixel width gives
 * 22.5. Scale stays a float and is cast to int wherever pixels are needed.
 */
public static String  _initscreen() throws Exception{
mostCurrent._screen.x = anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width;
mostCurrent._screen.y = anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Height;
mostCurrent._screen.scale = (float) ((mostCurrent._screen.x/(double)32));
return "";
}
/**
 * Creates new players, then loads the losing sound and three slap sounds each for figures 0 and 2,
 * all raising events under mdpLoose or mdpSlap. _activatehand is reached only with indices 0 and
 * 2, which are the loaded rows.
 */
public static String  _initsounds() throws Exception{
_mdp.Initialize();
_mdp.loose.Initialize2(processBA,"mdpLoose");
_mdp.loose.Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"fart_z.ogg");
_mdp.slap[0][0].Initialize2(processBA,"mdpSlap");
_mdp.slap[0][0].Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"slap1.ogg");
_mdp.slap[0][1].Initialize2(processBA,"mdpSlap");
_mdp.slap[0][1].Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"slap.ogg");
_mdp.slap[0][2].Initialize2(processBA,"mdpSlap");
_mdp.slap[0][2].Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"slap1.ogg");
_mdp.slap[2][0].Initialize2(processBA,"mdpSlap");
_mdp.slap[2][0].Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"slap1.ogg");
_mdp.slap[2][1].Initialize2(processBA,"mdpSlap");
_mdp.slap[2][1].Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"slap.ogg");
_mdp.slap[2][2].Initialize2(processBA,"mdpSlap");
_mdp.slap[2][2].Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"slap1.ogg");
return "";
}
/**
 * Creates the process-wide objects once; _initapp and _initsounds initialize them later.
 */
public static String  _process_globals() throws Exception{
_phonedata = new anywheresoftware.b4a.phone.Phone();
_mdp = new _mdptype();
_tmrdelaystart = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Releases the losing sound and every slap player in rows 0 and 2.
 */
public static String  _releasesounds() throws Exception{
int _i = 0;
int _i2 = 0;
_mdp.loose.Release();
 // only players 0 and 2 have slap sounds loaded
{
final int step2 = 2;
final int limit2 = (int) (2);
// i takes 0 and then 2, because step 2 skips 1.
_i = 0 ;
for (;(step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2) ;_i += step2) {
{
final int step4 = 1;
final int limit4 = (int) (2);
_i2 = 0 ;
for (;(step4 > 0 && _i2 <= limit4) || (step4 < 0 && _i2 >= limit4) ;_i2 += step4) {
_mdp.slap[_i][_i2].Release();
 }
};
 }
};
return "";
}
/**
 * Redraws the surface and asks the player to start. A positive answer activates the round, turns
 * on the 30 ms tick and stops tmrBegin. Any other answer re-enables tmrBegin, so the opponent
 * dialog appears again after 500 ms.
 */
public static String  _startgametimer() throws Exception{
mostCurrent._main.acsf.Invalidate();
if (anywheresoftware.b4a.keywords.Common.Msgbox2("","Let's Slap Some Ass!","Do It!","","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
mostCurrent._main.active = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._main.tmr.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._main.tmrBegin.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 }else {
mostCurrent._main.tmrBegin.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Every 30 ms this redraws the surface, and while a round is active it applies the middle figure's
 * decay and lets the opponent score.
 */
public static String  _tmr_tick() throws Exception{
mostCurrent._main.acsf.Invalidate();
if (mostCurrent._main.active) { 
_updateplayerslap(0);
 // the opponent scores on its own once its slap interval has passed
if (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-mostCurrent._player[2].slapTimeLast>mostCurrent._player[2].slapIncrement) { 
// Example: with slapIncrement 300 and the last opponent slap at time 1000, the first tick after
// 1300 scores. _activatehand then restamps slapTimeLast, so the next point waits another 300 ms.
_updatescore(2);};
 };
return "";
}
/**
 * Stops itself before the modal choice so it does not fire again while the dialog is open. It then
 * sets the opponent image and difficulty and asks to start. Positive gives 27, cancel 23 and any
 * other answer 20; five points of figure 0 then cut the 300 ms interval to 273 or 280 for the
 * first and last choices.
 */
public static String  _tmrbegin_tick() throws Exception{
mostCurrent._main.tmrBegin.setEnabled(anywheresoftware.b4a.keywords.Common.False);
switch (BA.switchObjectToInt(anywheresoftware.b4a.keywords.Common.Msgbox2("","Choose your opponent!","God","Cheif Oliver","Jimmy Kimmel",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE,anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL)) {
case 0: {
mostCurrent._player[2].bmp[0] = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"god.png");
mostCurrent._player[2].slapDifficulty = 27;
_startgametimer();
 break; }
case 1: {
mostCurrent._player[2].bmp[0] = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"sheriff.png");
mostCurrent._player[2].slapDifficulty = 23;
_startgametimer();
 break; }
default: {
mostCurrent._player[2].bmp[0] = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"kimmel.png");
mostCurrent._player[2].slapDifficulty = 20;
_startgametimer();
 break; }
}
;
return "";
}
/**
 * Decay step for the middle figure, timed by figure 0. When more than slapTimeTick (200 ms) has
 * passed since figure 0's last slap or last decay, the frame drops by one, but not below 0.
 * Without touches the frame falls about one step every 200 ms, checked at the 30 ms tick.
 */
public static String  _updateplayerslap(int _index) throws Exception{
if (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-mostCurrent._player[_index].slapTimeLast>mostCurrent._player[_index].slapTimeTick) { 
if (mostCurrent._player[1].frame>0) { 
mostCurrent._player[1].frame = mostCurrent._player[1].frame-1;};
mostCurrent._player[_index].slapTimeLast = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
 };
return "";
}
/**
 * Adds one point and redraws the score from digit bitmaps. For positive scores it then applies the
 * game rules: a fifth point of figure 0 speeds up the opponent, any eighth point advances the
 * middle figure or, on its last frame, explodes it, and the hand animation starts.
 */
public static String  _updatescore(int _index) throws Exception{
int _i = 0;
String _tmpstr = "";
float _size = 0f;
mostCurrent._player[_index].score = mostCurrent._player[_index].score+1;
mostCurrent._player[_index].cvsScore.DrawColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_tmpstr = BA.NumberToString(mostCurrent._player[_index].score);
// The digit size is the label width split over the digits, capped at the label height. Example:
// width 240, height 67 and score 12 give 120, which is capped to 67, so the digits start at (240 -
// 2*67)/2 = 53.
_size = (float) ((mostCurrent._player[_index].lblScore.getWidth()/(double)_tmpstr.length()));
if (_size>mostCurrent._player[_index].lblScore.getHeight()) { 
_size = mostCurrent._player[_index].lblScore.getHeight();};
mostCurrent._player[_index].tRectNumber.setLeft((int) ((mostCurrent._player[_index].lblScore.getWidth()-_tmpstr.length()*_size)/(double)2));
mostCurrent._player[_index].tRectNumber.setRight((int) (mostCurrent._player[_index].tRectNumber.getLeft()+_size));
 // draw the score digit by digit from the digit bitmaps
{
final int step6 = 1;
final int limit6 = (int) (_tmpstr.length()-1);
_i = 0 ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i += step6) {
// Asc gives the character code, so subtracting 48, the code of '0', turns '7' into index 7.
mostCurrent._player[_index].cvsScore.DrawBitmap((android.graphics.Bitmap)(mostCurrent._player[_index].bmpNumber[anywheresoftware.b4a.keywords.Common.Asc(_tmpstr.charAt(_i))-48].getObject()),(android.graphics.Rect)(anywheresoftware.b4a.keywords.Common.Null),(android.graphics.Rect)(mostCurrent._player[_index].tRectNumber.getObject()));
// Moves the target rectangle right by one digit width.
mostCurrent._player[_index].tRectNumber.setLeft(mostCurrent._player[_index].tRectNumber.getRight());
mostCurrent._player[_index].tRectNumber.setRight((int) (mostCurrent._player[_index].tRectNumber.getRight()+_size));
 }
};
mostCurrent._player[_index].lblScore.Invalidate();
if (mostCurrent._player[_index].score>0) { 
// Example: with difficulty 27 and an interval of 300 ms, figure 0's scores 5, 10 and 15 set the
// interval to 273, 246 and 219. It stops dropping once it is no longer above 27.
if (_index==0 && mostCurrent._player[_index].score%5==0 && mostCurrent._player[2].slapIncrement>mostCurrent._player[2].slapDifficulty) { 
mostCurrent._player[2].slapIncrement = mostCurrent._player[2].slapIncrement-mostCurrent._player[2].slapDifficulty;};
// Points of either scorer count here, so the opponent's eighth points also push the middle figure
// forward. With maxFrames 15, the explosion happens on an eighth point reached while the frame is
// 14.
if (mostCurrent._player[_index].score%8==0) { 
if (mostCurrent._player[1].frame<mostCurrent._player[1].maxFrames-1) { 
mostCurrent._player[1].frame = mostCurrent._player[1].frame+1;
 }else {
_explodekim();
 };
 };
_activatehand(_index);
 };
return "";
}
}
