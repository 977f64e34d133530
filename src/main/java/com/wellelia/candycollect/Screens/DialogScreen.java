/*
 * Shows a modal dialog drawn over the current screen, with its content picked by one of the
 * message-type constants passed to setMessage. allocate builds every reusable piece once: a
 * dimming quad, a panel, three short side-by-side buttons, five stacked long buttons with label
 * slots, and a cache of prerendered message and label texts. setMessage takes all buttons and
 * labels off the draw list, resizes the panel, lays the buttons out again and adds back only what
 * the chosen message uses. activate fades those pieces in and blocks input until the fade ends.
 * Presses reach doScreenAction as a numeric id, and the stored message field decides what that id
 * means.
 */
package com.wellelia.candycollect.Screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.wellelia.candycollect.Database;
import com.wellelia.candycollect.Global;
import com.wellelia.candycollect.MainActivity;
import com.wellelia.candycollect.MyFacebook;
import com.wellelia.candycollect.MySound;
import com.wellelia.candycollect.ScreenActionCallback;
import com.wellelia.candycollect.View.UIPanel;
import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.InAppPurchase.Inventory;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.InAppPurchase.SkuDetails;
import com.wellelia.pixelengine.Input.InputEventKey;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogScreen extends Screen {
	/**
	 * Background panel. setMessage rescales its height for each message type, and every button and
	 * text position is derived from its scaled size.
	 */
	private UIPanel panel;

	//messages types
	public static final int RATE_GAME = 0;
	public static final int NOT_ENOUGH_DOTS = 1;
	public static final int BUY_COINS = 2;
	public static final int FACEBOOK_CONNECT = 3;
	public static final int BUY_COINS_SHOP = 4;
	public static final int PAUSE_GAME = 5;
	public static final int FACEBOOK_PUBLISH = 6;
	public static final int CHANGE_NAME = 7;
	public static final int FACEBOOK_INVITE = 8;
	
	/**
	 * Five stacked long buttons. The number in each name is the number its callback carries, and
	 * doScreenAction tests that number: 0 is cancel/later/save/exit, 1 is confirm or the first
	 * purchase.
	 */
	public ButtonCallback button0;
	private UIObject button0Text;
	public ButtonCallback button1;
	private UIObject button1Text;
	private ButtonCallback button2;
	private UIObject button2Text;
	private ButtonCallback button3;
	private UIObject button3Text;
	private ButtonCallback button4;
	private UIObject button4Text;
	
	/**
	 * msg1 holds the dialog's main text image and is re-imaged on every setMessage. blackScreenFG
	 * is the translucent dimming layer, which stays in the draw list permanently.
	 */
	private UIObject msg1, blackScreenFG;
	/**
	 * Current message type. doScreenAction and deactivate branch on it, so it must be set before
	 * the dialog is shown. Until setMessage runs it stays at 0, which is RATE_GAME.
	 */
	private int message;
	/**
	 * Three short buttons in one row. left and center carry 0, and right carries 1.
	 */
	private UIObject centerButtonText;
	public ButtonCallback centerButton;
	private UIObject leftButtonText;
	private ButtonCallback leftButton;
	private UIObject rightButtonText;
	private ButtonCallback rightButton;
	/**
	 * Fixed message texts indexed by message type. Only the NOT_ENOUGH_DOTS, FACEBOOK_CONNECT,
	 * PAUSE_GAME and CHANGE_NAME slots are filled, and the other types build their text inside
	 * setMessage.
	 */
	private PrimativeText[] texts;
	/**
	 * Button label texts keyed by exact, case-sensitive strings such as "OK", "LATER" and "Exit to
	 * Menu". setMessage must use the same keys, because a missing key gives null.
	 */
	private Map<String, PrimativeText> words;
	/**
	 * Score shown in the FACEBOOK_PUBLISH text and in the PlatformType.nook variant of RATE_GAME.
	 * Set it before calling setMessage so the text is built with the right number.
	 */
	public int score;
	
	private GenericCallback callback;
	public int time;
	/**
	 * Message type that was active before the most recent setMessage call.
	 */
	public int prevMsg;
	@Override
	public void allocate() {
		DrawableImage image;
		
		// Dimming layer: a black quad at 45% alpha, centred in the view and scaled to 1.2 times
		// the in-game view so it overhangs every edge. For example, an in-game width of 1000 and a
		// quad image 100 wide give an X scale of 1.2*1000/100 = 12.
		blackScreenFG = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		blackScreenFG.color.setColor(0, 0, 0, 0.45f);
		blackScreenFG.position.X = ObjectRegistry.contextParameters.viewWidth/2f;
		blackScreenFG.position.Y = ObjectRegistry.contextParameters.viewHeight/2f;
		blackScreenFG.imageScale.setBaseValueX((1.2f * ObjectRegistry.contextParameters.viewWidthInGame)/image.getWidth());
		blackScreenFG.imageScale.setBaseValueY((1.2f * ObjectRegistry.contextParameters.viewHeightInGame)/image.getHeight());
		blackScreenFG.setImage(image);
		blackScreenFG.isScreenSpace = true;
		drawableObjectList.add(blackScreenFG);
		this.setBlocking(true);
		
        Typeface tf = Global.font;
        
        // Twelve slots indexed directly by the message constants (0 to 8 are used), so any new
        // constant must stay below 12.
        texts = new PrimativeText[12];
        PrimativeText newText;
		words = new HashMap<String, PrimativeText>();

        newText = new PrimativeText();
        newText.textSize = 55;
        newText.tf = tf;
        newText.color = Color.rgb(255, 255, 255);
        newText.setText("You don't have enough\ncandy.");
        // allocateText's return value replaces newText, and alignment is set on that returned
        // object, so later edits affect the instance the library holds.
        newText = ObjectRegistry.libraryPrimativeText.allocateText(newText);
        texts[NOT_ENOUGH_DOTS] = newText;
        newText.alignment = Paint.Align.CENTER;
        
        newText = new PrimativeText();
        newText.textSize = 50;
        newText.tf = tf;
        newText.color = Color.rgb(255, 255, 255);
        newText.setText("See how you compare\nwith your friends.\n\nConnect to Facebook now\nand get " + Global.CONNECT_DOTS + " candy!");
        newText = ObjectRegistry.libraryPrimativeText.allocateText(newText);
        texts[FACEBOOK_CONNECT] = newText;
        newText.alignment = Paint.Align.CENTER;
        
        newText = new PrimativeText();
        newText.textSize = 65;
        newText.tf = tf;
        newText.color = Color.rgb(255, 255, 255);
        newText.setText("Game Paused");
        newText = ObjectRegistry.libraryPrimativeText.allocateText(newText);
        texts[PAUSE_GAME] = newText;
        newText.alignment = Paint.Align.CENTER;
        
        newText = new PrimativeText();
        newText.textSize = 65;
        newText.tf = tf;
        newText.color = Color.rgb(255, 255, 255);
        newText.setText("Change Name");
        newText.id = "Change Name title";
        newText = ObjectRegistry.libraryPrimativeText.allocateText(newText);
        texts[CHANGE_NAME] = newText;
        newText.alignment = Paint.Align.CENTER;
		
		// Panel width is 85% of the in-game view width with a base height of 850. It is placed at
		// the origin, and the buttons below are offset from its scaled half-width and half-height.
		panel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * .85f, 850, "dialog_panel");

		panel.setPosition(0, 0, 0);
		drawableObjectList.add(panel);

		msg1 = new UIObject();
		// Placeholder image taken from the last text built (the Change Name title). setMessage
		// replaces it for every message type.
		image = ObjectRegistry.libraryDrawableImage.getNewImage(newText);
		msg1.setImage(image);
		msg1.color.setColor(Global.textColor);
		msg1.position.X = panel.position.X;
		msg1.position.Y = panel.getScaledHalfHeight() * 0.10f;
		
		rightButton = new ButtonCallback();
		// Button image states: index 0 gets the normal texture, indices 1 and 2 share the pressed
		// texture, and index 3 is left null.
		DrawableImage[] buttonState = new DrawableImage[4];
		buttonState[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		buttonState[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		buttonState[2] = buttonState[1];
		rightButton.setButtonImageState(buttonState);
		// The callback carries 1 (NOT_ENOUGH_DOTS is used only for its value), the confirm id that
		// doScreenAction checks.
		rightButton.setCallback(new ScreenActionCallback(DialogScreen.this, DialogScreen.NOT_ENOUGH_DOTS));
		rightButton.imageScale.setBaseValue(1);
		// The right button sits 4.5/6 of the panel width from its left edge, and the left button
		// sits at 1.5/6. With a panel 600 wide, the left edge is -300, so right is at 150, left at
		// -150 and center at 0. All three share a Y of 40% of the half-height below centre.
		rightButton.setPosition(-panel.getScaledHalfWidth() + (panel.getScaledWidth() * 4.5f/6f), -panel.getScaledHalfHeight() * 0.4f);
		drawableObjectList.add(rightButton);
		
		rightButtonText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(newText);
		rightButtonText.setImage(image);
		rightButtonText.position.setVector(rightButton.position);
		// Labels are copies of the button position moved down by 68% of the button's half-height.
		// Each label is a separate UIObject, so moving a button does not move its label.
		rightButtonText.position.Y -= rightButton.getScaledHalfHeight() * 0.68f;
		
		leftButton = new ButtonCallback();
		buttonState = new DrawableImage[4];
		buttonState[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		buttonState[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		buttonState[2] = buttonState[1];
		leftButton.setButtonImageState(buttonState);
		// Carries 0, the cancel/later id in doScreenAction.
		leftButton.setCallback(new ScreenActionCallback(DialogScreen.this, DialogScreen.RATE_GAME));
		leftButton.imageScale.setBaseValue(1);
		leftButton.setPosition(-panel.getScaledHalfWidth() + (panel.getScaledWidth() * 1.5f/6f), rightButton.position.Y);
		drawableObjectList.add(leftButton);
		
		leftButtonText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(newText);
		leftButtonText.setImage(image);
		leftButtonText.position.setVector(leftButton.position);
		leftButtonText.position.Y -= rightButton.getScaledHalfHeight() * 0.68f;
		
		centerButton = new ButtonCallback();
		buttonState = new DrawableImage[4];
		buttonState[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		buttonState[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		buttonState[2] = buttonState[1];
		centerButton.setButtonImageState(buttonState);
		// The center button also carries 0. Under NOT_ENOUGH_DOTS nothing in doScreenAction
		// matches, so the press simply closes the dialog.
		centerButton.setCallback(new ScreenActionCallback(DialogScreen.this, DialogScreen.RATE_GAME));
		centerButton.imageScale.setBaseValue(1);
		centerButton.setPosition(0, rightButton.position.Y);
		centerButton.sound = MySound.button;
		drawableObjectList.add(centerButton);
		
		centerButtonText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(newText);
		centerButtonText.setImage(image);
		centerButtonText.position.setVector(centerButton.position);
		centerButtonText.position.Y -= centerButton.getScaledHalfHeight() * 0.68f;
		
		// Long buttons are built from the top down. Each Y is computed from the previous button's
		// position, so their order of creation matters. These positions are only initial, because
		// setMessage recomputes all five.
		button4 = new ButtonCallback();
		buttonState = new DrawableImage[4];
		buttonState[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		buttonState[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		buttonState[2] = buttonState[1];
		button4.setButtonImageState(buttonState);
		button4.setCallback(new ScreenActionCallback(DialogScreen.this, DialogScreen.BUY_COINS_SHOP));
		button4.imageScale.setBaseValue(1.15f);
		// button4 goes 4.4 button heights above the panel's bottom edge. With a half-height of 425
		// and a button height of 100, it sits at -425+440 = 15, then button3 at -85, button2 at
		// -185, button1 at -285 and button0 at -385.
		button4.setPosition(0, -panel.getScaledHalfHeight() + (button4.getScaledHeight() * 4.4f));
		button4.sound = MySound.button;
		drawableObjectList.add(button4);
		
		// Label slots for the long buttons get no image here. setMessage assigns one from words or
		// builds one on demand.
		button4Text = new UIObject();
		button4Text.position.setVector(button4.position);
		button4Text.position.Y -= button4.getScaledHalfHeight() * 0.60f;

		button3 = new ButtonCallback();
		buttonState = new DrawableImage[4];
		buttonState[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		buttonState[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		buttonState[2] = buttonState[1];
		button3.setButtonImageState(buttonState);
		button3.setCallback(new ScreenActionCallback(DialogScreen.this, DialogScreen.FACEBOOK_CONNECT));
		button3.imageScale.setBaseValue(1.15f);
		button3.setPosition(0, button4.position.Y - (button3.getScaledHeight() * 1.0f));
		button3.sound = MySound.button;
		drawableObjectList.add(button3);
		
		button3Text = new UIObject();
		button3Text.position.setVector(button3.position);
		button3Text.position.Y -= button3.getScaledHalfHeight() * 0.60f;
		
		button2 = new ButtonCallback();
		buttonState = new DrawableImage[4];
		buttonState[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		buttonState[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		buttonState[2] = buttonState[1];
		button2.setButtonImageState(buttonState);
		button2.setCallback(new ScreenActionCallback(DialogScreen.this, DialogScreen.BUY_COINS));
		button2.imageScale.setBaseValue(1.15f);
		button2.setPosition(0, button3.position.Y - (button2.getScaledHeight() * 1.0f));
		button2.sound = MySound.button;
		drawableObjectList.add(button2);
		
		button2Text = new UIObject();
		button2Text.position.setVector(button2.position);
		button2Text.position.Y -= button3.getScaledHalfHeight() * 0.60f;
		
		button1 = new ButtonCallback();
		buttonState = new DrawableImage[4];
		buttonState[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		buttonState[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		buttonState[2] = buttonState[1];
		button1.setButtonImageState(buttonState);
		button1.setCallback(new ScreenActionCallback(DialogScreen.this, DialogScreen.NOT_ENOUGH_DOTS));
		button1.imageScale.setBaseValue(1.15f);
		button1.setPosition(0, button2.position.Y - (button1.getScaledHeight() * 1.0f));
		drawableObjectList.add(button1);
		button1.sound = MySound.button;
		
		button1Text = new UIObject();
		button1Text.position.setVector(button1.position);
		button1Text.position.Y -= button3.getScaledHalfHeight() * 0.60f;
		
		button0 = new ButtonCallback();
		buttonState = new DrawableImage[4];
		buttonState[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		buttonState[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		buttonState[2] = buttonState[1];
		button0.setButtonImageState(buttonState);
		button0.setCallback(new ScreenActionCallback(DialogScreen.this, DialogScreen.RATE_GAME));
		button0.imageScale.setBaseValue(1.15f);
		button0.setPosition(0, button1.position.Y - (button0.getScaledHeight() * 1.0f));
		drawableObjectList.add(button0);
		button0.sound = MySound.button;
		
		button0Text = new UIObject();
		button0Text.position.setVector(button0.position);
		button0Text.position.Y -= button3.getScaledHalfHeight() * 0.60f;
		
		PrimativeText newButtonText;

		// Cached button labels: white, size 45, centred, and stored in words under the key
		// setMessage looks them up by.
		newButtonText = new PrimativeText();
		newButtonText.tf = Global.fontBold;
        newButtonText.textSize = 45;
        newButtonText.tf = tf;
        newButtonText.color = 0xFFFFFFFF;
        newButtonText.setText("OK");
        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
        words.put("OK", newButtonText);
        newButtonText.alignment = Paint.Align.CENTER;

        newButtonText = new PrimativeText();
		newButtonText.tf = Global.fontBold;
        newButtonText.textSize = 45;
        newButtonText.tf = tf;
        newButtonText.color = 0xFFFFFFFF;
        newButtonText.setText("Later");
        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
        words.put("LATER", newButtonText);
        newButtonText.alignment = Paint.Align.CENTER;
        
        newButtonText = new PrimativeText();
		newButtonText.tf = Global.fontBold;
        newButtonText.textSize = 45;
        newButtonText.tf = tf;
        newButtonText.color = 0xFFFFFFFF;
        newButtonText.setText("Cancel");
        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
        words.put("CANCEL", newButtonText);
        newButtonText.alignment = Paint.Align.CENTER;

        newButtonText = new PrimativeText();
		newButtonText.tf = Global.fontBold;
        newButtonText.textSize = 45;
        newButtonText.tf = tf;
        newButtonText.color = 0xFFFFFFFF;
        newButtonText.setText("Connect to Facebook");
        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
        words.put("FACEBOOK_CONNECT", newButtonText);
        newButtonText.alignment = Paint.Align.CENTER;
        
        newButtonText = new PrimativeText();
		newButtonText.tf = Global.fontBold;
        newButtonText.textSize = 45;
        newButtonText.tf = tf;
        newButtonText.color = 0xFFFFFFFF;
        newButtonText.setText("Invite Friends");
        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
        words.put("FACEBOOK_INVITE", newButtonText);
        newButtonText.alignment = Paint.Align.CENTER;
        
        newButtonText = new PrimativeText();
		newButtonText.tf = Global.fontBold;
        newButtonText.textSize = 45;
        newButtonText.color = 0xFFFFFFFF;
        newButtonText.setText("Post to Leaderboard");
        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
        words.put("FACEBOOK_PUBLISH", newButtonText);
        newButtonText.alignment = Paint.Align.CENTER;
        
        newButtonText = new PrimativeText();
		newButtonText.tf = Global.fontBold;
        newButtonText.textSize = 45;
        newButtonText.color = 0xFFFFFFFF;
        newButtonText.setText("Restart");
        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
        words.put("Restart", newButtonText);
        newButtonText.alignment = Paint.Align.CENTER;
        
        newButtonText = new PrimativeText();
		newButtonText.tf = Global.fontBold;
        newButtonText.textSize = 45;
        newButtonText.color = 0xFFFFFFFF;
        newButtonText.setText("Unpause");
        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
        words.put("Unpause", newButtonText);
        newButtonText.alignment = Paint.Align.CENTER;
        
        newButtonText = new PrimativeText();
		newButtonText.tf = Global.fontBold;
        newButtonText.textSize = 45;
        newButtonText.color = 0xFFFFFFFF;
        newButtonText.setText("Exit to Menu");
        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
        words.put("Exit to Menu", newButtonText);
        newButtonText.alignment = Paint.Align.CENTER;
        
        newButtonText = new PrimativeText();
		newButtonText.tf = Global.fontBold;
        newButtonText.textSize = 45;
        newButtonText.color = 0xFFFFFFFF;
        newButtonText.setText("Save");
        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
        words.put("Save", newButtonText);
        newButtonText.alignment = Paint.Align.CENTER;
        
        // Asks the renderer to process the texts allocated above so their images can be drawn.
        ObjectRegistry.gameRenderer.requestTextLoadCallback();
	}

	@Override
	public void preloadTextures() {
		ObjectRegistry.libraryPrimative.allocateTexture("long_button", 512, 128);
		ObjectRegistry.libraryPrimative.allocateTexture("long_button_down", 512, 128);
	}
	@Override
	public void update() {
		drawableObjectList.update();

		// walker moves on before the current node is removed, so removing it does not break the
		// traversal. Every InputEventKey is taken off the queue while this dialog updates, so keys
		// do not reach screens underneath. Other event types stay queued.
		LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		LinkedListNode toRemove;
		while(walker != null)
		{
			toRemove = walker;
			walker = walker.Next;
			if(toRemove.object instanceof InputEventKey)
			{
				InputEventKey inputEventKey = (InputEventKey)toRemove.object;
				if(inputEventKey.mKeyCode ==  KeyEvent.KEYCODE_BACK) {
					ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
					doBackButton();
				}
				ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
			}
		}
	}
	
	/**
	 * Rebuilds the dialog for message type msg. Call it before activate, and set score first for
	 * FACEBOOK_PUBLISH or for RATE_GAME on PlatformType.nook. Each call starts from an empty
	 * button set, so switching from one type to another never leaves stray buttons.
	 */
	public void setMessage(int msg) {
		prevMsg = message;
		message = msg;
				
		// The invite offer is shown only when Global.isFacebook is set and the "facebookInvited"
		// preference is still false. Otherwise the flag stays true and button4 is never added.
		boolean facebookInvited = true;
		if(!PixelHelper.getPrefBoolean("facebookInvited", false) && Global.isFacebook)
			facebookInvited = false;
		
		// Removes every variable piece so the switch further down adds back exactly the set the
		// message needs. The panel and dimming layer stay in the list.
		drawableObjectList.remove(msg1);
		drawableObjectList.remove(leftButton);
		drawableObjectList.remove(rightButton);
		drawableObjectList.remove(centerButton);
		drawableObjectList.remove(leftButtonText);
		drawableObjectList.remove(rightButtonText);
		drawableObjectList.remove(centerButtonText);

		
		drawableObjectList.remove(button0);
		drawableObjectList.remove(button1);
		drawableObjectList.remove(button2);
		drawableObjectList.remove(button3);
		drawableObjectList.remove(button4);
		
		drawableObjectList.remove(button0Text);
		drawableObjectList.remove(button1Text);
		drawableObjectList.remove(button2Text);
		drawableObjectList.remove(button3Text);
		drawableObjectList.remove(button4Text);
		
		// Panel height is set before msg1 is placed, because getScaledHalfHeight reflects the new
		// scale. The first switch then picks a per-type panel height and msg1 Y, and the default
		// branch covers PAUSE_GAME and CHANGE_NAME.
		panel.imageScale.setBaseValueY(panel.imageScale.getBase()*0.9f);
		msg1.position.X = panel.position.X;
		msg1.position.Y = panel.getScaledHalfHeight() * 0.7f;
		
		switch(msg) {
			case RATE_GAME:
				panel.imageScale.setBaseValueY(panel.imageScale.getBase()*0.75f);
				msg1.position.X = panel.position.X;
				msg1.position.Y = -panel.getScaledHalfHeight() * 0.07f;
				break;
			case FACEBOOK_PUBLISH:
				panel.imageScale.setBaseValueY(panel.imageScale.getBase()*1.05f);
				msg1.position.Y = panel.getScaledHalfHeight() * 0.20f;
				break;
			case FACEBOOK_INVITE:
				panel.imageScale.setBaseValueY(panel.imageScale.getBase()*1.05f);
				msg1.position.Y = panel.getScaledHalfHeight() * 0.22f;
				break;
			case NOT_ENOUGH_DOTS:
				panel.imageScale.setBaseValueY(panel.imageScale.getBase()*0.65f);
				msg1.position.Y = panel.getScaledHalfHeight() * 0.15f;
				break;
			case BUY_COINS_SHOP:
			case BUY_COINS:
				// The shop panel is taller when the invite button (button4) will also be shown.
				if(facebookInvited) {
					panel.imageScale.setBaseValueY(panel.imageScale.getBase()*1.06f);
					msg1.position.X = panel.position.X;
					msg1.position.Y = panel.getScaledHalfHeight() * 0.7f;
				} else {
					panel.imageScale.setBaseValueY(panel.imageScale.getBase()*1.26f);
					msg1.position.X = panel.position.X;
					msg1.position.Y = panel.getScaledHalfHeight() * 0.75f;
				}
				break;
			case FACEBOOK_CONNECT:
				panel.imageScale.setBaseValueY(panel.imageScale.getBase()*0.96f);
				msg1.position.Y = panel.getScaledHalfHeight() * 0.192f;
				break;
			default:
				msg1.position.X = panel.position.X;
				msg1.position.Y = panel.getScaledHalfHeight() * .635f;
				break;
		}
		
		// Relays out the long buttons for the resized panel, 1.1 button heights apart. With a
		// half-height of 400 and a button height of 100, button4 is at -400+540 = 140, then
		// button3 at 30, button2 at -80, button1 at -190 and button0 at -300. Each label sits 53%
		// of the half-height below its button.
		button4.setPosition(0,  -panel.getScaledHalfHeight() + (button4.getScaledHeight() * 5.4f));
		button4Text.position.setVector(button4.position);
		button4Text.position.Y -= button4.getScaledHalfHeight() * 0.53f;
		

		button3.setPosition(0, button4.position.Y - (button3.getScaledHeight() * 1.1f));
		button3Text.position.setVector(button3.position);
		button3Text.position.Y -= button3.getScaledHalfHeight() * 0.53f;
		

		button2.setPosition(0, button3.position.Y - (button3.getScaledHeight() * 1.1f));
		button2Text.position.setVector(button2.position);
		button2Text.position.Y -= button3.getScaledHalfHeight() * 0.53f;
		

		button1.setPosition(0, button2.position.Y - (button3.getScaledHeight() * 1.1f));
		button1Text.position.setVector(button1.position);
		button1Text.position.Y -= button3.getScaledHalfHeight() * 0.53f;
		
		button0.setPosition(0, button1.position.Y - (button3.getScaledHeight() * 1.1f));
		button0Text.position.setVector(button0.position);
		button0Text.position.Y -= button3.getScaledHalfHeight() * 0.53f;
		
		// Both short buttons get the click sound here, because allocate only sets it on the center
		// button.
		rightButton.sound = MySound.button;
		leftButton.sound = MySound.button;
		
		// Second switch: assigns images and adds back only the buttons this type uses. Button
		// position sets the id, so the label placed on button1 is always the action doScreenAction
		// treats as confirm.
		switch (message)
		{		
			// Change Name shows only a Save button on button0. The name itself is read from
			// MainActivity.inputField in doScreenAction.
			case CHANGE_NAME:{
				msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[CHANGE_NAME]));
				button0Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Save")));
				
				drawableObjectList.add(msg1);
				drawableObjectList.add(button0);
				drawableObjectList.add(button0Text);
				
				break;
			}
			// Pause uses button0 (Exit to Menu), button1 (Restart) and button2 (Unpause), matching
			// the ids handled in doScreenAction's PAUSE_GAME case.
			case PAUSE_GAME:
				msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[PAUSE_GAME]));
				button0Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Exit to Menu")));
				button1Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Restart")));
				button2Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Unpause")));
				
				drawableObjectList.add(msg1);
				drawableObjectList.add(button0);
				drawableObjectList.add(button1);
				drawableObjectList.add(button2);
				
				drawableObjectList.add(button0Text);
				drawableObjectList.add(button1Text);
				drawableObjectList.add(button2Text);
				
				break;
			case FACEBOOK_INVITE:
			{
				// The invite message includes Global.INVITE_DOTS, so it is built fresh on each
				// call. It uses a grey text colour, unlike the white of the other messages.
				Typeface tf = Global.font;
		        PrimativeText newPrimText = new PrimativeText();
		        newPrimText.tf = tf;
		        newPrimText.textSize = 50;
		        newPrimText.color = Color.rgb(80,80,80);

		        newPrimText.setText("If you enjoy the game,\nwhy not invite your\nfriends to play?\n\nInvite five Facebook friends\nnow and get " + Global.INVITE_DOTS + " candy!");
		        newPrimText.alignment = Paint.Align.CENTER;
		        newPrimText = ObjectRegistry.libraryPrimativeText.allocateText(newPrimText);
		        
				DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(newPrimText);
				msg1.setImage(image);
					
				button1Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("FACEBOOK_INVITE")));
				button0Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("LATER")));

				drawableObjectList.add(msg1);
				drawableObjectList.add(button0);
				drawableObjectList.add(button0Text);
				
				drawableObjectList.add(button1);
				drawableObjectList.add(button1Text);

				break;
			}
			case FACEBOOK_PUBLISH:
			{
				Typeface tf = Global.font;
		        PrimativeText newText = new PrimativeText();
		        newText.tf = tf;
		        newText.textSize = 50;
		        newText.color = Color.rgb(255,255,255);
		        // Score is baked into the text at this moment, so a later change to score does not
		        // update the dialog.
		        newText.setText("NEW HIGH SCORE!\n\n" + score + " candy\n\nSubmit your score to\nFacebook leaderboard.");
		        newText.alignment = Paint.Align.CENTER;
		        newText = ObjectRegistry.libraryPrimativeText.allocateText(newText);
				
				DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(newText);
				msg1.setImage(image);
				ObjectRegistry.gameRenderer.requestTextLoadCallback();
				
				button1Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("FACEBOOK_PUBLISH")));
				button0Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("LATER")));

				drawableObjectList.add(msg1);
				drawableObjectList.add(button0);
				drawableObjectList.add(button0Text);
				
				drawableObjectList.add(button1);
				drawableObjectList.add(button1Text);

				break;
			}
			case RATE_GAME:
			{
				Typeface tf = Global.font;
				PrimativeText newText = new PrimativeText();
				newText.tf = tf;
				newText.textSize = 50;
				newText.color = Color.rgb(255,255,255);
				// On PlatformType.nook the text shows the score and the Global.RATING_DOTS reward.
				// Other platforms show a plain rating request.
				if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook))
					newText.setText("GREAT JOB!\nYou scored " + score + " candy!\n\nGive us a 5 star review and\nearn " + Global.RATING_DOTS + " candy for free.");
				else
					newText.setText("GREAT JOB!\n\nIf you enjoy playing the\ngame please rate it to\nhelp support the game.");
                newText.alignment = Paint.Align.CENTER;
                newText = ObjectRegistry.libraryPrimativeText.allocateText(newText);
                
                DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(newText);
				msg1.setImage(image);
				ObjectRegistry.gameRenderer.requestTextLoadCallback();
				
				// Right (id 1) is OK and opens the store listing. Left (id 0) is Later.
				rightButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("OK")));
				leftButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("LATER")));

				drawableObjectList.add(msg1);
				drawableObjectList.add(leftButton);
				drawableObjectList.add(rightButton);
				drawableObjectList.add(rightButtonText);
				drawableObjectList.add(leftButtonText);
				
				break;
			}
			// A single OK on the center button (id 0), which only closes the dialog.
			case NOT_ENOUGH_DOTS:
				msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[NOT_ENOUGH_DOTS]));
				
				centerButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("OK")));
				
				drawableObjectList.add(msg1);
				drawableObjectList.add(centerButton);
				drawableObjectList.add(centerButtonText);
				break;
			case BUY_COINS_SHOP:
			case BUY_COINS:
				DrawableImage image;
				
				button0Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("CANCEL")));
				
				PrimativeText newText = new PrimativeText();
				newText.textSize = 65;
				newText.color = Color.rgb(255, 255, 255);
				// BUY_COINS and BUY_COINS_SHOP differ only in this title line. Button handling is
				// shared.
				newText.setText(message == BUY_COINS ? "Not enough candy." : "Get more candy.");
				newText.alignment = Paint.Align.CENTER;
				newText = ObjectRegistry.libraryPrimativeText.allocateText(newText);
				
				
				image = ObjectRegistry.libraryDrawableImage.getNewImage(newText);
				msg1.setImage(image);
				
				SkuDetails sku;
				// Purchase labels use the store's description and price when an inventory exists
				// and contains the SKU. Otherwise they fall back to fixed strings that differ
				// between PlatformType.nook and other platforms. button1 to button3 map to
				// SKU_CANDY1 to SKU_CANDY3, matching the purchase ids in doScreenAction.
				Inventory inventory = PixelIAP.getInventory();
				
				PrimativeText newButtonText = new PrimativeText();
		        newButtonText.textSize = 45;
		        newButtonText.color = 0xFFFFFFFF;
		        sku = inventory != null ? inventory.getSkuDetails(Global.SKU_CANDY1) : null;
		        if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.nook) {
		        	newButtonText.setText(sku != null ? "Buy " + sku.getDescription() + " (" + sku.getPrice() + ")" : "Buy 20,000 candy ($1.99)");
		        } else {
		        	newButtonText.setText(sku != null ? "Buy " + sku.getDescription() + " (" + sku.getPrice() + ")" : "Buy 10,000 candy ($0.99)");
		        }
		        newButtonText.alignment = Paint.Align.CENTER;
		        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
		        
				image = ObjectRegistry.libraryDrawableImage.getNewImage(newButtonText);
				button1Text.setImage(image);

				newButtonText = new PrimativeText();
		        newButtonText.textSize = 45;
		        newButtonText.color = 0xFFFFFFFF;
		        sku = inventory != null ? inventory.getSkuDetails(Global.SKU_CANDY2) : null;
		        if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.nook) {
		        	newButtonText.setText(sku != null ? "Buy " + sku.getDescription() + " (" + sku.getPrice() + ")" : "Buy 50,000 candy ($2.99)");
		        } else {
		        	newButtonText.setText(sku != null ? "Buy " + sku.getDescription() + " (" + sku.getPrice() + ")" : "Buy 25,000 candy ($1.99)");
		        }
		        newButtonText.alignment = Paint.Align.CENTER;
		        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
		        
				image = ObjectRegistry.libraryDrawableImage.getNewImage(newButtonText);
				button2Text.setImage(image);

				newButtonText = new PrimativeText();
		        newButtonText.textSize = 45;
		        newButtonText.color = 0xFFFFFFFF;
		        sku = inventory != null ? inventory.getSkuDetails(Global.SKU_CANDY3) : null;
		        if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.nook) {
		        	newButtonText.setText(sku != null ? "Buy " + sku.getDescription() + " (" + sku.getPrice() + ")" : "Buy 100,000 candy ($3.99)");
		        } else {
		        	newButtonText.setText(sku != null ? "Buy " + sku.getDescription() + " (" + sku.getPrice() + ")" : "Buy 50,000 candy ($2.99)");
		        }
		        newButtonText.alignment = Paint.Align.CENTER;
		        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
		        
				image = ObjectRegistry.libraryDrawableImage.getNewImage(newButtonText);
				button3Text.setImage(image);

				// button4 appears only while the invite reward is still available, as decided by
				// facebookInvited above.
				if(!facebookInvited) {
					newButtonText = new PrimativeText();
			        newButtonText.textSize = 45;
			        newButtonText.color = 0xFFFFFFFF;
			        newButtonText.setText("Free " + Global.INVITE_DOTS + " candy (FB Invite)");
			        newButtonText.alignment = Paint.Align.CENTER;
			        newButtonText = ObjectRegistry.libraryPrimativeText.allocateText(newButtonText);
			        
					image = ObjectRegistry.libraryDrawableImage.getNewImage(newButtonText);
					button4Text.setImage(image);
					
					drawableObjectList.add(button4);
					drawableObjectList.add(button4Text);
				}
				
				drawableObjectList.add(msg1);
				drawableObjectList.add(button0);
				drawableObjectList.add(button1);
				drawableObjectList.add(button2);
				drawableObjectList.add(button3);
				
				drawableObjectList.add(button0Text);
				drawableObjectList.add(button1Text);
				drawableObjectList.add(button3Text);
				drawableObjectList.add(button2Text);
				break;
			case FACEBOOK_CONNECT:
				msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[FACEBOOK_CONNECT]));
				
				button1Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("FACEBOOK_CONNECT")));
				button0Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("LATER")));

				drawableObjectList.add(msg1);
				drawableObjectList.add(button0);
				drawableObjectList.add(button0Text);
				
				drawableObjectList.add(button1);
				drawableObjectList.add(button1Text);
				
				break;
					
		}
		// New texts and images were created above, so the renderer is asked to load both before
		// drawing them.
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
		ObjectRegistry.gameRenderer.requestTextureLoadCallback();
        
	}
	
	public void setCallback(GenericCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void reset() {

	}

	@Override
	public void activate() {
		if (!this.isActive()) {

			LinkedListNode walker = drawableObjectList.objs.getRoot();
			FadeEffect action;
			while (walker != null) {
				DrawableObject drawableObject = (DrawableObject) walker.object;
				action = new FadeEffect();
				// The target alpha is read before it is zeroed, so the fade restores each object's
				// own opacity. The dimming layer, for example, returns to 0.45.
				action.setEndOpacity(drawableObject.color.color[3]);
				drawableObject.color.color[3] = 0f;
				action.setTimeToFinish(200);
				drawableObject.addEffect(action);
				
				walker = walker.Next;
				// block input until the last fade has finished
				if(walker == null)
				{
					// Input is blocked globally until the last object's fade finishes. Only the
					// final effect clears the block, and all effects share the 200 ms duration.
					// With an empty list the loop never runs, so input is never blocked.
					InputSystem.setBlockInput(true);
					action.setCallback(new GenericCallback() {
						@Override
						public void doCallback() {
							InputSystem.setBlockInput(false);
						}
					});
				}
			}

			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	@Override
	public void deactivate() {
		if (this.isActive()) {
			// Change Name uses MainActivity's native input field, which must be hidden together
			// with the soft keyboard, or they stay on screen after the dialog closes.
			if(message == DialogScreen.CHANGE_NAME) {
				MainActivity.hideInputField();
				InputMethodManager imm = (InputMethodManager) ObjectRegistry.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(MainActivity.inputField.getWindowToken(), 0);
			}
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}

	@Override
	public void deallocate() {
		
	}

	@Override
	public boolean doBackButton() {
		boolean userAction = false;
		
		if(!InputSystem.isBlockInput())
		{
			deactivate();
			userAction = true;
		}
		
		return userAction;
	}

	
	@Override
	public void doScreenAction(int id) {
		if(isActive())
		{
			switch (message)
			{
				case BUY_COINS:
				case BUY_COINS_SHOP:
					// Shop: id 4 starts a Facebook invite and leaves the dialog open. Only the
					// success callback records the preference, grants Global.INVITE_DOTS to the
					// "dots" inventory and closes it.
					if(id == 4) {
						ObjectRegistry.analytics.trackEvent("Shop: Invite Pressed");
						MyFacebook.inviteFriends(null, new GenericCallback() {
							
							@Override
							public void doCallback() {
								ObjectRegistry.analytics.trackEvent("Friends Invited");
								PixelHelper.setPrefBoolean("facebookInvited", true);
								PixelHelper.alert("Thanks for sharing!\nYou've earned " + Global.INVITE_DOTS + " candy.");
								((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.INVITE_DOTS);
								Global.updateDots();
								DialogScreen.this.deactivate();
							}
						});
						return;
					} else if(id == 3) {
						ObjectRegistry.pixelIAP.buySKU(Global.SKU_CANDY3);
						ObjectRegistry.analytics.trackEvent("Shop: candypack3 Pressed");
						return;
					} else if(id == 2) {
						ObjectRegistry.analytics.trackEvent("Shop: candypack2 Pressed");
						ObjectRegistry.pixelIAP.buySKU(Global.SKU_CANDY2);
						return;
					} else if(id == 1) {
						ObjectRegistry.analytics.trackEvent("Shop: candypack1 Pressed");
						ObjectRegistry.pixelIAP.buySKU(Global.SKU_CANDY1);
						return;
					} else if (id == 0) {
						break;
					} else {
						return;
					}
				case PAUSE_GAME:
					// Pause: id 2 (Unpause) only closes. Ids 1 and 0 first add the level's
					// positive score to the "dots" inventory. Restart counts and saves the restart
					// before starting a new game, and Exit swaps to the menu screen. No later case
					// matches PAUSE_GAME, so each of them then closes the dialog.
					if(id == 2) {
						break;
					} else if(id == 1) {
						if(Global.gameScreen.level.score > 0) {
							((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.gameScreen.level.score);
						}
						Global.numRestarts++;
						PixelHelper.setPrefInt("numRestarts", Global.numRestarts);
						Global.gameScreen.startGame();
						break;
					} else if(id == 0) {
						if(Global.gameScreen.level.score > 0) {
							((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.gameScreen.level.score);							
						}
						Global.gameScreen.deactivate();
						Global.menuScreen.activate();
					}
					break;
			}
			
			if (id == 1)
			{
				switch (message)
				{					
					// Opens the store listing, keyed by the app package name or by Global.ean on
					// PlatformType.nook. On nook the Global.RATING_DOTS reward is granted at once,
					// without any confirmation from the store.
					case RATE_GAME:
						if (!PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) {
							PixelHelper.gotoMarket(ObjectRegistry.gameActivity.getApplicationContext().getPackageName());
						} else {
							PixelHelper.gotoMarket(Global.ean);
						}
						if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) {
							((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.RATING_DOTS);
							Global.updateDots();
							// After the break, the dialog closes immediately at the end of this
							// method. The 1000 ms delayed action then shows the alert, and its own
							// deactivate call does nothing because the screen is no longer active.
							DelayAction delay = new DelayAction();
							delay.addAction(new Action() {
								@Override
								public void update() {
									PixelHelper.alert("You've earned " + Global.RATING_DOTS + " candy!");
									deactivate();
								}
							});
							delay.setTimeToFinish(1000);
							ObjectRegistry.actionManager.add(delay);
						} else {
							DelayAction delay = new DelayAction();
							delay.addAction(new Action() {
								@Override
								public void update() {
									// The thank-you text is chosen by whether the package name
									// contains "candysplash".
									if (ObjectRegistry.gameActivity.getApplicationContext().getPackageName().contains("candysplash")) {
										PixelHelper.alert("Thank you for supporting Candy Splash.");
									} else {//candycollect
										PixelHelper.alert("Thank you for supporting Candy Collect.");
									}
									deactivate();
								}
							});
							delay.setTimeToFinish(1000);
							ObjectRegistry.actionManager.add(delay);
						}
						
						if (ObjectRegistry.analytics != null) {
							// The "numRateAsked" setting must hold an integer string, because
							// Integer.valueOf throws NumberFormatException otherwise. The setting
							// is then overwritten with the fixed string "100" after a yes.
							int iNumRateAsked = Integer.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked"));
							ObjectRegistry.analytics.trackEvent("RateMe - Yes:" + iNumRateAsked);
						}
						
						ObjectRegistry.gameDatabase.updateSetting("numRateAsked", "100");
						break;
					case FACEBOOK_PUBLISH:
						// Returns without closing. The dialog closes only if the
						// publish-permission callback runs, after posting the score and moving the
						// result screen to page 1.
						MyFacebook.getPublishPermissions(new GenericCallback() {
							
							@Override
							public void doCallback() {
								ObjectRegistry.analytics.trackEvent("Question: Facebook Published");
								Global.resultScreen.postScoreToFacebook();
								Global.resultScreen.facebookStatusChanged();
								Global.resultScreen.gotoPage(1);
								DialogScreen.this.deactivate();
							}
						}, null);
						return;
					case FACEBOOK_INVITE:
						ObjectRegistry.analytics.trackEvent("Question: Facebook Invite Accepted");
						// Same success path as the shop invite button, reached here through the
						// FACEBOOK_INVITE message.
						MyFacebook.inviteFriends(null, new GenericCallback() {
							
							@Override
							public void doCallback() {
								ObjectRegistry.analytics.trackEvent("Friends Invited");
								PixelHelper.setPrefBoolean("facebookInvited", true);
								PixelHelper.alert("Thanks for sharing!\nYou've earned " + Global.INVITE_DOTS + " candy.");
								((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.INVITE_DOTS);
								Global.updateDots();
								DialogScreen.this.deactivate();
							}
						});
						return;
					case FACEBOOK_CONNECT:
						// After login, the result screen is refreshed twice: once now, and again
						// when the friend list arrives. Global.CONNECT_DOTS is granted and the
						// dialog closes inside the callback, so a failed login leaves it open.
						MyFacebook.login(new GenericCallback() {
							
							@Override
							public void doCallback() {
								MyFacebook.getAndroidFriends(new GenericCallback() {
									
									@Override
									public void doCallback() {
										Global.resultScreen.facebookStatusChanged();
									}
								});
								Global.resultScreen.facebookStatusChanged();
								((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.CONNECT_DOTS);
								Global.updateDots();
								PixelHelper.alert("You've earned " + Global.CONNECT_DOTS + " candy!");
								DialogScreen.this.deactivate();
							}
						}, null);
						return;
				}
			}
			else if (id == 0)
			{
				switch (message)
				{
					case RATE_GAME:
						// Same integer-string requirement on "numRateAsked" as the yes path. The
						// setting is left unchanged here.
						if (ObjectRegistry.analytics != null) {
							int iNumRateAsked = Integer.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked"));
							ObjectRegistry.analytics.trackEvent("RateMe - No: " + iNumRateAsked);
						}

						break;	
					case FACEBOOK_PUBLISH:
						ObjectRegistry.analytics.trackEvent("Question: Facebook Publish Denied");
						break;
					case FACEBOOK_INVITE:
						ObjectRegistry.analytics.trackEvent("Question: Facebook Invite Denied");
						break;
					case CHANGE_NAME:
					{
						// Validates the new name in order. An unchanged name closes without
						// submitting. An empty name or one over 15 characters shows a toast and
						// keeps the dialog open. Otherwise the name must pass the pattern.
						String newName = MainActivity.inputField.getText().toString();
						if(newName.equals(PixelHelper.getPrefString("playerName")))
							break;
						
						if(newName.length() < 1) {
							PixelHelper.toast("Name cannot be empty.");
							return;
						}
						if(newName.length() > 15) {
							PixelHelper.toast("Name cannot greater than 15 characters.");
							return;
						}
						// The pattern allows only ASCII letters, digits and spaces, and needs at
						// least one letter or digit. " Ann 2 " matches, "   " and "Ann_2" do not.
						// The empty string is already caught by the length check.
						Pattern pattern = Pattern.compile("[A-Za-z0-9 ]*[A-Za-z0-9]+[A-Za-z0-9 ]*");
						Matcher matcher = pattern.matcher(newName);
						if(!matcher.matches()) {
							PixelHelper.toast("Name must only contain alphabet and numbers.");
							return;
						}
						// The accepted name is saved before the score submission so the submission
						// can use it.
						PixelHelper.setPrefString("playerName", newName);
						Global.resultScreen.submitScoreToServer();
						break;
					}
				}
			}
			// Common close for every path that broke out of the switches instead of returning.
			deactivate();
		}
	}

	
	@Override
	public void scheduleForDraw() {
		this.drawableObjectList.scheduleForDraw();
	}
	
	
}
