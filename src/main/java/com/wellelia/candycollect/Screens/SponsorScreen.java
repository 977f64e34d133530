/*
 * Shows a modal dialog over a dimmed backdrop, promoting another app. A promo button hands a store
 * id to PixelHelper.gotoMarket, and a back button closes the dialog. The lifecycle matches the
 * settings screen: preloadTextures fills the words map that allocate reads, activate fades in and
 * blocks input until the fade ends, and deactivate removes the screen from the UI layer. Here,
 * though, the title and buttons are children of the panel or the promo button. Both buttons call
 * GenericCallbacks directly, so doScreenAction has nothing to handle.
 */
package com.wellelia.candycollect.Screens;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.wellelia.candycollect.Global;
import com.wellelia.candycollect.MySound;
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
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.util.HashMap;
import java.util.Map;

public class SponsorScreen extends Screen {
	private UIObject panel;
	private UIObject promoButtonText;
	/**
	 * Label primitives keyed by their text, filled by preloadTextures and read by allocate, so
	 * preloading must come first.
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
		// Only asks the screen manager to remove the screen while it is active, so a back press
		// after the Back button does nothing more.
		if (isActive())
			ObjectRegistry.screenManager.removeFromUILayer(this);
	}

	@Override
	public void preloadTextures() {
		words = new HashMap<String, PrimativeText>();

		PrimativeText prim = new PrimativeText();
		prim.textSize = 45f;
		prim.color = Color.WHITE;
		prim.setText("Droid Of The Day");
		prim = ObjectRegistry.libraryPrimativeText.allocateText(prim);
		words.put("Droid Of The Day", prim);
		prim.alignment = Align.LEFT;
		
		prim = new PrimativeText();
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
			// Only the dim overlay and the panel are in drawableObjectList, so only those two get
			// a fade. Each starts at alpha 0 and returns to its saved alpha over 250, and the last
			// one's fade unblocks input.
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
				if (node == null) {
					InputSystem.setBlockInput(true);
					fade.setCallback(new GenericCallback() {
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
	public void allocate() {
		// A black quad at 45% alpha, centred on the view and scaled to 1.2 times the in-game view
		// size, dims everything beneath the dialog.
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

		// The panel is 85% of the in-game view width and 650 high. The title is placed at two
		// thirds of its half height and added to the panel rather than to the screen list.
		panel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 0.85f, 650, "dialog_panel");
		drawableObjectList.add(panel);

		PrimativeText prim = new PrimativeText();
		prim.tf = Global.fontBold;
		prim.textSize = 65f;
		prim.color = Color.WHITE;
		prim.setText("Check Out Our Friends");
		prim.id = "Sponsor_Screen";
		prim.alignment = Align.CENTER;
		prim = ObjectRegistry.libraryPrimativeText.allocateText(prim);
		DrawableImage image_text = ObjectRegistry.libraryDrawableImage.getNewImage(prim);
		UIObject settingText = new UIObject();
		settingText.setImage(image_text);
		settingText.color.setColor(Global.textColor);
		settingText.setPosition(0f, panel.getScaledHalfHeight() * 0.67f);
		panel.add(settingText);

		ButtonCallback promoButton = new ButtonCallback();
		DrawableImage[] images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		images[2] = images[1];
		promoButton.setButtonImageState(images);
		// Tapping hands a fixed package id to PixelHelper.gotoMarket.
		promoButton.setCallback(new GenericCallback() {
			public void doCallback() {
				PixelHelper.gotoMarket("com.wolfsoft.dotd");
			}
		});
		promoButton.imageScale.setBaseValue(1.25f);
		// The height is read after imageScale is set to 1.25, so the 0.9-height gap below the
		// title's Y uses the enlarged size.
		promoButton.setPosition(0f, settingText.position.Y - (promoButton.getScaledHeight() * 0.9f));
		promoButton.sound = MySound.button;
		panel.add(promoButton);

		UIObject promoButtonPreview = new UIObject();
		promoButtonPreview.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("dotd")));
		promoButtonPreview.imageScale.setBaseValue(0.75f);
		// The preview's X starts from the promo button's left edge, -halfWidth, and moves right by
		// 3.1 of the preview's own half width. For example, a 300-wide button and a 60-wide
		// preview give -150 + 93 = -57.
		promoButtonPreview.setPosition(-promoButton.getScaledHalfWidth() + (promoButtonPreview.getScaledHalfWidth() * 3.1f), 0f);
		promoButton.add(promoButtonPreview);

		promoButtonText = new UIObject();
		image_text = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Droid Of The Day"));
		promoButtonText.setImage(image_text);
		promoButtonText.imageScale.setBaseValue(0.85f);
		// The text centre is placed so its left edge lies 1.2 preview half widths right of the
		// preview centre, and 0.7 preview half heights below it. The text half width is measured
		// after the 0.85 scale is applied.
		promoButtonText.setPosition(promoButtonPreview.position.X + (promoButtonPreview.getScaledHalfWidth() * 1.2f) + (promoButtonText.getScaledHalfWidth()),
				promoButtonPreview.position.Y - (promoButtonPreview.getScaledHalfHeight() * 0.7f));
		promoButton.add(promoButtonText);

		ButtonCallback backButton = new ButtonCallback();
		images = new DrawableImage[4];
		images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		images[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		images[2] = images[1];
		backButton.setButtonImageState(images);
		backButton.setCallback(new GenericCallback() {
			public void doCallback() {
				// The button routes through doBackButton, so it and the hardware back press take
				// the same path.
				SponsorScreen.this.doBackButton();
			}
		});
		backButton.imageScale.setBaseValue(1.25f);
		// The back button's centre sits 1.8 of its scaled half height above -panelHalfHeight,
		// leaving a margin of 0.8 half heights under its bottom edge.
		backButton.setPosition(0f, -panel.getScaledHalfHeight() + backButton.getScaledHalfHeight() * 1.8f);
		panel.add(backButton);

		UIObject backButtonText = new UIObject();
		image_text = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Back"));
		backButtonText.setImage(image_text);
		backButtonText.setPosition(0f, -backButton.getScaledHalfHeight() * 0.55f);
		backButton.sound = MySound.button;
		backButton.add(backButtonText);
	}

	@Override
	public void doScreenAction(int id) {

	}

	public void fade(float temp) {
		
	}
}
