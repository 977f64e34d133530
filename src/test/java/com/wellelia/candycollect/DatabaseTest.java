/*
 * Checks the game's SQLite store against edited rows: item values and scores are stored with a
 * hash made from the value and a key, and a row whose hash no longer matches reads as 0. Each test
 * opens a Database at a chosen schema version. The upgrade test fills a version 2 file with rows
 * hashed under the old key, closes it, and reopens it at the current version so the upgrade runs
 * on those rows.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.security.MessageDigest;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DatabaseTest extends GameHarness {

	/**
	 * Builds the expected hash as the assertions need it: the MD5 of the text's bytes, written as
	 * 32 uppercase hex digits with leading zeros kept.
	 */
	private static String md5(String text) throws Exception {
		return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
	}

	private static Database open(int version) {
		return new Database(RuntimeEnvironment.getApplication(), version);
	}

	/** Items: a value whose hash doesn't match reads as 0; useDots refuses more than the stock and allows exactly it. */
	@Test
	public void inventoryHashAndUseDots() {
		try (Database db = open(MainActivity.DATABASE_VERSION)) {
			assertEquals(7, db.addInventory("dots", 7));
			assertEquals(7, db.getInventory("dots"));
			// Only the value changes, so the stored hash no longer matches it and the read falls
			// to 0.
			db.getWritableDatabase().execSQL("UPDATE ItemTable SET value = '9999' WHERE uniqueKey = 'dots'");
			assertEquals(0, db.getInventory("dots"));
			db.setInventory("dots", 100);
			// 101 is more than the stock of 100, so nothing is taken; the next call asks for
			// exactly 100 and takes it all.
			assertFalse(db.useDots("dots", 101));
			assertEquals(100, db.getInventory("dots"));
			assertTrue(db.useDots("dots", 100));
			assertEquals(0, db.getInventory("dots"));
		}
	}

	/** Scores: a new high score only when strictly higher, the best score and its hash, a tampered top reads 0, over 25 trimmed. */
	@Test
	public void scoresHighScoreTamperAndTrim() throws Exception {
		try (Database db = open(MainActivity.DATABASE_VERSION)) {
			assertTrue(db.saveScore(10));
			assertFalse(db.saveScore(10));
			assertFalse(db.saveScore(5));
			assertTrue(db.saveScore(11));
			assertEquals(11, db.getHighScore());
			assertEquals(md5("11" + Database.SCORE), db.getHighScoreHash());
			// The row now says 99 but still carries the hash of 11, so the best score reads as 0.
			db.getWritableDatabase().execSQL("UPDATE ScoreTable SET score = 99 WHERE score = 11");
			assertEquals(0, db.getHighScore());
			// Adds 30 more scores; after the list is cut to 25 entries it holds 129 down to 105,
			// so 105 is the last entry.
			for (int score = 100; score < 130; score++) {
				db.saveScore(score);
			}
			assertEquals(25, db.getScores().size());
			assertEquals(105, (int) db.getScores().get(24));
		}
	}

	/** Upgrade from version 2: kept scores and items are re-hashed with the current keys, tampered ones become 0. */
	@Test
	public void upgradeFromVersion2RehashesWithCurrentKeys() throws Exception {
		Database old = open(2);
		SQLiteDatabase sql = old.getWritableDatabase();
		sql.execSQL("INSERT INTO ScoreTable (size, difficulty, score, scoreHash) VALUES (6, 5, 40, ?)", new Object[] {md5("40" + Database.OLDSCORE)});
		// This row's hash is made from 44, not 45, so after the upgrade it reads as 0 and the list
		// becomes [40, 0].
		sql.execSQL("INSERT INTO ScoreTable (size, difficulty, score, scoreHash) VALUES (6, 5, 45, ?)", new Object[] {md5("44" + Database.OLDSCORE)});
		sql.execSQL("UPDATE ItemTable SET value = '300', valueHash = ? WHERE uniqueKey = 'dots'", new Object[] {md5("300" + Database.OLDSCORE)});
		// The value 4 is stored with the hash of 3, so this item reads as 0 after the upgrade.
		sql.execSQL("UPDATE ItemTable SET value = '4', valueHash = ? WHERE uniqueKey = 'timeStop'", new Object[] {md5("3" + Database.OLDSCORE)});
		old.close();

		try (Database db = open(MainActivity.DATABASE_VERSION)) {
			assertEquals(40, db.getHighScore());
			assertEquals(java.util.Arrays.asList(40, 0), db.getScores());
			assertEquals(md5("40" + Database.SCORE), db.getHighScoreHash());
			assertEquals(300, db.getInventory("dots"));
			assertEquals(0, db.getInventory("timeStop"));
		}
	}
}
