// Stand-in for the device (touch screen, keys and display): starts the app under Robolectric as
// Android starts it and reads typed commands from standard input:
//   tap X Y | drag X1 Y1 X2 Y2   touches in camera coordinates, sent as MotionEvents to the window
//   back                         the back key
//   text WORDS                   types into the open dialog's text field and presses its positive button
//   ok | cancel                  the open dialog's buttons
//   wait SECONDS                 lets threads, the engine and the main looper run
//   screen                       the foreground activity, what the engine shows, the open dialog,
//                                and the toasts and started intents since the last screen
//   quit
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.samples.sessionlogin.LoginNewToShareGame;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Device {
	private static final int DRAG_MOVES = 10;
	private static final long EVENT_GAP_MS = 16;
	private static final long WAIT_STEP_MS = 20;

	private PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
	/** The app's activities, the foreground one on top. */
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
	private final List<String> startedIntents = new ArrayList<>();
	private int toastsSeen = 0;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(org.junit.runner.Request.method(Device.class, "run"));
		for (Failure failure : result.getFailures()) {
			failure.getException().printStackTrace();
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Prints what the device shows to the given stream instead (the tests read it there). */
	public Device printingTo(PrintStream out) {
		this.out = out;
		return this;
	}

	@Test
	public void run() throws IOException, InterruptedException {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && command(line)) {
		}
	}

	/** Builds and resumes the launcher activity, as Android starts the app. */
	public void start() {
		activities.push(Robolectric.buildActivity(LoginNewToShareGame.class).setup());
		out.println("activity: " + foreground().getClass().getSimpleName());
		settle();
	}

	/** Runs one typed command; false once the device is done (quit, or no activity left). */
	public boolean command(String line) throws InterruptedException {
		line = line.trim();
		if (line.isEmpty()) {
			return true;
		}
		out.println("> " + line);
		String[] words = line.split("\\s+");
		try {
			switch (words[0]) {
			case "tap":
				tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
				break;
			case "drag":
				drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]),
						Float.parseFloat(words[3]), Float.parseFloat(words[4]));
				break;
			case "back":
				back();
				break;
			case "text":
				text(line.substring(4).trim());
				break;
			case "ok":
				pressDialogButton(AlertDialog.BUTTON_POSITIVE);
				break;
			case "cancel":
				pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
				break;
			case "wait":
				waitFor(Double.parseDouble(words[1]));
				break;
			case "screen":
				screen();
				break;
			case "quit":
				return false;
			default:
				out.println("unknown command: " + words[0]);
			}
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			out.println("usage: tap X Y | drag X1 Y1 X2 Y2 | back | text WORDS | ok | cancel | wait SECONDS | screen | quit");
		}
		settle();
		if (activities.isEmpty()) {
			out.println("no activity left");
			return false;
		}
		return true;
	}

	public Activity foreground() {
		return activities.peek().get();
	}

	public Engine engine() {
		return ((BaseGameActivity) foreground()).getEngine();
	}

	/**
	 * Lets the main looper and the engine's update thread finish what the last command started,
	 * then follows any activity the app started or finished.
	 */
	private void settle() {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!activities.isEmpty()) {
				engine().waitUpdates();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		followActivities();
	}

	private void followActivities() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			startedIntents.add(describe(intent));
			Class<? extends Activity> activityClass = appActivity(intent.getComponent());
			if (activityClass == null) {
				out.println("intent: " + describe(intent));
				continue;
			}
			// As Android does: the old activity pauses, the new one comes up, then the old one
			// saves its state and stops.
			ActivityController<? extends Activity> previous = activities.peek();
			previous.pause();
			activities.push(Robolectric.buildActivity(activityClass, intent).setup());
			previous.saveInstanceState(new Bundle()).stop();
			out.println("activity: " + activityClass.getSimpleName());
			shadowOf(Looper.getMainLooper()).idle();
			engine().waitUpdates();
		}
		while (!activities.isEmpty() && foreground().isFinishing()) {
			activities.pop().pause().stop().destroy();
			if (!activities.isEmpty()) {
				activities.peek().restart().resume();
				out.println("activity: " + foreground().getClass().getSimpleName());
			}
		}
	}

	private Class<? extends Activity> appActivity(ComponentName component) {
		if (component == null) {
			return null;
		}
		try {
			Class<?> c = Class.forName(component.getClassName());
			return Activity.class.isAssignableFrom(c) ? c.asSubclass(Activity.class) : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static String describe(Intent intent) {
		StringBuilder s = new StringBuilder(intent.getAction() != null ? intent.getAction() : "(no action)");
		if (intent.getCategories() != null) {
			s.append(' ').append(intent.getCategories());
		}
		if (intent.getData() != null) {
			s.append(' ').append(intent.getData());
		}
		if (intent.getComponent() != null) {
			s.append(' ').append(intent.getComponent().getClassName());
		}
		return s.toString();
	}

	/** The dialog on top of the app, if one is showing. */
	private Dialog openDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** Camera coordinates to window pixels, through the engine's view and its place in the window. */
	private float[] toWindow(float cameraX, float cameraY) {
		View view = ((BaseGameActivity) foreground()).getRenderSurfaceView();
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return new float[] {
				location[0] + cameraX * view.getWidth() / engine().getCamera().getWidth(),
				location[1] + cameraY * view.getHeight() / engine().getCamera().getHeight() };
	}

	private void touch(long downTime, long eventTime, int action, float[] point) {
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, point[0], point[1], 0);
		foreground().getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		engine().waitUpdates();
	}

	private boolean dialogBlocksTouches() {
		if (openDialog() != null) {
			out.println("a dialog is open: use ok, cancel, text or back");
			return true;
		}
		return false;
	}

	private void tap(float x, float y) {
		if (dialogBlocksTouches()) {
			return;
		}
		float[] point = toWindow(x, y);
		long down = SystemClock.uptimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, point);
		touch(down, down + EVENT_GAP_MS, MotionEvent.ACTION_UP, point);
	}

	private void drag(float x1, float y1, float x2, float y2) {
		if (dialogBlocksTouches()) {
			return;
		}
		long down = SystemClock.uptimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, toWindow(x1, y1));
		for (int i = 1; i <= DRAG_MOVES; i++) {
			float f = (float) i / DRAG_MOVES;
			touch(down, down + i * EVENT_GAP_MS, MotionEvent.ACTION_MOVE, toWindow(x1 + (x2 - x1) * f, y1 + (y2 - y1) * f));
		}
		touch(down, down + (DRAG_MOVES + 1) * EVENT_GAP_MS, MotionEvent.ACTION_UP, toWindow(x2, y2));
	}

	/** The back key goes to the focused window: the open dialog's, else the activity's. */
	private void back() {
		Dialog dialog = openDialog();
		View window = dialog != null ? dialog.getWindow().getDecorView() : foreground().getWindow().getDecorView();
		long time = SystemClock.uptimeMillis();
		window.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		window.dispatchKeyEvent(new KeyEvent(time, time + EVENT_GAP_MS, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}

	private void text(String words) {
		Dialog dialog = openDialog();
		EditText field = dialog == null ? null : findEditText(dialog.getWindow().getDecorView());
		if (field == null) {
			out.println("no dialog with a text field is open");
			return;
		}
		field.setText(words);
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText found = findEditText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Button dialogButton(Dialog dialog, int which) {
		if (!(dialog instanceof AlertDialog)) {
			return null;
		}
		Button button = ((AlertDialog) dialog).getButton(which);
		return button != null && button.getVisibility() == View.VISIBLE ? button : null;
	}

	private void pressDialogButton(int which) {
		Dialog dialog = openDialog();
		Button button = dialog == null ? null : dialogButton(dialog, which);
		if (button == null) {
			out.println("no open dialog has that button");
			return;
		}
		button.performClick();
	}

	/** Runs the main looper, with its clock moving as real time passes, while the app's threads run. */
	private void waitFor(double seconds) throws InterruptedException {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		long last = System.nanoTime();
		while (System.nanoTime() < end) {
			Thread.sleep(WAIT_STEP_MS);
			long now = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
			last = now;
			followActivities();
			if (activities.isEmpty()) {
				return;
			}
		}
	}

	private void screen() {
		out.println("activity: " + foreground().getClass().getSimpleName());
		String shown = engine().describe();
		out.print(shown.endsWith("\n") || shown.isEmpty() ? shown : shown + "\n");
		Dialog dialog = openDialog();
		if (dialog != null) {
			StringBuilder s = new StringBuilder("dialog:");
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				appendQuoted(s, "title", shadowOf(alert).getTitle());
				appendQuoted(s, "message", shadowOf(alert).getMessage());
			} else {
				appendQuoted(s, "title", shadowOf(dialog).getTitle());
			}
			EditText field = findEditText(dialog.getWindow().getDecorView());
			if (field != null) {
				appendQuoted(s, "field", field.getText());
			}
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				Button button = dialogButton(dialog, which);
				if (button != null) {
					appendQuoted(s, which == AlertDialog.BUTTON_POSITIVE ? "ok" : "cancel", button.getText());
				}
			}
			out.println(s);
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			out.println("toast: " + toastText(toasts.get(toastsSeen)));
		}
		for (String intent : startedIntents) {
			out.println("started: " + intent);
		}
		startedIntents.clear();
	}

	private static void appendQuoted(StringBuilder s, String name, CharSequence value) {
		if (value != null && value.length() > 0) {
			s.append(' ').append(name).append(" \"").append(value).append('"');
		}
	}

	/** Robolectric keeps a toast's text in its shadow only. */
	private static String toastText(Toast toast) {
		try {
			Field text = ShadowToast.class.getDeclaredField("text");
			text.setAccessible(true);
			return String.valueOf(text.get(shadowOf(toast)));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
