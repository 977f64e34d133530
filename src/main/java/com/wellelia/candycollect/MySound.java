/*
 * Loads eighteen raw sound resources into the engine's sound library, each keyed by its own
 * resource id. It then caches nine of them as named static Sound fields and keeps the nine dot
 * resource ids in an array. connect picks a dot sound by index, and playSomething plays a given
 * Sound. preload must run before any field is used, because every field stays null until then.
 */
package com.wellelia.candycollect;

import com.wellelia.candysplash.R;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Sound.Sound;

public class MySound {

	public static Sound button;
	public static Sound backSound;
	

	public static Sound tick, end, power, buy, pop, drop;
	/**
	 * Holds resource ids rather than Sound objects, so each play looks the Sound up in the library
	 * again.
	 */
	public static int[] dotSound;
	public static Sound confirmSound;
	
	public MySound() {
		
	}
	
	public static void preload()
	{
		// Each resource id serves as both the library key and the resource that is loaded.
		ObjectRegistry.soundLibrary.addSound(R.raw.dot1, ObjectRegistry.soundSystem.load(R.raw.dot1));
		ObjectRegistry.soundLibrary.addSound(R.raw.dot2, ObjectRegistry.soundSystem.load(R.raw.dot2));
		ObjectRegistry.soundLibrary.addSound(R.raw.dot3, ObjectRegistry.soundSystem.load(R.raw.dot3));
		ObjectRegistry.soundLibrary.addSound(R.raw.dot4, ObjectRegistry.soundSystem.load(R.raw.dot4));
		ObjectRegistry.soundLibrary.addSound(R.raw.dot5, ObjectRegistry.soundSystem.load(R.raw.dot5));
		ObjectRegistry.soundLibrary.addSound(R.raw.dot6, ObjectRegistry.soundSystem.load(R.raw.dot6));
		ObjectRegistry.soundLibrary.addSound(R.raw.dot7, ObjectRegistry.soundSystem.load(R.raw.dot7));
		ObjectRegistry.soundLibrary.addSound(R.raw.dot8, ObjectRegistry.soundSystem.load(R.raw.dot8));
		ObjectRegistry.soundLibrary.addSound(R.raw.dot9, ObjectRegistry.soundSystem.load(R.raw.dot9));
		ObjectRegistry.soundLibrary.addSound(R.raw.confirm, ObjectRegistry.soundSystem.load(R.raw.confirm));
		ObjectRegistry.soundLibrary.addSound(R.raw.back, ObjectRegistry.soundSystem.load(R.raw.back));
		ObjectRegistry.soundLibrary.addSound(R.raw.button, ObjectRegistry.soundSystem.load(R.raw.button));
		ObjectRegistry.soundLibrary.addSound(R.raw.tick, ObjectRegistry.soundSystem.load(R.raw.tick));
		ObjectRegistry.soundLibrary.addSound(R.raw.end, ObjectRegistry.soundSystem.load(R.raw.end));
		ObjectRegistry.soundLibrary.addSound(R.raw.power, ObjectRegistry.soundSystem.load(R.raw.power));
		ObjectRegistry.soundLibrary.addSound(R.raw.buy, ObjectRegistry.soundSystem.load(R.raw.buy));
		ObjectRegistry.soundLibrary.addSound(R.raw.pop, ObjectRegistry.soundSystem.load(R.raw.pop));
		ObjectRegistry.soundLibrary.addSound(R.raw.drop, ObjectRegistry.soundSystem.load(R.raw.drop));
		
		// These lookups need the addSound calls above to have run first.
		confirmSound = ObjectRegistry.soundLibrary.getSound(R.raw.confirm);
		backSound = 		ObjectRegistry.soundLibrary.getSound(R.raw.back);
		button = 		ObjectRegistry.soundLibrary.getSound(R.raw.button);
		tick = 		ObjectRegistry.soundLibrary.getSound(R.raw.tick);
		end = 		ObjectRegistry.soundLibrary.getSound(R.raw.end);
		power = 		ObjectRegistry.soundLibrary.getSound(R.raw.power);
		buy = 		ObjectRegistry.soundLibrary.getSound(R.raw.buy);
		pop = 		ObjectRegistry.soundLibrary.getSound(R.raw.pop);
		drop = 		ObjectRegistry.soundLibrary.getSound(R.raw.drop);
		
		// Slot i holds dot resource i+1, so slot 0 is dot1 and slot 8 is dot9.
		dotSound = new int[9];
		dotSound[0] = R.raw.dot1;
		dotSound[1] = R.raw.dot2;
		dotSound[2] = R.raw.dot3;
		dotSound[3] = R.raw.dot4;
		dotSound[4] = R.raw.dot5;
		dotSound[5] = R.raw.dot6;
		dotSound[6] = R.raw.dot7;
		dotSound[7] = R.raw.dot8;
		dotSound[8] = R.raw.dot9;

		
	}
	
	public static void allocate()
	{		
	}
	
	public static void playSomething(Sound aSound)
	{
		// Uses the same fixed play arguments as connect.
		ObjectRegistry.soundSystem.play(aSound, false, 1, 1);
	}

	/**
	 * An index of -1 plays dotSound[6], which is dot7. Other indexes wrap with %9, so index 10
	 * gives 10%9 = 1, which is dot2. A negative index other than -1 gives a negative remainder and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static void connect(int index) {
		if (index == -1)
			ObjectRegistry.soundSystem.play(ObjectRegistry.soundLibrary.getSound(dotSound[6]), false, 1, 1);
		else
			ObjectRegistry.soundSystem.play(ObjectRegistry.soundLibrary.getSound(dotSound[index%9]), false, 1, 1);
	}
	
	
}
