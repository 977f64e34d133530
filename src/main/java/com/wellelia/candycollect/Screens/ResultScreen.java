/*
 * Shows the results screen after a round: a fixed title bar and candy counter above a row of score
 * pages that slides sideways. The pages are the player's local top scores, the global leaderboard
 * with the player's rank, and, when Facebook is enabled, a friends board. allocate builds every
 * panel once and starts a global-score download. activateWithScore records the round in the
 * database, game service and server, then calls activate, which refreshes the local list and the
 * power bar and adds the screen to the UI layer. update turns horizontal swipes into page changes
 * through gotoPage, and the server and Facebook callbacks redraw their panels when data arrives.
 */
package com.wellelia.candycollect.Screens;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.wellelia.candycollect.Database;
import com.wellelia.candycollect.GameCircle;
import com.wellelia.candycollect.Global;
import com.wellelia.candycollect.MainActivity;
import com.wellelia.candycollect.MyFacebook;
import com.wellelia.candycollect.MySound;
import com.wellelia.candycollect.View.PowerPanel;
import com.wellelia.candycollect.View.UIPanel;
import com.wellelia.candysplash.R;
import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.PostDataCallback;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Server.GetDataFromServer;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Utility;
import com.wellelia.pixelengine.Utility.Vector2;
import com.facebook.model.GraphObject;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen whose pages live inside one container, panels, so moving the container by multiples of
 * 0.82 view widths is what switches the visible page.
 */
public class ResultScreen extends Screen {
	
	public ResultScreen me;
	/**
	 * Score of the round just played, or -1 when no row should be highlighted; the list builders
	 * reset it to -1 after highlighting so only one row takes the highlight colour.
	 */
	private int currentScore = -1;
	
	/**
	 * Container that holds all three score pages and their titles and buttons; its x position
	 * selects the page (page 0 at 0, page 1 at -0.82 view widths, page 2 at -1.64 view widths).
	 */
	public UIObject panels;
	
	public ButtonCallback backButton;
	public ButtonCallback facebookConnectButton;
	public ButtonCallback facebookPublishButton;
	public ButtonCallback gameCircleButton;
	public ButtonCallback playButton;
	public ButtonCallback buyDots;
	public ButtonCallback changeNameButton;
	
	public UIObject dotsLabel;
	public UIPanel titlePanel;
	public UIPanel thisScore;
	public UIPanel localScores;
	public UIPanel globalScores;
	public UIObject globalScoreTitle;
	public UIPanel yourRank;
	public UIObject yourRankTitle;
	public UIPanel friendScores;
	public UIObject facebookTitle;
	
	/**
	 * Last JSON object received from the score server, read for its "rank" number and "scores"
	 * array; null until the first response parses.
	 */
	private JSONObject globalData;
	
	private PowerPanel powers;

	/**
	 * Index of the page the container is moving to or resting on, kept between 0 and 1, or 0 and 2
	 * with Facebook, by gotoPage.
	 */
	private int page=0;
	/**
	 * True from the moment a drag passes the swipe threshold until the finger lifts, so later
	 * small moves keep dragging the container.
	 */
	private boolean isFingerSwiping = false;
	/**
	 * Threshold distance, signed like the drag, taken off the drag so the container starts
	 * following from where the threshold was crossed instead of jumping.
	 */
	private float swipeOffset;

	/**
	 * Guard that makes setFriendsScore return at once if it is called again while it is still
	 * rebuilding the friends page.
	 */
	private boolean settingFriendScore = false;
	
	/**
	 * Resets the swipe state and the page position, then refreshes the data that can change
	 * between visits: power bar, local scores and the Facebook score post. thisScore is hidden
	 * here; activateWithScore sets its alpha back to 1 after this call, so a plain activate leaves
	 * the "This Round" panel invisible. Nothing happens when the screen is already active.
	 */
	@Override
	public void activate() {
		if(!isActive()) {
			isFingerSwiping = false;
			swipeOffset = 0;
			// Until the player has once reached another page, the screen opens on the last page
			// and slides back to page 0, showing that more pages exist.
			if(!Global.knowsMultiPage) {
				if(Global.isFacebook)
					panels.setPosition(-ObjectRegistry.contextParameters.viewWidthInGame * .82f * 2, 0);
				else
					panels.setPosition(-ObjectRegistry.contextParameters.viewWidthInGame * .82f, 0);
				// After 300 ms the delay runs the action, which slides back to page 0 over 250 ms,
				// slower than the 120 ms of a normal page change.
				DelayAction delay = new DelayAction();
				delay.addAction(new Action() {
					
					@Override
					public void update() {
						gotoPage(0, 250);
						deactivate();
					}
				});
				delay.setTimeToFinish(300);
				ObjectRegistry.actionManager.add(delay);
			}
			else {
				panels.setPosition(0, 0);
				page = 0;
			}
			// powers is created in allocatePowerBar, so allocate has to run before the first
			// activation.
			updatePowers();
			thisScore.color.color[3] = 0f;
			setLocalScores();
			// Runs only when publish permission is already granted; it resubmits the stored high
			// score and reloads the friends board.
			postScoreToFacebook();
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	/**
	 * Records this screen as the last one shown before it leaves the UI layer; nothing happens if
	 * it is not active.
	 */
	@Override
	public void deactivate() {
		if(isActive()) {
			Global.lastScreen = this;
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}
	
	/**
	 * Entry point after a round ends. The order matters: the old high score is read before
	 * saveScore so the comparison uses the previous best, and currentScore must be set before
	 * activate so that setLocalScores can highlight the new entry. For example, with a stored best
	 * of 800 and a score of 950, the round counts as a new high score and is sent to the server; a
	 * score of 700 is only saved locally and sent to the game service.
	 */
	public void activateWithScore(int score) {
		int currentScoreLocal = ((Database)ObjectRegistry.gameDatabase).getHighScore();
		currentScore = score;

		boolean isNewHighscore = false;
		
		if(currentScoreLocal < score) {
			isNewHighscore = true;
		}
		((Database)ObjectRegistry.gameDatabase).saveScore(score);
		GameCircle.submitScore(score);
		if(isNewHighscore) {
			submitScoreToServer();
		}
		// The round's score is also added to the "dots" inventory shown as candy; a score of 0 or
		// less adds nothing.
		if(score > 0)
			((Database)ObjectRegistry.gameDatabase).addInventory("dots", score);
		
		// The "This Round" panel is rebuilt on every call, so earlier labels are removed first.
		thisScore.clearChildren();
		
		PrimativeText name = new PrimativeText();
		name.tf = Global.font;
		name.textSize= 45;
		name.color = Color.WHITE;
		name.setText("You");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name );
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		UIObject nameUI = new UIObject();
		nameUI.setImage(image);
		
		name = new PrimativeText();
		name.tf = Global.font;
		name.textSize= 45;
		name.color = Color.WHITE;
		name.setText(score + " ");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name);
		image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		UIObject scoreUI = new UIObject();
		scoreUI.setImage(image);
		
		// The "You" label and the score sit at ±45 % of the panel's half width on one row; that
		// row is 23 % of the panel height plus 1.2 label half-heights below the panel's top edge.
		nameUI.setPosition(-thisScore.getScaledHalfWidth() * .45f, 
				thisScore.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f - thisScore.getScaledHeight() * .23f);
		
		scoreUI.setPosition(thisScore.getScaledHalfWidth() * .45f, 
				thisScore.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f - thisScore.getScaledHeight() * .23f);
		
		nameUI.color.setColor(0.9607843f, 0.45490196f, 0.29803923f, 1f);
		scoreUI.color.setColor(0.9607843f, 0.45490196f, 0.29803923f, 1f);
		
		thisScore.add(nameUI);
		thisScore.add(scoreUI);
		
		name = new PrimativeText();
		name.tf = Global.fontBold;
		name.textSize= 30;
		name.color = Color.WHITE;
		name.setText("This Round");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name );
		image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		UIObject title = new UIObject();
		title.setImage(image);
		
		title.setPosition(0, thisScore.getScaledHalfHeight()  - title.getScaledHeight() * .95f);
		
		thisScore.add(title);
		
		// activate hides thisScore and fills the local list; the alpha set just after makes the
		// panel built above visible again.
		activate();
		
		
		thisScore.color.color[3] = 1f;

		// Redraws the global board from the last server data; the server reply to a new high score
		// arrives later and redraws it again.
		setGlobalScores();
		
		Global.showRateMe(score);
		GameCircle.syncData();
	}
	
	/**
	 * Sends the stored high score, not the round's score, to Facebook when publish permission
	 * exists, then fetches the friends' scores on success and lays them out. A failed fetch leaves
	 * the friends page as it was, and without permission the method does nothing.
	 */
	public void postScoreToFacebook() {
		final int score = ((Database)ObjectRegistry.gameDatabase).getHighScore();
		
		if(MyFacebook.hasPublishPermission) {
			GenericCallback success = new GenericCallback() {
				
				@Override
				public void doCallback() {
					MyFacebook.getScore(new MyFacebook.JSONCallback() {
						
						@Override
						public void onSuccess(JSONArray array) {
							setFriendsScore(array);
						}
						
						@Override
						public void onFailure() {
							
						}
					});
				}
			};
			
			MyFacebook.submitScore(score, success, null);
		}
	}
		
	/**
	 * Rebuilds page 0 from the database's score list, drawing at most 7 rows under a title, and
	 * then refreshes the candy counter.
	 */
	private void setLocalScores() {
		localScores.clearChildren();
		
		ArrayList<Integer> scores = ((Database)ObjectRegistry.gameDatabase).getScores();
		
		PrimativeText scoresTitle = new PrimativeText();
		scoresTitle.tf = Global.fontBold;
		scoresTitle.textSize= 30;
		scoresTitle.color = Color.WHITE;
		scoresTitle.setText("Your Top Scores");
		scoresTitle.alignment = Paint.Align.CENTER;
		scoresTitle = ObjectRegistry.libraryPrimativeText.allocateText(scoresTitle );
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(scoresTitle);
		UIObject title = new UIObject();
		title.setImage(image);
		
		title.setPosition(0, localScores.getScaledHalfHeight()  - title.getScaledHeight() * 1.1f);
		
		localScores.add(title);
		
		// Row counter starting at 1; row i sits 11 % of the panel height plus 1.2·i label
		// half-heights below the top edge, so with a label half-height of 20 each row is 24 units
		// under the last.
		int i=1;
		PrimativeText name;
		UIObject nameUI;
		PrimativeText score;
		UIObject scoreUI;
		for(Integer theScore : scores) {
			int color = Color.WHITE;

			name = new PrimativeText();
			name.tf = Global.font;
			name.textSize= 45;
			name.color = color;
			name.setText("You");
			name.alignment = Paint.Align.CENTER;
			name = ObjectRegistry.libraryPrimativeText.allocateText(name );
			image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
			nameUI = new UIObject();
			nameUI.setImage(image);
			
			score = new PrimativeText();
			score.tf = Global.font;
			score.textSize= 45;
			score.color = color;
			score.setText(theScore + " ");
			score.alignment = Paint.Align.CENTER;
			score = ObjectRegistry.libraryPrimativeText.allocateText(score);
			image = ObjectRegistry.libraryDrawableImage.getNewImage(score);
			scoreUI = new UIObject();
			scoreUI.setImage(image);
			
			nameUI.setPosition(-localScores.getScaledHalfWidth() * .75f, 
					localScores.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f * i - localScores.getScaledHeight() * .11f);
			
			scoreUI.setPosition(localScores.getScaledHalfWidth() * .75f, 
					localScores.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f * i - localScores.getScaledHeight() * .11f);
			
			// Highlights the first row whose value equals the round's score; currentScore is then
			// set to -1 so a later row with the same value stays plain.
			if(theScore == currentScore) {
				nameUI.color.setColor(0.9607843f, 0.45490196f, 0.29803923f, 1f);
				scoreUI.color.setColor(0.9607843f, 0.45490196f, 0.29803923f, 1f);
				currentScore = -1;
			}
			else {
				nameUI.color.setColor(Global.textColor);
				scoreUI.color.setColor(Global.textColor);
			}
			
			localScores.add(nameUI);
			localScores.add(scoreUI);
			
			// The check comes after the row is added, so rows 1 to 7 are drawn and the loop ends
			// on the seventh.
			if(i >= 7)
				break;
			i++;
		}
		
		updateDots();
		// Asks the renderer to load the new text images; the labels are created before their text
		// is loaded.
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
	}
	
	/**
	 * Rebuilds the rank panel and the global list from globalData, and does nothing while no
	 * server data has arrived. A missing "rank" reads as 0 through optInt.
	 */
	public void setGlobalScores() {
		if(globalData != null) {
			int rank = globalData.optInt("rank");
			
			yourRank.clearChildren();
			
			PrimativeText name = new PrimativeText();
			name.tf = Global.font;
			name.textSize= 45;
			name.color = Color.WHITE;
			// The player's stored name is drawn left aligned; this text object is kept as yourName
			// so the player's row in the list below can reuse it.
			name.setText(PixelHelper.getPrefString("playerName"));
			name.alignment = Paint.Align.LEFT;
			name = ObjectRegistry.libraryPrimativeText.allocateText(name );
			PrimativeText yourName = name;
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
			UIObject nameUI = new UIObject();
			nameUI.setImage(image);
			
			name = new PrimativeText();
			name.tf = Global.font;
			name.textSize= 45;
			name.color = Color.WHITE;
			name.setText(" " + rank);
			name.alignment = Paint.Align.CENTER;
			name = ObjectRegistry.libraryPrimativeText.allocateText(name );
			image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
			UIObject rankUI = new UIObject();
			rankUI.setImage(image);
			
			// Adding the label's own half width to the left anchor pins the left edge of the name
			// at 55 % of the panel's half width left of centre, whatever the name's length.
			nameUI.setPosition(-yourRank.getScaledHalfWidth() * .55f + nameUI.getScaledHalfWidth(), 
					yourRank.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f - yourRank.getScaledHeight() * .23f);
			
			// longer rank numbers are shifted further left
			if(rank < 1000)
				rankUI.setPosition(yourRank.getScaledHalfWidth() * .45f, 
						yourRank.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f - yourRank.getScaledHeight() * .23f);
			else if(rank < 10000)
				rankUI.setPosition(yourRank.getScaledHalfWidth() * .42f, 
						yourRank.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f - yourRank.getScaledHeight() * .23f);
			else if(rank < 100000)
				rankUI.setPosition(yourRank.getScaledHalfWidth() * .39f, 
						yourRank.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f - yourRank.getScaledHeight() * .23f);
			else if(rank < 1000000)
				rankUI.setPosition(yourRank.getScaledHalfWidth() * .36f, 
						yourRank.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f - yourRank.getScaledHeight() * .23f);
			else if(rank < 10000000)
				rankUI.setPosition(yourRank.getScaledHalfWidth() * .33f, 
						yourRank.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f - yourRank.getScaledHeight() * .23f);
			else if(rank < 100000000)
				rankUI.setPosition(yourRank.getScaledHalfWidth() * .30f, 
						yourRank.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f - yourRank.getScaledHeight() * .23f);
			
			nameUI.color.setColor(0.9607843f, 0.45490196f, 0.29803923f, 1f);
			rankUI.color.setColor(0.9607843f, 0.45490196f, 0.29803923f, 1f);
			
			yourRank.add(nameUI);
			yourRank.add(rankUI);
			
			
			globalScores.clearChildren();
			
			JSONArray scores = globalData.optJSONArray("scores");
			
			// Without a "scores" array the rank panel stays as just rebuilt, but the list is left
			// empty and the method returns before asking for text loading.
			if(scores != null) {
				for(int i=0; i < scores.length(); i++) {
					JSONObject theScore = scores.optJSONObject(i);
					
					if(theScore != null) {
						// Entries without a player ID or name fall back to fixed placeholder
						// strings; the row counts as the player's own when its ID matches this
						// device's ID, ignoring case.
						String userID = theScore.optString("playerID", "fakePlayer");
						String playerName = theScore.optString("name", "Fallback");
						boolean isHighlighted = Global.UDID.equalsIgnoreCase(userID);
						// Names longer than 15 characters are cut to their first 15 so they fit
						// left of the score column.
						if(playerName.length() > 15)
							playerName = playerName.substring(0,15);
						String playerScore = theScore.optString("score", "0");
						int color = Color.WHITE;
	
						name = new PrimativeText();
						name.tf = Global.font;
						name.textSize= 45;
						name.color = color;
						name.setText(playerName);
						name.alignment = Paint.Align.LEFT;
						name = ObjectRegistry.libraryPrimativeText.allocateText(name );
						// For the player's own row the locally stored name replaces the name the
						// server sent, so a recent rename shows at once.
						if(isHighlighted)
							name = yourName;
						image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
						nameUI = new UIObject();
						nameUI.setImage(image);
						
		
						PrimativeText score = new PrimativeText();
						score.tf = Global.font;
						score.textSize= 45;
						score.color = color;
						score.setText(playerScore);
						score.alignment = Paint.Align.CENTER;
						score = ObjectRegistry.libraryPrimativeText.allocateText(score);
					
						image = ObjectRegistry.libraryDrawableImage.getNewImage(score);
						UIObject scoreUI = new UIObject();
						scoreUI.setImage(image);
					
						// Row i of the list sits 1.2·(i + 1) label half-heights plus 11 % of the
						// panel height below the top edge, so the first entry is one row down,
						// like row 1 of the local list.
						nameUI.setPosition(-globalScores.getScaledHalfWidth() * .85f + nameUI.getScaledHalfWidth(), 
								globalScores.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f  * (i + 1) - globalScores.getScaledHeight() * .11f);
						
						scoreUI.setPosition(globalScores.getScaledHalfWidth() * .75f, 
								globalScores.getScaledHalfHeight() - nameUI.getScaledHalfHeight() * 1.2f  * (i + 1) - globalScores.getScaledHeight() * .11f);
						
						if(isHighlighted) {
							nameUI.color.setColor(0.9607843f, 0.45490196f, 0.29803923f, 1f);
							scoreUI.color.setColor(0.9607843f, 0.45490196f, 0.29803923f, 1f);
							currentScore = -1;
						}
						else {
							nameUI.color.setColor(Global.textColor);
							scoreUI.color.setColor(Global.textColor);
						}
						
						globalScores.add(nameUI);
						globalScores.add(scoreUI);
					}
				}
			}
			else {
				return;
			}
			
			ObjectRegistry.gameRenderer.requestTextLoadCallback();
		}
	}
	
	/**
	 * Reads the "dots" inventory and replaces the candy label's image with the new count, e.g.
	 * "You have : 120 candy".
	 */
	public void updateDots() {
		int dots = ((Database)ObjectRegistry.gameDatabase).getInventory("dots");
		PrimativeText name;
		name = new PrimativeText();
		name.tf = Global.fontBold;
		name.textSize= 50;
		name.color = Color.WHITE;
		name.setText("You have : " + dots + " candy");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name );
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		dotsLabel.setImage(image);
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
	}
	
	@Override
	public void doScreenAction(int actionType) {
		
	}
	

	/**
	 * Handles only pointer events. Drags move the score container and a release goes to the
	 * neighbouring page; the events this screen uses are removed from the shared input list so
	 * later readers of that list no longer see them.
	 */
	@Override
	public void update() {
		LinkedListNode toRemove;
		Vector2 current, origin;
		LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		
		// horizontal swipes move between the score pages
		while (walker != null) {
			// The next node is saved before the current one may be removed, so removing it does
			// not break the walk.
			toRemove = walker;
	    	walker = walker.Next;
            
	    	if (toRemove.object instanceof InputEventPointer) {
	    		InputEventPointer inputEvent = (InputEventPointer)toRemove.object;
	    		if (inputEvent.state.equals(InputEventPointer.InputState.MoveEvent)) {
					origin = inputEvent.origin;
					current = inputEvent.down;
					float distance = current.X - origin.X;
					
					// A drag counts as a swipe once it is more than 100 game-scale units sideways;
					// after that, every move follows the finger whatever its length.
					if(Math.abs(distance) > ObjectRegistry.contextParameters.gameScale * 100 || isFingerSwiping) {
						if(!isFingerSwiping)
							swipeOffset = Math.signum(distance) * 100 * ObjectRegistry.contextParameters.gameScale;
					
						panels.setPosition(page * -ObjectRegistry.contextParameters.viewWidthInGame * .82f + distance - swipeOffset, 0);
						
						isFingerSwiping = true;
						ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
					}
				}
	    		else if (inputEvent.state.equals(InputEventPointer.InputState.UpEvent)) {
					origin = inputEvent.origin;
					current = inputEvent.up;
					float distance = current.X - origin.X;
					
					if(Math.abs(distance) > ObjectRegistry.contextParameters.gameScale * 100 || isFingerSwiping) {
						// Dragging right (positive distance) goes to the previous page and
						// dragging left goes to the next one; gotoPage keeps the result in range,
						// so from page 0 a right swipe stays on page 0.
						gotoPage((int)(page + -1 * Math.signum(distance)));
						
						isFingerSwiping = false;
						swipeOffset = 0;

						ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
					}
				}
	    	}
		}
		drawableObjectList.update();
	}
	
	/**
	 * Page change at the normal speed of 120 ms; out-of-range pages are clamped.
	 */
	public void gotoPage(int page) {
		 gotoPage(page, 120);
	}
	
	/**
	 * Clamps the target page to 0..1, or 0..2 with Facebook, then slides the container so that
	 * page is centred. For page 1 and a view width of 1000, the final x is -820.
	 */
	private void gotoPage(int page, int speed) {
		int maxPages = 1;
		if(Global.isFacebook)
			maxPages = 2;
		if(page < 0)
			page = 0;
		else if(page > maxPages)
			page = maxPages;
		
		// Reaching any page past the first saves the knowsMultiPage flag, which stops activate
		// from playing the opening slide again.
		if(page > 0 && !Global.knowsMultiPage) {
			Global.knowsMultiPage = true;
        	PixelHelper.setPrefBoolean("knowsMultiPage", true);
		}
		
		// Existing effects on the container are recycled first, so a new move does not run
		// together with an unfinished slide or a drag.
		panels.mEffectManager.recycle();
		
		this.page = page;
		// The move effect comes from the shared object pool and is handed to the container, which
		// then owns it until it is recycled.
		MoveToPos move = (MoveToPos)ObjectRegistry.superPool.get(MoveToPos.class);
		move.setFinalPosition(-ObjectRegistry.contextParameters.viewWidthInGame * page * .82f, 0);
		move.setTimeToFinish(speed);
		panels.addEffect(move);
	}
	

	@Override
	public void scheduleForDraw() {
		drawableObjectList.scheduleForDraw();
	}
	
	@Override
	public void preloadTextures() {
		
	}

	/**
	 * Builds every element once, in an order the positions rely on: the title bar is placed first
	 * because each panel's y depends on its position, and globalScores and friendScores are placed
	 * before the titles and buttons derived from them. The title bar, candy label and power bar go
	 * straight into the draw list and stay still while pages scroll; everything in panels scrolls.
	 * The Facebook page, its title and the publish button are only added when Facebook is enabled,
	 * though they are always created.
	 */
	@Override
	public void allocate() {
		DrawableImage image;
		PrimativeText name;
		DrawableImage[] buttonImages;
		
		
		panels = new UIObject();
		
		float halfGap = 0;
		
		titlePanel = new UIPanel(Global.barLength, 240, "panel_bar");
		titlePanel.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - titlePanel.getScaledHalfHeight());
		name = new PrimativeText();
		name.tf = Global.fontBold;
		name.textSize= 50;
		name.color = Color.argb(255, 0, 114, 150);
		name.setText("HIGH SCORES");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name );
		image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		UIObject title = new UIObject();
		title.setImage(image);
		
		title.setPosition(0,-title.getScaledHalfHeight() * .7f + titlePanel.getScaledHalfHeight() / 2f);
		
		titlePanel.add(title);
		
		drawableObjectList.add(titlePanel);
		
		backButton = new ButtonCallback();
		// Button images are held in a 4-slot array; the pressed slot 1 is reused for slot 2 and
		// slot 3 is left empty.
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_button"));
		buttonImages[2] = buttonImages[1];
		backButton.setButtonImageState(buttonImages);
		backButton.setCallback(new GenericCallback() {
			
			@Override
			public void doCallback() {
				doBackButton();
			}
		});
		backButton.imageScale.setBaseValue(1.f);
		backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 1.5f, titlePanel.getScaledHalfHeight() / 2f);
		backButton.sound = MySound.button;
		titlePanel.add(backButton);
		
		// The game-service leaderboard button exists only when the service is on. If the service
		// is not ready yet, a callback adds the button to the title bar later.
		if(GameCircle.isGameCircleOn) {
			gameCircleButton = new ButtonCallback();
			buttonImages = new DrawableImage[4];
			buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("gamecircle"));
			buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("gamecircle"));
			buttonImages[2] = buttonImages[1];
			gameCircleButton.setButtonImageState(buttonImages);
			gameCircleButton.imageScale.setBaseValue(.7f);
			gameCircleButton.sound = MySound.button;
			gameCircleButton.setCallback(new GenericCallback() {
				@Override
				public void doCallback() {
					if(GameCircle.lbClient != null) {
						GameCircle.lbClient.showLeaderboardsOverlay();
					}
				}
			});
			gameCircleButton.setPosition(ObjectRegistry.contextParameters.halfViewWidthInGame - backButton.getScaledHalfWidth() * 1.5f, titlePanel.getScaledHalfHeight() / 2f);
			
			if(GameCircle.isGameCircleReady) {
				titlePanel.add(gameCircleButton);
			}
			else {
				GameCircle.setGameCircleReadyCallback(new GenericCallback() {
					@Override
					public void doCallback() {
						titlePanel.add(gameCircleButton);
					}
				});
			}
		}
		
		// The three score pages share one size, 75 % of the view width by 665, and sit 0.82 view
		// widths apart, leaving a gap between pages.
		localScores = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * .75f, 665, "square_panel");
		localScores.setPosition(halfGap, titlePanel.position.Y - localScores.getScaledHeight() * 1.04f);
		
		panels.add(localScores);
		
		friendScores = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * .75f, 665, "square_panel");
		friendScores.setPosition(ObjectRegistry.contextParameters.viewWidthInGame * 2 * .82f, titlePanel.position.Y - friendScores.getScaledHeight() * 1.04f);
		
		if(Global.isFacebook)
			panels.add(friendScores);
		
		globalScores = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * .75f, 665, "square_panel");
		globalScores.setPosition(ObjectRegistry.contextParameters.viewWidthInGame * .82f, titlePanel.position.Y - globalScores.getScaledHeight() * 1.04f);
		
		panels.add(globalScores);
		
		name = new PrimativeText();
		name.tf = Global.fontBold;
		name.textSize= 30;
		name.color = Color.WHITE;
		name.setText("Global Scores");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name );
		image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		globalScoreTitle= new UIObject();
		globalScoreTitle.setImage(image);
		
		globalScoreTitle.setPosition(globalScores.position.X, globalScores.position.Y + globalScores.getScaledHalfHeight()  - globalScoreTitle.getScaledHeight() * 1.1f);
		
		panels.add(globalScoreTitle);
		
		// The rank strip sits just above the global list, 1.15 of its half height above that
		// list's top edge; thisScore below is placed above the local list the same way.
		yourRank = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 1.25f, 148, "slim_panel");
		yourRank.setPosition(globalScores.position.X, globalScores.position.Y + 
				globalScores.getScaledHalfHeight() + yourRank.getScaledHalfHeight() * 1.15f);
		
		panels.add(yourRank);
		
		name = new PrimativeText();
		name.tf = Global.fontBold;
		name.textSize= 30;
		name.color = Color.WHITE;
		name.setText("Your Rank");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name );
		image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		yourRankTitle = new UIObject();
		yourRankTitle.setImage(image);
		
		yourRankTitle.setPosition(yourRank.position.X, yourRank.position.Y + yourRank.getScaledHalfHeight()  - yourRankTitle.getScaledHeight() * .95f);
		
		panels.add(yourRankTitle);
		
		name = new PrimativeText();
		name.tf = Global.fontBold;
		name.textSize= 30;
		name.color = Color.WHITE;
		name.setText("Facebook");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name );
		image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		facebookTitle= new UIObject();
		facebookTitle.setImage(image);
		
		facebookTitle.setPosition(friendScores.position.X, friendScores.position.Y + friendScores.getScaledHalfHeight()  - facebookTitle.getScaledHeight() * 1.1f);
		
		if(Global.isFacebook)
			panels.add(facebookTitle);
		
		name = new PrimativeText();
		name.tf = Global.fontBold;
		name.textSize= 50;
		name.color = Color.WHITE;
		// Starts with a count of 0; updateDots replaces the image with the real inventory once
		// activate runs.
		name.setText("You have : " + 0 + " candy");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name );
		image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		
		thisScore = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 1.25f, 148, "slim_panel");
		thisScore.setPosition(0, localScores.position.Y + 
				localScores.getScaledHalfHeight() + thisScore.getScaledHalfHeight() * 1.15f);
		
		panels.add(thisScore);
		
		dotsLabel = new UIObject();
		dotsLabel.setImage(image);
		
		// The candy label is added to the draw list rather than to panels, so it stays in place
		// while the pages scroll.
		dotsLabel.setPosition(-15f * Global.gameScale, thisScore.position.Y + 
				thisScore.getScaledHalfHeight() * 1.5f);
		dotsLabel.color.setColor(Global.textColor);
		
		drawableObjectList.add(dotsLabel);
		
		name = new PrimativeText();
		name.tf = Global.fontBold;
		name.textSize= 40;
		name.color = Color.WHITE;
		name.setText("Play");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name );
		image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		UIObject playText = new UIObject();
		playText.setImage(image);
		
		playText.setPosition(0, -playText.getScaledHalfHeight() * .35f);
		
		playButton = new ButtonCallback();
		
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		buttonImages[2] = buttonImages[1];
		playButton.setButtonImageState(buttonImages);
		// Queues a 10 ms delay that activates the game screen, and deactivates this screen at
		// once.
		playButton.setCallback(new GenericCallback() {
			
			@Override
			public void doCallback() {
				DelayAction delay = (DelayAction)ObjectRegistry.superPool.get(DelayAction.class);
				delay.addAction(new Action() {
					
					@Override
					public void update() {
						Global.gameScreen.activate();
						deactivate();
					}
				});
				delay.setTimeToFinish(10);
				ObjectRegistry.actionManager.add(delay);
				deactivate();
			}
		});
		playButton.imageScale.setBaseValue(1f);
		playButton.setPosition(0, localScores.position.Y - localScores.getScaledHalfHeight() - playButton.getScaledHeight() * .6f, 0);
		playButton.sound = MySound.button;
		playButton.add(playText);
		panels.add(playButton);
		
		buyDots= new ButtonCallback();
		
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("buy_dots"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("buy_dots"));
		buttonImages[2] = buttonImages[1];
		buyDots.setButtonImageState(buttonImages);
		buyDots.setCallback(new GenericCallback() {
			
			@Override
			public void doCallback() {
				Global.dialogScreen.setMessage(DialogScreen.BUY_COINS_SHOP);
				Global.dialogScreen.activate();
			}
		});
		buyDots.imageScale.setBaseValue(.65f);
		buyDots.setPosition(localScores.getHalfWidth() + buyDots.getScaledHalfWidth() * .5f, buyDots.getScaledHalfHeight());
		buyDots.sound = MySound.button;
		// The shop button is a child of the candy label and only exists when in-app purchases are
		// supported; it is offset right by the local panel's half width.
		if(PixelEngineSettings.isSupportIAP)
			dotsLabel.add(buyDots);
		
		
		name = new PrimativeText();
		name.tf = Global.fontBold;
		name.textSize= 40;
		name.color = Color.WHITE;
		name.setText("Facebook Connect");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name );
		image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		UIObject connectText = new UIObject();
		connectText.setImage(image);
		
		connectText.setPosition(0, -connectText.getScaledHalfHeight() * .35f);
		
		facebookConnectButton = new ButtonCallback();
		
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		buttonImages[2] = buttonImages[1];
		facebookConnectButton.setButtonImageState(buttonImages);
		facebookConnectButton.setPosition(0, -friendScores.getScaledHalfHeight() * .35f);
		// After login, facebookStatusChanged runs twice: once right away and once when the friends
		// list has loaded, so the second call can fill empty rows with friends to challenge.
		facebookConnectButton.setCallback(new GenericCallback() {
			@Override
			public void doCallback() {
				MyFacebook.login(new GenericCallback() {
					
					@Override
					public void doCallback() {
						ObjectRegistry.analytics.trackEvent("ResultScreen: Facebook Connected");

						MyFacebook.getAndroidFriends(new GenericCallback() {
							
							@Override
							public void doCallback() {
								facebookStatusChanged();
							}
						});
						facebookStatusChanged();
					}
				}, null);
			}
		});
		facebookConnectButton.imageScale.setBaseValue(1f);
		facebookConnectButton.sound = MySound.button;
		facebookConnectButton.add(connectText);
		friendScores.add(facebookConnectButton);
		
		name = new PrimativeText();
		name.tf = Global.fontBold;
		name.textSize= 40;
		name.color = Color.WHITE;
		name.setText("Submit Your Score");
		name.alignment = Paint.Align.CENTER;
		name = ObjectRegistry.libraryPrimativeText.allocateText(name );
		image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
		UIObject publishText = new UIObject();
		publishText.setImage(image);
		
		publishText.setPosition(0, -publishText.getScaledHalfHeight() * .25f);
		
		facebookPublishButton = new ButtonCallback();
		
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		buttonImages[2] = buttonImages[1];
		facebookPublishButton.setButtonImageState(buttonImages);
		// Once publish permission is granted, the score is posted and the publish button is taken
		// out of the container.
		facebookPublishButton.setCallback(new GenericCallback() {
			@Override
			public void doCallback() {
				MyFacebook.getPublishPermissions(new GenericCallback() {
					@Override
					public void doCallback() {
						ObjectRegistry.analytics.trackEvent("ResultScreen: Facebook Published");

						postScoreToFacebook();
						panels.remove(facebookPublishButton);
					}
				},null);
			}
		});
		facebookPublishButton.imageScale.setBaseValue(1f);
		facebookPublishButton.setPosition(friendScores.position.X, friendScores.position.Y + friendScores.getScaledHalfHeight() + facebookPublishButton.getScaledHeight() * .6f, 0);
		facebookPublishButton.sound = MySound.button;
		facebookPublishButton.add(publishText);
		if(Global.isFacebook)
			panels.add(facebookPublishButton);
		
		allocatePowerBar();		
		
		PrimativeText name1 = new PrimativeText();
		name1.tf = Global.fontBold;
		name1.textSize= 40;
		name1.color = Color.WHITE;
		name1.setText("See how you compare\nwith your friends on\nFacebook.");
		name1.alignment = Paint.Align.CENTER;
		name1 = ObjectRegistry.libraryPrimativeText.allocateText(name1 );
		DrawableImage image1 = ObjectRegistry.libraryDrawableImage.getNewImage(name1);
		UIObject compareText = new UIObject();
		compareText.setImage(image1);
		
		compareText.setPosition(0, friendScores.getScaledHalfHeight() * .25f);
		compareText.color.setColor(Global.textColor);
		
		friendScores.add(compareText);
		// Syncs the connect and publish buttons with the current login state now that they exist.
		facebookStatusChanged();
		
		
		name1 = new PrimativeText();
		name1.tf = Global.fontBold;
		name1.textSize= 40;
		name1.color = Color.WHITE;
		name1.setText("Change Name");
		name1.alignment = Paint.Align.CENTER;
		name1 = ObjectRegistry.libraryPrimativeText.allocateText(name1 );
		image1 = ObjectRegistry.libraryDrawableImage.getNewImage(name1);
		UIObject changeNameText = new UIObject();
		changeNameText.setImage(image1);
		
		changeNameText.setPosition(0, -changeNameText.getScaledHalfHeight() * .35f);
		
		changeNameButton = new ButtonCallback();
		
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		buttonImages[2] = buttonImages[1];
		changeNameButton.setButtonImageState(buttonImages);
		
		// Opens the change-name dialog together with the activity's text input field.
		changeNameButton.setCallback(new GenericCallback() {
			@Override
			public void doCallback() {
				Global.dialogScreen.setMessage(DialogScreen.CHANGE_NAME);
				Global.dialogScreen.activate();
				MainActivity.showInputField();
			}
		});
		changeNameButton.imageScale.setBaseValue(1f);
		changeNameButton.setPosition(globalScores.position.X, globalScores.position.Y - globalScores.getScaledHalfHeight() - changeNameButton.getScaledHeight() * .6f, 0);
		changeNameButton.sound = MySound.button;
		changeNameButton.add(changeNameText);
		panels.add(changeNameButton);
		
		
		// Requests the global board right away so it is ready before the first result is shown;
		// the reply fills globalData and redraws the board.
		getGobalScoresFromServer();
		
		drawableObjectList.add(panels);
	}
	
	/**
	 * Repeats allocate's layout for the current view size, using the same formulas, and moves the
	 * bottom margin of the activity's text input. It does nothing until allocation is done and the
	 * title bar exists.
	 */
	public void reposition() {
		if(Global.isAllocateDone && titlePanel != null) {
			titlePanel.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - titlePanel.getScaledHalfHeight());
			
			backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 1.5f, titlePanel.getScaledHalfHeight() / 2f);
			if(gameCircleButton != null)
				gameCircleButton.setPosition(ObjectRegistry.contextParameters.halfViewWidthInGame - backButton.getScaledHalfWidth() * 1.5f, titlePanel.getScaledHalfHeight() / 2f);
			
			localScores.setPosition(0, titlePanel.position.Y - localScores.getScaledHeight() * 1.04f);
			
			friendScores.setPosition(ObjectRegistry.contextParameters.viewWidthInGame * 2 * .82f, titlePanel.position.Y - friendScores.getScaledHeight() * 1.04f);
			
			globalScores.setPosition(ObjectRegistry.contextParameters.viewWidthInGame * .82f, titlePanel.position.Y - globalScores.getScaledHeight() * 1.04f);
			
			thisScore.setPosition(0, localScores.position.Y + 
					localScores.getScaledHalfHeight() + thisScore.getScaledHalfHeight() * 1.15f);
			
			dotsLabel.setPosition(-15f * Global.gameScale, thisScore.position.Y + 
					thisScore.getScaledHalfHeight() * 1.5f);
			
			playButton.setPosition(0, localScores.position.Y - localScores.getScaledHalfHeight() - playButton.getScaledHeight() * .6f, 0);
			
			buyDots.setPosition(localScores.getHalfWidth() + buyDots.getScaledHalfWidth() * .5f, buyDots.getScaledHalfHeight());
			
			facebookConnectButton.setPosition(0, -friendScores.getScaledHalfHeight() * .35f);
			
			facebookPublishButton.setPosition(friendScores.position.X, friendScores.position.Y + 
					friendScores.getScaledHalfHeight() + facebookPublishButton.getScaledHeight() * .6f, 0);
			
			changeNameButton.setPosition(globalScores.position.X, globalScores.position.Y - globalScores.getScaledHalfHeight() - changeNameButton.getScaledHeight() * .6f, 0);
			
			globalScoreTitle.setPosition(globalScores.position.X, globalScores.position.Y + 
					globalScores.getScaledHalfHeight()  - globalScoreTitle.getScaledHeight() * 1.1f);
			
			yourRank.setPosition(globalScores.position.X, globalScores.position.Y + 
					globalScores.getScaledHalfHeight() + yourRank.getScaledHalfHeight() * 1.15f);
			
			yourRankTitle.setPosition(yourRank.position.X, 
					yourRank.position.Y + yourRank.getScaledHalfHeight()  - yourRankTitle.getScaledHeight() * .95f);
			
			facebookTitle.setPosition(friendScores.position.X, friendScores.position.Y + 
					friendScores.getScaledHalfHeight()  - facebookTitle.getScaledHeight() * 1.1f);
			
			
			
			EditText input = (EditText)ObjectRegistry.gameActivity.findViewById(R.id.text_input);
			
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) input.getLayoutParams();
            Display display = ObjectRegistry.gameActivity.getWindowManager().getDefaultDisplay();
            try {
               // Sets the bottom margin to half the gap between display height and view height.
               // For example, a 1920-pixel display with an 1800-pixel view gives a margin of 60.
               params.setMargins(0, 0, 0, (display.getHeight() - ObjectRegistry.contextParameters.viewHeight) / 2);
            }
            catch(Exception e) {
            	DebugLog.d("ResultScreen", e.toString());
            }
		}
	}
	
	
	

	/**
	 * Posts the stored high score with its hash and an isSubmitOnly flag, with the request started
	 * from the UI thread. activateWithScore calls this after saveScore, so the stored value is the
	 * new best. Connection failures are ignored.
	 */
	public void submitScoreToServer() {
		ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
            public void run() {
            	int score= ((Database)ObjectRegistry.gameDatabase).getHighScore();
				String hash= ((Database)ObjectRegistry.gameDatabase).getHighScoreHash();
				
	            NameValuePair[] nameValuePairs = new NameValuePair[5];
	            nameValuePairs[0] = new BasicNameValuePair("playerID", Global.UDID);
	            nameValuePairs[1] = new BasicNameValuePair("name", PixelHelper.getPrefString("playerName"));
	            nameValuePairs[2] = new BasicNameValuePair("score", score + "");
	            nameValuePairs[3] = new BasicNameValuePair("hash", hash);
	            nameValuePairs[4] = new BasicNameValuePair("isSubmitOnly", "true");
	            
	            new GetDataFromServer("http://scores.example/CandyPop/submitScore.php", nameValuePairs).execute(new PostDataCallback() {
	
					@Override
					public void failConnectResponse(String data) {
						
					}
	
					@Override
					public void successResponse(String[] data) {
						String jsonData = data[0];
						
						try {
							DebugLog.d(PixelEngineSettings.TAG, jsonData);
							JSONObject response = new JSONObject(jsonData);
		
							
							// With earlier data present, only the rank is taken from the reply,
							// and the list is replaced only when the reply holds at least 6
							// entries; without earlier data, the whole reply becomes globalData.
							if(globalData != null) {
								int rank = response.optInt("rank");
								globalData.put("rank", rank);
								// getJSONArray throws when "scores" is missing, and the catch
								// below skips the list update; setGlobalScores still runs after
								// the catch.
								JSONArray array = response.getJSONArray("scores");
								
								if(array != null && array.length() >= 6)
									globalData.put("scores", array);
							}
							else
								globalData = response;
						}
						catch(JSONException e) {
							e.printStackTrace();
						}
						
						setGlobalScores();
					}
				});
            }
        });
	}
	
	/**
	 * Sends the same fields without the submit-only flag and stores the whole reply as globalData
	 * before redrawing the board. A reply that is not valid JSON leaves the old data and the old
	 * board.
	 */
	private void getGobalScoresFromServer() {
		ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
            public void run() {
            	int score= ((Database)ObjectRegistry.gameDatabase).getHighScore();
				String hash= ((Database)ObjectRegistry.gameDatabase).getHighScoreHash();
				
	            NameValuePair[] nameValuePairs = new NameValuePair[4];
	            nameValuePairs[0] = new BasicNameValuePair("playerID", Global.UDID);
	            nameValuePairs[1] = new BasicNameValuePair("name", PixelHelper.getPrefString("playerName"));
	            nameValuePairs[2] = new BasicNameValuePair("score", score + "");
	            nameValuePairs[3] = new BasicNameValuePair("hash", hash);
	            
	            new GetDataFromServer("http://scores.example/CandyPop/submitScore.php", nameValuePairs).execute(new PostDataCallback() {
	
					@Override
					public void failConnectResponse(String data) {
						
					}
	
					@Override
					public void successResponse(String[] data) {
						String jsonData = data[0];
						
						
						
						try {
							DebugLog.d(PixelEngineSettings.TAG, jsonData);
							globalData = new JSONObject(jsonData);
							setGlobalScores();
						}
						catch(JSONException e) {
							e.printStackTrace();
						}
					}
				});
            }
        });
	}
	
	/**
	 * Matches the Facebook page to the login state; it does nothing before allocate or when
	 * Facebook is disabled. When logged in, the connect button is removed and friend scores are
	 * requested.
	 */
	public void facebookStatusChanged() {
		if(panels != null && Global.isFacebook) {
			if(MyFacebook.isLoggedIn) {
				if(friendScores != null)
					friendScores.remove(facebookConnectButton);
				MyFacebook.getScore(new MyFacebook.JSONCallback() {
					
					@Override
					public void onSuccess(JSONArray array) {
						setFriendsScore(array);
						
					}
					
					@Override
					public void onFailure() {
					}
				});
			}
			
			// The publish button is removed before it is added again, so repeated calls never put
			// it in the container twice; it is shown only while logged in without publish
			// permission.
			if(MyFacebook.isLoggedIn && !MyFacebook.hasPublishPermission) {
				panels.remove(facebookPublishButton);
				panels.add(facebookPublishButton);
			}
			else {
				panels.remove(facebookPublishButton);
			}
		}
	}
	
	/**
	 * Redraws the friends page from a Facebook score array with entries of the form
	 * {user:{name,id}, score}, showing at most 7 rows. It then adds an Invite Friends button below
	 * the panel and, when there are fewer than 7 entries, fills the remaining rows with friends to
	 * challenge. Any parse error stops the rebuild partway; the error is logged and text loading
	 * is still requested.
	 */
	public void setFriendsScore(JSONArray array) {
		if(settingFriendScore || friendScores == null)
			return;
		
		settingFriendScore = true;
		
		friendScores.clearChildren();
		
		PrimativeText name;
		DrawableImage image;
		UIObject nameUI;
		PrimativeText score;
		UIObject scoreUI;
		
		
		// Stays empty when no current user is known, so no row matches and none is highlighted.
		String currentUserID = "";
		if(MyFacebook.currentUser != null)
			currentUserID = MyFacebook.currentUser.getId();
			
		
		try {
			for(int i=0; i < array.length() && i < 7; i++) {
				JSONObject object = array.getJSONObject(i);
				
				JSONObject user = object.getJSONObject("user");
				String name1 = user.getString("name");
				// Names longer than 23 characters are cut to their first 22.
				if(name1.length() > 23)
					name1 = name1.substring(0,22);
				String id = user.getString("id");
				int score2 = object.getInt("score");
				
				int color = Color.WHITE;

				name = new PrimativeText();
				name.tf = Global.font;
				name.textSize= 35;
				name.color = color;
				name.setText(name1);
				name.alignment = Paint.Align.LEFT;
				name = ObjectRegistry.libraryPrimativeText.allocateText(name );
				image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
				nameUI = new UIObject();
				nameUI.setImage(image);
				
				score = new PrimativeText();
				score.tf = Global.font;
				score.textSize= 45;
				score.color = color;
				score.setText(score2 + " ");
				score.alignment = Paint.Align.CENTER;
				score = ObjectRegistry.libraryPrimativeText.allocateText(score);
				image = ObjectRegistry.libraryDrawableImage.getNewImage(score);
				scoreUI = new UIObject();
				scoreUI.setImage(image);
				
				// Rows are one eighth of the panel height (÷8.15) apart, starting 1.25 rows below
				// the top edge. With a scaled height of 665, row 0 is at 332.5 − 81.6·1.25 ≈
				// 230.5, and the score sits 0.8 of a name half-height lower.
				nameUI.setPosition(-friendScores.getScaledHalfWidth() * .85f + nameUI.getScaledHalfWidth(),
						friendScores.getScaledHalfHeight() - friendScores.getScaledHeight() / 8.15f * (i + 1.25f));
				
				scoreUI.setPosition(friendScores.getScaledHalfWidth() * .75f, 
						nameUI.position.Y - nameUI.getScaledHalfHeight() * .8f);
				
				if(currentUserID.equals(id)) {
					nameUI.color.setColor(0.9607843f, 0.45490196f, 0.29803923f, 1f);
					scoreUI.color.setColor(0.9607843f, 0.45490196f, 0.29803923f, 1f);
					currentScore = -1;
				}
				else {
					nameUI.color.setColor(Global.textColor);
					scoreUI.color.setColor(Global.textColor);
				}
				
				friendScores.add(nameUI);
				friendScores.add(scoreUI);
			}
			
			PrimativeText challenge;
			
			challenge = new PrimativeText();
			challenge.tf = Global.fontBold;
			challenge.textSize= 40;
			challenge.color = Color.WHITE;
			challenge.setText("Invite Friends");
			challenge.alignment = Paint.Align.CENTER;
			challenge = ObjectRegistry.libraryPrimativeText.allocateText(challenge );
			image = ObjectRegistry.libraryDrawableImage.getNewImage(challenge);
			UIObject inviteText = new UIObject();
			inviteText.setImage(image);
			
			inviteText.setPosition(0, -inviteText.getScaledHalfHeight() * .56f);
			
			ButtonCallback facebookInviteButton = new ButtonCallback();
			
			DrawableImage[] buttonImages = new DrawableImage[4];
			buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
			buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
			buttonImages[2] = buttonImages[1];
			facebookInviteButton.setButtonImageState(buttonImages);
			
			facebookInviteButton.setCallback(new GenericCallback() {
				@Override
				public void doCallback() {
					
					// The general invite passes no friend ID; a completed invite stores the
					// facebookInvited preference.
					MyFacebook.inviteFriends(null, new GenericCallback() {
						@Override
						public void doCallback() {
							ObjectRegistry.analytics.trackEvent("ResultScreen: Facebook Friends Invited");

							PixelHelper.setPrefBoolean("facebookInvited", true);
						}
					});
				}
			});
			facebookInviteButton.imageScale.setBaseValue(1f);
			facebookInviteButton.setPosition(0, -friendScores.getScaledHalfHeight() - facebookInviteButton.getScaledHeight() * .6f, 0);
			facebookInviteButton.sound = MySound.button;
			facebookInviteButton.add(inviteText);
			friendScores.add(facebookInviteButton);
			
			
			
			// fill the remaining rows with random friends to challenge
			if(array.length() < 7 && MyFacebook.androidFriendsList != null) {
				// Free rows are filled from the friends list in random order: the index array is
				// read from position 0, one per free row, until 7 rows or the end of the list. For
				// example, with 4 score entries and 10 friends, rows 4 to 6 take the friends at
				// the first three random indices.
				int[] indexs = Utility.getRandomIntArray(MyFacebook.androidFriendsList.size());
				int j =0;
				
				for(int i=array.length(); i < 7 && j < MyFacebook.androidFriendsList.size(); i++, j++) {
					
					GraphObject object = MyFacebook.androidFriendsList.get(indexs[i - array.length()]);
					
					
					String name1 = object.getInnerJSONObject().optString("name");
					if(name1.length() > 23)
						name1 = name1.substring(0,22);
					String id = object.getInnerJSONObject().optString("id");
					

					int color = Color.WHITE;

					name = new PrimativeText();
					name.tf = Global.font;
					name.textSize= 35;
					name.color = color;
					name.setText(name1);
					name.alignment = Paint.Align.LEFT;
					name = ObjectRegistry.libraryPrimativeText.allocateText(name );
					image = ObjectRegistry.libraryDrawableImage.getNewImage(name);
					nameUI = new UIObject();
					nameUI.setImage(image);
					
					nameUI.color.setColor(Global.textColor);
					
					nameUI.setPosition(-friendScores.getScaledHalfWidth() * .85f + nameUI.getScaledHalfWidth(),
							friendScores.getScaledHalfHeight() - friendScores.getScaledHeight() / 8.15f * (i + 1.25f));
					
					friendScores.add(nameUI);
					
					challenge = new PrimativeText();
					challenge.tf = Global.fontBold;
					challenge.textSize= 49;
					challenge.color = Color.WHITE;
					challenge.setText("Challenge");
					challenge.alignment = Paint.Align.CENTER;
					challenge = ObjectRegistry.libraryPrimativeText.allocateText(challenge );
					image = ObjectRegistry.libraryDrawableImage.getNewImage(challenge);
					UIObject inviteText1 = new UIObject();
					inviteText1.setImage(image);
					
					inviteText1.setPosition(0, -inviteText1.getScaledHalfHeight() * .6f);
					
					ButtonCallback facebookInviteButton1 = new ButtonCallback();
					
					DrawableImage[] buttonImages1 = new DrawableImage[4];
					buttonImages1[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
					buttonImages1[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
					buttonImages1[2] = buttonImages1[1];
					facebookInviteButton1.setButtonImageState(buttonImages1);
					
					facebookInviteButton1.setCallback(new GenericCallback() {
						@Override
						public void doCallback() {
							
							// Each Challenge button invites only the friend shown in its own row.
							MyFacebook.inviteFriends(id, new GenericCallback() {
								@Override
								public void doCallback() {
									ObjectRegistry.analytics.trackEvent("ResultScreen: Facebook Friend Single Invited");
								}
							});
						}
					});
					facebookInviteButton1.imageScale.setBaseValue(.59f);
					// The Challenge button is placed inside the panel's right edge, at 0.89 of its
					// half width, on the same row as the friend's name.
					facebookInviteButton1.setPosition(friendScores.getScaledHalfWidth() * .89f - facebookInviteButton1.getScaledHalfWidth(), 
							nameUI.position.Y + facebookInviteButton1.getScaledHalfHeight() * .45f);
					facebookInviteButton1.sound = MySound.button;
					facebookInviteButton1.add(inviteText1);
					friendScores.add(facebookInviteButton1);
				}
			}
		}
		catch(Exception e) {
			DebugLog.e(PixelEngineSettings.TAG, e.toString());
		}
		
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
		
		settingFriendScore = false;
	}

	/**
	 * Builds the power bar with three callbacks that open the power screen on power 0, 1 or 2,
	 * then deactivate. The bar is added to the draw list, so it does not scroll with the pages.
	 */
	private void allocatePowerBar() {
		powers = new PowerPanel(new GenericCallback() {
			
			@Override
			public void doCallback() {
				Global.powerScreen.activate();
				Global.powerScreen.setPower(0);
				deactivate();
			}
		}, new GenericCallback() {
			
			@Override
			public void doCallback() {
				Global.powerScreen.activate();
				Global.powerScreen.setPower(1);
				deactivate();
			}
		}, new GenericCallback() {
			
			@Override
			public void doCallback() {
				Global.powerScreen.activate();
				Global.powerScreen.setPower(2);
				deactivate();
			}
		});
		drawableObjectList.add(powers);
	}
	
	private void updatePowers() {
		powers.updatePowers();
	}
	
	/**
	 * Only hides the "This Round" panel; the built elements are kept for the next allocation
	 * cycle.
	 */
	@Override
	public void deallocate() {
		thisScore.color.color[3] =0f;
	}
	
	@Override
	public void reset() {
		
	}
	
	/**
	 * Goes back to the menu screen and returns true, so the back press counts as handled.
	 */
	@Override
	public boolean doBackButton() {
			deactivate();
			Global.menuScreen.activate();
		return true;
	}
}
