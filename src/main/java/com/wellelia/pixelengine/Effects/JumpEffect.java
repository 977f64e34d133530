package com.wellelia.pixelengine.Effects;

/**
 * Makes the owner hop by an offset and land again, a number of times over the effect's time. The
 * owner is back in its place when the effect ends or is stopped.
 */
public class JumpEffect extends Effect {

	private int jumpCount = 1;
	private float jumpX;
	private float jumpY;
	private float offsetX;
	private float offsetY;

	public void setJumpCount(int count) {
		jumpCount = Math.max(1, count);
	}

	public void setJumpBy(float x, float y) {
		jumpX = x;
		jumpY = y;
	}

	@Override
	public void activate() {
		offsetX = 0;
		offsetY = 0;
	}

	@Override
	public void update() {
		float t = step();
		float hop = (float) Math.abs(Math.sin(Math.PI * jumpCount * t));
		moveTo(jumpX * hop, jumpY * hop);
		if (t >= 1) {
			finish();
		}
	}

	@Override
	protected void onRemove(boolean completed) {
		moveTo(0, 0);
	}

	private void moveTo(float x, float y) {
		mOwner.position.X += x - offsetX;
		mOwner.position.Y += y - offsetY;
		offsetX = x;
		offsetY = y;
	}
}
