package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.Utility.TFixedSizeArray;

/**
 * A number drawn from glyph images: index i of the style is digit i, 10 is '+' and 11 is '-'.
 * It is centred on its object, or starts there with AlignLeft.
 */
public class DrawableNumber extends Drawable {

	public static final int AlignLeft = 1;

	public boolean showComma;
	private TFixedSizeArray<PrimativeImage> style;
	private long number;
	private int alignment;

	public void setStyle(TFixedSizeArray<PrimativeImage> style) {
		this.style = style;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public long getNumber() {
		return number;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getAlignment() {
		return alignment;
	}

	/**
	 * The glyphs to draw, in order: a minus sign, then the digits.
	 */
	public PrimativeImage[] getGlyphs() {
		String digits = Long.toString(number);
		PrimativeImage[] glyphs = new PrimativeImage[digits.length()];
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			glyphs[i] = style.get(c == '-' ? 11 : c - '0');
		}
		return glyphs;
	}

	@Override
	public int getWidth() {
		if (style == null) {
			return 0;
		}
		int width = 0;
		for (PrimativeImage glyph : getGlyphs()) {
			width += glyph.getWidth();
		}
		return width;
	}

	@Override
	public int getHeight() {
		return style == null ? 0 : style.get(0).getHeight();
	}
}
