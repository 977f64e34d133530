/*
 * Static slots that engine classes reach globally instead of passing references around. Each one
 * is null until assigned, and readers shown, such as GameView, check for null before use.
 */
package com.wellelia.pixelengine;

import android.app.Activity;
import android.content.Context;

import com.wellelia.pixelengine.Actions.ActionManager;
import com.wellelia.pixelengine.Database.GameDatabase;
import com.wellelia.pixelengine.Graphics.GameRenderer;
import com.wellelia.pixelengine.Graphics.LibraryDrawableImage;
import com.wellelia.pixelengine.Graphics.LibraryPrimative;
import com.wellelia.pixelengine.Graphics.LibraryPrimativeText;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.Screens.ScreenManager;
import com.wellelia.pixelengine.Sound.SoundLibrary;
import com.wellelia.pixelengine.Sound.SoundSystem;
import com.wellelia.pixelengine.Utility.SuperPool;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * The engine's services, set up by the activity before the game code runs.
 */
public class ObjectRegistry {

	public static SuperPool superPool;
	public static LibraryDrawableImage libraryDrawableImage;
	public static LibraryPrimative libraryPrimative;
	public static LibraryPrimativeText libraryPrimativeText;
	public static SoundLibrary soundLibrary;
	public static SoundSystem soundSystem;
	public static ScreenManager screenManager;
	public static ActionManager actionManager;
	public static InputSystem inputSystem;
	public static GameRenderer gameRenderer;
	public static GameDatabase gameDatabase;
	public static TimeSystem timeSystem;
	public static PixelAnalytics analytics;
	public static PixelIAP pixelIAP;
	public static PixelEngine engine;
	public static EngineThread engineThread;
	/**
	 * Volatile so that an assignment made on one thread is seen by threads that read the loading
	 * state.
	 */
	public static volatile LoadThread loadthread;
	/**
	 * Used to resolve drawables, resources and assets. While it is null, textures find no drawable
	 * and draw nothing.
	 */
	public static Context context;
	public static Activity gameActivity;
	/**
	 * Holds the view size and gameScale, which the renderer uses to place images and the input
	 * system uses to flip touch Y.
	 */
	public static ContextParameters contextParameters;
}
