/*
 * Keeps an on-device SQLite record of one handset's properties and of the permissions held by
 * installed apps, and can upload the whole database file to S3. The schema has two entity tables
 * (phone, apps) that hold ids, each paired with a properties table of id/name/value text rows, so
 * every fact is a row rather than a column. addPhone and addApp fill these tables. The getters
 * read back single values, lists of app ids or an id-to-name map. uploadToS3 reads the phone id
 * and line number to name the file it sends. Raising DATABASE_VERSION drops and rebuilds all four
 * tables, which emptyDB also does on demand.
 */
package com.velnonia.msa.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.mobileconnectors.s3.transfermanager.model.UploadResult;
import com.velnonia.msa.model.App;
import com.velnonia.msa.model.AppPermission;
import com.velnonia.msa.model.Phone;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 *
 *	Do the actual SQLite database work here. Performs insertions
 *	and lookups.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String TAG = "SQLiteHelper";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database, and onUpgrade
	 * here discards every stored row.
	 */
	private static final int DATABASE_VERSION = 12;
	
	// Database name
	private static final String DATABASE_NAME = "AndroidDB";
	
	// Tables
	private static final String TABLE_PHONE = "phone";
	/**
	 * Each properties table holds one text row per id, name and value, with no key or uniqueness
	 * rule. Writing the same id twice leaves duplicate rows, and the single-value getters return
	 * whichever matching row SQLite yields first.
	 */
	private static final String TABLE_PHONE_PROPERTIES = "phone_props";
	private static final String TABLE_APPS = "apps";
	private static final String TABLE_APPS_PROPERTIES = "apps_props";
	
	/**
	 * Serves both as a column name and, in addApp and getAllAppNames, as the property name under
	 * which an app's display name is stored.
	 */
	private static final String KEY_PROP_NAME = "name";
	private static final String KEY_PROP_VALUE = "value";
	private static final String KEY_ID = "id";
	private static final String KEY_OS_NAME = "os";
	private static final String KEY_OS_VERSION = "version";
	private static final String KEY_HARDWARE = "hardware";
	private static final String KEY_BRAND = "brand";
	private static final String KEY_MODEL = "model";
	private static final String KEY_MANUFACTURER = "manufacturer";
	private static final String KEY_CARRIER = "carrier";
	private static final String KEY_MEDIA_MOUNTED = "media_mounted";
	private static final String KEY_INTERNAL_STORAGE = "internal_storage";
	private static final String KEY_INTERNAL_STORAGE_FREE = "internal_storage_free";
	private static final String KEY_INTERNAL_STORAGE_USED = "internal_storage_used";
	private static final String KEY_BATTERY_INFO = "battery";
	/**
	 * Callers outside this class can pass these public keys to getPhoneProperty. uploadToS3 reads
	 * KEY_LINE1_NUMBER to build the uploaded file's name.
	 */
	public static final String KEY_LOCATION = "location";
	public static final String KEY_ALLOW_USB = "usb_allow";
	public static final String KEY_ALLOW_SIDELOAD = "sideload_allow";
	public static final String KEY_LINE1_NUMBER = "line1_number";
	
	/**
	 * isSystem holds the text "true" or "false" as written by addApp, and getAppsByProperty
	 * compares it against the literal 'false'. id has no uniqueness rule, so adding the same app
	 * twice gives two rows.
	 */
	private static final String CREATE_APPS_TABLE = "CREATE TABLE " 
			+ TABLE_APPS + " ( " + KEY_ID + " TEXT, isSystem TEXT )";
	
	private static final String CREATE_APPS_PROPERTIES_TABLE = "CREATE TABLE "
			+ TABLE_APPS_PROPERTIES + " ( " + KEY_ID + " TEXT, " + KEY_PROP_NAME
			+ " TEXT, " + KEY_PROP_VALUE + " TEXT )";
	
	
	/**
	 * Only the id lives here; every other phone fact goes into the phone properties table under
	 * that id.
	 */
	private static final String CREATE_PHONE_TABLE = "CREATE TABLE " 
			+ TABLE_PHONE + " ( " + KEY_ID + " TEXT )";
	
	private static final String CREATE_PHONE_PROPERTIES_TABLE = "CREATE TABLE "
			+ TABLE_PHONE_PROPERTIES + " ( " 
			+ KEY_ID + " TEXT, " + KEY_PROP_NAME + " TEXT, " + KEY_PROP_VALUE + " TEXT )";

	/**
	 * addApp stores each app's permission flags under these property names and writes every
	 * constant in this block once per app, so any of them can be passed to getAppsByProperty as
	 * propertyName. The private ones are stored the same way, but other classes can't refer to
	 * them by constant.
	 */
	public static final String GET_ACCOUNTS = "get_accounts";
	public static final String READ_HISTORY_BOOKMARKS = "history_bookmarks_read";
	public static final String READ_PROFILE = "profile_read";
	public static final String READ_SMS = "sms_read";
	public static final String READ_VOICEMAIL = "voicemail_read";
	public static final String READ_PHONE_STATE = "phone_state_read";
	public static final String READ_CALL_LOG = "call_log_read";
	public static final String READ_CONTACTS = "contacts_read";
	public static final String READ_EXTERNAL_STORAGE = "external_storage_read";
	public static final String WRITE_SYNC_SETTINGS = "sync_settings_write";
	public static final String WRITE_SETTINGS = "settings_write";
	public static final String WRITE_CONTACTS = "contacts_write";
	public static final String WRITE_EXTERNAL_STORAGE = "external_storage_write";
	public static final String CALL_PRIVILEGED = "call_privileged";
	public static final String RECEIVE_MMS = "mms_receive";
	public static final String RECEIVE_SMS = "sms_receive";
	public static final String SEND_SMS = "sms_send";
	public static final String BROADCAST_SMS = "sms_broadcast";
	public static final String WRITE_VOICEMAIL = "voicemail_write";
	public static final String BLUETOOTH = "bluetooth";
	public static final String BLUETOOTH_ADMIN = "bluetooth_admin";
	public static final String BLUETOOTH_PRIVILEGED = "bluetooth_privileged";
	public static final String ACCESS_FINE_LOCATION = "access_location_fine";
	public static final String ACCESS_COARSE_LOCATION = "access_location_coarse";
	public static final String CHANGE_NETWORK_STATE = "change_network_state";
	public static final String CHANGE_WIFI_STATE = "change_wifi_state";
	public static final String ACCESS_WIFI_STATE = "wifi_state_access";
	private static final String INTERNET = "internet";
	private static final String USE_CREDENTIALS = "credentials_use";
	public static final String SUBSCRIBED_FEEDS_READ = "subscribed_feeds_read";
	public static final String SUBSCRIBED_FEEDS_WRITE = "subscribed_feeds_write";
	public static final String CAMERA = "camera";
	public static final String BRICK = "brick";
	public static final String SYSTEM_ALERT_WINDOW = "system_alert";
	private static final String INSTALL_LOCATION_PROVIDER = "install_location_provider";
	public static final String CONTROL_LOCATION_UPDATES = "location_updates_control";
	public static final String DUMP = "dump";
	public static final String CAPTURE_SECURE_VIDEO_OUTPUT = "capture_video_secure";
	public static final String CAPTURE_VIDEO_OUTPUT = "capture_video";
	private static final String CAPTURE_AUDIO_OUTPUT = "capture_audio";
	public static final String ACCOUNT_MANAGER = "account_manager";
	public static final String ACCESS_CHECKIN_PROPERTIES = "checkin_properties_access";
	public static final String GET_TOP_ACTIVITY_INFO = "top_activity_info_access";
	public static final String INJECT_EVENTS = "inject_events";
	public static final String INSTALL_PACKAGES = "install_packages";
	public static final String WRITE_SECURE_SETTINGS = "secure_settings_write";
	public static final String SET_PROCESS_LIMIT = "process_limit_set";
	public static final String CLEAR_APP_CACHE = "clear_app_cache";
	public static final String DELETE_PACKAGES = "delete_packages";
	public static final String FACTORY_TEST = "factory_test";
	public static final String FORCE_BACK = "force_back";
	public static final String MOUNT_FORMAT_FILESYSTEM = "mount_format_filesystem";
	public static final String PROCESS_OUTGOING_CALLS = "process_outgoing_calls";
	public static final String READ_FRAME_BUFFER = "read_frame_buffer";
	public static final String READ_LOGS = "read_logs";
	public static final String REBOOT = "reboot";
	public static final String RECORD_AUDIO = "record_audio";
	
	
	/**
	 * Opening is lazy: the database file is created or upgraded on the first getWritableDatabase
	 * call, not here. The null argument selects the default cursor factory.
	 */
	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs once when the file doesn't yet exist, and again from onUpgrade and emptyDB after they
	 * drop the tables. The plain CREATE TABLE statements would fail if any of the four tables
	 * still existed.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(TAG, "Creating phone table...");
		db.execSQL(CREATE_PHONE_TABLE);
		
		Log.v(TAG, "Creating phone properties table...");
		db.execSQL(CREATE_PHONE_PROPERTIES_TABLE);
		
		Log.v(TAG, "Creating apps table...");
		db.execSQL(CREATE_APPS_TABLE);
		
		Log.v(TAG, "Creating apps properties table...");
		db.execSQL(CREATE_APPS_PROPERTIES_TABLE);
		
		Log.v(TAG, "Done creating tables");
	}

	/**
	 * oldVersion and newVersion are ignored. Every upgrade discards all data and rebuilds the
	 * empty schema, so stored phone and app rows don't survive a version bump.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "OnUpgrade called");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHONE_PROPERTIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS_PROPERTIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHONE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);
		
		onCreate(db);
	}
	
	/**
	 * Performs the same reset as onUpgrade, on demand. If the file is new, getWritableDatabase may
	 * run onCreate first; the tables are then dropped and created again right after.
	 */
	public void emptyDB() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHONE_PROPERTIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS_PROPERTIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHONE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);
		
		onCreate(db);
	}
	
	/**
	 * Blocks the calling thread until the transfer finishes, so it belongs off the main thread.
	 * Returns true only when the database file exists, is readable and the upload yields a result.
	 * InterruptedException from the wait propagates to the caller.
	 */
	public boolean uploadToS3(String providerId) throws InterruptedException {
		final String accessKeyId = "YOUR_AWS_ACCESS_KEY_ID";
		final String accessKey = "YOUR_AWS_SECRET_ACCESS_KEY";
		boolean uploadResult = false;
		// The number part of the object key prefers the stored line number and falls back to the
		// phone id. getPhoneProperty is only called when there is an id to look up by.
		String phoneId = this.getPhoneId();
		String phoneNum = phoneId == null ? null : this.getPhoneProperty(phoneId, SQLiteHelper.KEY_LINE1_NUMBER);
		// With no phone row, or a device without an id, both the phone id and the number are null.
		// The name then falls back to an empty number part rather than failing.
		if (phoneNum == null) {
			phoneNum = phoneId;
		}
		
		if (phoneNum == null) {
			phoneNum = "";
		}
		
		// Keeps only ASCII digits. For example "+1 (555) 010-2000" becomes "15550102000", and a
		// value with no digits becomes empty.
		phoneNum = phoneNum.replaceAll("[^0-9]", "");
		
		// Formats the device's current date as a two-digit year, month and day in its default time
		// zone, giving six characters.
		String dateTxt = (new SimpleDateFormat("yyMMdd")).format(new Date());
		
		// The file of this helper's own open database, wherever the platform keeps it.
		File dbFile = new File(this.getWritableDatabase().getPath());
		// When the file is missing or unreadable, no upload is attempted and the method returns
		// false.
		if (dbFile.exists() && dbFile.canRead()) {
			// The credentials are built from the two strings above on every call. The manager runs
			// the transfer on its own threads.
			TransferManager tm = new TransferManager(
					new BasicAWSCredentials(accessKeyId, accessKey));
			// The key has the form providerId/providerId-digits-date.mdf in the bucket named here.
			// With providerId "p1" and digits "15550102000", it is "p1/p1-15550102000-" followed
			// by the six-digit date and ".mdf". A null providerId appears as the text "null" in
			// the key.
			Upload upload = tm.upload("NdfConnector", 
					providerId + "/" + providerId + "-" + phoneNum + "-" + dateTxt + ".mdf", dbFile);
			try {
				// Waits for the transfer to finish. An upload error is thrown from this call
				// rather than returned as null, and the finally block still shuts the manager
				// down.
				UploadResult result = upload.waitForUploadResult();
				if (result != null) {
					uploadResult = true;
				}
			} finally {
				// Each call makes its own transfer manager, so its threads end with the call.
				tm.shutdownNow();
			}
		}
		
		return uploadResult;
	}
	
	/**
	 * Returns the id of the first phone row SQLite yields, or null when the table is empty. There
	 * is no ORDER BY, so if addPhone ran more than once, which row comes first isn't fixed.
	 */
	public String getPhoneId() {
		String phoneId = null;
		SQLiteDatabase db = this.getWritableDatabase();
		// An empty argument array is passed because the query has no placeholders.
		Cursor cur = db.rawQuery("select id from " + TABLE_PHONE, new String[] {});
		if (cur.moveToNext()) {
			phoneId = cur.getString(0);
		}
		cur.close();
		return phoneId;
	}
	
	/**
	 * Looks up one value by phone id and property name, with both passed as bound parameters.
	 * Returns null when no row matches and the first match when duplicates exist. Values come back
	 * as the text addPhone stored.
	 */
	public String getPhoneProperty(String phoneId, String propertyName) {
		String propertyValue = null;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db.rawQuery("select value from " + TABLE_PHONE_PROPERTIES + " where id=? AND name=?", 
				new String[] {phoneId, propertyName});
		if (cur.moveToNext()) {
			propertyValue = cur.getString(0);
		}
		cur.close();
		return propertyValue;
	}
	
	/**
	 * Performs the same lookup as getPhoneProperty against the apps properties table. The id is
	 * the owner id addApp stored, and propertyName is one of the permission constants, or "name"
	 * for the display name.
	 */
	public String getAppProperty(String packageId, String propertyName) {
		String propertyValue = null;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db.rawQuery("select value from " + TABLE_APPS_PROPERTIES + " where id=? AND name=?", 
				new String[] {packageId, propertyName});
		if (cur.moveToNext()) {
			propertyValue = cur.getString(0);
		}
		cur.close();
		return propertyValue;
	}
	
	/**
	 * Matches the value as exact text, so permission flags, which addApp stores as "1" or "0", must
	 * be queried with those strings.
	 * Returns an empty array when nothing matches.
	 */
	public String[] getAppsByProperty(String propertyName, String value, boolean excludeSystemApps) {
		// The query is assembled in pieces because the join and the system filter are added only
		// when excludeSystemApps is true.
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The alias p lets the select and the join condition name the properties id separately
		// from the apps id.
		String query = "select p.id from " + TABLE_APPS_PROPERTIES + " as p ";
		
		if (excludeSystemApps) {
			// The join is added only when system apps are filtered out. An id with several apps
			// rows then appears once per matching apps row.
			query += " inner join " + TABLE_APPS + " a on p.id=a.id ";
		}
		
		// name and value are unqualified. Only the properties table has those columns, so they
		// resolve there even with the join.
		query += " where name=? AND value=?";
		
		if (excludeSystemApps) {
			// This condition is a literal rather than a placeholder, so the argument array stays
			// at two entries in the same order in both forms of the query.
			query += " AND a.isSystem='false'";
		}
		
		Cursor cur = db.rawQuery(query, new String[] {propertyName, value});
		// Capacity 10 is only a starting size; the list grows as rows arrive.
		ArrayList<String> apps = new ArrayList<String>(10);
		while (cur.moveToNext()) {
			
			apps.add(cur.getString(0));
		}
		cur.close();
		
		return apps.toArray(new String[apps.size()]);
	}
	
	
	/**
	 * Maps each app owner id to the display name stored under the "name" property. When an id has
	 * several such rows, the last one read overwrites the earlier ones. Returns an empty map when
	 * no apps were added.
	 */
	public HashMap<String, String> getAllAppNames() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db.rawQuery("select id,value from " 
				+ TABLE_APPS_PROPERTIES + " where name=?", new String[] {KEY_PROP_NAME});
		// 100 is only the map's initial capacity, not a limit.
		HashMap<String, String> apps = new HashMap<String, String>(100);
		
		while (cur.moveToNext()) {
			// Column 0 is the owner id and column 1 the stored name, matching the order in the
			// select.
			apps.put(cur.getString(0), cur.getString(1));
		}
		cur.close();
		
		return apps;
	}
	
	/**
	 * Writes one phone row and sixteen property rows for phone.getID(). Each insert runs on its
	 * own with no surrounding transaction, so a failure part way leaves the earlier rows in place.
	 * Nothing is cleared first, so calling it again adds a second full set of rows.
	 */
	public void addPhone(Phone phone, String lineNumber) {
		Log.v(TAG, "Adding phone...");
		// Logs the phone's full toString at debug level, under its own tag instead of TAG.
		Log.d("addPhone", phone.toString());
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		db.insert(TABLE_PHONE, null, values);
		
		Log.v(TAG, "Added entry to phone table");
		
		// A fresh ContentValues for each row keeps the previous property's name and value from
		// carrying over.
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_OS_NAME);
		// The "" + prefix turns every getter result, including null, into text, so a getter that
		// returns null stores the string "null".
		values.put(KEY_PROP_VALUE, "" + phone.getOSName());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_OS_VERSION);
		values.put(KEY_PROP_VALUE, "" + phone.getOSVersion());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_HARDWARE);
		values.put(KEY_PROP_VALUE, "" + phone.getHardware());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_BRAND);
		values.put(KEY_PROP_VALUE, "" + phone.getBrand());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_MODEL);
		values.put(KEY_PROP_VALUE, "" + phone.getModel());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_MANUFACTURER);
		values.put(KEY_PROP_VALUE, "" + phone.getManufacturer());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_CARRIER);
		values.put(KEY_PROP_VALUE, "" + phone.getCarrier());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_MEDIA_MOUNTED);
		values.put(KEY_PROP_VALUE, "" + phone.getSDInfo());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_INTERNAL_STORAGE);
		values.put(KEY_PROP_VALUE, "" + phone.getInternalStorage());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_INTERNAL_STORAGE_FREE);
		values.put(KEY_PROP_VALUE, "" + phone.getInternalStorageFree());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_INTERNAL_STORAGE_USED);
		values.put(KEY_PROP_VALUE, "" + phone.getInternalStorageUsed());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_BATTERY_INFO);
		values.put(KEY_PROP_VALUE, "" + phone.getBatteryInfo());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_LOCATION);
		values.put(KEY_PROP_VALUE, "" + phone.getLocationSetting());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_ALLOW_USB);
		values.put(KEY_PROP_VALUE, "" + phone.getUsbDebugSetting());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_ALLOW_SIDELOAD);
		values.put(KEY_PROP_VALUE, "" + phone.getSideloadSetting());
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		values = new ContentValues();
		//Phone# is provided via an argument
		values.put(KEY_ID, phone.getID());
		values.put(KEY_PROP_NAME, KEY_LINE1_NUMBER);
		// lineNumber is stored the same way, and uploadToS3 later reads it back through
		// KEY_LINE1_NUMBER.
		values.put(KEY_PROP_VALUE, "" + lineNumber);
		db.insert(TABLE_PHONE_PROPERTIES, null, values);
		
		Log.v(TAG, "Added entries to phone properties table");
		
		// Closes the helper's shared connection. The next getWritableDatabase call reopens it, so
		// the other methods keep working after this.
		db.close();
	}
	
	/**
	 * Writes one apps row with the system flag. Then, inside one transaction, it writes a "name"
	 * row, one row for each of the 57 permission constants and one row per additional permission,
	 * all keyed by app.getOwnerId().
	 */
	public void addApp(App app, boolean appIsSystem) {
		Log.v(TAG, "Adding new app...");
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ID, app.getOwnerId());
		// Stored as the text "true" or "false" so it matches the 'false' literal in
		// getAppsByProperty.
		values.put("isSystem", appIsSystem ? "true" : "false");
		// This insert runs outside the transaction below, so it stays even if the property rows
		// don't commit.
		db.insert(TABLE_APPS, null, values);
		Log.v(TAG, "Added values to apps table");
		
		// A single three-placeholder insert that every property row reuses, in id, name, value
		// order.
		String sql = "INSERT INTO " + TABLE_APPS_PROPERTIES 
				+ " (" + KEY_ID + "," + KEY_PROP_NAME + "," + 
				KEY_PROP_VALUE + ") VALUES (?,?,?);";
		
		// Compiled once and rebound for each row, which avoids parsing the SQL again for each of
		// the many inserts.
		SQLiteStatement statement = db.compileStatement(sql);
		// Grouping the property inserts in one transaction gives a single commit for all rows
		// instead of one per insert.
		db.beginTransaction();
			
		// clearBindings before each row keeps values from the previous row from carrying over.
		// bindString rejects null, so getOwnerId must not return null, while the "" + prefix turns
		// a null value into "null".
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		// The display name goes under the property name "name", which is the key getAllAppNames
		// and getAppProperty use to read it.
		statement.bindString(2, KEY_PROP_NAME);
		statement.bindString(3, "" + app.getName());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.GET_ACCOUNTS);
		statement.bindString(3, "" + app.hasAccounts());
		statement.executeInsert();
			
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.READ_HISTORY_BOOKMARKS);
		statement.bindString(3, "" + app.hasHistoryBookmarksRead());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.READ_PROFILE);
		statement.bindString(3, "" + app.hasProfileRead());
		statement.executeInsert();
			
	    statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.READ_SMS);
		statement.bindString(3, "" + app.hasSmsRead());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.READ_VOICEMAIL);
		statement.bindString(3, "" + app.hasVoicemailRead());
		statement.executeInsert();
			
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.READ_PHONE_STATE);
		statement.bindString(3, "" + app.hasPhoneStateRead());
		statement.executeInsert();
			
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.READ_CALL_LOG);
		statement.bindString(3, "" + app.hasCallLogRead());
		statement.executeInsert();
			
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.READ_CONTACTS);
		statement.bindString(3, "" + app.hasContactsRead());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.READ_EXTERNAL_STORAGE);
		statement.bindString(3, "" + app.hasExternalStorageRead());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.WRITE_SYNC_SETTINGS);
		statement.bindString(3, "" + app.hasSyncSettingsWrite());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.WRITE_SETTINGS);
		statement.bindString(3, "" + app.hasSettingsWrite());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.WRITE_CONTACTS);
		statement.bindString(3, "" + app.hasContactsWrite());
		statement.executeInsert();
	
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.WRITE_EXTERNAL_STORAGE);
		statement.bindString(3, "" + app.hasExternalStorageWrite());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.CALL_PRIVILEGED);
		statement.bindString(3, "" + app.hasCallPrivileged());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.RECEIVE_MMS);
		statement.bindString(3, "" + app.hasMmsReceive());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.RECEIVE_SMS);
		statement.bindString(3, "" + app.hasSmsReceive());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.SEND_SMS);
		statement.bindString(3, "" + app.hasSmsSend());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.BLUETOOTH);
		statement.bindString(3, "" + app.hasBluetooth());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.BLUETOOTH_ADMIN);
		statement.bindString(3, "" + app.hasBluetoothAdmin());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.BLUETOOTH_PRIVILEGED);
		statement.bindString(3, "" + app.hasBluetoothPrivileged());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.ACCESS_FINE_LOCATION);
		statement.bindString(3, "" + app.hasAccessLocationFine());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.ACCESS_COARSE_LOCATION);
		statement.bindString(3, "" + app.hasAccessLocationCoarse());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.CHANGE_NETWORK_STATE);
		statement.bindString(3, "" + app.hasChangeNetworkState());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.CHANGE_WIFI_STATE);
		statement.bindString(3, "" + app.hasChangeWifiState());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.ACCESS_WIFI_STATE);
		statement.bindString(3, "" + app.hasWifiStateAccess());
		statement.executeInsert();
		
		// INTERNET and the other private constants are stored just like the public ones; only
		// their Java names are hidden from other classes.
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.INTERNET);
		statement.bindString(3, "" + app.hasInternet());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.USE_CREDENTIALS);
		statement.bindString(3, "" + app.hasCredentialsUse());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.SUBSCRIBED_FEEDS_READ);
		statement.bindString(3, "" + app.hasSubscribedFeedsRead());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.SUBSCRIBED_FEEDS_WRITE);
		statement.bindString(3, "" + app.hasSubscribedFeedsWrite());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.CAMERA);
		statement.bindString(3, "" + app.hasCamera());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.BRICK);
		statement.bindString(3, "" + app.hasBrick());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.SYSTEM_ALERT_WINDOW);
		statement.bindString(3, "" + app.hasSystemAlert());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.INSTALL_LOCATION_PROVIDER);
		statement.bindString(3, "" + app.hasInstallLocationProvider());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.CONTROL_LOCATION_UPDATES);
		statement.bindString(3, "" + app.hasLocationUpdatesControl());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.DUMP);
		statement.bindString(3, "" + app.hasDump());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.CAPTURE_SECURE_VIDEO_OUTPUT);
		statement.bindString(3, "" + app.hasCaptureVideoSecure());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.CAPTURE_VIDEO_OUTPUT);
		statement.bindString(3, "" + app.hasCaptureVideo());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.CAPTURE_AUDIO_OUTPUT);
		statement.bindString(3, "" + app.hasCaptureAudio());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.ACCESS_CHECKIN_PROPERTIES);
		statement.bindString(3, "" + app.hasCheckinPropertiesAccess());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.ACCOUNT_MANAGER);
		statement.bindString(3, "" + app.hasAccountManager());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.BROADCAST_SMS);
		statement.bindString(3, "" + app.hasSmsBroadcast());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.GET_TOP_ACTIVITY_INFO);
		statement.bindString(3, "" + app.hasTopActivityInfoAccess());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.INJECT_EVENTS);
		statement.bindString(3, "" + app.hasInjectEvents());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.INSTALL_PACKAGES);
		statement.bindString(3, "" + app.hasInstallPackages());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.WRITE_SECURE_SETTINGS);
		statement.bindString(3, "" + app.hasSecureSettingsWrite());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.SET_PROCESS_LIMIT);
		statement.bindString(3, "" + app.hasProcessLimitSet());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.CLEAR_APP_CACHE);
		statement.bindString(3, "" + app.hasClearAppCache());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.DELETE_PACKAGES);
		statement.bindString(3, "" + app.hasDeletePackages());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.FACTORY_TEST);
		statement.bindString(3, "" + app.hasFactoryTest());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.FORCE_BACK);
		statement.bindString(3, "" + app.hasForceBack());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.MOUNT_FORMAT_FILESYSTEM);
		statement.bindString(3, "" + app.hasMountFormatFileSystem());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.PROCESS_OUTGOING_CALLS);
		statement.bindString(3, "" + app.hasProcessOutGoingCalls());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.READ_FRAME_BUFFER);
		statement.bindString(3, "" + app.hasReadFrameBuffer());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.READ_LOGS);
		statement.bindString(3, "" + app.hasReadLogs());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.REBOOT);
		statement.bindString(3, "" + app.hasReboot());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.RECORD_AUDIO);
		statement.bindString(3, "" + app.hasRecordAudio());
		statement.executeInsert();
		
		statement.clearBindings();
		statement.bindString(1, app.getOwnerId());
		statement.bindString(2, SQLiteHelper.WRITE_VOICEMAIL);
		statement.bindString(3, "" + app.hasWriteVoicemail());
		statement.executeInsert();
		
		// Permissions outside the fixed list are stored under their own permName, which must be
		// non-null for bindString. A permName equal to one of the fixed names adds a second row
		// under that name.
		for (AppPermission ap : app.getAdditionalPermissions()) {
			statement.clearBindings();
			statement.bindString(1, app.getOwnerId());
			statement.bindString(2, ap.permName);
			statement.bindString(3, "" + ap.hasPermission);
			statement.executeInsert();
			
		}
		
		// Marks the transaction for commit, so endTransaction writes all the property rows at
		// once.
		db.setTransactionSuccessful();
		db.endTransaction();
		// The compiled statement is released after the transaction ends and before the connection
		// closes.
		statement.close();
		
		Log.v(TAG, "Added values to apps properties table");
		
		// Closes the shared connection as addPhone does; later calls reopen it through
		// getWritableDatabase.
		db.close();
	}
}
