/*
 * Builds and runs a modal settings dialog over a dimmed backdrop, with sound, particle and back
 * buttons. preloadTextures must run before allocate, because allocate looks up button labels in
 * the words map that preloadTextures fills. Because allocate starts both labels at Off, init
 * should run next so the sound and particle labels match the current flags. activate fades every
 * object in drawableObjectList in while input is blocked, then adds the screen to the UI layer.
 * Taps reach doScreenAction through ScreenActionCallback ids 0, 1 and 2, and the back press or id
 * 2 removes the screen again.
 */
package com.wellelia.candycollect.Screens;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.wellelia.candycollect.Global;
import com.wellelia.candycollect.MySound;
import com.wellelia.candycollect.ScreenActionCallback;
import com.wellelia.candycollect.View.UIPanel;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.util.HashMap;
import java.util.Map;

public class SettingScreen extends Screen {
	private UIObject panel;
	/**
	 * Kept as a field, unlike the back button, because doScreenAction and init change this
	 * button's sound and its label's image after allocate.
	 */
	private ButtonCallback soundButton;
	private UIObject soundButtonText;
	private ButtonCallback particleButton;
	private UIObject particleButtonText;
	/**
	 * Label text primitives keyed by their own displayed text. They are filled once in
	 * preloadTextures and swapped onto the label objects when a setting changes.
	 */
	private Map<String, PrimativeText> words;

	@Override
	public void update() {
		drawableObjectList.update();
	}

	@Override
	public void reset() {

	}

	@Override
	public boolean doBackButton() {
		// Always returns true after calling deactivate, which itself does nothing unless the
		// screen is active.
		deactivate();
		return true;
	}

	@Override
	public void deallocate() {

	}

	@Override
	public void scheduleForDraw() {
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void deactivate() {
		// Removal from the UI layer is only requested while isActive reports true, so repeated
		// calls change nothing.
		if (isActive())
			ObjectRegistry.screenManager.removeFromUILayer(this);
	}

	@Override
	public void preloadTextures() {
		// Each label is allocated once here and reused, so toggling a setting only swaps which
		// allocated text is shown. The keys must match the strings used in words.get later, or
		// that lookup yields null.
		words = new HashMap<String, PrimativeText>();

		PrimativeText prim = new PrimativeText();
		prim.tf = Global.fontBold;
		prim.textSize = 45f;
		prim.color = Color.WHITE;
		prim.setText("Sound: On");
		prim = ObjectRegistry.libraryPrimativeText.allocateText(prim);
		words.put("Sound: On", prim);
		prim.alignment = Align.CENTER;

		prim = new PrimativeText();
		prim.tf = Global.fontBold;
		prim.textSize = 45f;
		prim.color = Color.WHITE;
		prim.setText("Sound: Off");
		prim = ObjectRegistry.libraryPrimativeText.allocateText(prim);
		words.put("Sound: Off", prim);
		prim.alignment = Align.CENTER;
		
		prim = new PrimativeText();
		prim.tf = Global.fontBold;
		prim.textSize = 45f;
		prim.color = Color.WHITE;
		prim.setText("Particle: On");
		prim = ObjectRegistry.libraryPrimativeText.allocateText(prim);
		words.put("Particle: On", prim);
		prim.alignment = Align.CENTER;

		prim = new PrimativeText();
		prim.tf = Global.fontBold;
		prim.textSize = 45f;
		prim.color = Color.WHITE;
		prim.setText("Particle: Off");
		prim = ObjectRegistry.libraryPrimativeText.allocateText(prim);
		words.put("Particle: Off", prim);
		prim.alignment = Align.CENTER;

		prim = new PrimativeText();
		prim.tf = Global.fontBold;
		prim.textSize = 45f;
		prim.color = Color.WHITE;
		prim.setText("Back");
		prim = ObjectRegistry.libraryPrimativeText.allocateText(prim);
		words.put("Back", prim);
		prim.alignment = Align.CENTER;
	}

	@Override
	public void activate() {
		if (!isActive()) {
			// For every object, the current alpha is saved as the fade target and then zeroed. The
			// overlay at 0.45 therefore starts at 0 and fades back to 0.45 over
			// setTimeToFinish(250), while opaque items fade up to 1.
			LinkedListNode node = drawableObjectList.objs.getRoot();
			while (node != null) {
				DrawableObject obj = (DrawableObject) node.object;
				float val = obj.color.color[3];
				obj.color.color[3] = 0f;
				FadeEffect fade = new FadeEffect();
				fade.setEndOpacity(val);
				fade.setTimeToFinish(250);
				obj.addEffect(fade);
				node = node.Next;
				// Only the fade on the last node gets the callback: input is blocked once the loop
				// reaches the end and unblocked when that final fade completes. With an empty list
				// no fade exists and input is never blocked.
				if (node == null) {
					InputSystem.setBlockInput(true);
					fade.setCallback(new GenericCallback() {
						public void doCallback() {
							InputSystem.setBlockInput(false);
						}
					});
				}
			}
			// Added to the UI layer only after the fades are set up. The whole branch is skipped
			// when the screen is already active, so alphas are not zeroed twice.
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	@Override
	public void allocate() {
		// Full-screen dim: a black quad at 45% alpha centred on the view and scaled to cover 1.2
		// times the in-game view. For example, a 1000-wide in-game view over a 100-wide quad gives
		// scale X 12.
		UIObject fgImage = new UIObject();
		DrawableImage img = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));

		fgImage.color.setColor(0, 0, 0, 0.45f);
		fgImage.position.X = ObjectRegistry.contextParameters.viewWidth / 2.0f;
		fgImage.position.Y = ObjectRegistry.contextParameters.viewHeight / 2.0f;
		fgImage.imageScale.setBaseValueX((ObjectRegistry.contextParameters.viewWidthInGame * 1.2f) / img.getWidth());
		fgImage.imageScale.setBaseValueY((ObjectRegistry.contextParameters.viewHeightInGame * 1.2f) / img.getHeight());
		fgImage.setImage(img);
		fgImage.isScreenSpace = true;
		drawableObjectList.add(fgImage);

		setBlocking(true);

		// The panel is 85% of the in-game view width and 850 high, centred at the origin; the
		// title sits two thirds of its half height above centre.
		panel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 0.85f, 850, "dialog_panel");
		panel.setPosition(0, 0, 0);
		drawableObjectList.add(panel);

		PrimativeText prim = new PrimativeText();
		prim.tf = Global.fontBold;
		prim.textSize = 65f;
		prim.color = Color.WHITE;
		prim.setText("Settings");
		prim.id = "Settings_Screen";
		prim.alignment = Align.CENTER;
		prim = ObjectRegistry.libraryPrimativeText.allocateText(prim);
		DrawableImage image_text = ObjectRegistry.libraryDrawableImage.getNewImage(prim);

		UIObject settingText = new UIObject();
		settingText.setImage(image_text);
		settingText.color.setColor(Global.textColor);
		settingText.setPosition(0f, panel.getScaledHalfHeight() * 0.67f);
		drawableObjectList.add(settingText);
		
		soundButton = new ButtonCallback();
		DrawableImage[] images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		images[2] = images[1];
		soundButton.setButtonImageState(images);
		soundButton.setCallback(new ScreenActionCallback(this, 0));
		soundButton.imageScale.setBaseValue(1.25f);
		// Buttons stack downward from the panel bottom. Sound sits 3.4 scaled button heights above
		// that bottom, and each following button is 1.15 heights lower, so with a scaled height of
		// 100 the rows are 115 apart.
		soundButton.setPosition(0, -panel.getScaledHalfHeight() + (soundButton.getScaledHeight() * 3.4f));
		drawableObjectList.add(soundButton);

		soundButtonText = new UIObject();
		// Starts as Off whatever the real setting is; init replaces it with the matching label.
		image_text = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Sound: Off"));
		soundButtonText.setImage(image_text);
		soundButtonText.position.setVector(soundButton.position);
		// The label copies the button position, then drops by 0.55 of the button's scaled half
		// height.
		soundButtonText.position.Y -= soundButton.getScaledHalfHeight() * 0.55f;
		drawableObjectList.add(soundButtonText);
		
		particleButton = new ButtonCallback();
		images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		images[2] = images[1];
		particleButton.setButtonImageState(images);
		particleButton.setCallback(new ScreenActionCallback(this, 1));
		particleButton.imageScale.setBaseValue(1.25f);
		particleButton.setPosition(0, soundButton.position.Y - (soundButton.getScaledHeight() * 1.15f));
		drawableObjectList.add(particleButton);

		particleButtonText = new UIObject();
		image_text = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Particle: Off"));
		particleButtonText.setImage(image_text);
		particleButtonText.position.setVector(particleButton.position);
		particleButtonText.position.Y -= soundButton.getScaledHalfHeight() * 0.55f;
		drawableObjectList.add(particleButtonText);

		ButtonCallback backButton = new ButtonCallback();
		images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		images[2] = images[1];
		backButton.setButtonImageState(images);
		backButton.setCallback(new ScreenActionCallback(this, 2));
		backButton.imageScale.setBaseValue(1.25f);
		backButton.setPosition(0, particleButton.position.Y - (particleButton.getScaledHeight() * 1.15f));
		drawableObjectList.add(backButton);

		UIObject backButtonText = new UIObject();
		image_text = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Back"));
		backButtonText.setImage(image_text);
		backButtonText.position.setVector(backButton.position);
		backButtonText.position.Y -= backButton.getScaledHalfHeight() * 0.55f;
		// Only the back button gets its click sound here; the sound and particle buttons receive
		// theirs in init or doScreenAction.
		backButton.sound = MySound.button;
		drawableObjectList.add(backButtonText);
	}

	@Override
	public void doScreenAction(int id) {
		// Every action is ignored while the screen is inactive, as are ids other than 0, 1 or 2.
		// These ids are the ones passed to ScreenActionCallback in allocate.
		if (isActive()) {
			if (id == 0) {
				// The flag is read after Global.toggleSound returns, so the label reflects the
				// state the toggle leaves behind.
				Global.toggleSound();
				if (PixelEngineSettings.isSoundOn) {
					soundButton.sound = MySound.button;
					soundButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Sound: On")));
				} else {
					soundButton.sound = MySound.button;
					soundButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Sound: Off")));
				}
			} else if(id == 1) {				
				// As with sound, Global.isParticleOn is read after the toggle, so the label
				// matches the new state.
				Global.toggleParticle();
				if (Global.isParticleOn) {
					particleButton.sound = MySound.button;
					particleButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Particle: On")));
				} else {
					particleButton.sound = MySound.button;
					particleButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Particle: Off")));
				}
			} else if (id == 2) {
				deactivate();
			} 
		}
	}

	/**
	 * Syncs both labels and both button sounds with the current particle and sound flags. It needs
	 * allocate to have run first, since it dereferences the buttons and label objects.
	 */
	public void init() {
		DrawableImage image_text;

		if (Global.isParticleOn) {
			particleButton.sound = MySound.button;
			image_text = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Particle: On"));
		} else {
			particleButton.sound = MySound.button;
			image_text = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Particle: Off"));
		}
		particleButtonText.setImage(image_text);
		
		
		if (PixelEngineSettings.isSoundOn) {
			soundButton.sound = MySound.button;
			image_text = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Sound: On"));
		} else {
			soundButton.sound = MySound.button;
			image_text = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Sound: Off"));
		}
		soundButtonText.setImage(image_text);
	}

	public void fade(float temp) {
		
	}
}
