/*
 * Builds a group of child objects around the widget's own position: the first game's image as a
 * button, a badge at the image's corner and the game's name below it. A null or empty list makes
 * the constructor return before adding anything, so the widget then has no children and draws
 * nothing.
 */
package com.wellelia.pixelengine.Promotion;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.PrimativeImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Graphics.DrawableImage;

/**
 * Shows the first promoted game at the bottom of a screen: its image with a "new" badge and its
 * name. Tapping it opens the game's store page.
 */
public class PromotionWidget extends DrawableObject {

	/**
	 * Game units for the longer side of the promotion image; the badge and name offsets are also
	 * derived from it.
	 */
	private static final float SIZE = 200;

	public PromotionWidget(PromotionList list) {
		if (list == null || list.size() == 0) {
			return;
		}
		final PromotionList.Promotion promotion = list.get(0);
		ButtonCallback button = new ButtonCallback();
		DrawableImage[] images = new DrawableImage[4];
		if (promotion.image != null) {
			images[0] = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeImage(promotion.image));
			// The longer side is scaled to SIZE, so a 400×300 image gets scale 0.5 and shows as
			// 200×150.
			button.imageScale.setBaseValue(SIZE / Math.max(images[0].getWidth(), images[0].getHeight()));
		}
		// Only slot 0 is filled, so the pressed and inactive states fall back to the same image;
		// with no promotion image every slot is null.
		button.setButtonImageState(images);
		button.setCallback(new GenericCallback() {
			@Override
			public void doCallback() {
				PixelPromotion.tryPromotion(promotion);
			}
		});
		// The bottom edge of the view is at minus half the view height; raising the widget by SIZE
		// leaves room for the image's lower half and the name beneath it.
		setPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame + SIZE);
		add(button);

		UIObject badge = new UIObject();
		badge.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("new_promo"));
		badge.imageScale.setBaseValue(0.5f);
		// With SIZE 200 the badge sits at (100, 100), the corner of the 200-unit image.
		badge.setPosition(SIZE / 2, SIZE / 2);
		add(badge);

		PrimativeText text = new PrimativeText();
		text.textSize = 36;
		text.color = Color.rgb(0, 114, 150);
		text.alignment = Paint.Align.CENTER;
		text.setText(promotion.name);
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		UIObject name = new UIObject();
		name.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(text));
		// The name is moved down by its own half height past the image's lower edge, so its top
		// meets the image.
		name.setPosition(0, -SIZE / 2 - name.getScaledHalfHeight());
		add(name);
	}
}
