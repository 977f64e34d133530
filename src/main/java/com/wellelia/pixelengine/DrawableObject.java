package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.Effects.EffectManager;
import com.wellelia.pixelengine.Graphics.Drawable;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.Utility.EffectValue;
import com.wellelia.pixelengine.Utility.TLinkedList;
import com.wellelia.pixelengine.Utility.Vector3;

import java.util.ArrayList;

/**
 * Base of everything that is drawn. Children are placed and scaled relative to their parent, take
 * on its opacity, and are updated and drawn with it, in the order they were added. Positions are in game
 * units, or in screen pixels (origin top-left) when isScreenSpace is set.
 */
public class DrawableObject {

	public Vector3 position = new Vector3();
	public EffectValue imageScale = new EffectValue(1);
	public PixelColor color = new PixelColor4();
	public float rotation;
	public boolean isScreenSpace;
	public EffectManager mEffectManager = new EffectManager();

	protected DrawableObject parent;
	protected TLinkedList children;
	private Drawable image;
	private int width = -1;
	private int height = -1;
	/**
	 * A stretch of the object's own image only, not of its children.
	 */
	protected float drawScaleX = 1;
	protected float drawScaleY = 1;
	private final float[] world = new float[6];
	private final float[] drawn = new float[6];
	private final float[] worldColor = new float[4];
	private final ArrayList<Object> walk = new ArrayList<Object>();

	public void add(DrawableObject child) {
		if (child.parent != null) {
			child.parent.remove(child);
		}
		if (children == null) {
			children = new TLinkedList();
		}
		children.add(child);
		child.parent = this;
	}

	/**
	 * Detaches a child, also one that an object inside this one holds for it (panels keep their
	 * children in an inner object). Nothing happens for an object that is not attached.
	 */
	public void remove(DrawableObject child) {
		if (children != null && children.remove((Object) child)) {
			child.parent = null;
			return;
		}
		for (DrawableObject holder = child.parent; holder != null; holder = holder.parent) {
			if (holder.parent == this) {
				child.parent.remove(child);
				return;
			}
		}
	}

	public void clearChildren() {
		while (children != null && children.getRoot() != null) {
			remove((DrawableObject) children.getRoot().object);
		}
	}

	/**
	 * Makes the child list ready for the given number of children.
	 */
	public void createChildrenList(int size) {
		if (children == null) {
			children = new TLinkedList();
		}
	}

	public void addEffect(Effect effect) {
		mEffectManager.add(this, effect);
	}

	public void clearEffects() {
		mEffectManager.recycle();
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public Drawable getImage() {
		return image;
	}

	public void setPosition(float x, float y) {
		position.X = x;
		position.Y = y;
	}

	public void setPosition(float x, float y, float z) {
		position.X = x;
		position.Y = y;
		position.Z = z;
	}

	/**
	 * Sets the size of an object that has no image of its own, or overrides the image's size.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width >= 0 ? width : image == null ? 0 : image.getWidth();
	}

	public int getHeight() {
		return height >= 0 ? height : image == null ? 0 : image.getHeight();
	}

	public float getHalfWidth() {
		return getWidth() / 2f;
	}

	public float getScaledWidth() {
		return getWidth() * imageScale.getEffectValue();
	}

	public float getScaledHeight() {
		return getHeight() * imageScale.getEffectValueY();
	}

	public float getScaledHalfWidth() {
		return getScaledWidth() / 2f;
	}

	public float getScaledHalfHeight() {
		return getScaledHeight() / 2f;
	}

	/**
	 * Runs the object's effects, then updates its children.
	 */
	public void update() {
		mEffectManager.update();
		if (children != null) {
			for (Object child : children.snapshot(walk)) {
				if (((DrawableObject) child).parent == this) {
					((DrawableObject) child).update();
				}
			}
		}
	}

	/**
	 * Hands the object to the renderer for this frame, then its children.
	 */
	public void scheduleForDraw() {
		if (ObjectRegistry.gameRenderer == null) {
			return;
		}
		computeWorld();
		if (image != null && worldColor[3] > 0) {
			System.arraycopy(world, 0, drawn, 0, 6);
			drawn[0] *= drawScaleX;
			drawn[3] *= drawScaleX;
			drawn[1] *= drawScaleY;
			drawn[4] *= drawScaleY;
			ObjectRegistry.gameRenderer.submit(image, drawn, worldColor);
		}
		if (children != null) {
			for (Object child : children.snapshot(walk)) {
				((DrawableObject) child).scheduleForDraw();
			}
		}
	}

	/**
	 * Restores the default state: effects stop and the effect part of the scale returns to 0.
	 */
	public void reset() {
		mEffectManager.recycle();
		imageScale.setAdditionalValue(0);
	}

	/**
	 * Releases the object: it leaves its parent, its effects stop, and it goes back to the pool.
	 */
	public void recycle() {
		if (parent != null) {
			parent.remove(this);
		}
		reset();
		if (image instanceof DrawableImage && ((DrawableImage) image).isRecyclable()) {
			ObjectRegistry.libraryDrawableImage.recycle((DrawableImage) image);
			image = null;
		}
		if (ObjectRegistry.superPool != null) {
			ObjectRegistry.superPool.release(this);
		}
	}

	/**
	 * The position in game units.
	 */
	public float getGameX() {
		return isScreenSpace ? ObjectRegistry.contextParameters.toGameX(position.X) : position.X;
	}

	public float getGameY() {
		return isScreenSpace ? ObjectRegistry.contextParameters.toGameY(position.Y) : position.Y;
	}

	/**
	 * The transform from this object's units to game units, and its colour with its parents'
	 * opacity multiplied in. Valid after the parent's has been worked out this frame.
	 */
	private void computeWorld() {
		double angle = Math.toRadians(rotation);
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		float sx = imageScale.getEffectValue();
		float sy = imageScale.getEffectValueY();
		float la = sx * cos, lb = -sy * sin, lc = sx * sin, ld = sy * cos;
		float tx = getGameX(), ty = getGameY();
		if (parent == null) {
			world[0] = la;
			world[1] = lb;
			world[2] = tx;
			world[3] = lc;
			world[4] = ld;
			world[5] = ty;
			System.arraycopy(color.color, 0, worldColor, 0, 4);
			return;
		}
		float[] p = parent.world;
		world[0] = p[0] * la + p[1] * lc;
		world[1] = p[0] * lb + p[1] * ld;
		world[2] = p[0] * tx + p[1] * ty + p[2];
		world[3] = p[3] * la + p[4] * lc;
		world[4] = p[3] * lb + p[4] * ld;
		world[5] = p[3] * tx + p[4] * ty + p[5];
		System.arraycopy(color.color, 0, worldColor, 0, 3);
		worldColor[3] = parent.worldColor[3] * color.color[3];
	}

	/**
	 * The centre in game units and the size in game units, as last drawn or worked out now.
	 */
	public float[] getWorldTransform() {
		if (parent != null) {
			parent.getWorldTransform();
		}
		computeWorld();
		return world;
	}
}
