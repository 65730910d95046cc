package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.belroto.meb.GlobalVariables;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database that ships in the assets folder, copying it in on first run and upgrading older
 * copies step by step up to schema version 16.
 */
public final class UserDatabaseHelper extends SQLiteOpenHelper {

	private static String TAG = "DatabaseHelper";
	// destination path (location) of our database on device
	private static String dbPath = StoragePaths.databasesDir, dbFileName = "UserDatabaseAndroid.sql";
	private SQLiteDatabase database;
	private final Context context;
	private int version = 0;

	public UserDatabaseHelper(Context context) {
		// 16 is the schema version the upgrade chain in prepareDatabase works toward.
		super(context, dbFileName, null, 16);
		this.context = context;
	}

	/**
	 * Adds a column only when it is missing, so rerunning an upgrade step does not fail on a
	 * duplicate column.
	 */
	private void addDatabaseColumn(String tableName, String columnName,
			String columnType, String defaultValue, SQLiteDatabase database) {
		String beforeMessage = "before addDatabaseColumn column exist: "
				+ columnExists(columnName, tableName, database);
		GlobalVariables.logInfo();

		// ALTER TABLE table_name ADD column_name datatype
		if (!columnExists(columnName, tableName, database)) {
			// The default is spliced in as SQL text, so "NULL" gives a null default and "0" a
			// numeric one.
			String sqlAlter = "ALTER TABLE " + tableName + " ADD "
					+ columnName + " " + columnType + " DEFAULT " + defaultValue;
			database.execSQL(sqlAlter);

			String successMessage = "addDatabaseColumn success: "
					+ columnExists(columnName, tableName, database);
			GlobalVariables.logInfo();
		}
	}

	/**
	 * Any error, such as a missing table or column, is treated as the column not existing.
	 */
	private static boolean columnExists(String columnName, String tableName,
			SQLiteDatabase database) {
		try {
			String sql = "SELECT " + columnName + " FROM " + tableName
					+ " LIMIT 0,1";
			GlobalVariables.logInfo();
			Cursor cursorTest = database.rawQuery(sql, null);

			GlobalVariables.logInfo();
			try {
				if (cursorTest.getColumnIndex(columnName) != -1) {
					return true;
				}
			} finally {
				cursorTest.close();
			}
		} catch (Exception e) {
			GlobalVariables.logInfo();
		}
		return false;
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean databaseExists() {

		GlobalVariables.logInfo();

		SQLiteDatabase checkDB = null;

		try {
			// A failed open leaves checkDB null, which counts as no database.
			String myPath = dbPath + dbFileName;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {

			GlobalVariables.logInfo();

		}

		if (checkDB != null) {
			// The stored version is kept for the upgrade chain in prepareDatabase.
			version = checkDB.getVersion();
			GlobalVariables.logInfo();
			checkDB.close();
		}

		return checkDB != null;
	}

	/***
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 */
	private void copyDatabaseFromAssets() throws IOException {

		GlobalVariables.logInfo();

		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(dbFileName);
		GlobalVariables.logDebug();

		// Path to the just created empty db
		String outFileName = dbPath + dbFileName;
		GlobalVariables.logDebug();

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		GlobalVariables.logDebug();

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns no more data.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Checks if the database exists, upgrades its schema to the current
	 * version and copies it from the assets otherwise.
	 */
	public final void prepareDatabase() throws IOException {

		GlobalVariables.logInfo();

		boolean dbExist = this.databaseExists();

		GlobalVariables.logInfo();

		if (dbExist) {
			GlobalVariables.logInfo();
			// check database version to fit current version schema
			if (16 > version) {
				// all updates here
				GlobalVariables.logWarning();

				// Opened directly by path, so the helper's own onCreate and onUpgrade are not
				// involved.
				SQLiteDatabase databaseUpdate = SQLiteDatabase.openDatabase(dbPath + dbFileName, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);

				// update v. 1 DB => v. 2 db
				if (version == 1) {
					GlobalVariables.logDebug();
					databaseUpdate.execSQL("DROP TABLE IF EXISTS android_metadata");
					version = 2;
					databaseUpdate.setVersion(version);
				}

				// update v. 2-7 DB => v. 8 db
				if (version >= 2 && version < 8) {
					// nothing to do
					version = 8;
					databaseUpdate.setVersion(version);
				}

				if (version == 8) {
					GlobalVariables.logDebug();
					// The collections table is dropped and recreated empty.
					databaseUpdate.execSQL("DROP TABLE IF EXISTS collections");
					String createTableSql = "CREATE TABLE collections (collection_id integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
					"user_name text NOT NULL,collection_name text NOT NULL DEFAULT \"my new collection\"," +
					"CONSTRAINT fk_user_name FOREIGN KEY (user_name) REFERENCES users (user_name) ON DELETE CASCADE ON UPDATE CASCADE)";
					databaseUpdate.execSQL(createTableSql);
					addDatabaseColumn("mybooks", "collection_id", "integer",
							"0", databaseUpdate);
					version = 9;
					databaseUpdate.setVersion(version);
				}

				if (version == 9) {
					GlobalVariables.logDebug();
					addDatabaseColumn("users", "sharp_mode", "integer",
							"0", databaseUpdate);
					version = 10;
					databaseUpdate.setVersion(version);
				}
				
				if (version == 10) {
					GlobalVariables.logDebug();
					addDatabaseColumn("users", "bundleType", "integer",
							"NULL", databaseUpdate);
					version = 11;
					databaseUpdate.setVersion(version);
				}
				
				if (version == 11) {
					GlobalVariables.logDebug();
					addDatabaseColumn("mybooks", "related_book", "text",
							"NULL", databaseUpdate);
					addDatabaseColumn("mybooks", "related_score", "text",
							"NULL", databaseUpdate);					
					version = 12;
					databaseUpdate.setVersion(version);
				}
				
				if (version == 12) {
					GlobalVariables.logDebug();
					addDatabaseColumn("users", "orientation", "integer",
							"0", databaseUpdate);
					version = 13;
					databaseUpdate.setVersion(version);
				}
				
				if (version == 13) {
					GlobalVariables.logDebug();
					addDatabaseColumn("users", "showFilter", "integer",
							"0", databaseUpdate);
					
					addDatabaseColumn("mybooks", "subs_id", "integer",
							"NULL", databaseUpdate);
					addDatabaseColumn("mybooks", "subs_name", "text",
							"NULL", databaseUpdate);	
					
					// The wishlist table is dropped and rebuilt, so rows from before version 14
					// are not kept.
					databaseUpdate.execSQL("DROP TABLE IF EXISTS wishlist");
					String createTableSql = "CREATE TABLE wishlist (" +
									"user_name Varchar(100,0) NOT NULL," +
									"book_id integer NOT NULL," +
									"naiin_id Varchar," +
									"book_name Varchar(255,0)," +
									"author Varchar(255,0)," +
									"publisher_id integer," +
									"publisher_name Varchar(255,0)," +
									"category_id Smallint," +
									"category_name Varchar," +
									"has_struct Boolean," +
									"file_type Varchar," +
									"add_date Varchar," +
									"PRIMARY KEY(user_name,book_id))";
					databaseUpdate.execSQL(createTableSql);
					
					addDatabaseColumn("mybooks", "book_id_offset", "integer",
							"0", databaseUpdate);
					
					version = 14;
					databaseUpdate.setVersion(version);
				}
				
				if (version == 14) {
					GlobalVariables.logDebug();
					addDatabaseColumn("users", "show_as_list", "integer",
							"-1", databaseUpdate);
					version = 15;
					databaseUpdate.setVersion(version);
				}
				
				if (version == 15) {
					GlobalVariables.logDebug();
					addDatabaseColumn("users", "device_token", "text",
							"NULL", databaseUpdate);	
					
					addDatabaseColumn("mybooks", "invert_read_direction", "integer",
							"0", databaseUpdate);
					
					version = 16;
					databaseUpdate.setVersion(version);
				}
								
				databaseUpdate.close();
			} else {
				// check current schema changes
				SQLiteDatabase databaseCheck = SQLiteDatabase
						.openDatabase(dbPath + dbFileName, null,
								SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				
				// The result is only read before the close; nothing depends on it.
				boolean exist = columnExists("related_score", "mybooks", databaseCheck);
				
				GlobalVariables.logDebug();
				
				databaseCheck.close();
			}
		}

		// Checked again because the upgrade branch may have opened the file, and a file that
		// failed to open still needs copying.
		boolean dbExist2 = this.databaseExists();

		if (!dbExist2) {
			GlobalVariables.logInfo();

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();
			this.close();

			try {
				// Copy the database from assets
				this.copyDatabaseFromAssets();

			} catch (IOException e) {
				// A failed copy stops the app with an Error rather than leaving it without a
				// database.
				throw new Error("Error copying database");
			}
		}

		GlobalVariables.logInfo();
	}

	/**
	 * Opens the database file of this helper.
	 */
	public final void openDatabase() {

		GlobalVariables.logInfo();

		// Open the database
		String myPath = dbPath + dbFileName;
		database = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);

	}

	@Override
	public final synchronized void close() {

		// Releases the database opened by openDatabase as well as the helper's own connection.
		if (database != null) {
			database.close();
		}

		super.close();

	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		GlobalVariables.logInfo();
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		GlobalVariables.logInfo();
	}

}
