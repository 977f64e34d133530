/*
 * Runs the board for a timed game of tapping colored dots. createBoard fills a dim×dim grid with
 * random groups and flies the dots in from off screen. fingerDown maps a tap to a cell and starts
 * a flood over same-group neighbors, spread out in time as queued ConnectBlockAction steps.
 * recursionCount counts the flood steps still pending, and isDone commits the move through
 * commitMove once that count reaches zero. After the removal, shiftColumn lets the surviving dots
 * fall and refills the empty cells from above. The static topLeft and spacing fields link the grid
 * layout to setGridPosition.
 */
package com.wellelia.candycollect;

import com.wellelia.candycollect.Screens.SparkEffect;
import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.UI.ButtonUI;
import com.wellelia.pixelengine.Utility.Timer;
import com.wellelia.pixelengine.Utility.Utility;
import com.wellelia.pixelengine.Utility.Vector2;
import com.wellelia.pixelengine.Utility.Vector3;

import java.util.ArrayList;

public class Level extends UIObject {
	/**
	 * Most methods index this as [row y][column x]. update, scheduleForDraw, shrinkAllDots and
	 * explode index it [x][y], which still visits the same boardDim square of cells.
	 */
	private Dot[][] dots;
	/**
	 * One flag per column. It stops shiftColumn from rebuilding a column that is already being
	 * rebuilt. explode sets every flag so no column shifts until explodeBoard clears them.
	 */
	private boolean[] shifting;
	/**
	 * Counts dots per group. It rises when a dot is given a group and falls when that dot is
	 * removed, so every group index used must be between 0 and MAXSIZE-1.
	 */
	private int[] colorCount;
	/**
	 * Maps a randomly drawn index to a dot group, and createBoard and shiftColumn both draw from
	 * this table. It is rebuilt on each createBoard.
	 */
	private int[] randomGroup;
	/**
	 * The board's top-left corner in game units. It is static so the static setGridPosition can
	 * place dots without a Level instance.
	 */
	public static Vector2 topLeft;	
	/**
	 * The dot that started the current flood. doBlock and delayDoBlock match groups against it, so
	 * it must be set before the first doBlock call.
	 */
	private Dot lastDown;
	/**
	 * Dots selected in the current move, in the order they were selected. commitMove takes the
	 * group of the whole move from its first entry.
	 */
	private ArrayList<Dot> trace;
	/**
	 * Set by isDone when a move collects six or more dots. commitMove then removes the whole group
	 * instead of just the traced dots.
	 */
	private boolean isLoopDone;
	/**
	 * Reused by every convertTouchToGrid call, so a returned position is overwritten by the next
	 * conversion.
	 */
	private GridPosition tempPosition;
	/**
	 * Size of the allocated grid. boardDim must never exceed it.
	 */
	static final int MAXSIZE = 14;
	static final int GROUPSIZE = 5;
	private int boardDim;	
	private float boardWidth;
	/**
	 * Number of flood steps still pending, counting the initial tap. Touches are refused and the
	 * game-over check waits while it is nonzero.
	 */
	private int recursionCount = 0;
	private boolean isPause;
	public int score;
	private float difficulty;
	public boolean isGameStarted;
	
	private long lastElasped;
	public Timer timer;
	private Timer touchTimer;
	/**
	 * Play length given to the timer. update compares the remaining time against 6000 in the same
	 * units.
	 */
	final static int PLAYTIME = 60000;
	
	/**
	 * Width of one grid cell in game units, computed as boardWidth divided by boardDim.
	 */
	public static float spacing;
	public float dotScale;
	/**
	 * Cleared while a committed move waits out its removal delay, so a new tap cannot start a
	 * flood over dots that are about to vanish.
	 */
	private boolean okToTouch;
	
	/**
	 * Allocates all MAXSIZE×MAXSIZE dots once. Later boards reuse these objects through reset
	 * instead of creating new ones.
	 */
	public Level()
	{
		dots = new Dot[MAXSIZE][MAXSIZE];
		for (int y=0;y<MAXSIZE;y++)
			for (int x=0;x<MAXSIZE;x++)
				dots[y][x] = new Dot();
		shifting = new boolean[MAXSIZE];
		colorCount = new int[MAXSIZE];
		topLeft = new Vector2();
		trace = new ArrayList<Dot>();
		tempPosition = new GridPosition();	
		timer = new Timer(PLAYTIME);
		touchTimer = new Timer(0);		
		isGameStarted = false;		
	}
	
	/**
	 * Resets every cell of the full MAXSIZE grid, not only the boardDim cells in play, so a
	 * smaller board leaves no stale state behind.
	 */
	public void reset()
	{	
		for (int y=0;y<MAXSIZE;y++)
		{
			for (int x=0;x<MAXSIZE;x++)
			{
				dots[y][x].reset();
				dots[y][x].resetDot();
			}
			shifting[y] = false;
			colorCount[y] = 0;
		}
		
		score = 0;
		trace.clear();
		isLoopDone = false;
		timer.reset();
		touchTimer.reset();
		lastDown = null;
		lastElasped = 0;
		expandMode = false;
		shrinkMode = false;
		isPause = false;
		Global.gameScreen.resetScore();	
		recursionCount = 0;	
		okToTouch = true;
	}
	
	public void createBoard(int dim){
		reset();
		
		// The board spans 87% of the view width and is centered on the origin. With dim 6, spacing
		// is boardWidth/6 and the corners sit at ±boardWidth/2.
		boardWidth = ObjectRegistry.contextParameters.viewWidthInGame * 0.87f;
		boardDim = dim;
		spacing = boardWidth / boardDim;
	
		topLeft.Y = boardWidth / 2;
		topLeft.X = -boardWidth / 2;
		// Scales each dot to 91% of a cell, which leaves a gap between neighbors.
		dotScale = spacing * 0.91f / dots[0][0].getWidth();
		
		randomGroup = Utility.getRandomIntArray(GROUPSIZE);
		
		((Database)ObjectRegistry.gameDatabase).getTotalNumGamesPlayed();
		// Three times out of four the draw is between 0 and 0.25, and otherwise between 0.25 and
		// 0.4. Difficulty therefore lands in 0.4–0.65 most of the time, and in 0.65–0.8 the rest.
		difficulty = 0.4f + Level.getRandomFloatGivenDensity(0.25f, 0.4f, 0, 0.25f, 0.75f);
		
		for (int y=0;y<dim;y++){
			for (int x=0;x<dim;x++){
				Dot dot = dots[y][x];
				dot.imageScale.setBaseValue(dotScale);
				// With probability equal to difficulty the index is drawn from the 0..4 range, and
				// otherwise from 0..5.
				dot.group = randomGroup[Level.getRandomIntGivenDensity(0, 4, 0, 5, difficulty)];
				Level.setColorByGroup(dot, dot.group, 1);		
				dot.gridPosition.set(x, y);
				Level.setGridPosition(dot.position, x, y);
				// Each dot starts off screen on a side chosen by its quadrant: up, right, left or
				// down. The offset scales with the distance from the far edge, so the dots arrive
				// staggered. With dim 6 and y=0, the dot starts 2.75 view heights above its cell.
				if (y<3)
				{
					if (x<3)
						dot.position.Y += (ObjectRegistry.contextParameters.viewHeightInGame*2.75f*(dim-y))/6;
					else
						dot.position.X += (ObjectRegistry.contextParameters.viewWidthInGame*2.75f*(dim-x))/6;
				}
				else
				{
					if (x<3)
						dot.position.X += -(ObjectRegistry.contextParameters.viewWidthInGame*2.75f*(dim-x))/6;
					else
						dot.position.Y += -(ObjectRegistry.contextParameters.viewHeightInGame*2.75f*(dim-y))/6;
				}
				dot.moveToGridPositionIntro(x, y);	
				
				colorCount[dot.group]++;
			}
		}	
		
	}
	
	/**
	 * densityCheck is the chance of drawing from the minDensity..maxDensity range. Otherwise the
	 * value comes from minVal..maxVal.
	 */
	public static float getRandomFloatGivenDensity(float minVal, float maxVal, float minDensity, float maxDensity, float densityCheck)
	{
		double density = Math.random();
		if (density < densityCheck)
			return Utility.getRandomFloat(minDensity, maxDensity);
		else
			return Utility.getRandomFloat(minVal, maxVal);
	}
	
	/**
	 * Same choice as the float version, but the density range comes first in the parameter list.
	 */
	public static int getRandomIntGivenDensity(int minDensity, int maxDensity, int minVal, int maxVal, float densityCheck)
	{
		double density = Math.random();
		if (density < densityCheck)
			return Utility.getRandomInt(minDensity, maxDensity);
		else
			return Utility.getRandomInt(minVal, maxVal);
	}
	
	public void startGame()
	{		
		createBoard(6);
		isGameStarted = true;
	}

	/**
	 * While paused, the method returns before dots animate or any timer advances.
	 */
	public void update() {
		
		if (isPause)
			return;	
		
		for (int y=0;y<boardDim;y++)		
			for (int x=0;x<boardDim;x++)				
				dots[x][y].update();						
		
		//if time not over
		if (isGameStarted && !timer.isTimeUp() )
		{		
			// The block runs only while time remained at the start of this frame, so the end sound
			// below plays just once, on the frame the timer runs out.
			if (!Global.isTimerPaused)	
				timer.update();
			
			//if game over
			if (timer.isTimeUp())
			{
				MySound.playSomething(MySound.end);
			}
			long timeleft = (timer.getTargetTime() - timer.getElapsed());
			// In the final 6000 units a tick plays each time the shared timer1000 fires.
			if (timeleft < 6000 && timeleft > 0)
			{
				if (ObjectRegistry.timeSystem.timer1000.isTimeUp())
					MySound.playSomething(MySound.tick);
			}		
			
			//end the game once no connection is still pending
			if (timer.isTimeUp() && recursionCount == 0)
			{
				isGameStarted = false;
				DelayAction delayaction = (DelayAction)ObjectRegistry.superPool.get(DelayAction.class);
				delayaction.addAction(new Action(){
					public void update() {
						Global.gameScreen.endGame();						
						deactivate();
					}
				});
				// The 500 delay matches the shrink duration passed to shrinkAllDots, so endGame
				// runs after the dots have gone.
				delayaction.setTimeToFinish(500);
				ObjectRegistry.actionManager.add(delayaction);		
				
				shrinkAllDots(500);
				Global.gameScreen.disablePowers();
			}	
		}	
		
		// Advances even when no game is running.
		touchTimer.update();				
	}
	
	public void scheduleForDraw() {
		for (int y=0;y<boardDim;y++)		
			for (int x=0;x<boardDim;x++)
				dots[x][y].scheduleForDraw();
	}
	
	/**
	 * Converts the pixel position into game units with the origin at the view center, flips Y so
	 * rows grow downward from topLeft, and divides by spacing. The bounds test uses the float
	 * values before truncation. A gridX of -0.5 is therefore rejected, even though (int) would
	 * turn it into column 0.
	 */
	private GridPosition convertTouchToGrid(InputEventPointer eventPointer) {
		GridPosition retval = tempPosition;		
		
		float gridY = eventPointer.down.Y * ObjectRegistry.contextParameters.viewHeightInGame / ObjectRegistry.contextParameters.viewHeight - ObjectRegistry.contextParameters.halfViewHeightInGame; 
		gridY = (topLeft.Y - gridY) / spacing;
		float gridX = (eventPointer.down.X * ObjectRegistry.contextParameters.viewWidthInGame / ObjectRegistry.contextParameters.viewWidth - ObjectRegistry.contextParameters.halfViewWidthInGame - topLeft.X) / spacing;
		retval.set((int)gridX,(int)gridY);
		if (gridX < 0 || gridY < 0 || gridX >= boardDim || gridY >= boardDim)
			retval = null;
		return retval;
	}

	public void fingerMoved(InputEventPointer eventPointer) {	
	
	}		
	
	private boolean shrinkMode = false;
	private boolean expandMode = false;	
	/**
	 * Power removal of one dot for one point. Grey dots (group -1) have no count to lower.
	 */
	public void shrinkDot(Dot dot) {
		
		MySound.playSomething(MySound.power);		
		if (dot.group > -1)
			colorCount[dot.group]--;
		dot.removeFromLevel();
		score++;
		Global.gameScreen.setScore(score, dot.group);
	}
	
	public void fingerUp(InputEventPointer eventPointer) {	
	
	}

	public void fingerDown(InputEventPointer eventPointer) {
		// Taps are ignored while a flood is pending, when no game is running, or during a removal
		// delay.
		if (recursionCount != 0)
			return;
		if (!isGameStarted)
			return;
		if (!okToTouch)
			return;
				
		GridPosition p = convertTouchToGrid(eventPointer);	
		if (p != null)
		{
			Dot dot = dots[p.y][p.x];
			if (dot != null && !dot.selected)
			{
				if (shrinkMode)
				{
					// The power mode is used up by this tap even when useDots returns false and no
					// dot is removed.
					shrinkMode = false;
					togglePowerMode(shrinkMode);
					Global.gameScreen.powers.shrinkButton.reset();	

					if (((Database)ObjectRegistry.gameDatabase).useDots("shrinker", 1))
					{
						Global.gameScreen.updateShrink();
						Global.gameScreen.hidePowerPrompt();
						shrinkDot(dot);
					}
				}
				else if (expandMode)
				{
					expandMode = false;
					togglePowerMode(expandMode);
					Global.gameScreen.powers.expandButton.reset();
					
					if (((Database)ObjectRegistry.gameDatabase).useDots("expander", 1))
					{
						Global.gameScreen.updateExpand();
						Global.gameScreen.powers.expandButton.setButtonState(ButtonUI.ButtonState.Inactive);
						removeAllGroup(dot.group);
						Global.gameScreen.setScore(score, dot.group);		
						Global.gameScreen.hidePowerPrompt();
						MySound.playSomething(MySound.power);
					}
				}
				else
				{
					lastDown = dot;
					lastElasped = touchTimer.getElapsed();				
					
					// Counts the initial call as one pending step, and the isDone call below
					// balances it. If no neighbor gets queued, the count returns to zero at once
					// and a one-dot move is committed, which costs five points.
					recursionCount = 0;
					
					// A grey dot starts no flood.
					if (dot.group != -1)	
					{
						recursionCount++;
						doBlock(dot, 0, null);
						isDone();
					}
				}
			}
		}
	}
	
	/**
	 * Selects the dot and queues each in-bounds orthogonal neighbor as a delayed step, so the
	 * flood spreads visibly over time. The checks are repeated here because another path may
	 * select the dot before its queued step fires.
	 */
	public void doBlock(Dot dot, int step, Dot prevDot)
	{
		if (dot == null || dot.selected || dot.group != lastDown.group || !dot.isUsable)
			return;
		
		selectDot(dot);
				
		GridPosition p = dot.gridPosition;
		//now we test all 4 sides
		int ix = p.x;
		int iy = p.y;
		
		if (ix>0)	
		{
			delayDoBlock(dots[iy][ix-1], step, dot);
		}
		
		if (ix<boardDim-1)	
		{
			delayDoBlock(dots[iy][ix+1], step, dot);
		}
		
		if (iy>0)	
		{			
			delayDoBlock(dots[iy-1][ix], step, dot);
		}
		
		if (iy<boardDim-1)	
		{			
			delayDoBlock(dots[iy+1][ix], step, dot);
		}	
	}
	
	private void delayDoBlock(Dot dot, int step, Dot prevDot)
	{
		// Skipping dots here that could never be taken keeps recursionCount counting only real
		// pending steps.
		if (dot.selected || dot.group != lastDown.group || !dot.isUsable)
			return;		
		recursionCount++;
		ConnectBlockAction delayaction = (ConnectBlockAction)ObjectRegistry.superPool.get(ConnectBlockAction.class);
		delayaction.set(this, dot, step, prevDot);
		// The delay shrinks as step grows and bottoms out at 60. Step 0 waits 100, step 4 waits
		// 68, and from step 5 on the wait is 60.
		delayaction.setTimeToFinish(Math.max(60, (100 - step*step*2)));		
		ObjectRegistry.actionManager.add(delayaction);	
	}

	/**
	 * Each finished step lowers the count. The last one decides loop versus normal removal, and
	 * also ends the game if time ran out while the flood was still spreading.
	 */
	public void isDone()
	{
		recursionCount--;
		if (recursionCount == 0)
		{
			if (trace.size() >= 6)
				isLoopDone = true;
			commitMove();			
		
			if (timer.isTimeUp() && isGameStarted)
			{
				isGameStarted = false;
				DelayAction delayaction = (DelayAction)ObjectRegistry.superPool.get(DelayAction.class);				
				delayaction.addAction(new Action(){
					public void update() {
						Global.gameScreen.endGame();
						deactivate();						
					}
				});
				delayaction.setTimeToFinish(500);
				ObjectRegistry.actionManager.add(delayaction);		
				
				shrinkAllDots(500);
				Global.gameScreen.disablePowers();
			}
		}
	}
	
	/**
	 * Decrements the group counts before the dots leave the level. speed is passed on as the
	 * shrink duration.
	 */
	private void shrinkAllDots(int speed){		
		for (int y=0;y<boardDim;y++)		
			for (int x=0;x<boardDim;x++){
				if (dots[x][y].group > -1)
					colorCount[dots[x][y].group]--;
				dots[x][y].justRemoveFromLevel(speed);
			}		
	}
	
	private void unselectDot(Dot dot)
	{
		// Scans from the end and removes only the last occurrence of the dot.
		for (int i=trace.size()-1;i>=0;i--)
		{
			if (trace.get(i) == dot)
			{
				trace.remove(i);
				break;
			}
		}
		dot.selected = false;
		dot.unselectDot();
		dot.isUsable = true;
		
		MySound.connect(trace.size());
		// The background tint strength is the remaining trace size divided by 30, capped at 10/30.
		Global.gameScreen.fadeBG(dot.color, (Math.min(10, trace.size()) / 30.0f));
	}
	
	private void selectDot(Dot dot)
	{
		// The first dot of a move sets the background color. Later dots only fade it.
		if (trace.size() == 0)
			Global.gameScreen.setBG(dot.savedColor, 0);
		trace.add(dot);		
		dot.selected = true;
		dot.doBounceEffect();
		dot.selectDot();		
		MySound.connect(trace.size());
			
		// Fade strength grows by 1/30 per dot up to five dots, then jumps to 0.5 at the sixth, the
		// loop threshold. Larger traces leave it unchanged.
		if (trace.size() < 6)
			Global.gameScreen.fadeBG(dot.savedColor, (Math.min(10, trace.size()) / 30.0f));
		else if (trace.size() == 6)
			Global.gameScreen.fadeBG(dot.savedColor, 0.5f);
	}
	
	/**
	 * Removes every dot of the group, at two points each. Callers push the score to the screen
	 * afterward.
	 */
	private void removeAllGroup(int group)
	{
		int points = 0;
		for (int y=0;y<boardDim;y++)		
			for (int x=0;x<boardDim;x++)
			{				
				Dot dot = dots[y][x];
				if (dot.group == group)
				{
					points++;
					SparkEffect.spawnSparks(dot.position.X, dot.position.Y, dot.group, 4);
					if (dot.group > -1)
						colorCount[dot.group]--;
					dot.removeFromLevel();				
				}				
			}
		score += points * 2;
	}
	
	/**
	 * Set when a move is removed, so the next refill plays a single drop sound. shiftColumn clears
	 * it after attaching that sound to one falling dot.
	 */
	static boolean isSound;
	
	
	/**
	 * With two or more dots, touches are blocked and the removal runs 130 later: a loop clears the
	 * group, and otherwise each traced dot scores one point. A lone dot is deselected and
	 * deactivated for a five-point penalty. An empty trace does nothing.
	 */
	public void commitMove(){
		if (trace.size() > 1){			
			DelayAction delayaction = (DelayAction)ObjectRegistry.superPool.get(DelayAction.class);	
			delayaction.addAction(new Action(){
				public void update() {
					isSound = true;
					int thisGroup = trace.get(0).group;
					if (isLoopDone)
					{
						removeAllGroup(thisGroup);
						isLoopDone = false;
					}
					else
					{
						score += trace.size();
						for (Dot dot : trace)
						{
							SparkEffect.spawnSparks(dot.position.X, dot.position.Y, dot.group, 4);
							if (dot.group > -1)
								colorCount[dot.group]--;
							dot.removeFromLevel();
						}					
					}		
					
					Global.gameScreen.setScore(score, thisGroup);
					MySound.playSomething(MySound.pop);
					
					//for next time we expand
					trace.clear();	
					
					// Fades the background back out 300 after the removal.
					DelayAction delayaction = new DelayAction();	
					delayaction.addAction(new Action(){
						public void update() {
							Global.gameScreen.fadeBG(null, 0);
							deactivate();
						}
					});
					delayaction.setTimeToFinish(300);
					ObjectRegistry.actionManager.add(delayaction);	
					
					okToTouch = true;
					deactivate();					
				}
			});
			
			okToTouch = false;
			delayaction.setTimeToFinish(130);
			ObjectRegistry.actionManager.add(delayaction);								
		}
		else if (trace.size() == 1)
		{
			// unselectDot takes the dot out of the trace, so the loop walks a copy.
			for (Dot dot : new ArrayList<Dot>(trace)){
				unselectDot(dot);
				if (dot.group > -1)
					colorCount[dot.group]--;
				dot.deactivateDot();
			}
			score -= 5;
			Global.gameScreen.setScore(score, -1);
			trace.clear();
		}

	}
	
	/**
	 * Scans the column from the bottom up. shift counts the unusable dots seen so far, and each
	 * usable dot moves down by that many rows. Example with rows 0–5 where rows 2 and 4 are gone:
	 * row 3 moves to 4, row 1 to 3, and row 0 to 2. The two recycled dots then refill rows 1 and
	 * 0.
	 */
	public void shiftColumn(int x){
		if (shifting[x] || !isGameStarted)
			return;
		
		shifting[x] = true;		
		
		int shift = 0;
		ArrayList<Dot> recycledDots = new ArrayList<Dot>();
		for (int y=boardDim-1;y>=0;y--)
		{
			Dot dot = dots[y][x];
			if (!dot.isUsable){
				shift++;
				recycledDots.add(dot);
			}
			else if (shift > 0){
				dot.gridPosition.set(x, y+shift);
				dot.moveToGridPosition(x, y+shift);
				dots[y+shift][x] = dot;
			}
		}
		for (Dot dot1 : recycledDots){
			// shift has the value it reached at the top of the column. Recycled dots fill rows
			// shift-1 down to 0, one row per dot as shift is decremented.
			int y = shift - 1;
			dot1.reset();
			dot1.resetDot();
			
			dots[y][x] = dot1;
			dot1.imageScale.setBaseValue(dotScale);
			dot1.group = randomGroup[Level.getRandomIntGivenDensity(0, 4, 0, 5, difficulty)];
			Level.setColorByGroup(dot1, dot1.group, 1);			
			colorCount[dot1.group]++;			
			dot1.gridPosition.set(x, y);
			Level.setGridPosition(dot1.position, x, y);
			
			// Refilled dots start above the board, higher for lower target rows, so they fall in
			// order.
			dot1.position.Y += (ObjectRegistry.contextParameters.viewHeightInGame*2.75f*(y+1))/6;

			Effect effect = dot1.moveToGridPosition(x, y);
			if (isSound){
				effect.setCallback(new GenericCallback(){					
					public void doCallback() {						
						MySound.playSomething(MySound.drop);
					}												
				});		
				isSound = false;
			}					
			shift--;			
		}		
		shifting[x] = false;
	}
		
	/**
	 * Stretches a line sprite to the distance between the two points and centers it at their
	 * midpoint. Its thickness is a sixth of dotScale, and it is rotated to the atan2 angle in
	 * degrees.
	 */
	public void setLine(UIObject line, Vector3 p1, Vector3 p2){				
		float diffX = p2.X - p1.X;
		float diffY = p2.Y - p1.Y;
		float dist = (float) Math.sqrt(diffX * diffX + diffY * diffY);
		line.rotation = 0;
		line.imageScale.setBaseValueX(dist / line.getWidth());
		line.imageScale.setBaseValueY(dotScale/6);
		line.setPosition((p1.X + p2.X) / 2, (p1.Y + p2.Y) / 2);
		line.rotation = (float) Math.toDegrees(Math.atan2(diffY, diffX));
	}
	
	/**
	 * Gives the center of cell (x, y). Row 0 sits half a cell below topLeft.Y and rows go
	 * downward, while column 0 sits half a cell right of topLeft.X.
	 */
	public static void setGridPosition(Vector3 pos, int x, int y){
		pos.X = topLeft.X + spacing/2 + spacing * x;
		pos.Y = topLeft.Y - spacing/2 - spacing * y;		
	}
	
	/**
	 * Picks the palette for the current theme. A Dot also refreshes its background and group
	 * display after the recolor.
	 */
	public static void setColorByGroup(DrawableObject button, int group, float alpha)
	{
		if (Global.isDarkTheme)
		{
			setColorBlack(button, group, alpha);
		}
		else
		{
			setColorWhite(button, group, alpha);
		}		
		
		if (button instanceof Dot)
		{
			((Dot)button).setBGColor();
			((Dot)button).setGroup(((Dot)button).group);
		}
	}
	
	/**
	 * Group -1 is grey. A group outside -1..13 leaves the color unchanged.
	 */
	private static void setColorWhite(DrawableObject button, int group, float alpha)
	{
		switch(group){
			case -1:
				button.color.setColor(0.7f, 0.7f, 0.7f, alpha);
				break;
			case 0:
				button.color.setColor(0.99607843f, 0.80784315f, 0.27058825f, alpha);//yellow FECE45
				break;
			case 1:
				button.color.setColor(0.2784314f, 0.9019608f, 0.8392157f, alpha);//cyan 47E6D6
				break;														
			case 2:
				button.color.setColor(0.9843137f, 0.28627452f, 0.17254902f, alpha);//red FB492C
				break;	
			case 3:
				button.color.setColor(0.15686275f, 0.72156864f, 0.9764706f, alpha);//blue 28B8F9
				break;
			case 4:
				button.color.setColor(0.015686275f, 0.8745098f, 0.015686275f, alpha);//green 04DF04
				break;	
				
			case 5:
				button.color.setColor(0.22745098f, 0.44313726f, 0.76862746f, alpha); //3a71c4
				break;
			case 6:
				button.color.setColor(0.83137256f, 0.69411767f, 0.34117648f, alpha); //d4b157
				break;
			case 7:
				button.color.setColor(0.9882353f, 0.5686275f, 0.2627451f, alpha); //fc9143
				break;
			case 8:
				button.color.setColor(0.92156863f, 0.6862745f, 0.1764706f, alpha); //ebaf2d
				break;
			case 9:
				button.color.setColor(1.0f, 0.30588236f, 0.30588236f, alpha); //ff4e4e
				break;					
			case 10:
				button.color.setColor(0.62352943f, 0.4117647f, 0.22352941f, alpha); //9f6939
				break;
			case 11:
				button.color.setColor(1.0f, 0.8901961f, 0.5411765f, alpha); //ffe38a
				break;
			case 12:
				button.color.setColor(0.9843137f, 0.52156866f, 1.0f, alpha); //fb85ff
				break;
			case 13:
				button.color.setColor(0.07450981f, 0.94509804f, 0.7921569f, alpha); //13f1ca
				break;
		}		
	}
	
	/**
	 * Dark-theme palette. Only groups -1 to 4 differ from the light one.
	 */
	private static void setColorBlack(DrawableObject button, int group, float alpha)
	{
		switch(group){
			case -1:
				button.color.setColor(0.2f, 0.2f, 0.2f, alpha);
				break;
			case 0:
				button.color.setColor(0.7137255f, 0.13725491f, 0.3882353f, alpha);//B62363
				break;
			case 1:
				button.color.setColor(0.2901961f, 0.54901963f, 0.9882353f, alpha);//4A8CFC
				break;														
			case 2:
				button.color.setColor(0.9647059f, 0.30980393f, 0.09803922f, alpha);//F64F19
				break;	
			case 3:
				button.color.setColor(0.19607843f, 0.6745098f, 0.23529412f, alpha);//32AC3C
				break;
			case 4:
				button.color.setColor(0.99607843f, 0.9490196f, 0.0f, alpha);//FEF200
				break;	
				
			case 5:
				button.color.setColor(0.22745098f, 0.44313726f, 0.76862746f, alpha); //3a71c4
				break;
			case 6:
				button.color.setColor(0.83137256f, 0.69411767f, 0.34117648f, alpha); //d4b157
				break;
			case 7:
				button.color.setColor(0.9882353f, 0.5686275f, 0.2627451f, alpha); //fc9143
				break;
			case 8:
				button.color.setColor(0.92156863f, 0.6862745f, 0.1764706f, alpha); //ebaf2d
				break;
			case 9:
				button.color.setColor(1.0f, 0.30588236f, 0.30588236f, alpha); //ff4e4e
				break;					
			case 10:
				button.color.setColor(0.62352943f, 0.4117647f, 0.22352941f, alpha); //9f6939
				break;
			case 11:
				button.color.setColor(1.0f, 0.8901961f, 0.5411765f, alpha); //ffe38a
				break;
			case 12:
				button.color.setColor(0.9843137f, 0.52156866f, 1.0f, alpha); //fb85ff
				break;
			case 13:
				button.color.setColor(0.07450981f, 0.94509804f, 0.7921569f, alpha); //13f1ca
				break;
		}		
	}
	
	public void extendTime(){
		// Moves elapsed time back by POWEREXTENDTIME scaled by 1000, which can push elapsed below
		// zero.
		timer.setElapsed(timer.getElapsed() - Global.POWEREXTENDTIME * 1000);
	}
	
	/**
	 * Shrink and expand modes are mutually exclusive, so turning one on resets the other's button.
	 */
	public void toggleShrinkMode(){
		if (expandMode)
		{
			expandMode = false;
			Global.gameScreen.powers.expandButton.reset();
		}
		shrinkMode = !shrinkMode ? true : false;
		togglePowerMode(shrinkMode);
	}

	/**
	 * Sparks and shrinks every dot, then blocks column shifts. It discards queued actions,
	 * including pending flood steps and removals, and rebuilds the board 300 later.
	 */
	public void explode(){
		for (int y=0;y<boardDim;y++)		
			for (int x=0;x<boardDim;x++)
			{				
				Dot dot = dots[x][y];
				SparkEffect.spawnSparks(dot.position.X, dot.position.Y, dot.group, 4);	
			}
		shrinkAllDots(300);
				
		for (int y=0;y<MAXSIZE;y++)			
			shifting[y] = true;
		
		//clear the actions in queue
		ObjectRegistry.actionManager.recycle();	
		trace.clear();
		
		DelayAction delayaction = (DelayAction)ObjectRegistry.superPool.get(DelayAction.class);				
		delayaction.addAction(new Action(){
			public void update() {
				explodeBoard();
				deactivate();						
			}
		});
		delayaction.setTimeToFinish(300);
		ObjectRegistry.actionManager.add(delayaction);		
	}
	
	/**
	 * Rebuilds the board with the same boardDim, score and play timer. Groups here come straight
	 * from getRandomInt(0, 3), not from randomGroup.
	 */
	private void explodeBoard(){
		//reset
		for (int y=0;y<MAXSIZE;y++)
		{
			for (int x=0;x<MAXSIZE;x++)
			{
				dots[y][x].reset();
				dots[y][x].resetDot();
			}
			shifting[y] = false;
		}
		
		isLoopDone = false;
		touchTimer.reset();
		lastDown = null;
		shrinkMode = false;
		expandMode = false;
		isPause = false;
		recursionCount = 0;	
		okToTouch = true;		
		
		//start game
		for (int y=0;y<boardDim;y++){
			for (int x=0;x<boardDim;x++){
				Dot dot = dots[y][x];
				dot.imageScale.setBaseValue(dotScale);
				dot.group = Utility.getRandomInt(0, 3);
				Level.setColorByGroup(dot, dot.group, 1);	
				colorCount[dot.group]++;				
				dot.gridPosition.set(x, y);
				Level.setGridPosition(dot.position, x, y);
				dot.position.Y += (ObjectRegistry.contextParameters.viewHeightInGame*2.75f*(boardDim-y))/6;
				dot.moveToGridPosition(x, y);			
			}
		}			
	}

	/**
	 * Removes each usable dot that has no usable same-group orthogonal neighbor, plus every usable
	 * grey dot, for one point each. It returns whether any dot was removed.
	 */
	public boolean shrink(){
		boolean isPowerUsed = false;
		for (int y=0;y<boardDim;y++){	
			for (int x=0;x<boardDim;x++)
			{
				Dot dot = dots[y][x];
				if (dot.isUsable){
					boolean isPaired = false;
					if (!isPaired && x > 0){
						Dot testBlock = dots[y][x-1];
						if (testBlock.group == dot.group && testBlock.isUsable)
							isPaired = true;
						else
							isPaired = false;
					}
					
					if (!isPaired && x < boardDim-1){
						Dot testBlock = dots[y][x+1];
						if (testBlock.group == dot.group && testBlock.isUsable)
							isPaired = true;
						else
							isPaired = false;
					}
										
					if (!isPaired && y > 0){
						Dot testBlock = dots[y-1][x];
						if (testBlock.group == dot.group && testBlock.isUsable)
							isPaired = true;
						else
							isPaired = false;
					}
					
					if (!isPaired && y < boardDim-1){
						Dot testBlock = dots[y+1][x];
						if (testBlock.group == dot.group && testBlock.isUsable)
							isPaired = true;
						else
							isPaired = false;
					}
					
					if (!isPaired || (dot.group == -1 && dot.isUsable)){						
						SparkEffect.spawnSparks(dot.position.X, dot.position.Y, dot.group, 4);						
						dot.removeFromLevel();
						score++;
						isPowerUsed = true;
					}
				}
			}
		}
		Global.gameScreen.setScore(score, -1);
		
		return isPowerUsed;
	}
	
	public void toggleExpandMode(){
		if (shrinkMode)
		{
			shrinkMode = false;
			Global.gameScreen.powers.shrinkButton.reset();
		}
		expandMode = !expandMode ? true : false;
		togglePowerMode(expandMode);
	}
	
	/**
	 * Switches every dot on the board in or out of power-mode display.
	 */
	private void togglePowerMode(boolean toggle)
	{
		for (int y=0;y<boardDim;y++)		
			for (int x=0;x<boardDim;x++)		
				dots[y][x].powerMode(toggle);
	}
	
	/**
	 * Stops update entirely, including the touch timer, until unpause.
	 */
	public void pause() {
		isPause = true;		
	}
	
	public void unpause() {
		isPause = false;	
	}
	
}
