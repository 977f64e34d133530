/*
 * Connects the game to the engine's lifecycle hooks. preload fills the shared object pool, loads
 * every sound and the textures of ten screens held in Global. allocate builds Global state and the
 * same ten screens, then activates only the background and menu. initialize reads saved settings
 * from the GameSetting table and, on one platform type, may fetch an ean value from a server.
 * Global.isAllocateDone is shared state that reads true only after allocate has built every
 * screen.
 */
package com.wellelia.candycollect;

import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.PostDataCallback;
import com.wellelia.pixelengine.Effects.ChangeColorEffect;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Effects.ResizeGrowFloatEffect;
import com.wellelia.pixelengine.Effects.ResizeGrowShrinkEffect;
import com.wellelia.pixelengine.EngineThread;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Server.GetDataFromServer;
import com.wellelia.pixelengine.Utility.Vector3;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGameThread extends EngineThread {

	@Override
	public void preload(){
		// Pre-allocate pooled objects for each class type
		ObjectRegistry.superPool.allocate("objectPool", UIObject.class, 50);
		// Every class shares the pool name "objectPool" and gets its own fixed count, so a class
		// used through the pool needs its own line here.
		ObjectRegistry.superPool.allocate("objectPool", NeonEntity.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", ResizeGrowFloatEffect.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", ActionRecycleWithSize.class, 100);
		ObjectRegistry.superPool.allocate("objectPool", ConnectBlockAction.class, 50);
		ObjectRegistry.superPool.allocate("objectPool", DelayAction.class, 20);
		ObjectRegistry.superPool.allocate("objectPool", ResizeGrowShrinkEffect.class, 50);
		ObjectRegistry.superPool.allocate("objectPool", FadeEffect.class, 50);
		ObjectRegistry.superPool.allocate("objectPool", MoveToPos.class, 50);
		ObjectRegistry.superPool.allocate("objectPool", ChangeColorEffect.class, 50);
		ObjectRegistry.superPool.allocate("objectPool", PixelColor4.class, 10);
		ObjectRegistry.superPool.allocate("objectPool", Vector3.class, 10);
		ObjectRegistry.superPool.allocate("objectPool", Line.class, 36);

		// Load all sound before game starts
		MySound.preload();
		
		// The same ten screens appear here and in allocate, so a screen added to Global needs a
		// line in both places.
		Global.bgScreen.preloadTextures();
		Global.transScreen.preloadTextures();
		Global.menuScreen.preloadTextures();
		Global.resultScreen.preloadTextures();
		Global.powerScreen.preloadTextures();
		Global.gameScreen.preloadTextures();
		Global.dialogScreen.preloadTextures();
		Global.sponsorScreen.preloadTextures();
		Global.helpScreen.preloadTextures();
		Global.settingsScreen.preloadTextures();
		
		
		Global.preload();
		
	}
	
	@Override
	public void update(){}

	@Override
	public void allocate() {
		// The flag stays false until the last of the ten screens is allocated, so code that reads
		// it never sees true while screens are half built.
		Global.isAllocateDone = false;
		Global.allocate();
		
		Global.menuScreen.allocate();
		Global.resultScreen.allocate();
		Global.powerScreen.allocate();
		Global.gameScreen.allocate();
		Global.dialogScreen.allocate();
		Global.sponsorScreen.allocate();
		Global.helpScreen.allocate();
		Global.settingsScreen.allocate();
		Global.bgScreen.allocate();
		Global.transScreen.allocate();
		Global.isAllocateDone = true;

		// Only these two screens are activated here, the background first and then the menu.
		Global.bgScreen.activate();
		
		Global.menuScreen.activate();
		// This text load request comes after both screens are activated.
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
	}
	
	@Override
	public void initialize()
	{
		// Each setting is stored as a string, and only the exact value "1" reads as true.
		boolean isFirstLaunch = ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "firstLaunch").equals("1");
		PixelEngineSettings.isSoundOn = ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "sound").equals("1");
		ObjectRegistry.soundSystem.setSound(PixelEngineSettings.isSoundOn);
		Global.isParticleOn = ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "particle").equals("1");
		// Clearing the flag to "0" makes every later start read isFirstLaunch as false.
		if (isFirstLaunch)
		{
			((Database)ObjectRegistry.gameDatabase).updateSetting("firstLaunch", "0");
		}
		// This runs after the sound and particle flags above have been read and set.
		Global.settingsScreen.init();
		
		// The server query runs only on this platform type and only while the ean held in Global
		// is shorter than 5 characters.
		if (PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.nook && Global.ean.length() < 5)
		{
			// The request is built and started on the game activity's UI thread, not on this
			// engine thread.
			ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
				public void run() {
					NameValuePair[] nameValuePairs = new NameValuePair[2];
					nameValuePairs[0] = new BasicNameValuePair("platform", PixelEngineSettings.Platform.toString());
					nameValuePairs[1] = new BasicNameValuePair("game", PixelEngineSettings.GameName);
					GetDataFromServer dataFromServer = new GetDataFromServer("http://promo.example/Promotion/info.php", nameValuePairs);
					dataFromServer.execute(new PostDataCallback() {
			
						public void successResponse(String[] result) {
							boolean isShowRateMe = false;
							// The second line of the reply becomes the ean only if it is longer
							// than 10 characters. For example, "ok\n12345678901" splits into 2
							// parts, the second has 11 characters, so it is saved and the rate-me
							// flag is set. Any other reply sets the flag to false.
							String[] split = result[0].split("\n");
							if (split.length >= 2)
								if (split[1].length() > 10)
								{
									Global.ean = split[1];
									((Database)ObjectRegistry.gameDatabase).updateSetting("ean", Global.ean);
									isShowRateMe = true;
								}
							Global.isShowRateMe = isShowRateMe;
						}
						
						// On a failed connection the stored ean is reloaded, and the rate-me flag
						// is cleared only if that value is null or shorter than 10 characters.
						// Otherwise the flag keeps its current value.
						public void failConnectResponse(String result) {
							Global.ean = ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "ean");
							if (Global.ean == null || Global.ean.length() < 10)
								Global.isShowRateMe = false;
						}
					});
				}
			});
		}
				
	}

	@Override
	public void reset() {
	}

	@Override
	public void showPauseScreenAndPause(){
	}
	
	@Override
	public void stop(){
	}

	
}
