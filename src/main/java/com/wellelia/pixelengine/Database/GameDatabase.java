/*
 * Wraps SQLiteOpenHelper. The constructor opens the database at once, which makes SQLiteOpenHelper
 * call onCreate for a new file, or onUpgrade for a higher version, before the constructor returns.
 * An upgrade drops and recreates the tables. preUpgradeReset and postUpgradeReset run around it,
 * so a subclass can copy rows out through getAllRowsFromTablesAsContentValues and put them back
 * with insertTable or updateTable. After construction, DBR and DBW hold the same connection.
 */
package com.wellelia.pixelengine.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the game's database: opens "GameDatabase" at the given version, runs the subclass hooks
 * to create or rebuild the tables, and offers the read and write helpers the subclass uses. Values
 * always go to SQLite as parameters; table and column names come from code.
 */
public abstract class GameDatabase extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "GameDatabase";

	protected final Context context;
	protected SQLiteDatabase DBR, DBW;

	public GameDatabase(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
		this.context = context;
		// The hooks run inside this call, before a subclass's own field initializers and
		// constructor body. They must therefore not depend on the subclass's instance fields.
		DBW = getWritableDatabase();
		DBR = DBW;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DBR and DBW are not yet assigned while getWritableDatabase is still running, so they are
		// pointed at the database being created for use by the hooks.
		DBR = db;
		DBW = db;
		onCreateTable(db);
		initializeTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DBR = db;
		DBW = db;
		// Runs while the old tables still exist and receives oldVersion. postUpgradeReset runs
		// once the new tables are filled.
		preUpgradeReset(db, oldVersion);
		onDeleteTables(db);
		onCreateTable(db);
		initializeTables(db);
		postUpgradeReset(db, oldVersion);
	}

	protected abstract void initializeTables(SQLiteDatabase db);

	protected abstract void onCreateTable(SQLiteDatabase db);

	protected abstract void onDeleteTables(SQLiteDatabase db);

	protected abstract void preUpgradeReset(SQLiteDatabase db, int oldVersion);

	protected abstract void postUpgradeReset(SQLiteDatabase db, int oldVersion);

	protected void executeSQLFromXML(int resId, SQLiteDatabase db) {
		String sql = context.getResources().getString(resId);
		// Example: "CREATE TABLE a(x); INSERT INTO a VALUES(1);" gives two statements; the empty
		// text after the last ';' is skipped.
		for (String statement : sql.split(";")) {
			statement = statement.trim();
			if (!statement.isEmpty())
				db.execSQL(statement);
		}
	}

	protected Cursor executeSQL(String sql) {
		// The caller owns the returned cursor and must close it.
		return DBR.rawQuery(sql, null);
	}

	protected ContentValues[] getAllRowsFromTablesAsContentValues(SQLiteDatabase db, String table, String columns) {
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		Cursor cursor = db.rawQuery("SELECT " + columns.trim() + " FROM " + table, null);
		try {
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				ContentValues row = new ContentValues();
				for (int i = 0; i < names.length; i++) {
					// SQL NULL is kept as null. Other values are copied as text, which SQLite
					// converts back by column affinity on insert.
					if (cursor.isNull(i))
						row.putNull(names[i]);
					else
						row.put(names[i], cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows.toArray(new ContentValues[0]);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected HashMap<String, String>[] getAllRowsFromTablesAsHashMap(String table) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		Cursor cursor = DBR.rawQuery("SELECT * FROM " + table, null);
		try {
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < names.length; i++)
					row.put(names[i], cursor.getString(i));
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		// A generic array cannot be created directly, hence the raw array and the suppressed
		// warnings.
		return rows.toArray(new HashMap[0]);
	}

	public String getStringDataFromTable(String table, String column, String keyColumn, String keyValue) {
		Cursor cursor = DBR.rawQuery("SELECT " + column + " FROM " + table + " WHERE " + keyColumn + " = ?",
				new String[] { keyValue });
		try {
			// Only the first matching row is read, and no match gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	protected void insertIntoTable(String table, ContentValues row) {
		DBW.insert(table, null, row);
	}

	protected void insertTable(SQLiteDatabase db, String table, ContentValues[] rows) {
		if (rows == null)
			return;
		for (ContentValues row : rows)
			db.insert(table, null, row);
	}

	public void updateSetting(String key, String value) {
		ContentValues row = new ContentValues();
		row.put("value", value);
		// A key with no matching row changes nothing, and no row is inserted.
		DBW.update("GameSetting", row, "uniqueKey = ?", new String[] { key });
	}

	protected void updateTable(SQLiteDatabase db, String table, ContentValues[] rows) {
		if (rows == null)
			return;
		for (ContentValues row : rows)
			updateRow(db, table, row);
	}

	protected void updateTable(String table, ContentValues row) {
		updateRow(DBW, table, row);
	}

	private void updateRow(SQLiteDatabase db, String table, ContentValues row) {
		String key = row.getAsString("uniqueKey");
		// A row without uniqueKey is skipped. With one, uniqueKey is also written back with its
		// own value.
		if (key != null)
			db.update(table, row, "uniqueKey = ?", new String[] { key });
	}
}
