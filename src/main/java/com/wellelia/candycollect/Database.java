/*
 * Stores scores and item counts in SQLite, each value kept beside an MD5 hash of the value plus a
 * fixed suffix; readers recompute the hash and treat a mismatch as zero. Score rows use the SCORE
 * suffix, while item rows use a per-item key from getHash, so every writer and reader must pair
 * them the same way. On upgrade, preUpgradeReset copies rows into mScores and mItems, re-hashing
 * them from the OLDSCORE scheme when coming from version 2 or below. postUpgradeReset writes those
 * arrays back, so it relies on preUpgradeReset running first. The games-played count is kept in
 * preferences.
 */
package com.wellelia.candycollect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellelia.candysplash.R;
import com.wellelia.pixelengine.Database.GameDatabase;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class Database extends GameDatabase
{
	private ContentValues[] mScores;
	private ContentValues[] mItems;
	
	public final static String SCORE_TABLE = "ScoreTable";
	public final static String ITEM_TABLE = "ItemTable";

	/**
	 * Suffixes appended to a value's text before hashing; changing any of them makes every stored
	 * hash of that kind fail to match, so those values read back as 0.
	 */
	public static final String SCORE = "h*t43dJ^1)";
	public static final String OLDSCORE = "k@#N5$z^%";
	public final static String DOT = "x&39#FfDdg";
	public final static String TIME = "AY%Nz#y!NO";
	public final static String EXPAND = "q@XJlr*cM)";
	public final static String SHRINK = "qd?2U6%rBI";
	
	
	public Database(Context context, int version)
	{
		super(context, version);
	}

	@Override
	protected void initializeTables(SQLiteDatabase DBW)
	{
		executeSQLFromXML(R.string.InitializeSettingData, DBW);
		executeSQLFromXML(R.string.InitializeItemTable, DBW);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db)
	{
		executeSQLFromXML(R.string.CreateGameDatabase, db);
	}

	@Override
	protected void onDeleteTables(SQLiteDatabase db)
	{
		executeSQLFromXML(R.string.DeleteGameDatabase, db);
	}

	@Override
	protected void postUpgradeReset(SQLiteDatabase db, int oldVersion)
	{
		insertTable(db, SCORE_TABLE, mScores);
		updateTable(db, ITEM_TABLE, mItems);
		DebugLog.e(PixelEngineSettings.TAG, "Restoring Database");
		if (oldVersion == 1)
			updateSetting("numberOfGamesPlayed", "1");
	}

	@Override
	protected void preUpgradeReset(SQLiteDatabase db, int oldVersion)
	{
		// The rows are held in fields until postUpgradeReset inserts them again.
		mScores = getAllRowsFromTablesAsContentValues(db, SCORE_TABLE, " uniqueKey, size, difficulty, score, scoreHash");
		mItems = getAllRowsFromTablesAsContentValues(db, ITEM_TABLE, " uniqueKey, value, valueHash");
		DebugLog.e(PixelEngineSettings.TAG, "Saving Database");
		if (oldVersion <= 2)
		{
			for (int i = 0; i < mScores.length; i++)
			{
				ContentValues row = mScores[i];
				String score = row.getAsString("score");
				String scoreHash = row.getAsString("scoreHash");
				String scoreHashAgain = md5Hash(score + OLDSCORE);
				// A row with no hash keeps its score and simply receives a new SCORE-based hash.
				if (scoreHash != null)
				{ // it isn't null
					if (!scoreHash.equals(scoreHashAgain))
					{
						score = "0";
					}
				}
				scoreHash = md5Hash(score + SCORE);
				row.remove("scoreHash");
				row.put("scoreHash", scoreHash);
				row.put("score", score);
			}
			for(int i = 0; i < mItems.length; i++) {
				ContentValues row = mItems[i];
				String name = row.getAsString("uniqueKey");
				String inventory = row.getAsString("value");
				String inventoryHash = row.getAsString("valueHash");
				// Item rows move from the shared OLDSCORE suffix to the key for their own name.
				String privateKey = getHash(name);
				String tempHash = md5Hash(inventory + OLDSCORE);
				if(inventoryHash != null) {
					if(!inventoryHash.equals(tempHash))
						inventory = "0";
				}
				inventoryHash = md5Hash(inventory + privateKey);
				row.remove("valueHash");
				row.put("valueHash", inventoryHash);
				row.put("value", inventory);
			}
			return;
		} 
	}
	
	private String getHash(String name) {
		// Any name other than the four items listed gets an empty key.
		String privateKey = "";
		if(name.equals("dots"))
			privateKey = DOT;
		else if(name.equals("timeStop"))
			privateKey = TIME;
		else if(name.equals("expander"))
			privateKey = EXPAND;
		else if(name.equals("shrinker"))
			privateKey = SHRINK;
		return privateKey;
	}
	
	public int getHighScore() {
		int ret = 0;
		// SQLite fills the bare scoreHash column from the row that holds the maximum score, so the
		// hash checked belongs to the best score.
		String sql = "SELECT MAX(score), scoreHash FROM ScoreTable";
		Cursor cursor = executeSQL(sql);
		if (cursor.moveToFirst()) {
			ret = cursor.getInt(0);
			String rawHash = cursor.getString(1);
			// For example, a best score of 120 must carry md5Hash("120" + SCORE).
			String shouldBe = md5Hash(ret + SCORE);
			// A stored hash that doesn't match means the score was tampered with
			if (rawHash != null && !rawHash.equals(shouldBe)) {
				ret = 0;
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return ret;

	}
	
	public String getHighScoreHash() {
		// The default survives only when the query returns no row at all.
		String ret = "fake";
		String sql = "SELECT MAX(score), scoreHash FROM ScoreTable";
		Cursor cursor = executeSQL(sql);
		if (cursor.moveToFirst()) {
			ret = cursor.getString(1);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return ret;
	}
	
	public ArrayList<Integer> getScores() {
		ArrayList<Integer> scores = new ArrayList<Integer>();
		// Returns scores highest first, as stored; only column 0 is read.
		String sql = "SELECT score, scoreHash FROM ScoreTable ORDER BY score DESC";
		Cursor cursor = executeSQL(sql);
		if(cursor.moveToFirst())
		{
			do
			{
				int i = cursor.getInt(0);
				scores.add(i);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return scores;
	}
	
	// Adds to the stored count and returns the new total
	public int addInventory(String name, int value) {
		// Starts from the verified count, so a row whose hash does not match restarts from 0
		// before value is added; value may be negative.
		int inventory = getInventory(name);
		inventory += value;
		ContentValues row = new ContentValues();
		row.put("uniqueKey", name);
		row.put("value", inventory);
		row.put("valueHash", md5Hash(inventory + getHash(name)));
		updateTable(ITEM_TABLE, row);
		return inventory;
	}
	
	/**
	 * Overwrites the count without reading the old one, and stores a fresh hash for it.
	 */
	public void setInventory(String name, int value) {
		ContentValues row = new ContentValues();
		row.put("uniqueKey", name);
		row.put("value", value);
		row.put("valueHash", md5Hash(value + getHash(name)));
		updateTable(ITEM_TABLE, row);
	}
	
	public boolean useDots(String name, int value) {
		int inventory = getInventory(name);
		// Deducts only when enough is held: with 5 held, a request for 3 leaves 2 and returns
		// true, while a request for 6 returns false and changes nothing.
		if(value <= inventory) {
			addInventory(name, -value);
			return true;
		}
		return false;
	}
	
	public int getInventory(String name) {
		Cursor cursor = DBR.rawQuery("SELECT * FROM ItemTable WHERE uniqueKey = ?", new String[]{name});
		String sInventory = null;
		String inventoryHash = null;
		if (cursor.moveToFirst()) {
			// Indexes 2 and 3 assume value and valueHash are the third and fourth columns of
			// ItemTable.
			sInventory = cursor.getString(2);
			inventoryHash = cursor.getString(3);
		}
		if(cursor != null && !cursor.isClosed())
			cursor.close();
		if(sInventory != null && inventoryHash != null) {
			String privateKey = getHash(name);
			String checkHash = md5Hash(sInventory + privateKey);
			// This check ignores case, unlike the other hash checks, which compare exactly against
			// md5Hash's uppercase hex.
			if(!inventoryHash.equalsIgnoreCase(checkHash))
				sInventory = "0";
		} else {
			sInventory = "0";
		}
		// A missing row, a missing hash or a mismatch all yield 0; a stored value that is not an
		// integer makes Integer.valueOf throw.
		return (Integer.valueOf(sInventory));
	}
	
	public HashMap<String, String>[] getInventory() {
		HashMap<String, String> map[] = this.getAllRowsFromTablesAsHashMap(ITEM_TABLE);
		// Each row is expected to have a valueHash; a mismatching row has its value set to "0" in
		// the returned map only, not in the table.
		for(HashMap<String, String> item : map) {
			String inventory = item.get("value");
			String checkHash = item.get("valueHash");
			String privateKey = getHash(item.get("uniqueKey"));
			String sComputedHash = md5Hash(inventory + privateKey);
			if(!checkHash.equals(sComputedHash)) {
				item.put("value", "0");
			}
		}
		return map;
	}
	
	public boolean saveScore(int score)
	{
		boolean isHighScore = false;
		// The previous best is read before inserting, so the new score is compared only against
		// older ones.
		Cursor cursor = DBR.rawQuery("SELECT MAX(score) FROM ScoreTable", null);
		int highScore = 0;
		if (cursor.moveToFirst())
		{
			highScore = cursor.getInt(0);
		}
		if(cursor != null && !cursor.isClosed())
			cursor.close();
		String scoreHash = score + SCORE;
		scoreHash = md5Hash(scoreHash);
		ContentValues row = new ContentValues();
		row.put("score", score);
		row.put("scoreHash", scoreHash);
		row.put("size", 6);
		row.put("difficulty", 5);
		insertIntoTable(SCORE_TABLE, row);
		// Once more than 25 rows exist, every row tied at the lowest score is deleted.
		DBW.execSQL("DELETE FROM ScoreTable WHERE score = (SELECT min(score) FROM ScoreTable) AND (SELECT count(*) FROM ScoreTable) > 25");
		// Strictly greater only; on an empty table the best counts as 0, so any positive score is
		// a high score.
		if (score > highScore)
		{
			isHighScore = true;
		}
		return isHighScore;
	}

	private static String md5Hash(String x)
	{
		String hexString = null;
		try
		{
			MessageDigest m = MessageDigest.getInstance("MD5");
			byte[] data = x.getBytes();
			m.update(data, 0, data.length);
			BigInteger i = new BigInteger(1, m.digest());
			// Gives 32 uppercase hex digits, zero-padded, e.g. leading zero bytes still give full
			// length; returns null if MD5 is unavailable.
			hexString = String.format("%1$032X", i);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return hexString;
	}

	public int getTotalNumGamesPlayed()
	{
		return PixelHelper.getPrefInt("numberOfGamesPlayed", 0);
	}

	public void incrementNumGamesPlayed()
	{
		PixelHelper.setPrefInt("numberOfGamesPlayed", PixelHelper.getPrefInt("numberOfGamesPlayed", 0) + 1);
	}

	public void incrementNumRateAsked()
	{
		// The stored value must parse as an integer, or Integer.valueOf throws.
		String current = getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked");
		updateSetting("numRateAsked", (Integer.valueOf(current) + 1) + "");
		updateSetting("levelsWonOnRate", getTotalNumGamesPlayed() + "");
		// Time is stored in whole minutes since the epoch.
		updateSetting("rateTimeStamp", (System.currentTimeMillis() / 60000) + "");
	}
}
