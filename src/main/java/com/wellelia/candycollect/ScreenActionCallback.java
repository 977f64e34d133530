package com.wellelia.candycollect;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Screens.Screen;

/**
 * Callback that captures a Screen action 
 */
public class ScreenActionCallback extends GenericCallback {

	/**
	 * Both fields can be changed through set(), so one instance can be reused for different
	 * screens.
	 */
	private Screen mScreen;
	private int mAction;	
	
	/**
	 * @param actionScreen -the Screen
	 * @param action -the action to perform upon callback
	 */
	public ScreenActionCallback(Screen actionScreen, int action)
	{
		mScreen = actionScreen;
		mAction = action;
	}
	/**
	 * Update Screen and action to be recalled upon callback
	 * @param actionScreen -the Screen
	 * @param action -action
	 */
	public void set(Screen actionScreen, int action)
	{
		mScreen = actionScreen;
		mAction = action;
	}
	
	/**
	 * @see GenericCallback#doCallback()
	 */
	@Override
	public void doCallback() {
		// With no screen set, the callback does nothing.
		if (mScreen != null)
			mScreen.doScreenAction(mAction);
	}
	/**
	 * Performs the given action on the Screen instead of the stored one
	 * @param action -callback action
	 */
	public void doCallback(int action) {
		// The stored action is left unchanged.
		if (mScreen != null)
			mScreen.doScreenAction(action);
	}

}
