package com.wellelia.candycollect;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import com.facebook.widget.WebDialog;
import com.wellelia.pixelengine.PixelEngineSettings;

import standin.StandInServers;

/**
 * Starts the stand-in servers on loopback with the JVM's HTTP proxy pointed at them, turns on the
 * flags named in the system property "flags", starts the game from MainActivity on a 1080 x 1920
 * screen and performs the steps given in the system property "steps", separated by ';': wait MS,
 * tap X Y, drag X1 Y1 X2 Y2 MS, back, type TEXT, restart, shot NAME (saved as
 * target/play/NAME.png). Not a test: surefire runs it only when asked with -Dtest=Play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private int dialogsPrinted;

	@Test
	public void play() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(StandInServers.start()));
		for (String flag : System.getProperty("flags", "").split(",")) {
			setFlag(flag.trim());
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		for (String step : System.getProperty("steps", "wait 5000; shot menu").split(";")) {
			String[] words = step.trim().split("\\s+");
			switch (words[0]) {
				case "wait":
					idle(Long.parseLong(words[1]));
					break;
				case "tap":
					touch(MotionEvent.ACTION_DOWN, f(words[1]), f(words[2]));
					touch(MotionEvent.ACTION_UP, f(words[1]), f(words[2]));
					idle(16);
					break;
				case "drag":
					drag(f(words[1]), f(words[2]), f(words[3]), f(words[4]), Long.parseLong(words[5]));
					break;
				case "type":
					type(step.trim().substring("type".length()).trim());
					break;
				case "restart":
					// As Android does when the player leaves; the app's data stays, and so do the servers.
					controller.pause().stop().destroy();
					controller = Robolectric.buildActivity(MainActivity.class).setup();
					activity = controller.get();
					break;
				case "back":
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					idle(16);
					break;
				case "shot":
					shot(words[1]);
					break;
				default:
					throw new IllegalArgumentException("Unknown step: " + step);
			}
		}
	}

	/**
	 * "nook" picks the nook platform; any other name is a static boolean of Global,
	 * PixelEngineSettings or GameCircle, turned on.
	 */
	private static void setFlag(String name) throws IllegalAccessException {
		if (name.isEmpty()) {
			return;
		}
		if (name.equals("nook")) {
			PixelEngineSettings.Platform = PixelEngineSettings.PlatformType.nook;
			return;
		}
		for (Class<?> type : new Class<?>[] {Global.class, PixelEngineSettings.class, GameCircle.class}) {
			try {
				Field field = type.getField(name);
				field.setBoolean(null, true);
				return;
			} catch (NoSuchFieldException e) {
				// not this class
			}
		}
		throw new IllegalArgumentException("Unknown flag: " + name);
	}

	private static float f(String word) {
		return Float.parseFloat(word);
	}

	/**
	 * Runs the UI thread's clock on, a frame at a time, giving other threads a moment each frame.
	 */
	private void idle(long ms) throws InterruptedException {
		for (long done = 0; done < ms; done += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - done)));
			Thread.sleep(1);
		}
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	private void drag(float x1, float y1, float x2, float y2, long ms) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		long steps = Math.max(1, ms / 16);
		for (long i = 1; i <= steps; i++) {
			idle(16);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(16);
	}

	/**
	 * Puts the text into the name field while it shows, as the keyboard would: it replaces what
	 * the field holds.
	 */
	private void type(String text) throws InterruptedException {
		EditText field = MainActivity.inputField;
		if (field.getVisibility() != View.VISIBLE) {
			System.out.println("type: the name field is not showing; nothing typed");
			return;
		}
		InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
		keyboard.setSelection(0, field.length());
		keyboard.commitText(text, 1);
		idle(16);
	}

	private void shot(String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/play/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + file);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  alert showing: " + shadowOf(dialog).getMessage());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  latest toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null;) {
			System.out.println("  started: " + started.getAction() + " " + started.getDataString());
		}
		for (; dialogsPrinted < WebDialog.shown.size(); dialogsPrinted++) {
			WebDialog sent = WebDialog.shown.get(dialogsPrinted);
			System.out.println("  facebook dialog sent: " + sent.action + " to=" + sent.params.getString("to") + " suggestions=" + sent.params.getString("suggestions"));
		}
	}
}
