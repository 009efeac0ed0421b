package net.norletro.yaya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.norletro.yaya.stubs.ShadowSurface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app at Main under Robolectric, does the host's part (the activity stack, the display
 * surface, the sound files) and plays the comma-separated steps of -Dsteps, printing the screen
 * after each:
 *   an id name taps that view, a dialog button's text taps that button, back presses Back,
 *   wait=MS lets the game run MS milliseconds, home leaves the app and return comes back.
 * Run: mvn -q test -Dtest=Play -Dsteps="button_start_game,button_boy,container_easy,wait=2000,back,Quit"
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurface.class)
public class Play {
	private static final int WIDTH = 480;
	private static final int HEIGHT = 800;

	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();

	@Test
	public void play() {
		start();
		System.out.println(screen("start"));
		for (String step : System.getProperty("steps", "").split(",")) {
			if (!step.trim().isEmpty()) {
				step(step.trim());
				System.out.println(screen(step.trim()));
			}
		}
	}

	/**
	 * Ends the game thread of each screen that still shows a surface.
	 */
	@After
	public void end() {
		for (ActivityController<? extends Activity> controller : mStack) {
			surface(controller.get(), false);
		}
	}

	/**
	 * Starts the app as the launcher does.
	 */
	public void start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Context context = RuntimeEnvironment.getApplication();
		open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	public void step(String step) {
		if (step.startsWith("wait=")) {
			long end = System.currentTimeMillis() + Long.parseLong(step.substring(5));
			while (System.currentTimeMillis() < end) {
				idle(10);
			}
		} else if (step.equals("back")) {
			Dialog dialog = dialog();
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				top().onBackPressed();
			}
		} else if (step.equals("home")) {
			current().pause().stop().saveInstanceState(new Bundle());
			surface(top(), false);
		} else if (step.equals("return")) {
			current().restart().resume();
			surface(top(), true);
		} else {
			tap(step);
		}
		idle(0);
		settle();
	}

	private ActivityController<? extends Activity> current() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
	}

	public Activity top() {
		return mStack.isEmpty() ? null : current().get();
	}

	/**
	 * The dialog that the top activity shows, or null.
	 */
	public Dialog dialog() {
		return dialog(top());
	}

	private Dialog dialog(Activity activity) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; --i) {
			Context owner = dialogs.get(i).getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (owner == activity && dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/**
	 * Runs what the app posted to the main thread, with the main clock moved on by ms.
	 */
	public void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		if (ms > 0) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void tap(String name) {
		Dialog dialog = dialog();
		if (dialog instanceof AlertDialog) {
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
					DialogInterface.BUTTON_NEUTRAL }) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.isShown() && name.contentEquals(button.getText())) {
					button.performClick();
					return;
				}
			}
		}
		Context context = RuntimeEnvironment.getApplication();
		int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		View view = id == 0 ? null : dialog != null ? dialog.findViewById(id) : top().findViewById(id);
		if (view == null || !view.isShown()) {
			throw new IllegalArgumentException("nothing to tap on this screen: " + name);
		}
		view.performClick();
	}

	/**
	 * Starts each activity that the top one asked for, and closes each one that finished, until
	 * the stack rests.
	 */
	private void settle() {
		while (!mStack.isEmpty()) {
			Intent next = shadowOf(top()).getNextStartedActivity();
			if (next != null) {
				open(next);
			} else if (top().isFinishing()) {
				close();
			} else {
				return;
			}
		}
	}

	private void open(Intent intent) {
		ActivityController<? extends Activity> below = current();
		if (below != null) {
			below.pause();
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			mStack.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		surface(top(), true);
		if (below != null) {
			surface(below.get(), false);
			below.stop().saveInstanceState(new Bundle());
		}
		idle(0);
	}

	private void close() {
		ActivityController<? extends Activity> controller = mStack.remove(mStack.size() - 1);
		controller.pause();
		surface(controller.get(), false);
		controller.stop().destroy();
		// As the window manager does on a device, the windows of a destroyed activity go with it.
		for (Dialog dialog = dialog(controller.get()); dialog != null; dialog = dialog(controller.get())) {
			dialog.dismiss();
		}
		if (!mStack.isEmpty()) {
			ActivityController<? extends Activity> below = current();
			below.restart();
			if (!below.get().isFinishing()) {
				below.resume();
				surface(below.get(), true);
			}
		}
		idle(0);
	}

	/**
	 * Gives the activity's SceneView its surface, or takes it away.
	 */
	private void surface(Activity activity, boolean shown) {
		View scene = activity.findViewById(R.id.scene);
		if (scene != null) {
			ShadowSurface.Holder holder = (ShadowSurface.Holder) ((SurfaceView) scene).getHolder();
			if (shown) {
				holder.show(WIDTH, HEIGHT);
			} else {
				holder.hide();
			}
		}
	}

	/**
	 * The current screen: the activity, its shown texts and tappable views, and a shown dialog.
	 */
	public String screen(String step) {
		StringBuilder out = new StringBuilder("== " + step + "\n");
		if (mStack.isEmpty()) {
			return out.append("(the app has closed)\n").toString();
		}
		out.append("screen: ").append(top().getClass().getSimpleName()).append('\n');
		views(top().getWindow().getDecorView(), out);
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("dialog:\n");
			views(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private void views(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view.getId() != View.NO_ID && (view instanceof TextView || view.isClickable())) {
			out.append("  ").append(view.getResources().getResourceEntryName(view.getId()));
			if (view instanceof TextView) {
				out.append(": ").append(((TextView) view).getText());
			}
			out.append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
				views(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
