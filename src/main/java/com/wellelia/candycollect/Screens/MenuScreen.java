/*
 * Builds and runs the game's main menu: a top title panel with a logo, a column of Play, Scores
 * and Settings buttons, and optional corner buttons for a social page, Giftiz or a sponsor, plus a
 * server-loaded promotion. allocate() creates every drawable and wires each button either to a
 * ScreenActionCallback, which routes a number back into doScreenAction(), or to an inline
 * GenericCallback. activate() and deactivate() add the screen to the screen manager's UI layer and
 * remove it again, and deactivate() also records this screen in Global.lastScreen.
 * Global.promoDialog is shared state: the promotion callback in allocate() creates it, and each
 * activate() asks it for an ad once it exists. The Giftiz SDK can call back at any time to re-skin
 * the giftizButton field, so that field must be built before the delegate is registered.
 */
package com.wellelia.candycollect.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.candycollect.Database;
import com.wellelia.candycollect.GameCircle;
import com.wellelia.candycollect.Global;
import com.wellelia.candycollect.MyFacebook;
import com.wellelia.candycollect.MySound;
import com.wellelia.candycollect.ScreenActionCallback;
import com.wellelia.candycollect.View.UIPanel;
import com.wellelia.candysplash.R;
import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.StringCallback;
import com.wellelia.pixelengine.Effects.ResizeGrowShrinkEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Promotion.PromotionDialog;
import com.wellelia.pixelengine.Promotion.PromotionWidget;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.purplebrain.giftiz.sdk.GiftizSDK;

public class MenuScreen extends Screen {
	private UIPanel titlePanel;
	private ButtonCallback giftizButton;
	/**
	 * True until the delayed logo pop in activate() has run once, so the pop plays only on the
	 * first showing that has a title built.
	 */
	private boolean firstLoad = true;

	@Override
	public void activate() {
		// Guarding on isActive() keeps a second activate() from adding the screen to the UI layer
		// twice or queuing another logo pop.
		if (!isActive()) {
			
			ObjectRegistry.screenManager.addToUILayer(this);
			
			// On first show, pop the logo after a short delay
			if (firstLoad && title != null) {
				// The pop is wrapped in a delay action: after 500 ms the action manager runs
				// update(), which pulls a pooled grow-shrink effect, scales the title between 1.0
				// and 1.2 of its current imageScale over 300 ms and plays a sound.
				DelayAction startAction = new DelayAction();

				startAction.addAction(new Action() {
					@Override
					public void update() {
						 ResizeGrowShrinkEffect resize = (ResizeGrowShrinkEffect) ObjectRegistry.superPool.get(ResizeGrowShrinkEffect.class);
						 // Pooled effects may still hold a callback from an earlier use, so it is
						 // cleared before reuse.
						 resize.setCallback(null);
					     resize.setSize(1.0f, 1.2f, title.imageScale);
					     resize.setTimeToFinish(300);
					     title.addEffect(resize);
					     MySound.playSomething(MySound.buy);
					     
						 firstLoad = false;
						deactivate();
					}          	
				});
				startAction.setTimeToFinish(500);
				ObjectRegistry.actionManager.add(startAction);
			}
			
			// The dialog only exists after the promotion fetch started in allocate() has called
			// back, so early activations skip the ad request.
			if (Global.promoDialog != null)
				Global.promoDialog.requestAd();
			
    		if (Global.isAdOn)
    			PixelAds.startBannerAd();
		}
	}

	@Override
	public void deactivate() {
		if (isActive())
		{
			// Recording the menu as the last screen happens only on a real transition, because the
			// isActive() guard makes repeated calls do nothing.
			Global.lastScreen = this;
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}
	
	@Override
	public void doScreenAction(int number){
		if (isActive())
		{
			if (number == 0 )
			{
				// The play count is read before deactivate() so the choice between help and game
				// uses the stored total; a total of 0 means a first-time player is sent to the
				// help screen.
				int gamesPlayed = ((Database)ObjectRegistry.gameDatabase).getTotalNumGamesPlayed();
				deactivate();
				if (gamesPlayed == 0) {
					Global.helpScreen.activate();
				} else {
					// For returning players the game screen is started through a pooled 10 ms
					// delay action rather than directly, so activation happens on a later
					// action-manager update instead of inside this button callback.
					DelayAction startAction = (DelayAction) ObjectRegistry.superPool.get(DelayAction.class);
					
			    	startAction.addAction(new Action() {
						@Override
						public void update() {
					    	Global.gameScreen.activate();
					    	deactivate();
						}          	
			        });
					startAction.setTimeToFinish(10);
					ObjectRegistry.actionManager.add(startAction);
				}
			}
			if (number == 2 )
			{
				// Settings is activated without deactivating the menu, so the menu stays in the UI
				// layer underneath it.
				Global.settingsScreen.activate();
			}
			if (number == 3) {
				// The scores button shows the result screen, leaves the menu, and then opens the
				// invite dialog on top.
				Global.resultScreen.activate();
				deactivate();
				
				Global.showFacebookInviteDialog();
			}
						
		}
	}

	public void update() {
		// Only the menu's own drawable list is advanced; buttons, texts and the promotion widget
		// added in allocate() all update through it.
		drawableObjectList.update();
	}
	

	int asdf = 0;
	

	/**
	 * Back on the menu leaves the whole app instead of moving to another screen, and the method
	 * reports true once exitGame() returns.
	 */
	public boolean doBackButton(){
		exitGame();
		return true;
	}

	/**
	 * Shuts down in a fixed order: the engine stops, analytics is finished only when it was set
	 * up, GameCircle is finished, and only then is the process killed, since no code runs after
	 * killProcess.
	 */
	public void exitGame() {
		ObjectRegistry.engine.stopEngine();
		if (ObjectRegistry.analytics != null)
			ObjectRegistry.analytics.onFinish();
		
		GameCircle.onFinish();
				
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	public void scheduleForDraw() {		
		drawableObjectList.scheduleForDraw();
		
	}


	/**
	 * Allocates every texture the menu and its buttons use by name, ahead of allocate(); some
	 * names are given a second resource-array argument, the rest use the one-argument form.
	 */
	public void preloadTextures() {
		
		ObjectRegistry.libraryPrimative.allocateTexture("sound_on");
		ObjectRegistry.libraryPrimative.allocateTexture("sound_off");
		ObjectRegistry.libraryPrimative.allocateTexture("new_promo");
		ObjectRegistry.libraryPrimative.allocateTexture("play_text", R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("help_text", R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("back_text", R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("more_text",R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("logo");
		ObjectRegistry.libraryPrimative.allocateTexture("candysplashlogo");
		ObjectRegistry.libraryPrimative.allocateTexture("background");
		ObjectRegistry.libraryPrimative.allocateTexture("button_image",R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("button_image_down",R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("button",R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("button_down",R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("back_button",R.array.d128x128);		
		ObjectRegistry.libraryPrimative.allocateTexture("facebook_button",R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("facebook_button_down",R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("gamecircle",R.array.d128x128);
		// The three Giftiz images are preloaded because updateGiftizButton() may swap between them
		// whenever the SDK reports a new status.
		ObjectRegistry.libraryPrimative.allocateTexture("giftiz_logo");
		ObjectRegistry.libraryPrimative.allocateTexture("giftiz_logo_warning");
		ObjectRegistry.libraryPrimative.allocateTexture("giftiz_logo_badge");
		ObjectRegistry.libraryPrimative.allocateTexture("panel_bar");
		ObjectRegistry.libraryPrimative.allocateTexture("dialog_panel");
		
		 
	}


	public void deallocate() {
		
		
	}
	
	
	/**
	 * Set by allocate() and read by the delayed pop in activate(); while it is null, activate()
	 * schedules no pop.
	 */
	private UIObject title;
	/**
	 * Rebuilds all menu objects into drawableObjectList, recycling the list first; positions are
	 * in game units measured from the view centre, so negative Y is toward the bottom.
	 */
	public void allocate() {
				
				drawableObjectList.recycle();
				
				// The panel's centre Y is the half view height minus its own scaled half height,
				// placing its top edge at the top of the view; with a half view height of 400 and
				// a scaled half height of 120 it sits at 280.
				titlePanel = new UIPanel(Global.barLength, 240,"panel_bar");
				titlePanel.setPosition(0,ObjectRegistry.contextParameters.halfViewHeightInGame-titlePanel.getScaledHalfHeight());

				PrimativeText platformText = new PrimativeText();
				// The corner label is built only on the Android platform when ads are off; it is
				// placed at the bottom-left, 0.8 of its half width in from the left and 0.75 of
				// its half height up from the bottom.
				if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.android)) {
					if (!Global.isAdOn) {
						platformText = new PrimativeText();
				       	platformText.tf = Global.fontBold;
				        platformText.textSize = 16f;//determines the text resolution
				        platformText.color = Color.argb(255, 0, 114, 150);
				        platformText.setText("Evaluation Copy 58302");
				        platformText.alignment = Paint.Align.CENTER;
				        platformText = ObjectRegistry.libraryPrimativeText.allocateText(platformText);
				        DrawableImage platformTextImage = ObjectRegistry.libraryDrawableImage.getNewImage(platformText);
				        UIObject uiPlatformText = new UIObject();
				        uiPlatformText.setImage(platformTextImage);
				        uiPlatformText.setPosition((-ObjectRegistry.contextParameters.halfViewWidthInGame+((uiPlatformText.getScaledHalfWidth()*.8f))),-ObjectRegistry.contextParameters.halfViewHeightInGame+uiPlatformText.getScaledHalfHeight()*.75f);
				        drawableObjectList.add(uiPlatformText);
					}				    	
				} 
				
				 title = new UIObject();
	             DrawableImage titleimage;
	             // The package name picks the logo texture: any package containing "candysplash"
	             // gets the candysplashlogo image, every other package gets the generic logo.
	             if(!ObjectRegistry.gameActivity.getApplicationContext().getPackageName().contains("candysplash")) {
	            	 titleimage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("logo"));
	             }else {
	            	 titleimage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("candysplashlogo"));
	             }
	            
	             title.setImage(titleimage);
	             title.imageScale.setBaseValue(1f);
	             // The title is centred a quarter of the panel's height below the panel centre and
	             // then lowered by its own half height; with the panel at 280, a panel half height
	             // of 120 and a title half height of 50 it lands at 280 - 60 - 50 = 170.
	             title.setPosition(0,titlePanel.position.Y-titlePanel.getScaledHalfHeight()/2-title.getScaledHalfHeight());
	             
	             drawableObjectList.add(title);
	             // The title is added before the panel, so the panel sits after it in the drawable
	             // list.
	             drawableObjectList.add(titlePanel);

				PrimativeText playText = new PrimativeText();
	         	playText.tf = Global.fontBold;
	         	playText.textSize = 40f;//determines the text resolution
	         	playText.color = Color.WHITE;
	         	playText.setText("Play");
	         	playText.alignment = Paint.Align.CENTER;
	         	playText = ObjectRegistry.libraryPrimativeText.allocateText(playText);
	         	DrawableImage imagePlayText = ObjectRegistry.libraryDrawableImage.getNewImage(playText);
	         	UIObject uiPlayText = new UIObject();
				uiPlayText.setImage(imagePlayText);
				// Label positions are relative to the button they are added to, so each label is
				// lowered by 0.35 of its own half height inside its button.
				uiPlayText.setPosition(0,-uiPlayText.getScaledHalfHeight()*.35f);

	         	
	         	ButtonCallback buttonPlay = new ButtonCallback();
	         	// Slot 0 gets the normal image, slot 1 the down image, slot 2 reuses the slot 1
	         	// image and slot 3 is left null; every button in this class fills its four slots
	         	// this way.
	         	DrawableImage[] buttonImages = new DrawableImage[4];
	         	buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
	         	buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
	         	buttonImages[2] = buttonImages[1];
	      	     buttonPlay.setButtonImageState(buttonImages);
	      	     // Action 0 routes presses back to doScreenAction(), which starts play.
	      	     buttonPlay.setCallback(new ScreenActionCallback(this, 0));
	      	     buttonPlay.imageScale.setBaseValue(1.2f);
	      	     buttonPlay.setPosition(0,ObjectRegistry.contextParameters.halfViewHeightInGame*.0f);
	      	     buttonPlay.sound = MySound.button;
	      	     buttonPlay.add(uiPlayText);
	      	     drawableObjectList.add(buttonPlay);
	      	     
	    	        PrimativeText page = new PrimativeText();
	    			page.tf = Global.fontBold;
	    			page.textSize = 40f;//determines the text resolution
	    			page.color = Color.WHITE;
	    			page.setText("Scores");
	    			page.alignment = Paint.Align.CENTER;
	    			page = ObjectRegistry.libraryPrimativeText.allocateText(page);
	    			DrawableImage pageimage = ObjectRegistry.libraryDrawableImage.getNewImage(page);
	    			UIObject pageUI = new UIObject();
	    			pageUI.setImage(pageimage);
	    			pageUI.setPosition(0,-pageUI.getScaledHalfHeight()*.35f);

	    			
	    			 ButtonCallback scoreButton = new ButtonCallback();
	    			 buttonImages = new DrawableImage[4];
	    			 buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
	    			 buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
	    			 buttonImages[2] = buttonImages[1];
	    			 scoreButton.setButtonImageState(buttonImages);
	    			 scoreButton.setCallback(new ScreenActionCallback(this, 3));
	    			 scoreButton.imageScale.setBaseValue(1.2f);
	    			 // Each menu button sits 1.2 of the previous button's scaled height below it;
	    			 // with Play at 0 and a scaled height of 100, Scores lands at -120 and
	    			 // Settings at -240.
	    			 scoreButton.setPosition(0, buttonPlay.position.Y - ((buttonPlay.getScaledHeight() * 1.2f)));
	    			 scoreButton.sound = MySound.button;
	    			 scoreButton.add(pageUI);
	    			 drawableObjectList.add(scoreButton);	   
	    			 
	    			 PrimativeText settingText = new PrimativeText();
			         	settingText.tf = Global.fontBold;
			         	settingText.textSize = 40f;//determines the text resolution
			         	settingText.color = Color.WHITE;
			         	settingText.setText("Settings");
			         	settingText.alignment = Paint.Align.CENTER;
			         	settingText = ObjectRegistry.libraryPrimativeText.allocateText(settingText);
			         	DrawableImage imagesettingText = ObjectRegistry.libraryDrawableImage.getNewImage(settingText);
			         	UIObject uiSettingText = new UIObject();
						uiSettingText.setImage(imagesettingText);
						uiSettingText.setPosition(0,-uiSettingText.getScaledHalfHeight()*.35f);

			         	
			         	
			         	ButtonCallback settingButton = new ButtonCallback();
			         	buttonImages = new DrawableImage[4];
			         	buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
			         	buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
			         	buttonImages[2] = buttonImages[1];
			         	settingButton.setButtonImageState(buttonImages);
			         	settingButton.setCallback(new ScreenActionCallback(this, 2));
			         	settingButton.imageScale.setBaseValue(1.2f);
			         	settingButton.setPosition(0, scoreButton.position.Y - ((scoreButton.getScaledHeight() * 1.2f)));
			         	settingButton.sound = MySound.button;
			         	settingButton.add(uiSettingText);
			         	drawableObjectList.add(settingButton);	 			    	   

					    if (Global.showPromo) {
					    	// The promotion is fetched asynchronously, and only when it returns is
					    	// the dialog created and the widget added, so both may appear after
					    	// the menu is already showing.
					    	GenericCallback gcb = new GenericCallback() {
								@Override
								public void doCallback() {			    		
									StringCallback cb = new StringCallback() {
										@Override
										public void doCallback(String packageName) {
											// Runs when the player tries a promoted package: it
											// adds INSTALL_DOTS to the "dots" inventory, shows a
											// thank-you alert with that amount and refreshes the
											// shown count through Global.updateDots().
											Database db = (Database)ObjectRegistry.gameDatabase;
											db.addInventory("dots", Global.INSTALL_DOTS);
											PixelHelper.alert("Thanks for trying " + packageName + ". You earned " + Global.INSTALL_DOTS + " blocks.");
											
											Global.updateDots();
										}			    				
									};						
								
									Global.promoDialog = new PromotionDialog(PixelPromotion.promoList, cb, 20, 12f, "Get " + Global.INSTALL_DOTS + " blocks for trying out our other games.\n\n");
									
									drawableObjectList.add(new PromotionWidget(PixelPromotion.promoList));
								}			    		
					    	};
							
							PixelPromotion.getPromoAndImagesFromServer(gcb);
					    }
		
					// Corner buttons are inset by these multiples of their scaled half size, so a
					// button with a half width of 40 ends up 60 units in from the right edge and
					// 60 units up from the bottom.
					final float widthPos = 1.5f;
					final float heightSize = 1.5f;
					if (Global.isFacebook) {
						 ButtonCallback facebookButton = new ButtonCallback();
						 buttonImages = new DrawableImage[4];
						 buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("facebook_button"));
						 buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("facebook_button_down"));
						 buttonImages[2] = buttonImages[1];
						 facebookButton.setButtonImageState(buttonImages);
		
						 facebookButton.imageScale.setBaseValue(.9f);
						 facebookButton.sound = MySound.button;
		
						 facebookButton.setCallback(new GenericCallback() {
							@Override
							public void doCallback() {
								// Pressing this button calls MyFacebook.gotoFacebookPage()
								// directly; it does not go through doScreenAction().
								MyFacebook.gotoFacebookPage();
							}
						});
						facebookButton.setPosition(ObjectRegistry.contextParameters.halfViewWidthInGame - facebookButton.getScaledHalfWidth() * widthPos, -ObjectRegistry.contextParameters.halfViewHeightInGame + facebookButton.getScaledHalfHeight() * heightSize);				
						drawableObjectList.add(facebookButton);
					}
			
					// Giftiz and sponsor share the bottom-left slot and the giftizButton field;
					// Giftiz wins when both flags are set, and the sponsor button is built only
					// when Giftiz is off.
					if (Global.isGiftiz) {
				    	giftizButton = new ButtonCallback();
				    	buttonImages = new DrawableImage[4];
				    	buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("giftiz_logo"));
				    	buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("giftiz_logo"));
				    	buttonImages[2] = buttonImages[1];
						giftizButton.setButtonImageState(buttonImages);
		
						giftizButton.setCallback(new GenericCallback() {
							@Override
							public void doCallback() {
								GiftizSDK.Inner.buttonClicked(ObjectRegistry.gameActivity);
							}
						});
												
						giftizButton.sound = MySound.button;
						
				    	giftizButton.imageScale.setBaseValue(.95f);
				    	
						giftizButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + giftizButton.getScaledHalfWidth() * 1.45f, -ObjectRegistry.contextParameters.halfViewHeightInGame + giftizButton.getScaledHalfHeight() * 1.45f);				
						drawableObjectList.add(giftizButton);
			
						// The SDK can ask for a redraw later, and the delegate calls the same
						// update used below, so the button already exists when it fires.
						GiftizSDK.Inner.setButtonNeedsUpdateDelegate(new GiftizSDK.Inner.ButtonNeedsUpdateDelegate() {
							public void buttonNeedsUpdate() {
								updateGiftizButton();
							}
						});
						
						// Called once right away so the button reflects the SDK's current status
						// without waiting for the first notification.
						updateGiftizButton();
					} else if (Global.isSponsor) {
						giftizButton = new ButtonCallback();
						DrawableImage[] sponsorImages = new DrawableImage[4];
						// Slots 0 and 1 both use the sponsor image, so a press does not change how
						// the button looks, and a press opens the sponsor screen.
						sponsorImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("sponsor_button"));
						sponsorImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("sponsor_button"));
						sponsorImages[2] = sponsorImages[1];
						giftizButton.setButtonImageState(sponsorImages);
		
						giftizButton.setCallback(new GenericCallback() {
								 @Override
								 public void doCallback() {
									 Global.sponsorScreen.activate();
								 }
						});
		
						giftizButton.sound = MySound.button;
						
						giftizButton.imageScale.setBaseValue(.95f);
						giftizButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + giftizButton.getScaledHalfWidth() * 1.45f, -ObjectRegistry.contextParameters.halfViewHeightInGame + giftizButton.getScaledHalfHeight() * 1.45f);				
						drawableObjectList.add(giftizButton);			
					}	      	 
			     }
					 /**
					  * Puts the title panel back at the top of the view with the same formula as
					  * allocate(), for example after the view height changes; it does nothing
					  * before allocation is done or while the panel is null, and only the panel is
					  * moved here.
					  */
					 public void reposition() {
							if (Global.isAllocateDone && titlePanel != null) {
								titlePanel.setPosition(0,ObjectRegistry.contextParameters.halfViewHeightInGame-titlePanel.getScaledHalfHeight());
							}
						}

	/**
	 * Alpha starts at full each time so a button hidden by an earlier ButtonInvisible status shows
	 * again when the status changes; only ButtonInvisible sets it to 0.
	 */
	private void updateGiftizButton() {
		giftizButton.color.color[3] = 1.0f;

		GiftizSDK.Inner.GiftizButtonStatus status = GiftizSDK.Inner.getButtonStatus(ObjectRegistry.gameActivity);

		switch (status) {
			case ButtonInvisible: {
				giftizButton.color.color[3] = 0.0f;
				break;
			}
			case ButtonNaked: {
				// The naked, badge and warning statuses each swap in a fresh image set built from
				// their own texture in slots 0 and 1, with slot 2 again reusing slot 1.
				DrawableImage[] buttonImages = new DrawableImage[4];
				buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("giftiz_logo"));
				buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("giftiz_logo"));
				buttonImages[2] = buttonImages[1];
				giftizButton.setButtonImageState(buttonImages);
				break;
			}
			case ButtonBadge: {
				DrawableImage[] buttonImages = new DrawableImage[4];
				buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("giftiz_logo_badge"));
				buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("giftiz_logo_badge"));
				buttonImages[2] = buttonImages[1];
				giftizButton.setButtonImageState(buttonImages);
				break;
			}
			case ButtonWarning: {
				DrawableImage[] buttonImages = new DrawableImage[4];
				buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("giftiz_logo_warning"));
				buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("giftiz_logo_warning"));
				buttonImages[2] = buttonImages[1];
				giftizButton.setButtonImageState(buttonImages);
				break;
			}
			// Any other status leaves the images as they were, with alpha already reset to full
			// above.
			default:
				break;
		}
	}
		
	public void reset() {
		
		
	}

}
