/*
 * Builds the engine's shared services into ObjectRegistry in a fixed order during onCreate, then
 * hands the start screen and the GL surface view to the engine's bootstrap. The activity and the
 * view size go in first, the database and the screens after the services, and bootstrap runs last
 * once all of them exist. After that the activity only forwards: touches and the Back key to the
 * input system, and lifecycle calls to the engine, MyFacebook's lifecycle helper and GameCircle.
 * inputField is one static view shared by the static show and hide methods.
 */
package com.wellelia.candycollect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.wellelia.candycollect.Screens.BackgroundScreen;
import com.wellelia.candycollect.Screens.DialogScreen;
import com.wellelia.candycollect.Screens.GameScreen;
import com.wellelia.candycollect.Screens.GameStartScreen;
import com.wellelia.candycollect.Screens.HelpScreen;
import com.wellelia.candycollect.Screens.MenuScreen;
import com.wellelia.candycollect.Screens.PowerScreen;
import com.wellelia.candycollect.Screens.ResultScreen;
import com.wellelia.candycollect.Screens.SettingScreen;
import com.wellelia.candycollect.Screens.SponsorScreen;
import com.wellelia.candysplash.R;
import com.wellelia.pixelengine.Actions.ActionManager;
import com.wellelia.pixelengine.ContextParameters;
import com.wellelia.pixelengine.Graphics.GameRenderer;
import com.wellelia.pixelengine.Graphics.LibraryDrawableImage;
import com.wellelia.pixelengine.Graphics.LibraryPrimative;
import com.wellelia.pixelengine.Graphics.LibraryPrimativeText;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelAnalytics;
import com.wellelia.pixelengine.PixelEngine;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.ScreenManager;
import com.wellelia.pixelengine.Screens.TransitionColorScreen;
import com.wellelia.pixelengine.Sound.SoundLibrary;
import com.wellelia.pixelengine.Sound.SoundSystem;
import com.wellelia.pixelengine.Utility.SuperPool;
import com.wellelia.pixelengine.Utility.TimeSystem;

import java.util.UUID;

/**
 * The start: sets up the engine's services, the database and the game's screens, shows the
 * splash and starts the engine. Touches, the Back key and the lifecycle are handed on to the
 * engine and the services.
 */
public class MainActivity extends Activity {

	/**
	 * Passed to Database. A number higher than the one stored on the device makes SQLiteOpenHelper
	 * call onUpgrade, which in GameDatabase drops and rebuilds the tables through the subclass
	 * hooks.
	 */
	public static final int DATABASE_VERSION = 3;

	/**
	 * Set in onCreate. showInputField and hideInputField reach it statically, so onCreate must
	 * have run before either is called.
	 */
	public static EditText inputField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		inputField = (EditText) findViewById(R.id.text_input);

		ObjectRegistry.context = this;
		ObjectRegistry.gameActivity = this;
		Global.mainActivity = this;
		Global.SKU_CANDY1 = "candy_pack_1";
		Global.SKU_CANDY2 = "candy_pack_2";
		Global.SKU_CANDY3 = "candy_pack_3";
		Global.UDID = deviceId();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ObjectRegistry.contextParameters = new ContextParameters();
		// Example: a 720 by 1280 pixel view gives gameScale 720 / 1080 = 0.667 and
		// viewHeightInGame round(1280 / 0.667) = 1920 units.
		ObjectRegistry.contextParameters.setViewSize(metrics.widthPixels, metrics.heightPixels);
		ObjectRegistry.superPool = new SuperPool();
		ObjectRegistry.libraryPrimative = new LibraryPrimative();
		ObjectRegistry.libraryPrimativeText = new LibraryPrimativeText();
		ObjectRegistry.libraryDrawableImage = new LibraryDrawableImage();
		ObjectRegistry.soundLibrary = new SoundLibrary();
		ObjectRegistry.soundSystem = new SoundSystem(this);
		ObjectRegistry.screenManager = new ScreenManager();
		ObjectRegistry.actionManager = new ActionManager();
		ObjectRegistry.inputSystem = new InputSystem();
		InputSystem.setBlockInput(false);
		ObjectRegistry.gameRenderer = new GameRenderer();
		ObjectRegistry.timeSystem = new TimeSystem();
		ObjectRegistry.analytics = new PixelAnalytics();
		// The listener reads gameDatabase only when a purchase result arrives, not here, so the
		// database can be built after it. A completed purchase adds its amount to the "dots"
		// inventory and refreshes the counter.
		ObjectRegistry.pixelIAP = new PixelIAP(new PixelIAP.PurchaseListener() {
			@Override
			public void onPurchased(String sku, int amount) {
				((Database) ObjectRegistry.gameDatabase).addInventory("dots", amount);
				Global.updateDots();
				PixelHelper.alert("Thank you! You got " + amount + " candy.");
			}

			@Override
			public void onNotPurchased(String sku) {
				PixelHelper.alert("The purchase was not completed. No candy was added.");
			}
		});
		ObjectRegistry.engine = new PixelEngine();
		// The constructor opens the writable database at once, so table creation or upgrade runs
		// here, inside onCreate.
		ObjectRegistry.gameDatabase = new Database(this, DATABASE_VERSION);

		Global.bgScreen = new BackgroundScreen();
		Global.transScreen = new TransitionColorScreen();
		Global.menuScreen = new MenuScreen();
		Global.resultScreen = new ResultScreen();
		Global.powerScreen = new PowerScreen();
		Global.gameScreen = new GameScreen();
		Global.dialogScreen = new DialogScreen();
		Global.sponsorScreen = new SponsorScreen();
		Global.helpScreen = new HelpScreen();
		Global.settingsScreen = new SettingScreen();
		ObjectRegistry.engineThread = new MyGameThread();

		MyFacebook.onCreate(savedInstanceState);
		// Called last, after every service, screen and the database above are in place.
		ObjectRegistry.engine.bootstrap(new GameStartScreen(), findViewById(R.id.myGlSurfaceView));
	}

	/**
	 * The device's id, or a random one kept in the preferences where the device gives none.
	 */
	private String deviceId() {
		// ANDROID_ID can be missing. In that case the UUID saved under the "deviceId" preference
		// is reused, and a new one is made and stored only when none is saved, so the id stays the
		// same across launches.
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = PixelHelper.getPrefString("deviceId");
			if (id.length() == 0) {
				id = UUID.randomUUID().toString();
				PixelHelper.setPrefString("deviceId", id);
			}
		}
		return id;
	}

	public static void showInputField() {
		// View.post runs the body on the UI thread, so the engine's thread may call these methods.
		inputField.post(new Runnable() {
			@Override
			public void run() {
				// The field is refilled from the saved "playerName" preference each time it is
				// shown.
				inputField.setText(PixelHelper.getPrefString("playerName"));
				inputField.setVisibility(View.VISIBLE);
				inputField.requestFocus();
				InputMethodManager imm = (InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	public static void hideInputField() {
		inputField.post(new Runnable() {
			@Override
			public void run() {
				inputField.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ObjectRegistry.inputSystem.onTouchEvent(event);
		// Every touch goes to the input system and is reported as consumed.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is taken over and consumed, so the activity does not close on it by default.
		// Other keys keep the platform's handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ObjectRegistry.inputSystem.onKeyDown(keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ObjectRegistry.engine.resume();
		MyFacebook.fbUiLifecycleHelper.onResume();
		// The game services client is released on each pause, so it starts again on each resume.
		GameCircle.initialize(this);
	}

	@Override
	protected void onPause() {
		// The engine and the helpers pause before super.onPause, the reverse of onResume, where
		// super runs first.
		ObjectRegistry.engine.pause();
		MyFacebook.fbUiLifecycleHelper.onPause();
		GameCircle.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MyFacebook.fbUiLifecycleHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so MyFacebook's lifecycle helper receives the results of activities it
		// started.
		MyFacebook.fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The engine stops before the database closes, so the game code it runs no longer reaches
		// the database afterwards.
		ObjectRegistry.engine.stopEngine();
		ObjectRegistry.gameDatabase.close();
		MyFacebook.fbUiLifecycleHelper.onDestroy();
		GameCircle.onFinish();
		super.onDestroy();
	}
}
