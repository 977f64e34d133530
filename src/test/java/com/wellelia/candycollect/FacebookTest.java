package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.FakeGraph;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookTest extends FlagHarness {

	/** Job 14, Facebook: the menu's page button; on the result screen's Facebook page Connect signs in and lists the friends' scores, and Submit Your Score posts the high score, which the list then holds. */
	@Test
	public void pageButtonConnectAndSubmitScore() {
		Global.isFacebook = true;
		startToMenu();
		db().saveScore(345);
		tapText("facebook_button");
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().endsWith("/123456789012345"));
		tapText("Scores");
		run(700);
		swipeLeft();
		swipeLeft();
		tapText("Facebook Connect");
		assertTrue(runUntil(() -> find("Submit Your Score") != null, 2000));
		assertTrue(MyFacebook.isLoggedIn);
		assertNull(find("Facebook Connect"));
		assertTrue(runUntil(() -> find("Challenge") != null, 3000));
		assertNotNull(find("Friend Two"));
		assertNotNull(find("180 "));
		assertNotNull(find("Invite Friends"));
		assertNull(find("Player One"));
		tapText("Submit Your Score");
		assertTrue(runUntil(() -> FakeGraph.scores.containsKey(FakeGraph.MY_ID), 2000));
		assertTrue(MyFacebook.hasPublishPermission);
		assertEquals(345, (int) FakeGraph.scores.get(FakeGraph.MY_ID));
		assertNull(find("Submit Your Score"));
		assertTrue(runUntil(() -> find("Player One") != null, 3000));
		assertNotNull(find("345 "));
		assertNotNull(find("Friend Two"));
	}

	/** Job 14, Facebook: when the graph refuses the scores request (the session is no longer open), the Facebook page keeps no list. */
	@Test
	public void closedSessionKeepsNoFriendsList() {
		Global.isFacebook = true;
		MyFacebook.isLoggedIn = true;
		Session.setActiveSession(new Session.Builder(RuntimeEnvironment.getApplication()).build());
		startToMenu();
		tapText("Scores");
		run(700);
		swipeLeft();
		swipeLeft();
		run(1500);
		assertNull(find("Facebook Connect"));
		assertNull(find("Friend Two"));
		assertNull(find("Invite Friends"));
	}

	/** Job 14, Facebook: a high score posted while the active session is closed is posted once the reopened session is open. */
	@Test
	public void scorePostedWhenClosedSessionReopens() {
		Global.isFacebook = true;
		MyFacebook.isLoggedIn = true;
		MyFacebook.hasPublishPermission = true;
		Session.setActiveSession(new Session.Builder(RuntimeEnvironment.getApplication()).build());
		startToMenu();
		db().saveScore(345);
		tapText("Scores");
		assertTrue(runUntil(() -> FakeGraph.scores.containsKey(FakeGraph.MY_ID), 2000));
		assertEquals(345, (int) FakeGraph.scores.get(FakeGraph.MY_ID));
	}

	/** Job 14, Facebook: the connect prompt (after 15 games) signs in for CONNECT_DOTS; a new high score then raises the publish prompt. */
	@Test
	public void connectPromptThenPublishPrompt() {
		Global.isFacebook = true;
		startToMenu();
		PixelHelper.setPrefInt("numberOfGamesPlayed", 15);
		tapText("Play");
		playRound(0);
		assertEquals(3, message());
		run(400);
		int dots = db().getInventory("dots");
		tapText("Connect to Facebook");
		assertTrue(runUntil(() -> !Global.dialogScreen.isActive(), 2000));
		assertTrue(MyFacebook.isLoggedIn);
		assertEquals(dots + Global.CONNECT_DOTS, db().getInventory("dots"));
		tapText("Play");
		playRound(2);
		assertEquals(2, db().getHighScore());
		assertEquals(6, message());
	}

	/** Job 14, Facebook: the invite prompt (after the connect prompt was put off) and the shop's invite button each complete the request dialog and reward once. */
	@Test
	public void invitePromptRewardsOnceAndShopStopsOffering() {
		Global.isFacebook = true;
		PixelEngineSettings.isSupportIAP = true;
		startToMenu();
		PixelHelper.setPrefInt("numberOfGamesPlayed", 15);
		tapText("Play");
		playRound(0);
		assertEquals(3, message());
		run(400);
		tapText("Later");
		tapText("Play");
		playRound(0);
		assertEquals(8, message());
		run(400);
		tapText("Invite Friends");
		assertTrue(runUntil(() -> !Global.dialogScreen.isActive(), 2000));
		assertEquals(1, WebDialog.shown.size());
		assertEquals("apprequests", WebDialog.shown.get(0).action);
		assertEquals(Global.INVITE_DOTS, db().getInventory("dots"));
		assertTrue(PixelHelper.getPrefBoolean("facebookInvited", false));
		tapText("buy_dots");
		run(400);
		assertEquals(4, message());
		assertNull(find("Free " + Global.INVITE_DOTS + " candy (FB Invite)"));
	}

	/** Job 14, Facebook: the shop's invite button signs in, completes the request dialog, adds INVITE_DOTS once and is not offered again. */
	@Test
	public void shopInviteButton() {
		Global.isFacebook = true;
		PixelEngineSettings.isSupportIAP = true;
		startToMenu();
		tapText("Scores");
		run(700);
		tapText("buy_dots");
		run(400);
		tapText("Free " + Global.INVITE_DOTS + " candy (FB Invite)");
		assertTrue(runUntil(() -> !Global.dialogScreen.isActive(), 2000));
		run(500);
		assertTrue(MyFacebook.isLoggedIn);
		assertEquals(1, WebDialog.shown.size());
		assertEquals(Global.INVITE_DOTS, db().getInventory("dots"));
		assertTrue(PixelHelper.getPrefBoolean("facebookInvited", false));
		tapText("buy_dots");
		run(400);
		assertEquals(4, message());
		assertNotNull(find("Cancel"));
		assertNull(find("Free " + Global.INVITE_DOTS + " candy (FB Invite)"));
	}

	/** Job 14, Facebook: with no friends to suggest, the shop's invite button still opens the request dialog, without suggestions. */
	@Test
	public void inviteWithNoFriends() {
		List<String[]> friends = new ArrayList<>(FakeGraph.FRIENDS);
		FakeGraph.FRIENDS.clear();
		try {
			Global.isFacebook = true;
			PixelEngineSettings.isSupportIAP = true;
			startToMenu();
			tapText("Scores");
			run(700);
			tapText("buy_dots");
			run(400);
			tapText("Free " + Global.INVITE_DOTS + " candy (FB Invite)");
			assertTrue(runUntil(() -> !Global.dialogScreen.isActive(), 2000));
			assertEquals(1, WebDialog.shown.size());
			assertFalse(WebDialog.shown.get(0).params.containsKey("suggestions"));
		} finally {
			FakeGraph.FRIENDS.addAll(friends);
		}
	}
}
