/*
 * Connects the game to the Amazon games client for leaderboards, achievements and Whispersync
 * cloud saves, and keeps all of that state in static fields. initialize starts the client and
 * binds the Whispersync map at once. The service-ready callback later supplies the leaderboard and
 * achievement clients, so score and achievement calls are dropped until it has run. Whispersync
 * events copy cloud data into the local Database when the cloud top score is higher, push local
 * values back through syncData, and then resubmit the high score. onFinish flushes pending sync
 * data before it shuts the client down.
 */
package com.wellelia.candycollect;

import android.app.Activity;
import android.widget.Toast;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.amazon.ags.api.whispersync.GameDataMap;
import com.amazon.ags.api.whispersync.WhispersyncClient;
import com.amazon.ags.api.whispersync.WhispersyncEventListener;
import com.amazon.ags.api.whispersync.model.SyncableNumber;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.ArrayList;
import java.util.EnumSet;

public class GameCircle {

    /**
     * Master switch: while false, initialize and unlockAchievement return without doing anything,
     * so no client or syncable objects are created.
     */
    public static boolean isGameCircleOn = false;
    /**
     * Set only by the service-ready callback; nothing in this class clears it again.
     */
    public static boolean isGameCircleReady = false;


    public static void initialize(Activity gameActivity) {
        if (isGameCircleOn) {
            // setupGameData runs straight after this call without waiting for onServiceReady; it
            // uses the static getWhispersyncClient, so the sync map exists before the leaderboard
            // and achievement clients do.
            AmazonGamesClient.initialize(gameActivity, callback, myGameFeatures);
            setupGameData();
        }
    }

    public static void onPause() {
        if (agsClient != null && AmazonGamesClient.isInitialized()) {
            AmazonGamesClient.release();
        }


    }

    public static void unlockAchievement(String achievementID) {
        // 100 percent progress marks the achievement fully unlocked.
        unlockAchievement(achievementID, 100);
    }

    public static void unlockAchievement(String achievementID, float percentage) {
        if (!isGameCircleOn) return;
        // acClient is assigned only in onServiceReady, so calls made before then are dropped
        // rather than queued.
        if (acClient == null) return;

        // Update progress on an achievement
        AGResponseHandle<UpdateProgressResponse> handle = acClient.updateProgress(
                achievementID,
                percentage
        );

        handle.setCallback(new AGResponseCallback<UpdateProgressResponse>() {
            public void onComplete(UpdateProgressResponse result) {
                if (!result.isError()) {
                    result.isNewlyUnlocked();
                }
            }
        });
    }

    public static void onFinish() {
        if (isGameCircleOn && AmazonGamesClient.isInitialized()) {
            // Synchronize data
            if (whispersyncClient != null) {
                // The flush has to come before shutdown, while the client is still live.
                whispersyncClient.flush();
            }

            // Shutdown client
            AmazonGamesClient.shutdown();
        }
    }

    /**
     * Optional hook fired at the end of onServiceReady, once lbClient and acClient are set, so it
     * can already submit scores.
     */
    private static GenericCallback gameCircleReadyCallback;

    public static void setGameCircleReadyCallback(GenericCallback gcCallback) {
        gameCircleReadyCallback = gcCallback;
    }


    /**
     * Passed to initialize; onServiceNotReady leaves every flag and client as it was.
     */
    public static AmazonGamesCallback callback = new AmazonGamesCallback() {
        @Override
        public void onServiceNotReady(AmazonGamesStatus status) {


        }

        @Override
        public void onServiceReady(AmazonGamesClient amazonGamesClient) {
            // Games Services for Android are ready
            isGameCircleReady = true;

            // Stores the client and takes the leaderboard and achievement clients from it; the
            // ready hook runs only after both are assigned.
            agsClient = amazonGamesClient;
            agsClient.setPopUpLocation(PopUpLocation.TOP_CENTER);
            lbClient = agsClient.getLeaderboardsClient();
            acClient = agsClient.getAchievementsClient();
            if (gameCircleReadyCallback != null) {
                gameCircleReadyCallback.doCallback();
            }
        }
    };

    // Request the features you want to enable
    public static EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(
            AmazonGamesFeature.Whispersync, AmazonGamesFeature.Leaderboards, AmazonGamesFeature.Achievements);

    public static AmazonGamesClient agsClient;
    /**
     * Bound in setupGameData rather than in onServiceReady.
     */
    public static WhispersyncClient whispersyncClient;
    public static LeaderboardsClient lbClient;
    public static GameDataMap gameDataMap;

    public static AchievementsClient acClient;

    public static void submitScore(int score) {
        if (lbClient != null) {
            // Every score goes to the single leaderboard id "global"; while lbClient is null the
            // score is dropped.
            lbClient.submitScore("global", score);
        }
    }

    /**
     * Re-read from ObjectRegistry.gameDatabase at the start of setupGameData, getWhispersyncData
     * and syncData.
     */
    private static Database localData;

    /**
     * Ten cloud score slots, score0 to score9, matched by index to the local score list.
     */
    private static SyncableNumber[] sScores;
    private static SyncableNumber sNumShrinker;
    private static SyncableNumber sNumTimeStop;
    private static SyncableNumber sNumExpander;
    private static SyncableNumber sNumDots;
    /**
     * Gates syncData: it becomes true when cloud dots already exist at setup or once
     * getWhispersyncData has run.
     */
    private static boolean isWhispersyncReady = false;

    protected static void setupGameData() {
        localData = (Database) ObjectRegistry.gameDatabase;
        // Use the WhispersyncClient to access the sync'd data
        whispersyncClient = AmazonGamesClient.getWhispersyncClient();

        // Retrieve the game data map for use by the game
        gameDataMap = whispersyncClient.getGameData();

        // initData must run before the listener is registered, because both listener callbacks
        // read the syncable fields it fills.
        initData();

        // Listen for when new cloud data becomes available
        whispersyncClient.setWhispersyncEventListener(new WhispersyncEventListener() {
            @Override
            public void onThrottled() {
                if (DebugLog.isDebug()) {
                    Toast.makeText(ObjectRegistry.context, "SLOW DOWN!", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onNewCloudData() {
                // New data is available

                if (DebugLog.isDebug()) {
                    Toast.makeText(ObjectRegistry.context, "newCloudData", Toast.LENGTH_LONG).show();
                }
                getWhispersyncData();
                // Resubmitting after the merge sends the local high score, possibly just taken
                // from the cloud, to the leaderboard.
                submitScore(localData.getHighScore());
            }

            @Override
            public void onFirstSynchronize() {

                // The first synchronize completed

                if (DebugLog.isDebug()) {
                    Toast.makeText(ObjectRegistry.context, "onFirstSynchronize", Toast.LENGTH_LONG).show();
                }
                getWhispersyncData();
                submitScore(localData.getHighScore());
            }
        });
    }

    private static void initData() {
        // Initialize all syncable objects
        if (sNumDots == null) {
            // Every syncable value lives under the nested map "gameData".
            GameDataMap gameData = gameDataMap.getMap("gameData");

            // The null check on sNumDots makes this block run only once per process, so a repeated
            // setup reuses the same objects.
            sScores = new SyncableNumber[10];

            for (int i = 0; i < 10; i++) {
                sScores[i] = gameData.getLatestNumber("score" + i);
            }

            sNumShrinker = gameData.getLatestNumber("shrinker");
            sNumTimeStop = gameData.getLatestNumber("timeStop");
            sNumExpander = gameData.getLatestNumber("expander");
            sNumDots = gameData.getLatestNumber("dots");

            // A set dots value means cloud data is already present, so syncData may push straight
            // away.
            if (sNumDots.isSet()) {
                isWhispersyncReady = true;
            }
        }
    }

    /**
     * Slot 0 is treated as the top score. Cloud scores, candy and power-up counts are taken only
     * when it beats the local high score. The merged data is then pushed back, and the UI returns
     * to the menu.
     */
    public static void getWhispersyncData() {
        localData = (Database) ObjectRegistry.gameDatabase;
        // Forced to true so the syncData call below goes ahead even when no cloud dots existed at
        // setup.
        isWhispersyncReady = true;
        // Set game variables to latest data

        if (sScores[0].isSet()) {
            // Cloud data wins only if its top slot beats the local high score. For example, local
            // 120 against cloud 150 saves every set cloud slot and overwrites all four inventory
            // counts, while a tie keeps the local data.
            if (localData.getHighScore() < sScores[0].asInt()) {

                for (SyncableNumber score : sScores) {
                    if (score != null && score.isSet()) {
                        localData.saveScore(score.asInt());
                    }
                }
                localData.setInventory("shrinker", sNumShrinker.asInt());
                localData.setInventory("timeStop", sNumTimeStop.asInt());
                localData.setInventory("expander", sNumExpander.asInt());
                localData.setInventory("dots", sNumDots.asInt());
                PixelHelper.toast("Game updated from Game Circle");
            }
        }
        // Runs in both branches, so after a merge or a rejection the cloud ends up holding the
        // local values.
        syncData();

        Global.powerScreen.deactivate();
        Global.resultScreen.deactivate();
        Global.gameScreen.deactivate();
        Global.dialogScreen.deactivate();

        if (!Global.menuScreen.isActive()) {
            Global.menuScreen.activate();
        }
    }

    public static void syncData() {
        localData = (Database) ObjectRegistry.gameDatabase;
        // Push local data to the syncable values
        if (!isWhispersyncReady || localData == null) return;

        ArrayList<Integer> localScores = localData.getScores();

        // Exactly ten slots are written: local scores past index 9 are ignored and missing slots
        // are zeroed, e.g. three local scores leave slots 3 to 9 at 0.
        for (int i = 0; i < 10; i++) {
            if (localScores.size() > i) {
                sScores[i].set(localScores.get(i).intValue());
            } else {
                sScores[i].set(0);
            }
        }

        sNumShrinker.set(localData.getInventory("shrinker"));
        sNumTimeStop.set(localData.getInventory("timeStop"));
        sNumExpander.set(localData.getInventory("expander"));
        sNumDots.set(localData.getInventory("dots"));

        // Synchronize data between remote and local cache
        whispersyncClient.synchronize();
    }
}
