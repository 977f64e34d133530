/*
 * Builds the bottom bar holding three power buttons, each a ButtonPanel with an icon and a count
 * read from the game database inventory. The constructor stores three callbacks, and each button's
 * click handler forwards to one of them: time to timeCallback, shrink to eraseCallback and expand
 * to explodeCallback. The count images are kept in fields, so updatePowers can reread all three
 * inventory entries, while updateTime, updateShrink and updateExpand set one count directly.
 * resetState returns all three buttons to their normal look.
 */
package com.wellelia.candycollect.View;

import com.wellelia.candycollect.Database;
import com.wellelia.candycollect.Global;
import com.wellelia.candycollect.MySound;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.ObjectRegistry;

public class PowerPanel extends UIObject
{
    /**
     * These fields are read when a button is clicked, not when it is built, so each handler calls
     * whatever the constructor stored.
     */
    private GenericCallback mTimeCallback;
    private GenericCallback mEraseCallback;
    private GenericCallback mExplodeCallback;

	public ButtonPanel timeButton;
    /**
     * Pooled number images shown on the buttons, kept so the update methods can change the
     * displayed counts.
     */
    private DrawableNumber timeNumber;
    public UIObject timePower;
    
    public ButtonPanel shrinkButton;
    private DrawableNumber shrinkNumber;
    public UIObject shrinkPower;
    
    public ButtonPanel expandButton;
    private DrawableNumber expandNumber;
    public UIObject expandPower;

	/**
	 * PowerPanel
	 * 
	 * @param timeCallback
	 * @param eraseCallback
	 * @param explodeCallback
	 */
	public PowerPanel(GenericCallback timeCallback, GenericCallback eraseCallback,
			GenericCallback explodeCallback )
	{
		ButtonPanel panel;
		UIObject icon;
		UIObject numberLabel;
		DrawableNumber numberImage;
		DrawableImage[] buttonState;

		mTimeCallback = timeCallback;
		mEraseCallback = eraseCallback;
		mExplodeCallback = explodeCallback;

		// custom background
        UIPanel bg = new UIPanel(Global.barLength, 240, "bottom_panel");
        // Places the bar at -halfViewHeightInGame, raised by its own scaled half height; the
        // buttons are added to bg, so their positions are relative to it.
        bg.setPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame+bg.getScaledHalfHeight());
        add(bg);

        // colors (for number)
        PixelColor4 color = new PixelColor4();
        color.setColor(0.8627451f,0.39215687f,0.27450982f,1);

        // left time button
		panel = new ButtonPanel(210,105,"power_button", "power_button_down");
		// Entries 0 and 1 are separate images of power_button_down, entry 2 shares entry 1's
		// image, and entry 3 stays null; setButtonImageState receives all four slots.
		buttonState = new DrawableImage[4];
		buttonState[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_button_down"));
		buttonState[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_button_down"));
		buttonState[2] = buttonState[1];
		panel.setButtonImageState(buttonState);
		// The handler dereferences mTimeCallback only when the button is pressed, so a null
		// callback passes construction unnoticed.
		panel.setCallback(new GenericCallback(){
			@Override
			public void doCallback()
			{
			    mTimeCallback.doCallback();
			}
		});
		panel.imageScale.setBaseValue(1);
		// x is -halfViewWidthInGame plus one sixth of viewWidthInGame; with width 720 and half
		// width 360 that is -360 + 120 = -240. y is a third of bg's scaled half height below bg's
		// origin.
		panel.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame+ObjectRegistry.contextParameters.viewWidthInGame*1/6f, -bg.getScaledHalfHeight()/3);
		panel.sound = MySound.button;
		
		// icon
		icon = new UIObject();
		icon.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_time")));
		icon.imageScale.setBaseValue(1.5f);
		// Moves the icon left by three quarters of its scaled width, measured after the 1.5 base
		// scale, so it sits left of the panel's centre.
		icon.setPosition(-icon.getScaledWidth()*0.75f,0);
		panel.add(icon);

		// number
		numberLabel = new UIObject();
		numberImage = (DrawableNumber)ObjectRegistry.superPool.get(DrawableNumber.class);
	    numberImage.setStyle(Global.mWhiteNumberTextures);
	    // Starts at the stored timeStop count; the cast requires gameDatabase to be this game's
	    // Database.
	    numberImage.setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("timeStop"));
	    numberImage.setAlignment(DrawableNumber.AlignLeft);
	    numberImage.showComma = false;
		numberLabel.setImage(numberImage);
		// Sits right of centre at 0.22 of the panel's scaled half width and is lowered by 0.7 of
		// its own scaled half height, which is read after the number image is set.
		numberLabel.setPosition(panel.getScaledHalfWidth()*0.22f,-numberLabel.getScaledHalfHeight()*0.7f);
		numberLabel.color.setColor(0.28627452f,0.39215687f,0,1);
		panel.add(numberLabel);
		
		// done
		bg.add(panel);
		timeButton = panel;
		timeNumber = numberImage;
		timePower = icon;

		// middle shrink button
		panel = new ButtonPanel(210,105,"power_button", "power_button_down");
		buttonState = new DrawableImage[4];
		buttonState[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_button_down"));
		buttonState[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_button_down"));
		buttonState[2] = buttonState[1];
		panel.setButtonImageState(buttonState);
		panel.setCallback(new GenericCallback(){
			@Override
			public void doCallback()
			{
			    mEraseCallback.doCallback();
			}
		});
		panel.imageScale.setBaseValue(1);
		// x of 0 centres the middle button; this overload also passes a third coordinate of 0.
		panel.setPosition(0,-bg.getScaledHalfHeight()/3, 0);
		panel.sound = MySound.button;
		
		// icon
		icon = new UIObject();
		icon.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_shrink")));
		icon.imageScale.setBaseValue(1.5f);
		icon.setPosition(-icon.getScaledWidth()*0.75f,0);
		panel.add(icon);
		
		// number
		numberLabel = new UIObject();
		numberImage = (DrawableNumber)ObjectRegistry.superPool.get(DrawableNumber.class);
	    numberImage.setStyle(Global.mWhiteNumberTextures);
	    numberImage.setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("shrinker"));
	    numberImage.setAlignment(DrawableNumber.AlignLeft);
	    numberImage.showComma = false;
		numberLabel.setImage(numberImage);
		numberLabel.setPosition(panel.getScaledHalfWidth()*0.22f,-numberLabel.getScaledHalfHeight()*0.7f);
		numberLabel.color.setColor(0.28627452f,0.39215687f,0,1);
		panel.add(numberLabel);

		// done
		bg.add(panel);
		shrinkButton = panel;
		shrinkNumber = numberImage;
		shrinkPower = icon;
		
		// right expand button
		panel = new ButtonPanel(210,105,"power_button", "power_button_down");
		buttonState = new DrawableImage[4];
		buttonState[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_button_down"));
		buttonState[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_button_down"));
		buttonState[2] = buttonState[1];
		panel.setButtonImageState(buttonState);
		panel.setCallback(new GenericCallback(){
			@Override
			public void doCallback()
			{
			    mExplodeCallback.doCallback();
			}
		});
		panel.imageScale.setBaseValue(1);
		// Five sixths of the view width: with 720 and 360 as above, -360 + 600 = 240, which
		// mirrors the left button.
		panel.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame+ObjectRegistry.contextParameters.viewWidthInGame*5/6f, -bg.getScaledHalfHeight()/3, 0);
		panel.sound = MySound.button;

		// icon
		icon = new UIObject();
		icon.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_expand")));
		icon.imageScale.setBaseValue(1.5f);
		icon.setPosition(-icon.getScaledWidth()*0.75f,0);
		panel.add(icon);
		
		// number
		numberLabel = new UIObject();
		numberImage = (DrawableNumber)ObjectRegistry.superPool.get(DrawableNumber.class);
	    numberImage.setStyle(Global.mWhiteNumberTextures);
	    numberImage.setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("expander"));
	    numberImage.setAlignment(DrawableNumber.AlignLeft);
	    numberImage.showComma = false;
		numberLabel.setImage(numberImage);
		numberLabel.setPosition(panel.getScaledHalfWidth()*0.22f,-numberLabel.getScaledHalfHeight()*0.7f);
		numberLabel.color.setColor(0.28627452f,0.39215687f,0,1);
		panel.add(numberLabel);

		// done
		bg.add(panel);
		expandButton = panel;
		expandNumber = numberImage;
		expandPower = icon;
	}

	public void updatePowers()
	{
		// Rereads all three counts from the database inventory under the same keys the constructor
		// used.
		timeNumber.setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("timeStop"));
		shrinkNumber.setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("shrinker"));
		expandNumber.setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("expander"));
	}
	
	/**
	 * Sets the time count without touching the database, so a later updatePowers replaces it with
	 * the stored value.
	 */
	public void updateTime(int number)
	{
		timeNumber.setNumber(number);
	}
	
	public void updateShrink(int number)
	{
		shrinkNumber.setNumber(number);
	}
	
	public void updateExpand(int number)
	{
		expandNumber.setNumber(number);
	}
	
	public void resetState()
	{
		// Each reset clears the toggle state and restores the stored tint, with the shadow hidden.
		timeButton.reset();
		shrinkButton.reset();
		expandButton.reset();
	}
}
