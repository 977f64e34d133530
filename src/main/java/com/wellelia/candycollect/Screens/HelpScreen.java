/*
 * How-to-play screen with a title bar and back button, three rule panels that each pair an image
 * with text, and a Play button. preloadTextures renders the title and rule strings into text
 * textures with their font, size and colour. allocate then fetches them by passing the same
 * strings to allocateText, so the preload must run first and the strings must match. The back
 * button returns to the menu screen, and Play activates the game screen and then deactivates this
 * one. reposition repeats allocate's layout formulas, and fadeIn fades every top-level object in
 * while blocking input.
 */
package com.wellelia.candycollect.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.candycollect.Global;
import com.wellelia.candycollect.MySound;
import com.wellelia.candycollect.View.UIPanel;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class HelpScreen extends Screen {
	private ButtonCallback backButton;
	private UIObject titlePanel;
	private UIPanel panel1;
	private UIPanel panel2;
	private UIPanel panel3;
	private ButtonCallback playButton;

	/**
	 * Each string is both the text that gets rendered and the key allocate uses to fetch that
	 * pre-rendered text.
	 */
	private String titleStr = "HOW TO PLAY";
	private String rule1 = "Tap a group of\ntwo or more\ncandies of the\nsame color to\nremove them.";
	private String rule2 = "Tap on a group\nof six or more\ncandies to remove\nall candies of the\nsame color from\nthe board.";
	private String rule3 = "Avoid touching an ungrouped\ncandy or it will burn out.";
	
	@Override
	public void activate() {
		// The isActive check keeps the screen from being added to the UI layer twice.
		if (isActive()==false) {
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}
	
	@Override
	public void doScreenAction(int action) {
		// Only action 0 is handled, as a back press. Global.lastScreen is set for any action while
		// the screen is active, even after doBackButton has just deactivated it.
		if (isActive()) {
			if (action == 0) {
					doBackButton();
			}
			Global.lastScreen = this;
		}
	}

	@Override
	public void update() {
		drawableObjectList.update();
	}
	
	@Override
	public void scheduleForDraw() {
		drawableObjectList.scheduleForDraw();
	}
	
	@Override
	public void preloadTextures() {
		ObjectRegistry.libraryPrimative.allocateTexture("help1");
		ObjectRegistry.libraryPrimative.allocateTexture("help2");
		
		// The title uses the bold font at size 50 with centre alignment; the three rules use the
		// regular font at size 45 and keep the default alignment.
		PrimativeText primativeText = new PrimativeText();
		primativeText.tf = Global.fontBold;
		primativeText.textSize = 50;
		primativeText.color = Color.WHITE;
		primativeText.alignment = Paint.Align.CENTER;
		primativeText.setText(titleStr);
		ObjectRegistry.libraryPrimativeText.allocateText(primativeText);
		
		primativeText = new PrimativeText();
		primativeText.tf = Global.font;
		primativeText.textSize = 45;
		primativeText.color = Color.WHITE;
		primativeText.setText(rule1);
		ObjectRegistry.libraryPrimativeText.allocateText(primativeText);

		primativeText = new PrimativeText();
		primativeText.tf = Global.font;
		primativeText.textSize = 45;
		primativeText.color = Color.WHITE;
		primativeText.setText(rule2);
		ObjectRegistry.libraryPrimativeText.allocateText(primativeText);

		primativeText = new PrimativeText();
		primativeText.tf = Global.font;
		primativeText.textSize = 45;
		primativeText.color = Color.WHITE;
		primativeText.setText(rule3);
		ObjectRegistry.libraryPrimativeText.allocateText(primativeText);

	}
	
	@Override
	public void allocate() {
		drawableObjectList.recycle();
		DrawableImage image;
		
		// Title bar
		titlePanel = new UIPanel(Global.barLength, 240, "panel_bar");
		// The y value puts the bar's top edge at the top of the view; y grows upward, which is why
		// the Play button near the bottom has a negative y.
		titlePanel.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - titlePanel.getScaledHalfHeight());
		
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(titleStr));
		UIObject title = new UIObject();
		title.setImage(image);
		title.setPosition(0, -title.getScaledHalfHeight() * 0.7f + titlePanel.getScaledHalfHeight()/2);
		
		title.color.setColor(0f, 114f / 255f, 150f / 255, 1f);
		
		titlePanel.add(title);		
		
		
		drawableObjectList.add(titlePanel);
		
		// Back button
		backButton = new ButtonCallback();
		// Both the normal and pressed entries load "back_button", so the button looks the same
		// when pressed. Slot 2 reuses slot 1's image.
		DrawableImage[] buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_button"));
		buttonImages[2] = buttonImages[1];
		
		backButton.setButtonImageState(buttonImages);
		backButton.setCallback(new GenericCallback() {
			public void doCallback() {
				HelpScreen.this.doBackButton();
			}
		});

		backButton.imageScale.setBaseValue(.9f);
		// x = -halfViewWidth + 2*halfWidth puts the button's centre one full button width in from
		// the left edge of the view.
		backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 2, titlePanel.getScaledHalfHeight()/2);
		backButton.sound = MySound.button;
		titlePanel.add(backButton);
		
		// Rule panels
		
		panel1 = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 0.9f, 420, "rectangle_panel");
		// Panel1's top edge sits half of the title bar's half height below the bar's centre. With
		// scaled half heights of 120, 210 and 90 and halfViewHeightInGame 960, the bar is at 840
		// and panel1 at 840-60-210=570.
		panel1.setPosition(0, titlePanel.position.Y - titlePanel.getScaledHalfHeight()/2 - panel1.getScaledHalfHeight() * 1.0f);
		
		panel2 = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 0.9f, 420, "rectangle_panel");
		// The factor 1.2 leaves a gap of 0.2 half heights. Continuing the example, panel2 =
		// 570-210-252 = 108, so the gap between panel1's bottom (360) and panel2's top (318) is
		// 42. This line uses panel1's half height for both terms, which works because both panels
		// are 420 high.
		panel2.setPosition(0, panel1.position.Y - panel1.getScaledHalfHeight() * 1.0f - panel1.getScaledHalfHeight() * 1.2f);
		
		panel3 = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 0.9f, 180, "rectangle_panel");
		// The factor 1.6 gives a gap of 0.6 of panel3's half height: 108-210-144 = -246, leaving
		// 54 between panel2's bottom (-102) and panel3's top (-156).
		panel3.setPosition(0, panel2.position.Y - panel2.getScaledHalfHeight() * 1.0f - panel3.getScaledHalfHeight() * 1.6f);
		
		drawableObjectList.add(panel1);
		drawableObjectList.add(panel2);
		drawableObjectList.add(panel3);
		
		// Help1
		UIObject help1 = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("help1"));
		help1.setImage(image);
		
		help1.imageScale.setBaseValue(0.75f);
		
		// The image's left edge ends up at 0.3 of its scaled half width to the right of the view's
		// left edge.
		help1.position.X = -ObjectRegistry.contextParameters.halfViewWidthInGame + help1.getScaledHalfWidth() * 1.3f;
		panel1.add(help1);
		
		// Help2
		UIObject help2 = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("help2"));
		help2.setImage(image);
		
		help2.imageScale.setBaseValue(0.75f);

		help2.position.X = -ObjectRegistry.contextParameters.halfViewWidthInGame + help2.getScaledHalfWidth() * 1.3f;
		panel2.add(help2);
		
		// Help3
		UIObject help3 = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("candy2"));
		help3.setImage(image);
		// Halving each RGB channel draws this candy darker than normal, with full opacity.
		help3.color.setColor(.5f, .5f, .5f, 1);
		
		help3.imageScale.setBaseValue(.4f);
		
		// A larger factor is used than for help1 and help2 because this image is scaled to 0.4
		// instead of 0.75.
		help3.position.X = -ObjectRegistry.contextParameters.halfViewWidthInGame + help3.getScaledHalfWidth() * 2.6f;
		panel3.add(help3);

		// Text help1
		UIObject description = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(rule1));
		description.setImage(image);
		description.color.setColor(Global.textColor);
		
		// The text sits half an image half-height below the image's centre. Horizontally, its left
		// edge lands 0.05 of its own half width past the image's right edge.
		description.position.Y = help1.position.Y - help1.getScaledHalfHeight() * 0.5f;
		description.position.X = help1.position.X + help1.getScaledHalfWidth() + description.getScaledHalfWidth() * 1.05f; 
		panel1.add(description);
				
		// Text help2
		description = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(rule2));
		description.setImage(image);
		description.color.setColor(Global.textColor);
		
		description.position.Y = help2.position.Y - help2.getScaledHalfHeight() * 0.5f;
		description.position.X = help2.position.X + help2.getScaledHalfWidth() + description.getScaledHalfWidth() * 1.05f; 
		panel2.add(description);

		// Text help3
		description = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(rule3));
		description.setImage(image);
		description.color.setColor(Global.textColor);
		
		// For the third rule, y is taken from panel3's own half height rather than from the
		// image's position.
		description.position.Y = -panel3.getScaledHalfHeight() * 0.79f;
		description.position.X = help3.position.X + help3.getScaledHalfWidth() + description.getScaledHalfWidth() * 1.06f; 
		panel3.add(description);
		
		// play
		PrimativeText primativeText = new PrimativeText();
		primativeText.tf = Global.fontBold;
		primativeText.textSize = 40;
		primativeText.color = Color.WHITE;
		primativeText.setText("Play");
		primativeText.alignment = Paint.Align.CENTER;
		
		// "Play" is not preloaded, so its text is rendered here. The returned PrimativeText is
		// what the image is built from.
		primativeText = ObjectRegistry.libraryPrimativeText.allocateText(primativeText);
		image = ObjectRegistry.libraryDrawableImage.getNewImage(primativeText);
		
		UIObject playText = new UIObject();
		playText.setImage(image);
		
		// playText is added as a child of playButton below, so this position is a slight downward
		// offset from the button's centre.
		playText.setPosition(0, -playText.getScaledHalfHeight() * 0.25f);
		
		playButton = new ButtonCallback();
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		// Pressed states use "button_down", which gives visual feedback that the back button
		// lacks.
		buttonImages[2] = buttonImages[1];
		playButton.setButtonImageState(buttonImages);
		playButton.setCallback(new GenericCallback() {
			public void doCallback() {
				// The game screen is activated before this screen is deactivated, so a UI-layer
				// screen stays active throughout the switch.
				Global.gameScreen.activate();
				HelpScreen.this.deactivate();
			}
		});
		playButton.imageScale.setBaseValue(1f);
		// The three-argument overload also sets z to 0. The button's centre sits two scaled half
		// heights above the bottom of the view.
		playButton.setPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame + playButton.getScaledHalfHeight() * 2, 0);
		
		playButton.sound = MySound.button;
		playButton.add(playText);
		
		drawableObjectList.add(playButton);

	}

	public void reposition() {
		// A non-null playButton is used as the sign that allocate has built every object this
		// method moves. The layout formulas are the same as in allocate.
		if (Global.isAllocateDone && playButton != null) {			
			titlePanel.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - titlePanel.getScaledHalfHeight());
			backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 2, titlePanel.getScaledHalfHeight()/2);

			panel1.setPosition(0, titlePanel.position.Y - titlePanel.getScaledHalfHeight()/2 - panel1.getScaledHalfHeight() * 1.0f);
			panel2.setPosition(0, panel1.position.Y - panel1.getScaledHalfHeight() * 1.0f - panel1.getScaledHalfHeight() * 1.2f);
			panel3.setPosition(0, panel2.position.Y - panel2.getScaledHalfHeight() * 1.0f - panel3.getScaledHalfHeight() * 1.6f);

			playButton.setPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame + playButton.getScaledHalfHeight() * 2, 0);
		}
	}


	public void fadeIn() {
		long time = 350;
		LinkedListNode obj = drawableObjectList.objs.getRoot();
		DrawableObject drawable;
		FadeEffect fx;
		
		while (obj != null) {
			drawable = (DrawableObject) obj.object;
			fx = new FadeEffect();
			// The fade ends at each object's current alpha, color[3], so objects keep their own
			// opacity. The alpha is then zeroed so the fade starts from invisible.
			fx.setEndOpacity(drawable.color.color[3]);
			fx.setTimeToFinish(time);
			drawable.color.color[3] = 0;
			drawable.addEffect(fx);
			
			
			obj = obj.Next;
			
			// Block input until the last fade finishes
			if (obj == null) {
				InputSystem.setBlockInput(true);
				
				fx.setCallback(new GenericCallback() {
						public void doCallback() {
							InputSystem.setBlockInput(false);
						}
					}
				);
			}
		}
	}
	
	@Override
	public void deallocate() {
		
	}
	
	@Override
	public void reset() {
	}
	
	@Override
	public boolean doBackButton() {
		// Returns true to report the back press as handled, unlike the other screens here, which
		// return false.
		Global.menuScreen.activate();
		deactivate();
		
		return true;
	}
}
