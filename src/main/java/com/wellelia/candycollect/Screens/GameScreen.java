/*
 * Runs one timed round of the candy game: allocate() builds the background tint, square board,
 * level, score/time bar, power buttons and a sliding prompt once, and activate() then starts a
 * round. activate() refreshes the power counts from database inventory, starts the level and
 * resets per-round screen state. Each update() feeds pointer events to the level, redraws the
 * countdown and now and then bounces the power buttons as a hint. Power callbacks spend inventory
 * and show a prompt, or, with none left, pause the level and hand over to the power screen.
 * endGame() passes the score to the result screen and records play counts in preferences.
 */
package com.wellelia.candycollect.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.candycollect.Database;
import com.wellelia.candycollect.Global;
import com.wellelia.candycollect.Level;
import com.wellelia.candycollect.MySound;
import com.wellelia.candycollect.View.ButtonPanel;
import com.wellelia.candycollect.View.PowerPanel;
import com.wellelia.candycollect.View.UIPanel;
import com.wellelia.candysplash.R;
import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.ChangeColorEffect;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.JumpEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Effects.ResizeGrowShrinkEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.PromotionDialog;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonUI;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Timer;
import com.wellelia.pixelengine.Utility.Utility;
import com.purplebrain.giftiz.sdk.GiftizSDK;

/**
 * A screen whose UI objects are created once in allocate() and reused across rounds; reset() and
 * startGame() restore per-round state instead of rebuilding it.
 */
public class GameScreen extends Screen
{
	public UIPanel scorePanel;
	public UIObject timerUI, scoreUI;
	/**
	 * Message images built in allocate(); showPowerPrompt swaps one of them into powerPrompt, so
	 * only one message is on screen at a time.
	 */
	private DrawableImage expandPrompt, shrinkPrompt, timeExtendPrompt, expandFailedPrompt, shrinkFailedPrompt;
	public UIObject effectBG;
	/**
	 * Holds its children in a list pre-sized in allocate(); it is added after the level, so it
	 * sits on top of the board in the screen's drawable list.
	 */
	public DrawableObject effectLayer;
	public Level level;
	public PowerPanel powers;
	private UIObject powerPrompt;
	/**
	 * Drives the periodic button-bounce hint; its duration is re-randomised in reset() each round.
	 */
	private Timer powerTimer;
	public UIPanel gameBoard, powerPanel;
	
	@Override
	public void activate() 
	{
		// Guarding on isActive() keeps a second activate() from restarting a round in progress or
		// adding the screen to the UI layer twice.
		if (!isActive())
		{
			updatePowers();
		    startGame();
		    
			ObjectRegistry.screenManager.addToUILayer(this);
			
			// The promotion dialog stays off for the whole round; deactivate() turns it back on.
			PromotionDialog.disableDialog();
		}
	}
	
	/**
	 * Resume path after the power screen or a dialog: unlike activate() it does not call
	 * startGame(), so the board, score and timer carry on, and power counts are re-read in case
	 * inventory changed meanwhile.
	 */
	public void unpauseGame()
	{
		if (!isActive())
		{
			updatePowers();
		    level.unpause();
		    level.isGameStarted = true;
		    
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	@Override
	public void deactivate() 
	{
		if (isActive())
		{
			// Clearing isGameStarted stops doBackButton from opening the pause dialog while the
			// screen is off.
			level.isGameStarted = false;
			
			// Recorded so other screens know which screen to return to.
			Global.lastScreen = this;
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
		// Outside the isActive() check, so the promotion dialog is re-enabled even when the screen
		// was already inactive.
		PromotionDialog.enableDialog();
	}

	@Override
	public void doScreenAction(int action) 
	{
	}

	@Override
	public void update() 
	{
		drawableObjectList.update();
		
		ObjectRegistry.inputSystem.inputEvents.getRoot();
		
		// Route pointer events to the level and consume them
		InputEventPointer inputEvent;
		LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		LinkedListNode toRemove;
		// The walker moves to the next node before the current one may be removed, so removal
		// never breaks the walk; only pointer events are consumed, other event types stay in the
		// list for other readers.
		while (walker != null)
		{
			toRemove = walker;
			walker = walker.Next;
			
			if (toRemove.object instanceof InputEventPointer)
			{
				inputEvent = (InputEventPointer)toRemove.object;
				
		        if (inputEvent.state == InputEventPointer.InputState.DownEvent)
		        {
		        	level.fingerDown(inputEvent);
		        }
		        else if (inputEvent.state == InputEventPointer.InputState.MoveEvent)
		        {
		        	level.fingerMoved(inputEvent);
		        }
		        else if (inputEvent.state == InputEventPointer.InputState.UpEvent)
		        {	
		        	level.fingerUp(inputEvent);
		        }
		        ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
			}
		
		}
		
		// Rounds the remaining milliseconds up to whole seconds: target 60000 with 0 elapsed gives
		// 60999 / 1000 = 60; with 59001 elapsed it gives 1998 / 1000 = 1, so the display only
		// shows 0 once the time is fully used.
		int time = (int)(level.timer.getTargetTime() - level.timer.getElapsed() + 999) / 1000;
		((DrawableNumber)(timerUI.getImage())).setNumber(time);
		
		// The periodic hint only runs while fewer than 2 powers have been recorded as used.
		if(Global.numPowerUsed < 2)
		{
			powerTimer.update();
			
			// The timer is reset before the bounce starts, so the next hint is a full period away.
			if(powerTimer.isTimeUp())
			{
				powerTimer.reset();
				
				jumpButtons();
			}
		}
	}
	
	/**
	 * Bounces the three power buttons one after another: each JumpEffect's callback starts the
	 * next button's jump, in the order time, shrink, expand.
	 */
	public void jumpButtons()
	{
		// Clearing first stops repeated calls from stacking jumps on a button that is still
		// bouncing.
		powers.timePower.clearEffects();
		powers.shrinkPower.clearEffects();
		powers.expandPower.clearEffects();
		
		JumpEffect jp = new JumpEffect();
		jp.setJumpCount(2);
		jp.setJumpBy(0, 35);
		jp.setTimeToFinish(150);
		powers.timePower.addEffect(jp);
		jp.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				JumpEffect jp = new JumpEffect();
				jp.setJumpCount(2);
				jp.setJumpBy(0, 35);
				jp.setTimeToFinish(150);
				powers.shrinkPower.addEffect(jp);
				jp.setCallback(new GenericCallback()
				{
					@Override
					public void doCallback()
					{
						JumpEffect jp = new JumpEffect();
						jp.setJumpCount(2);
						jp.setJumpBy(0, 35);
						jp.setTimeToFinish(150);
						powers.expandPower.addEffect(jp);
					}
				});
			}
		});
	}

	@Override
	public void scheduleForDraw() {
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void preloadTextures() 
	{
		// Registers textures by name ahead of use, each with its size array; later allocateTexture
		// calls with the same name, as in allocate(), rely on these entries.
		ObjectRegistry.libraryPrimative.allocateTexture("dot", R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("dotglow", R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("dotlit", R.array.d128x128);
		
		ObjectRegistry.libraryPrimative.allocateTexture("power_expand", R.array.d64x64);
		ObjectRegistry.libraryPrimative.allocateTexture("power_shrink", R.array.d64x64);
		ObjectRegistry.libraryPrimative.allocateTexture("power_time", R.array.d64x64);

		ObjectRegistry.libraryPrimative.allocateTexture("power_expand_large", R.array.d256x256);
		ObjectRegistry.libraryPrimative.allocateTexture("power_shrink_large", R.array.d256x256);
		ObjectRegistry.libraryPrimative.allocateTexture("power_time_large", R.array.d256x256);
		
		ObjectRegistry.libraryPrimative.allocateTexture("buy_dots", R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("white");
		ObjectRegistry.libraryPrimative.allocateTexture("clear");
		ObjectRegistry.libraryPrimative.allocateTexture("spark");
		ObjectRegistry.libraryPrimative.allocateTexture("sparkbg");
		
		// Pre-allocates the bold red bonus label for the time power, matching the "+" text
		// doExtend shows above the timer.
		PrimativeText text = new PrimativeText();
		text.tf = Global.fontBold;
		text.textSize = 55;
		text.color = Color.RED;
		text.setText("+" + Global.POWEREXTENDTIME);
		text.alignment = Paint.Align.CENTER;
		ObjectRegistry.libraryPrimativeText.allocateText(text);
        
	}

	@Override
	public void allocate() 
	{
		// Full-screen tint layer scaled to 1.2 times the view in each axis so it still covers the
		// view past its edges; it starts with alpha 0, and setBG and fadeBG change it.
		effectBG = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("white"));
		effectBG.setImage(image);
		effectBG.color.setColor(1, 1, 1, 0);
		effectBG.imageScale.setBaseValueX(ObjectRegistry.contextParameters.viewWidthInGame * 1.2f / image.getWidth());
		effectBG.imageScale.setBaseValueY(ObjectRegistry.contextParameters.viewHeightInGame * 1.2f / image.getHeight());
		drawableObjectList.add(effectBG);
		
		// Square board 93% of the view width on each side; reposition() recomputes the same size.
		gameBoard = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 0.93f, ObjectRegistry.contextParameters.viewWidthInGame * 0.93f, "gamebg");
		drawableObjectList.add(gameBoard);
		
		effectLayer = new UIObject();
		// Room for 144 children is reserved up front.
		effectLayer.createChildrenList(144);
		
		level = new Level();
		
		// The level is added after the board and before the effect layer, so effects are listed
		// above the candies.
		drawableObjectList.add(level);
		drawableObjectList.add(effectLayer);
		
		PrimativeText text = new PrimativeText();
		text.tf = Global.font;
		text.textSize = 40;
		text.color = Color.argb(255, 0, 114, 150);
		text.setText("Time");
		text.alignment = Paint.Align.CENTER;
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		
		image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		UIObject time = new UIObject();
		time.setImage(image);
		// The "Time" label sits left of its button's centre; the number is placed just past the
		// label's right edge below.
		time.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame * 0.1f, -time.getScaledHalfHeight() * 0.3f);
		timerUI = new UIObject();
		DrawableNumber numberImg = (DrawableNumber) ObjectRegistry.superPool.get(DrawableNumber.class);
		numberImg.setStyle(Global.mWhiteNumberTextures);
		// Placeholder until the first update() writes the real remaining seconds.
		numberImg.setNumber(60);
		numberImg.setAlignment(DrawableNumber.AlignLeft);
		numberImg.showComma = false;
		timerUI.setImage(numberImg);
		timerUI.setPosition(time.position.X + time.getScaledHalfWidth() * 1.1f, -timerUI.getScaledHalfHeight() * 0.6f);
		timerUI.color.setColor(0, 114f / 255f, 150f / 255f, 1);
		
		PrimativeText text2 = new PrimativeText();
		text2.tf = Global.font;
		text2.textSize = 40;
		text2.color = Color.argb(255, 0, 114, 150);
		text2.setText("Candy");
		text2.id = "Blocks game screen";
		text2.alignment = Paint.Align.CENTER;
		text2 = ObjectRegistry.libraryPrimativeText.allocateText(text2);
		
		image = ObjectRegistry.libraryDrawableImage.getNewImage(text2);
		UIObject score = new UIObject();
		score.setImage(image);
		score.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame * 0.13f, -score.getScaledHalfHeight() * 0.3f);
		scoreUI = new UIObject();
		DrawableNumber scoreNumberImg = (DrawableNumber) ObjectRegistry.superPool.get(DrawableNumber.class);
		scoreNumberImg.setStyle(Global.mWhiteNumberTextures);
		scoreNumberImg.setNumber(0);
		scoreNumberImg.setAlignment(DrawableNumber.AlignLeft);
		scoreNumberImg.showComma = false;
		scoreUI.setImage(scoreNumberImg);
		scoreUI.setPosition(score.position.X + score.getScaledHalfWidth() * 0.7f, -scoreUI.getScaledHalfHeight() * 0.6f);
		scoreUI.color.setColor(0, 114f / 255f, 150f / 255f, 1);
		
		scorePanel = new UIPanel(Global.barLength, 240f, "panel_bar");
		// Puts the bar flush with the top edge: centre Y is half the view height minus the bar's
		// half height.
		scorePanel.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - scorePanel.getScaledHalfHeight());

		ButtonPanel timerButton = new ButtonPanel(400, 100, "text_panel");
		// Only indices 0 to 2 are filled here; index 2 reuses index 1's image.
		DrawableImage[] buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("text_panel"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("text_panel"));
		buttonImages[2] = buttonImages[1];
		timerButton.setButtonImageState(buttonImages);
		timerButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame / 2f,scorePanel.getScaledHalfHeight() / 2f);
		timerButton.sound = MySound.button;
		// Both bar buttons act like the back key, opening the pause dialog while a game is
		// running.
		timerButton.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				doBackButton();
			}
		});
		timerButton.add(time);
		timerButton.add(timerUI);
		scorePanel.add(timerButton);
		

		ButtonPanel scoreButton = new ButtonPanel(400, 100, "text_panel");
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("text_panel"));
		buttonImages[2] = buttonImages[1];
		scoreButton.setButtonImageState(buttonImages);
		scoreButton.setPosition(ObjectRegistry.contextParameters.halfViewWidthInGame / 2f,scorePanel.getScaledHalfHeight() / 2f);
		scoreButton.sound = MySound.button;
		scoreButton.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				doBackButton();
			}
		});
		scoreButton.add(score);
		scoreButton.add(scoreUI);
		scorePanel.add(scoreButton);
		
		// The three callbacks are passed in the order time extend, shrink, expand, which
		// PowerPanel maps to its buttons.
		powers = new PowerPanel(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				doExtend();
			}
		},
		new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				toggleShrink();
			}
		}, new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				doExpand();
			}
		});
		
		PrimativeText expand = new PrimativeText();
		expand.tf = Global.font;
		expand.textSize = 42;
		expand.color = Color.DKGRAY;
		expand.setText("Touch a block to explode.");
		expand.setText("Board refreshed with 3 colors.");
		expand.alignment = Paint.Align.CENTER;
		expand = ObjectRegistry.libraryPrimativeText.allocateText(expand);
		
		image = ObjectRegistry.libraryDrawableImage.getNewImage(expand);
		expandPrompt = image;
		
		PrimativeText shrink = new PrimativeText();
		shrink.tf = Global.font;
		shrink.textSize = 42;
		shrink.color = Color.DKGRAY;
		shrink.setText("Touch a block to erase off the board.");
		shrink.setText("All ungrouped blocks removed!");
		shrink.alignment = Paint.Align.CENTER;
		shrink = ObjectRegistry.libraryPrimativeText.allocateText(shrink);
		
		image = ObjectRegistry.libraryDrawableImage.getNewImage(shrink);
		shrinkPrompt = image;
		
		PrimativeText shrinkFailed = new PrimativeText();
		shrinkFailed.tf = Global.font;
		shrinkFailed.textSize = 42;
		shrinkFailed.color = Color.DKGRAY;
		shrinkFailed.setText("No ungrouped blocks to remove!");
		shrinkFailed.alignment = Paint.Align.CENTER;
		shrinkFailed = ObjectRegistry.libraryPrimativeText.allocateText(shrinkFailed);
		
		image = ObjectRegistry.libraryDrawableImage.getNewImage(shrinkFailed);
		shrinkFailedPrompt = image;
		
		PrimativeText timeExtend = new PrimativeText();
		timeExtend.tf = Global.font;
		timeExtend.textSize = 42;
		timeExtend.color = Color.DKGRAY;
		timeExtend.setText("Time extended for " + Global.POWEREXTENDTIME + " seconds!");
		timeExtend.alignment = Paint.Align.CENTER;
		timeExtend = ObjectRegistry.libraryPrimativeText.allocateText(timeExtend);
		
		image = ObjectRegistry.libraryDrawableImage.getNewImage(timeExtend);
		timeExtendPrompt = image;
		
		// The prompt is parked a full view height below centre, outside the view, until
		// showPowerPrompt slides it in.
		powerPrompt = new UIObject();
		powerPrompt.setImage(image);
		powerPrompt.setPosition(0, -ObjectRegistry.contextParameters.viewHeightInGame);
		drawableObjectList.add(powerPrompt);
		
		drawableObjectList.add(scorePanel);
		drawableObjectList.add(powers);
		
		// The hint period is not set here; reset() sets it at the start of every round.
		powerTimer = new Timer();
	}
	
	/**
	 * Re-lays out size-dependent objects after a view size change; the checks skip the work until
	 * allocate() has created them.
	 */
	public void reposition()
	{
		if(Global.isAllocateDone)
		{
			if(scorePanel != null)
			{
				gameBoard.setSize(ObjectRegistry.contextParameters.viewWidthInGame * 0.93f, ObjectRegistry.contextParameters.viewWidthInGame * 0.93f);
				scorePanel.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - scorePanel.getScaledHalfHeight());
				powerPrompt.setPosition(0, -ObjectRegistry.contextParameters.viewHeightInGame);
			}
		}
	}
	
	/**
	 * Reads the stored counts under the keys "timeStop", "shrinker" and "expander" and shows them
	 * on the power buttons.
	 */
	private void updatePowers()
	{
		updateTimePower();
		updateShrink();
		updateExpand();
	}
	
	public void updateTimePower()
	{
		powers.updateTime(((Database)ObjectRegistry.gameDatabase).getInventory("timeStop"));
	}
	
	public void updateShrink()
	{
		powers.updateShrink(((Database)ObjectRegistry.gameDatabase).getInventory("shrinker"));
	}
	
	public void updateExpand()
	{
		powers.updateExpand(((Database)ObjectRegistry.gameDatabase).getInventory("expander"));
	}
	
	/**
	 * Slides the given message up from its parked spot over 200 ms to a point above the bottom
	 * edge by 0.875 times the bar height (240 units of bar height give 210), then a delayed action
	 * hides it after 2000 ms.
	 */
	private void showPowerPrompt(DrawableImage image)
	{
		powerPrompt.setImage(image);
		
		// Effects and actions come from the shared pool instead of new, so each call takes fresh
		// pooled instances.
		MoveToPos move = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
		move.setFinalPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame + scorePanel.getScaledHeight() * 1.75f / 2f);
		move.setTimeToFinish(200);
		powerPrompt.addEffect(move);
		
		DelayAction delay = (DelayAction)ObjectRegistry.superPool.get(DelayAction.class);
		delay.addAction(new Action()
		{
			@Override
			public void update()
			{
				hidePowerPrompt();
				// After 2000 ms the prompt slides away over 500 ms; deactivate() ends this action,
				// not the screen.
				deactivate();
			}
		});
		delay.setTimeToFinish(2000);
		ObjectRegistry.actionManager.add(delay);
	}
	
	/**
	 * Sends the prompt back to its parked spot below the view over 500 ms.
	 */
	public void hidePowerPrompt()
	{
		MoveToPos move = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
		move.setFinalPosition(0, -ObjectRegistry.contextParameters.viewHeightInGame);
		move.setTimeToFinish(500);
		powerPrompt.addEffect(move);
	}

	/**
	 * Checks the count first but only spends a shrinker when level.shrink() reports that something
	 * was removed; a failed shrink shows the failed message and keeps the item.
	 */
	public void toggleShrink()
	{
		int amount = ((Database)ObjectRegistry.gameDatabase).getInventory("shrinker");
		if (amount < 1)
		{
			// With none left, opens the power screen on index 1, pauses the level and leaves this
			// screen; unpauseGame() later resumes without a restart.
			Global.powerScreen.activate();
			Global.powerScreen.setPower(1);
			level.pause();
			deactivate();
		}
		else
		{
			ObjectRegistry.analytics.trackEvent("Power Used: Erase");

			boolean isShrinked = level.shrink();
			if(isShrinked)
			{
				setPowerUsedCount();
				
				((Database)ObjectRegistry.gameDatabase).useDots("shrinker", 1);
				powers.updateShrink(((Database)ObjectRegistry.gameDatabase).getInventory("shrinker"));
				MySound.playSomething(MySound.power);
				showPowerPrompt(shrinkPrompt);
			}
			else
			{
				showPowerPrompt(shrinkFailedPrompt);
			}
		}
	}
	
	/**
	 * Unlike toggleShrink, useDots both checks and spends here, so the explode item is gone before
	 * level.explode() runs and it never fails once paid.
	 */
	public void doExpand()
	{
		boolean isUsed = ((Database)ObjectRegistry.gameDatabase).useDots("expander", 1);
		
		if (!isUsed)
		{
			Global.powerScreen.activate();
			// Index 2 is the expand power; doExtend uses 0 and toggleShrink 1.
			Global.powerScreen.setPower(2);
			level.pause();
			deactivate();
		}
		else
		{
			ObjectRegistry.analytics.trackEvent("Power Used: Explode");
			
			setPowerUsedCount();
			
			// The button goes inactive right away so a second tap during the effect does not spend
			// another item.
			powers.expandButton.setButtonState(ButtonUI.ButtonState.Inactive);
			
			powers.updateExpand(((Database)ObjectRegistry.gameDatabase).getInventory("expander"));
			MySound.playSomething(MySound.power);
			level.explode();
			showPowerPrompt(expandPrompt);
		}
	}
	
	/**
	 * Counts uses only up to 2 and persists the count; once it reaches 2, update() stops running
	 * the hint timer for good, across launches too.
	 */
	private void setPowerUsedCount()
	{
		if(Global.numPowerUsed < 2)
		{
			Global.numPowerUsed++;
			PixelHelper.setPrefInt("numPowerUsed", Global.numPowerUsed);
		}
	}
	
	/**
	 * Spends one time item; on success the timer pulses, a "+N" label floats up from it, the
	 * level's time is extended and the message slides in.
	 */
	private void doExtend()
	{
		boolean isUsed = ((Database)ObjectRegistry.gameDatabase).useDots("timeStop", 1);
		if (!isUsed)
		{
			Global.powerScreen.activate();
			Global.powerScreen.setPower(0);
			level.pause();
			deactivate();
		}
		else
		{
			ObjectRegistry.analytics.trackEvent("Power Used: Time");
			
			setPowerUsedCount();
			
			powers.timeButton.setButtonState(ButtonUI.ButtonState.Inactive);
			powers.updateTime(((Database)ObjectRegistry.gameDatabase).getInventory("timeStop"));
			
			// Dropping the timer's running effects first keeps pulses from piling up when the
			// power is used in quick succession.
			timerUI.mEffectManager.recycle();
			ResizeGrowShrinkEffect shrink = (ResizeGrowShrinkEffect)ObjectRegistry.superPool.get(ResizeGrowShrinkEffect.class);
			shrink.setCallback(null);
			// Grows the timer from its base scale to 1.2 times base over 150 ms.
			shrink.setSize(timerUI.imageScale.getBase(), timerUI.imageScale.getBase() * 1.2f, timerUI.imageScale);
			shrink.setTimeToFinish(150);
			timerUI.addEffect(shrink);
			
			UIObject bonus = new UIObject();
			PrimativeText text = ObjectRegistry.libraryPrimativeText.allocateText("+" + Global.POWEREXTENDTIME);
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text); 
			bonus.setImage(image);
			bonus.color.setColor(240f / 255f, 10f / 255f, 10f / 255f, 1);
			bonus.setPosition(timerUI.getScaledHalfWidth() * 4f, timerUI.position.Y + timerUI.getScaledHalfHeight() * 0.5f);
			// The label is a child of timerUI, so it moves with the timer and reset()'s
			// clearChildren() removes any that are left.
			timerUI.add(bonus);
			
			FadeEffect fade = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
			fade.setTimeToFinish(500);
			// Waits 150 ms then fades over 500 ms, ending at 650 ms, the same time the 650 ms
			// upward move ends.
			fade.setWaitTime(150);
			fade.removeOnDeactivate = true;
			fade.setEndOpacity(0);
			bonus.addEffect(fade);
			
			MoveToPos move = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
	    	move.setFinalPosition(bonus.position.X, bonus.position.Y + 50 * Global.gameScale);
	    	move.setTimeToFinish(650);
	    	bonus.addEffect(move);
	    	
	    	level.extendTime();
			MySound.playSomething(MySound.power);
			
			showPowerPrompt(timeExtendPrompt);
		}
	}

	public void resetScore()
	{
		DrawableNumber scoreNumber = (DrawableNumber)(scoreUI.getImage());
		scoreNumber.setNumber(0);
	}
	
	/**
	 * Shows the new score and, when it changed, floats a label with the difference in the group's
	 * colour up from near the board's middle.
	 */
	public void setScore(int score, int group)
	{
		DrawableNumber scoreNumber = (DrawableNumber)(scoreUI.getImage());
		int lastScore = (int) scoreNumber.getNumber();
		
		if (score != lastScore)
		{
			int diff = score - lastScore;
			// Large gains are shown halved with an "x2" marker
			boolean isDouble = false;
			// Worked case: last score 10, new score 20 gives diff 10, shown as "+5x2"; a diff of 5
			// stays "+5".
			if(diff >= 6)
			{
				diff /= 2;
				isDouble = true;
			}
			
			UIObject bonus = new UIObject(); 
			PrimativeText text = new PrimativeText();
			text.tf = Global.fontBold;
			
			text.color = Color.WHITE;
			
			
			// A drop gives a negative diff, which never reaches the halving branch, and is shown
			// at fixed size 100 with its own minus sign, such as "-3".
			if(score > lastScore)
			{
				// Math.max makes 135 the floor: diff 5 gives 80, so 135 is used; diff 20 gives
				// 155.
				text.textSize = Math.max(diff * 5 + 55, 135);
				String points = "+" + diff;
				if(isDouble)
					points += "x2";
				text.setText(points);
			}
			else
			{
				text.textSize = 100;
				text.setText("" + diff);
			}
			
			text.id = diff + "scored";
			text.alignment = Paint.Align.CENTER;
			text = ObjectRegistry.libraryPrimativeText.allocateText(text);
			
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getRecyclableImage(text); 
			bonus.setImage(image);
			Level.setColorByGroup(bonus, group, 1);
			// The group colour is darkened to 85%; alpha is then set back to 1 so the label starts
			// fully opaque.
			bonus.color.mult(0.85f);
			
			bonus.color.color[3] = 1;
			bonus.setPosition(0, ObjectRegistry.contextParameters.halfViewWidthInGame);
			drawableObjectList.add(bonus);
			
			FadeEffect fade = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
			fade.setTimeToFinish(200);
			// The label holds for 750 ms and fades over 200 ms while the 1000 ms move carries it
			// 190 scaled units.
			fade.setWaitTime(750);
			fade.removeOnDeactivate = true;
			fade.setEndOpacity(0);
			bonus.addEffect(fade);
			
			MoveToPos move = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
	    	move.setFinalPosition(bonus.position.X, bonus.position.Y + 190 * Global.gameScale);
	    	move.setTimeToFinish(1000);
	    	bonus.addEffect(move);
			
			ObjectRegistry.gameRenderer.requestTextLoadCallback();
		}
		
		// Always written, so calling with an unchanged score is harmless and shows no label.
		scoreNumber.setNumber(score);
	}

	@Override
	public void deallocate() {
	}

	/**
	 * Per-round cleanup: parks the prompt, clears the tint and timer effects and any bonus labels,
	 * resets power buttons and stops all hint bounces.
	 */
	@Override
	public void reset() {
		powerPrompt.setPosition(0, -ObjectRegistry.contextParameters.viewHeightInGame);
		effectBG.mEffectManager.recycle();
		effectBG.color.setColor(250f / 255f, 250f / 255f, 250f / 255f, 0);
		timerUI.clearChildren();
		timerUI.mEffectManager.recycle();
		powers.resetState();
		powerTimer.reset();
		// The next hint fires after 30000 plus a random offset between -10000 and 10000, so rounds
		// do not bounce at the same moment.
		powerTimer.set(Utility.getRandomInt(-10000,10000) + 30000);
		powers.timePower.clearEffects();
		powers.shrinkPower.clearEffects();
		powers.expandPower.clearEffects();
	}

	/**
	 * Returns true in both cases, so the back key is always treated as handled here and does not
	 * leave the game screen.
	 */
	@Override
	public boolean doBackButton() 
	{
		if(level.isGameStarted)
		{
			Global.dialogScreen.setMessage(DialogScreen.PAUSE_GAME);
			Global.dialogScreen.activate();
		}
		return true;
	}

	/**
	 * Clears the started flag before the level restarts so back presses during setup open no pause
	 * dialog; reset() runs after level.startGame().
	 */
	public void startGame()
	{
		Global.isTimerPaused = false;
		Global.gameScreen.level.isGameStarted = false;
		
		Global.showAd();
		
	    level.startGame();
		reset();
	}
	
	/**
	 * The result screen is activated before this screen deactivates; deactivate() then records
	 * this screen as the last one.
	 */
	public void endGame()
	{
		level.isGameStarted = false;
		Global.resultScreen.activateWithScore(level.score);
		deactivate();
		((Database)ObjectRegistry.gameDatabase).incrementNumGamesPlayed();
		
		if(Global.isGiftiz)
		{
			// The mission-complete call fires only on the fourth game played, and the stored flag
			// keeps it from firing again.
			if(((Database)ObjectRegistry.gameDatabase).getTotalNumGamesPlayed() == 4 && !PixelHelper.getPrefBoolean("giftizMissionComplete", false))
			{
				GiftizSDK.missionComplete(ObjectRegistry.gameActivity);
				PixelHelper.setPrefBoolean("giftizMissionComplete", true);
			}
		}
		
		Global.numPlaysThisInstance++;
		PixelHelper.setPrefInt("numPlaysThisInstance", Global.numPlaysThisInstance);
		
		if(Global.promoDialog != null)
			Global.promoDialog.incrementReqCount();
	}
	
	/**
	 * Sets the tint at once; fadeBG is the animated form.
	 */
	public void setBG(PixelColor color, float opacity)
	{
		effectBG.color.setColor(color);
		effectBG.color.color[3] = opacity;
	}
	
	/**
	 * A null colour means white; the target is copied into a pooled colour with the given opacity
	 * and reached over 200 ms.
	 */
	public void fadeBG(PixelColor color, float opacity)
	{
		if(color == null)
		{
			color = (PixelColor4) ObjectRegistry.superPool.get(PixelColor4.class);
			color.setColor(1,1,1,opacity);
		}
		
		PixelColor color2 = (PixelColor4) ObjectRegistry.superPool.get(PixelColor4.class);
		color2.setColor(color);
		color2.color[3] = opacity;

		ChangeColorEffect effect = (ChangeColorEffect) ObjectRegistry.superPool.get(ChangeColorEffect.class);
		effect.setColor(color2);
		effect.setTimeToFinish(200);
		effectBG.addEffect(effect);
	}
	
	/**
	 * Greys out all three power buttons without changing any stored inventory.
	 */
	public void disablePowers()
	{
		powers.timeButton.setButtonState(ButtonUI.ButtonState.Inactive);
		powers.expandButton.setButtonState(ButtonUI.ButtonState.Inactive);
		powers.shrinkButton.setButtonState(ButtonUI.ButtonState.Inactive);
	}
}
