/*
 * Holds the game's shared static state (screen references, theme colours, layout metrics, feature
 * switches and tuning constants) along with helpers that other classes call. preload sets the
 * theme colours. allocate needs ObjectRegistry's context and view parameters, and builds the digit
 * textures and scale factors. The prompt helpers use the play count from Database, stored
 * preferences and elapsed time to decide whether to show a rating, connect, invite or publish
 * dialog, and showAd paces ads by play count. The setting toggles flip a flag and persist it as
 * "1" or "0".
 */
package com.wellelia.candycollect;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.wellelia.candycollect.Screens.BackgroundScreen;
import com.wellelia.candycollect.Screens.DialogScreen;
import com.wellelia.candycollect.Screens.GameScreen;
import com.wellelia.candycollect.Screens.HelpScreen;
import com.wellelia.candycollect.Screens.MenuScreen;
import com.wellelia.candycollect.Screens.PowerScreen;
import com.wellelia.candycollect.Screens.ResultScreen;
import com.wellelia.candycollect.Screens.SettingScreen;
import com.wellelia.candycollect.Screens.SponsorScreen;
import com.wellelia.candysplash.R;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.Graphics.PrimativeImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.PromotionDialog;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Screens.TransitionColorScreen;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.TFixedSizeArray;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.List;

public class Global {

    public static GameScreen gameScreen;
    public static PowerScreen powerScreen;
    public static SponsorScreen sponsorScreen;
    public static MainActivity mainActivity;
    public static BackgroundScreen bgScreen;
    public static boolean isAllocateDone = false;
    public static boolean isSoundOn = false;

    public static Typeface font;
    public static Typeface fontBold;
    public static MenuScreen menuScreen;
    public static Screen lastScreen;
    /**
     * After allocate each array holds twelve entries in a capacity of 16: index 0 to 9 hold the
     * digit of that value, 10 holds "+" and 11 holds "-".
     */
    public static TFixedSizeArray<PrimativeImage> mWhiteNumberTextures;
    public static TFixedSizeArray<PrimativeImage> mBlackNumberTextures;
    public static boolean isNewPromo = false;
    public static boolean isAdOn = false;
    public static boolean isShowRateMe = true;
    public static boolean showPromo = true;
    public static float buttonScale;
    public static boolean isSeasonal = false;
    public static float gameScale;
    public static SettingScreen settingsScreen;
    public static boolean isInAppPurchase = false;
    public static boolean isParticleOn = false;
    public static boolean isDarkTheme = false;
    public static PixelColor panelColor;
    public static PixelColor titlePanelColor;
    public static PixelColor textColor;
    public static boolean isGiftiz = false;
    public static boolean isSponsor = false;
    public static String ean = "";
    public static String SKU_CANDY1;
    public static String SKU_CANDY2;
    public static String SKU_CANDY3;
    public static DialogScreen dialogScreen;
    public static TransitionColorScreen transScreen;
    public static float rightPos;
    /**
     * Banner height in game units; top is half the in-game view height minus that height, and both
     * are set by calculateAdDemension.
     */
    public static float adHeight = 0;
    public static float top = 0;
    public static float bottom = 0;

    /**
     * screenSpaceTop is the view height in pixels minus the banner height in pixels.
     */
    public static float screenSpaceBottom = 0;
    public static float screenSpaceTop = 0;

    public static int POWEREXTENDTIME = 10;
    public static int POWEREXTENDAMOUNT = 2;
    public static int POWEREXTENDPRICE = 5000;
    public static int POWERSHRINKPRICE = 2000;
    public static int POWERSHRINKAMOUNT = 2;
    public static int POWEREXPANDPRICE = 4000;
    public static int POWEREXPANDAMOUNT = 2;

    public static int RATING_DOTS = 2000;

    public static int SHARING_DOTS = 1000;
    public static int CONNECT_DOTS = 500;
    public static int INVITE_DOTS = 5000;
    public static int INSTALL_DOTS = 1000;

    public static String UDID;

    public static boolean isFacebook = false;
    public static boolean knowsMultiPage = false;


    public static int numPowerUsed = 0;
    public static int numPlaysThisInstance = 0;
    public static int numRestarts = 0;
    /**
     * After allocate it is never shorter than 1920, and it widens to the in-game view width on
     * wider screens.
     */
    public static float barLength = 1920;
    public static String appTitle = "";
    public static boolean isTimerPaused = false;
    public static PromotionDialog promoDialog;
    public static List<String> allPremiumSKUs;
    public static List<String> allConsumableSKUs;
    public static HelpScreen helpScreen;
    public static ResultScreen resultScreen;

    public static void preload() {
        panelColor = new PixelColor4();
        panelColor.setColor(1, 1, 1, 1);

        titlePanelColor = new PixelColor4();
        titlePanelColor.setColor(220f / 255f, 100f / 255f, 70f / 255f, 1);

        textColor = new PixelColor4();
        textColor.setColor(101f / 255f, 26f / 255f, 10f / 255f, 1);
    }

    public static void allocate() {
        appTitle = ObjectRegistry.context.getResources().getString(R.string.app_name);

        barLength = Math.max(1920, ObjectRegistry.contextParameters.viewWidthInGame);
        mWhiteNumberTextures = new TFixedSizeArray<PrimativeImage>(16);
        mBlackNumberTextures = new TFixedSizeArray<PrimativeImage>(16);

        // The view width cancels out, giving 4 / 5.2, about 0.77, or 4 / 6.2, about 0.65, when
        // in-app purchase is on.
        Global.buttonScale = ((((float) ObjectRegistry.contextParameters.viewWidthInGame) / 5.2f) / (((float) ObjectRegistry.contextParameters.viewWidthInGame) / 4.0f));
        if(isInAppPurchase){
            Global.buttonScale = ((((float) ObjectRegistry.contextParameters.viewWidthInGame) / 6.2f) / (((float) ObjectRegistry.contextParameters.viewWidthInGame) / 4.0f));
        }
        gameScale = ObjectRegistry.contextParameters.gameScale;
        Global.font = PrimativeText.getTypefaceFromAsset("BPreplay.ttf");
        Global.fontBold = font;

        // Adding the digits first puts each digit at the index equal to its value, followed by "+"
        // at 10 and "-" at 11.
        for (int i = 0; i <= 9; i++)
        {
            PrimativeText loopText = new PrimativeText();
            loopText.tf = font;
            loopText.textSize = 50;
            loopText.color = Color.BLACK;
            loopText.setText(i + "");
            loopText.id = i + "black";
            loopText.alignment = Paint.Align.CENTER;

            // The object returned by the text library replaces the local one, so the array stores
            // what the library returned.
            loopText = ObjectRegistry.libraryPrimativeText.allocateText(loopText);
            mBlackNumberTextures.add(loopText);
        }

        {
            PrimativeText loopText = new PrimativeText();
            loopText.tf = font;
            loopText.textSize = 50;
            loopText.color = Color.BLACK;
            loopText.setText("+");
            loopText.id = "+black";
            loopText.alignment = Paint.Align.CENTER;

            loopText = ObjectRegistry.libraryPrimativeText.allocateText(loopText);
            mBlackNumberTextures.add(loopText);
        }

        {
            PrimativeText loopText = new PrimativeText();
            loopText.tf = font;
            loopText.textSize = 50;
            loopText.color = Color.BLACK;
            loopText.setText("-");
            loopText.id = "-black";
            loopText.alignment = Paint.Align.CENTER;

            loopText = ObjectRegistry.libraryPrimativeText.allocateText(loopText);
            mBlackNumberTextures.add(loopText);
        }

        // The white set repeats the black set's index layout.
        for (int i = 0; i <= 9; i++)
        {
            PrimativeText loopText = new PrimativeText();
            loopText.tf = font;
            loopText.textSize = 50;
            loopText.color = Color.WHITE;
            loopText.setText(i + "");
            loopText.id = i + "white";
            loopText.alignment = Paint.Align.CENTER;

            loopText = ObjectRegistry.libraryPrimativeText.allocateText(loopText);
            mWhiteNumberTextures.add(loopText);
        }

        {
            PrimativeText loopText = new PrimativeText();
            loopText.tf = font;
            loopText.textSize = 50;
            loopText.color = Color.WHITE;
            loopText.setText("+");
            loopText.id = "+white";
            loopText.alignment = Paint.Align.CENTER;

            loopText = ObjectRegistry.libraryPrimativeText.allocateText(loopText);
            mWhiteNumberTextures.add(loopText);
        }

        {
            PrimativeText loopText = new PrimativeText();
            loopText.tf = font;
            loopText.textSize = 50;
            loopText.color = Color.WHITE;
            loopText.setText("-");
            loopText.id = "-white";
            loopText.alignment = Paint.Align.CENTER;

            loopText = ObjectRegistry.libraryPrimativeText.allocateText(loopText);
            mWhiteNumberTextures.add(loopText);
        }

        knowsMultiPage = PixelHelper.getPrefBoolean("knowsMultiPage", false);
    }

    /**
     * Refreshes the dots display on whichever of the two screens exists, then asks the renderer
     * for a text-load callback.
     */
    public static void updateDots() {
        if (powerScreen != null) {
            powerScreen.updateDots();
        }
        if(resultScreen != null){
            resultScreen.updateDots();
        }

        ObjectRegistry.gameRenderer.requestTextLoadCallback();
    }

    /**
     * Shows at most one prompt per call, in priority order: rate dialog, Facebook connect, Facebook
     * invite, then the publish-permission dialog when the recent score ties or beats the high score.
     */
    public static void showRateMe(int recentScore) {
        // Records whether a prompt was shown, so the lower-priority prompts after it are skipped.
        boolean shown = false;

        if (Global.isShowRateMe) {
            int totalPlay = ((Database) ObjectRegistry.gameDatabase).getTotalNumGamesPlayed();

            // The rating prompt needs at least 10 games in total and a recent score of at least
            // 50.
            if (totalPlay >= 10 && recentScore >= 50) {
                // Settings are stored as strings in the GameSetting table and parsed here.
                Integer numRateAsked = Integer.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked"));

                if (numRateAsked < 6) {
                    Float rateTimeStamp = Float.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "rateTimeStamp"));

                    // Integer division gives whole minutes since the epoch before the value turns
                    // into a float.
                    float currentTime = System.currentTimeMillis() / 60000L; // Current time in min

                    // The stored stamp is treated as minutes; dividing the gap by 60 gives hours,
                    // so more than 12 hours must have passed.
                    if (((currentTime - rateTimeStamp) / 60f) > 12) {
                        Integer levelLastWon = Integer.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "levelsWonOnRate"));
                        // Plays needed since the stored levelsWonOnRate count: 10 once more than
                        // four prompts have been shown, otherwise 5. For example, numRateAsked 5,
                        // totalPlay 42 and a stored 30 give 12, which is at least 10, so the
                        // dialog shows.
                        int diff = 5;
                        if(numRateAsked > 4){
                            diff = 10;
                        } else if(numRateAsked > 2){
                            diff = 5;
                        }
                        if ((totalPlay - levelLastWon) >= diff) {
                            ((Database) ObjectRegistry.gameDatabase).incrementNumRateAsked();

                            // The dialog score comes from the current level, not from recentScore.
                            dialogScreen.score = Global.gameScreen.level.score;
                            dialogScreen.setMessage(DialogScreen.RATE_GAME);
                            dialogScreen.activate();
                            shown = true;
                        }
                    }
                }
            }
        }

        if (!shown) {
            shown = showFacebookConnectDialog();
        }

        if (!shown) {
            shown = showFacebookInviteDialog();
        }

        // The publish prompt comes last and never updates shown, since nothing follows it.
        if (!shown && isFacebook) {
            int highScore = ((Database) ObjectRegistry.gameDatabase).getHighScore();

            if (MyFacebook.isLoggedIn && !MyFacebook.hasPublishPermission) {
                if (highScore <= recentScore) {
                    dialogScreen.score = Global.gameScreen.level.score;
                    dialogScreen.setMessage(DialogScreen.FACEBOOK_PUBLISH);
                    dialogScreen.activate();
                }
            }
        }
    }

    /**
     * Returns true only when it opened the connect dialog. It needs the feature on, no earlier
     * connection or login, at least 5 games, a gap of at least 2 hours since the last ask, and 15
     * plays since the count recorded at that ask.
     */
    public static boolean showFacebookConnectDialog() {
        if (isFacebook && !PixelHelper.getPrefBoolean("hasConnectedFacebook", false) && !MyFacebook.isLoggedIn) {
            int totalPlay = ((Database) ObjectRegistry.gameDatabase).getTotalNumGamesPlayed();

            if (totalPlay >= 5) {
                // Dividing milliseconds by 60000 gives minutes; dividing the gap by 60 again gives
                // hours for the 2-hour check.
                float currentTime = System.currentTimeMillis() / 60000f; // Current time in min
                float timeStamp = PixelHelper.getPrefLong("timeConnectAsked") / 60000f;

                if (((currentTime - timeStamp) / 60f) >= 2) {
                    int gamePlaysOnConnect = PixelHelper.getPrefInt("gamesPlayedOnConnect", 0);
                    int diff = 15;

                    if ((totalPlay - gamePlaysOnConnect) >= diff) {
                        // Recording the time and play count here restarts both gaps; e.g. an ask
                        // at 20 plays means the next ask needs 35.
                        PixelHelper.setPrefLong("timeConnectAsked", System.currentTimeMillis());
                        PixelHelper.setPrefInt("gamesPlayedOnConnect", totalPlay);

                        dialogScreen.score = Global.gameScreen.level.score;
                        dialogScreen.setMessage(DialogScreen.FACEBOOK_CONNECT);
                        dialogScreen.activate();

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns true only when it opened the invite dialog. It stops after ten asks and needs 15
     * games played plus a 2-hour gap, measured the same way as the connect prompt.
     */
    public static boolean showFacebookInviteDialog() {

        if (isFacebook && !PixelHelper.getPrefBoolean("facebookInvited", false) && !MyFacebook.isLoggedIn) {
            int numInviteAsked = PixelHelper.getPrefInt("numInviteAsked", 0);
            if (numInviteAsked < 10) {
                int totalPlay = ((Database) ObjectRegistry.gameDatabase).getTotalNumGamesPlayed();

                if (totalPlay >= 15) {

                    float currentTime = System.currentTimeMillis() / 60000f; // Current time in min
                    float timeStamp = PixelHelper.getPrefLong("timeInviteAsked") / 60000f;

                    if (((currentTime - timeStamp) / 60f) >= 2) {
                        int gamePlaysOnInvite = PixelHelper.getPrefInt("gamesPlayedOnInvite", 0);
                        // The required play gap grows with each ask: 15 for the first, 21 after
                        // three asks, 33 after nine.
                        int diff = 15 + (numInviteAsked * 2);

                        if ((totalPlay - gamePlaysOnInvite) >= diff) {
                            PixelHelper.setPrefLong("timeInviteAsked", System.currentTimeMillis());
                            PixelHelper.setPrefInt("gamesPlayedOnInvite", totalPlay);
                            // Raising the ask count here is what ends the prompts once it reaches
                            // ten.
                            PixelHelper.setPrefInt("numInviteAsked", numInviteAsked + 1);

                            dialogScreen.setMessage(DialogScreen.FACEBOOK_INVITE);
                            dialogScreen.activate();

                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * The layout update consists only of the ad-dimension recalculation.
     */
    public static void reposition() {
        calculateAdDemension();
    }

    public static void calculateAdDemension() {

        // Banner height in pixels at 50 per 320 of view width; e.g. a 1080 px wide view gives
        // 168.75 px, and dividing by gameScale converts that to game units.
        float adH = (50f * ObjectRegistry.contextParameters.viewWidth) / 320f;

        adHeight = adH / ObjectRegistry.contextParameters.gameScale;
        top = ObjectRegistry.contextParameters.halfViewHeightInGame - adHeight;

        screenSpaceTop = ObjectRegistry.contextParameters.viewHeight - adH;

        DebugLog.e("Global.reposition()", "screenSpaceTop:" + screenSpaceTop + " top:" + top + " HalfViewHeightInGame:" + ObjectRegistry.contextParameters.halfViewHeightInGame + " ViewHeight:" + ObjectRegistry.contextParameters.viewHeight);
    }

    /**
     * The sound system is updated right after the setting is persisted, so the new state applies
     * at once.
     */
    public static void toggleSound() {
        PixelEngineSettings.isSoundOn = !PixelEngineSettings.isSoundOn;
        ((Database) ObjectRegistry.gameDatabase).updateSetting("sound", PixelEngineSettings.isSoundOn ? "1" : "0");
        ObjectRegistry.soundSystem.setSound(PixelEngineSettings.isSoundOn);
    }

    /**
     * Unlike sound, only the flag and its stored setting change; nothing else is notified.
     */
    public static void toggleParticle() {
        isParticleOn = !isParticleOn;
        ((Database) ObjectRegistry.gameDatabase).updateSetting("particle", isParticleOn ? "1" : "0");
    }

    /**
     * Counts ad chances only once 40 games have been played; it is static, so it starts again from
     * zero whenever the process restarts.
     */
    private static int showAdCount = 0;
    public static void showAd() {
        if (Global.isAdOn) {
            int totalPlay = ((Database) ObjectRegistry.gameDatabase).getTotalNumGamesPlayed();
            if (totalPlay >= 40) {
                // Ad interval by total plays: every 5th chance below 70, every 4th below 100, and
                // every 3rd from 100 on.
                int modVal = 3;
                if (totalPlay < 70) {
                    modVal = 5;
                } else if (totalPlay < 100) {
                    modVal = 4;
                } else if (totalPlay < 150) {
                    modVal = 3;
                }

                int showAdNum = modVal - 1;

                // Fires on the last count of each cycle; with modVal 5 that is counts 4, 9 and 14,
                // i.e. the 5th, 10th and 15th chances.
                if (showAdCount % modVal == showAdNum) {
                    // One path fades in a dark-gray transition screen and shows the ad from its
                    // completion callback; the other path shows an ad directly.
                    if (isGiftiz) {
                        Global.transScreen.setOpacity(.75f);
                        Global.transScreen.set(0, 200, 150);
                        Global.transScreen.setColor(Color.DKGRAY);
                        Global.transScreen.setCallback(new GenericCallback() {
                            @Override
                            public void doCallback() {
                                AdBuddiz.getInstance().showAd();
                            }
                        });
                        Global.transScreen.activate();
                    } else {
                        PixelAds.showChartboost();
                    }
                }
                // The count rises whether or not an ad was shown, which keeps the modulo cycle
                // moving.
                showAdCount++;
            }
        }
    }
}
