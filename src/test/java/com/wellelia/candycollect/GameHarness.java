package com.wellelia.candycollect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.amazon.ags.api.whispersync.LocalWhispersyncClient;
import com.facebook.FakeGraph;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.giftiz.sdk.GiftizSDK;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.TLinkedList;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Promotion.PromotionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServers;
import standin.StoreBilling;

/**
 * Starts the game from MainActivity as the program does, with the stand-in servers on loopback,
 * and drives it: frames, taps on objects, the Back key. Static state goes back to its first
 * values before each test, since tests share one class loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public abstract class GameHarness {

	private static final Class<?>[] STATEFUL = {Global.class, PixelEngineSettings.class, MyFacebook.class, GameCircle.class,
		PromotionDialog.class, PixelPromotion.class, WebDialog.class, Session.class, AdBuddiz.class, GiftizSDK.class,
		GiftizSDK.Inner.class, PixelAds.class, StoreBilling.class, LocalWhispersyncClient.class};
	private static Map<Field, Object> firstValues;

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void restoreStatics() throws Exception {
		if (firstValues == null) {
			firstValues = new HashMap<Field, Object>();
			for (Class<?> type : STATEFUL) {
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						field.setAccessible(true);
						firstValues.put(field, field.get(null));
					}
				}
			}
		}
		for (Map.Entry<Field, Object> entry : firstValues.entrySet()) {
			entry.getKey().set(null, entry.getValue());
		}
		FakeGraph.scores.clear();
		WebDialog.shown.clear();
		int port = StandInServers.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void finishGame() {
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** Starts MainActivity and runs it until the splash has handed over to the menu. */
	protected void startToMenu() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		runUntil(() -> ObjectRegistry.engine.isGameLoop(), 10000);
	}

	/** Runs the game clock on, a frame at a time, letting other threads answer. */
	protected void run(long ms) {
		for (long done = 0; done < ms; done += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pause(1);
		}
	}

	/** Runs frames until the condition holds; false if it still doesn't after maxMs. */
	protected boolean runUntil(BooleanSupplier condition, long maxMs) {
		for (long done = 0; done < maxMs; done += 16) {
			if (condition.getAsBoolean()) {
				return true;
			}
			run(16);
		}
		return condition.getAsBoolean();
	}

	/** Waits in real time for other threads, such as a server reply, then runs the UI thread. */
	protected boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			pause(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(32);
	}

	/** Taps the centre of an object as it is drawn now. */
	protected void tap(DrawableObject object) {
		float[] world = object.getWorldTransform();
		tap(ObjectRegistry.contextParameters.halfViewWidth + world[2] * ObjectRegistry.contextParameters.gameScale,
				ObjectRegistry.contextParameters.halfViewHeight - world[5] * ObjectRegistry.contextParameters.gameScale);
	}

	/** Drags from the right to the left across the middle of the screen. */
	protected void swipeLeft() {
		touch(MotionEvent.ACTION_DOWN, 900, 1000);
		for (int x = 850; x >= 200; x -= 50) {
			run(16);
			touch(MotionEvent.ACTION_MOVE, x, 1000);
		}
		touch(MotionEvent.ACTION_UP, 200, 1000);
		run(500);
	}

	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(32);
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	protected static Database db() {
		return (Database) ObjectRegistry.gameDatabase;
	}

	/** A field of the object or of one of its superclasses, private ones included. */
	protected static <T> T field(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				@SuppressWarnings("unchecked")
				T value = (T) field.get(owner);
				return value;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("No field " + name);
	}

	/**
	 * The first object, searching the active screens from the top, that shows the given text or
	 * texture name; null when none does.
	 */
	protected static DrawableObject find(String textOrTexture) {
		java.util.List<Screen> screens = ObjectRegistry.screenManager.getScreens();
		for (int i = screens.size() - 1; i >= 0; i--) {
			DrawableObject found = find(field(screens.get(i), "drawableObjectList"), textOrTexture);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static DrawableObject find(DrawableObject object, String textOrTexture) {
		if (object.getImage() instanceof DrawableImage) {
			PrimativeImage shown = ((DrawableImage) object.getImage()).getPrimative();
			if (shown instanceof PrimativeText ? textOrTexture.equals(((PrimativeText) shown).getText())
					: shown != null && textOrTexture.equals(shown.getName())) {
				return object;
			}
		}
		TLinkedList children = field(object, "children");
		for (LinkedListNode node = children == null ? null : children.getRoot(); node != null; node = node.Next) {
			DrawableObject found = find((DrawableObject) node.object, textOrTexture);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the object that shows the given text or texture, as find() finds it. */
	protected void tapText(String textOrTexture) {
		DrawableObject object = find(textOrTexture);
		if (object == null) {
			throw new AssertionError("Nothing shows " + textOrTexture);
		}
		tap(object);
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
