package com.wellelia.pixelengine.Screens;

import android.view.KeyEvent;

import com.wellelia.pixelengine.Input.InputEventKey;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.util.ArrayList;

/**
 * The UI layer: the active screens, later ones on top. Each frame the screens are updated from
 * the top down to the first blocking one, then a Back key that no screen took is offered to them;
 * all of them are drawn from the bottom up.
 */
public class ScreenManager {

	private final ArrayList<Screen> layer = new ArrayList<Screen>();
	private final ArrayList<Screen> walk = new ArrayList<Screen>();

	public void addToUILayer(Screen screen) {
		if (!layer.contains(screen)) {
			layer.add(screen);
		}
		screen.active = true;
	}

	public void removeFromUILayer(Screen screen) {
		layer.remove(screen);
		screen.active = false;
	}

	public ArrayList<Screen> getScreens() {
		return new ArrayList<Screen>(layer);
	}

	public void update() {
		walk.clear();
		walk.addAll(layer);
		for (int i = walk.size() - 1; i >= 0; i--) {
			Screen screen = walk.get(i);
			if (screen.isActive()) {
				screen.update();
				if (screen.isBlocking()) {
					break;
				}
			}
		}
		for (LinkedListNode node = ObjectRegistry.inputSystem.inputEvents.getRoot(); node != null; node = node.Next) {
			if (node.object instanceof InputEventKey && ((InputEventKey) node.object).mKeyCode == KeyEvent.KEYCODE_BACK) {
				ObjectRegistry.inputSystem.inputEvents.remove(node);
				doBackButton();
			}
		}
	}

	/**
	 * Offers Back to the screens from the top down, until one takes it or a blocking one is reached.
	 */
	private void doBackButton() {
		walk.clear();
		walk.addAll(layer);
		for (int i = walk.size() - 1; i >= 0; i--) {
			Screen screen = walk.get(i);
			if (screen.doBackButton() || screen.isBlocking()) {
				return;
			}
		}
	}

	public void scheduleForDraw() {
		walk.clear();
		walk.addAll(layer);
		for (int i = 0; i < walk.size(); i++) {
			walk.get(i).scheduleForDraw();
		}
	}
}
