/*
 * Builds an App record listing which permissions one installed package holds, using the
 * PackageManager obtained from the activity given to the constructor. getApp is the single entry
 * point. It resolves the display label, runs one private check per permission and passes the
 * results by position into the App constructor. After those come AppPermission objects that pair a
 * lowercase key with the same kind of flag. Every check reduces checkPermission's answer to 1 when
 * granted and 0 otherwise, and turns any exception into 0, so one failed lookup never stops the
 * whole record from being built. The packageManager field is the only state the checks share.
 */
package com.velnonia.msa.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velnonia.msa.model.App;
import com.velnonia.msa.model.AppPermission;

/**
 * Keeps no per-app state between calls, so one instance can serve getApp for many packages. Each
 * getApp call asks the package manager again for every permission and caches nothing.
 */
public class AppDataUtil {
	/**
	 * Log tag for warnings from getName and from the checks up to hasCallLogRead. The checks from
	 * hasContactsRead on have empty catch blocks, so their failures are not logged.
	 */
	private static final String TAG = "AppDataUtil";
	/**
	 * Stored by the constructor. In the code here it serves only as the source of packageManager.
	 */
	Activity activity;
	/**
	 * Set once in the constructor and used by every lookup. No method reassigns it, so all checks
	 * for one getApp call go through the same manager.
	 */
	PackageManager packageManager;
	
	final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

	
	/**
	 * A null activity fails at the getPackageManager call with a NullPointerException, so the
	 * constructor never returns an instance without a package manager.
	 */
	public AppDataUtil(Activity activity) {
		this.activity = activity;
		packageManager = activity.getPackageManager();
	}
	
	/**
	 * Returns a fully populated App for appInfo's package. Most flags are computed first into
	 * locals, and the rest run inline as constructor arguments. Java evaluates arguments left to
	 * right, so every lookup still runs exactly once per call, in source order. A failure in one
	 * checkPermission call only zeroes that one slot.
	 */
	public App getApp(ApplicationInfo appInfo, String owner) {
	     // May be null when the label lookup throws. In that case the App is built with a null
	     // name rather than getApp failing.
	     String name= getName(appInfo);
	     
	     // Each local holds 1 or 0. For example, a package granted GET_ACCOUNTS gives has_accounts
	     // = 1 and a package without it gives 0. A lookup that throws also gives 0, so 0 does not
	     // tell "denied" apart from "could not check".
	     int has_accounts = hasAccounts(appInfo);
	     int history_bookmarks_read = hasHistoryBookmarksRead(appInfo);
	     int profile_read = hasProfileRead(appInfo);
	     int sms_read = hasSmsRead(appInfo);
	     int voicemail_read = hasVoicemailRead(appInfo);
	     int phone_state_read = hasPhoneStateRead(appInfo);
	     int call_log_read = hasCallLogRead(appInfo);
	     int contacts_read = hasContactsRead(appInfo);
	     int external_storage_read = hasExternalStorageRead(appInfo);
	     // sync_settings_write through external_storage_write come from the silent checks, so a
	     // failure in any of them leaves 0 with nothing written to the log.
	     int sync_settings_write = hasSyncSettingsWrite(appInfo);
	     int voicemail_write = hasVoicemailWrite(appInfo);
	     int settings_write = hasSettingsWrite(appInfo);
	     int contacts_write = hasContactsWrite(appInfo);
	     int external_storage_write = hasExternalStorageWrite(appInfo);
	     int call_privileged = hasCallPrivileged(appInfo);
	     int mms_receive = hasMmsReceive(appInfo);
	     int sms_receive = hasSmsReceive(appInfo);
	     int sms_send = hasSmsSend(appInfo);
	     int bluetooth = hasBluetooth(appInfo);
	     int bluetooth_admin = hasBluetoothAdmin(appInfo);
	     int bluetooth_privileged = hasBluetoothPrivileged(appInfo);
	     int access_location_fine = hasAccessLocationFine(appInfo);
	     int access_location_coarse = hasAccessLocationCoarse(appInfo);
	     int change_wifi_state = hasChangeWifiState(appInfo);
	     int wifi_state_access = hasWifiStateAccess(appInfo);
	     int internet = hasInternet(appInfo);
	     // credentials_use checks USE_CREDENTIALS. The same permission name is checked again
	     // through hasPermission for the "use_credentials" AppPermission near the end of the
	     // argument list.
	     int credentials_use = hasCredentialsUse(appInfo);
	     int subscribed_feeds_read = hasSubscribedFeedsRead(appInfo);
	     int subscribed_feeds_write = hasSubscribedFeedsWrite(appInfo);
	     int camera = hasCamera(appInfo);
	     int brick = hasBrick(appInfo);
	     int system_alert = hasSystemAlert(appInfo);
	     int install_location_provider = hasInstallLocationProvider(appInfo);
	     int location_updates_control = hasLocationUpdatesControl(appInfo);
	     int dump = hasDump(appInfo);
	     int capture_video_secure = hasCaptureVideoSecure(appInfo);
	     // capture_video_secure, capture_video and capture_audio are three separate checks that
	     // fill consecutive App slots in this order.
	     int capture_video = hasCaptureVideo(appInfo);
	     int capture_audio = hasCaptureAudio(appInfo);
	     int checkin_properties_access = hasCheckinPropertiesAccess(appInfo);
	     int account_manager = hasAccountManager(appInfo);
	     int sms_broadcast = hasSmsBroadcast(appInfo);
	     int top_activity_info_access = hasTopActivityInfoAccess(appInfo);
	     int inject_events = hasInjectEvents(appInfo);
	     int install_packages = hasInstallPackages(appInfo);
	     int secure_settings_write = hasSecureSettingsWrite(appInfo);
	     int process_limit_set = hasProcessLimitSet(appInfo);
	     
	     // Arguments are positional, so each flag must stay in the slot the App constructor
	     // expects. The change-network-state check runs inline between access_location_coarse and
	     // change_wifi_state, and the inline calls after process_limit_set fill the slots that
	     // follow. Swapping two int flags still compiles but stores each value in the other's
	     // field. A null appInfo is not absorbed here: the helpers return 0, but reading
	     // appInfo.packageName as the first argument throws a NullPointerException.
	     App app = new App(appInfo.packageName, name, has_accounts, history_bookmarks_read,
	    		 profile_read, sms_read, voicemail_read, phone_state_read, call_log_read,
	    		 contacts_read, external_storage_read, sync_settings_write, voicemail_write,
	    		 settings_write, contacts_write, external_storage_write, call_privileged,
	    		 mms_receive, sms_receive, sms_send, bluetooth, bluetooth_admin,
	    		 bluetooth_privileged, access_location_fine, access_location_coarse, 
	    		 hasChangeNetworkState(appInfo), change_wifi_state, wifi_state_access, internet,
	    		 credentials_use, subscribed_feeds_read, subscribed_feeds_write, camera,
	    		 brick, system_alert, install_location_provider, location_updates_control,
	    		 dump, capture_video_secure, capture_video, capture_audio, 
	    		 checkin_properties_access, account_manager, sms_broadcast, top_activity_info_access, inject_events, install_packages,
	    		 secure_settings_write, process_limit_set,
	    		 hasClearAppCache(appInfo),
	    		 hasDeletePackages(appInfo),
	    		 hasFactoryTest(appInfo),
	    		 hasForceBack(appInfo),
	    		 hasMountFormatFileSystem(appInfo),
	    		 hasProcessOutGoingCalls(appInfo),
	    		 hasReadFrameBuffer(appInfo),
	    		 hasReadLogs(appInfo),
	    		 hasReboot(appInfo),
	    		 hasRecordAudio(appInfo),
	    		 hasWriteVoicemail(appInfo),
	    		 
	    		 new AppPermission("access_mock_location", hasPermission(appInfo, "android.permission.ACCESS_MOCK_LOCATION")),
	    		 new AppPermission("authenticate_accounts", hasPermission(appInfo, "android.permission.AUTHENTICATE_ACCOUNTS")),
	    		 new AppPermission("bind_vpn_service", hasPermission(appInfo, "android.permission.BIND_VPN_SERVICE")),
	    		 new AppPermission("body_sensors", hasPermission(appInfo, "android.permission.BODY_SENSORS")),
	    		 new AppPermission("call_phone", hasPermission(appInfo, "android.permission.CALL_PHONE")),
	    		 new AppPermission("change_component_enabled_state", hasPermission(appInfo, "android.permission.CHANGE_COMPONENT_ENABLED_STATE")),
	    		 new AppPermission("change_configuration", hasPermission(appInfo, "android.permission.CHANGE_CONFIGURATION")),
	    		 new AppPermission("clear_app_user_data", hasPermission(appInfo, "android.permission.CLEAR_APP_USER_DATA")),
	    		 new AppPermission("delete_cache_files", hasPermission(appInfo, "android.permission.DELETE_CACHE_FILES")),
	    		 new AppPermission("diagnostic", hasPermission(appInfo, "android.permission.DIAGNOSTIC")),
	    		 new AppPermission("hardware_test", hasPermission(appInfo, "android.permission.HARDWARE_TEST")),
	    		 new AppPermission("kill_background_processes", hasPermission(appInfo, "android.permission.KILL_BACKGROUND_PROCESSES")),
	    		 new AppPermission("manage_accounts", hasPermission(appInfo, "android.permission.MANAGE_ACCOUNTS")),
	    		 new AppPermission("nfc", hasPermission(appInfo, "android.permission.NFC")),
	    		 new AppPermission("read_calendar", hasPermission(appInfo, "android.permission.READ_CALENDAR")),
	    		 new AppPermission("transmit_ir", hasPermission(appInfo, "android.permission.TRANSMIT_IR")),
	    		 new AppPermission("use_credentials", hasPermission(appInfo, "android.permission.USE_CREDENTIALS")),
	    		 new AppPermission("wake_lock", hasPermission(appInfo, "android.permission.WAKE_LOCK")),
	    		 new AppPermission("write_sms", hasPermission(appInfo, "android.permission.WRITE_SMS"))
	    		 
	    		 );
	     // By this point the trailing AppPermission entries have each been built from
	     // hasPermission. Each key is the permission constant's suffix in lower case; for example,
	     // "android.permission.WAKE_LOCK" is paired with "wake_lock". Unlike the positional ints,
	     // each of these flags carries its own key.
	     return app;
	 }
	 
	 /**
	  * Resolves the label shown to the user with getApplicationLabel and converts it with
	  * toString. An exception from either call is logged as a warning and null is returned.
	  */
	 private String getName(ApplicationInfo appInfo) {
		  String name = null;
		  try {
			  name = packageManager.getApplicationLabel(appInfo).toString();
		  } catch (Exception ex) {
			  Log.w(TAG, "Could not get app name: " + ex.getMessage());
		  }
		  return name;
	 }
	 
	 /**
	  * The pattern every check below repeats: start from 0 and overwrite only after
	  * checkPermission answers. A throw leaves the default in place. This one checks GET_ACCOUNTS
	  * and logs failures under TAG.
	  */
	 private int hasAccounts(ApplicationInfo appInfo) {
		 int accounts = 0;
		  try {
			  // The ternary maps PERMISSION_GRANTED to 1 and every other answer, such as
			  // PERMISSION_DENIED, to 0. That 0/1 int is what App receives.
			  accounts = packageManager.checkPermission("android.permission.GET_ACCOUNTS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
			  Log.w(TAG, "Could not get permission  data GET ACCOUNTS: " + ex.getMessage());
		  }
		  return accounts;
	 }
	 
	 /**
	  * Checks a permission in the com.android.browser namespace instead of android.permission.
	  * checkPermission matches the full name, so the whole string is needed.
	  */
	 private int hasHistoryBookmarksRead(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("com.android.browser.permission.READ_HISTORY_BOOKMARKS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
			  Log.w(TAG, "Could not get permission  data READ_HISTORY_BOOKMARKS: " + ex.getMessage());
		  }
		  return values;
	 }
	 
	 /**
	  * Checks READ_PROFILE with the same 0 default and a logged warning on failure.
	  */
	 private int hasProfileRead(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.READ_PROFILE",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
			  Log.w(TAG, "Could not get permission  data READ_PROFILE: " + ex.getMessage());
		  }
		  return values;
	 }
	 
	 /**
	  * Checks READ_SMS. A granted package gives 1. A denied package, or any exception, gives 0
	  * after a warning.
	  */
	 private int hasSmsRead(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.READ_SMS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
			  Log.w(TAG, "Could not get permission  data READ_SMS: " + ex.getMessage());
		  }
		  return values;
	 }
	 
	 /**
	  * Checks READ_VOICEMAIL, which is in the com.android.voicemail.permission namespace.
	  * hasVoicemailWrite and hasWriteVoicemail below check two other names in that namespace.
	  */
	 private int hasVoicemailRead(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("com.android.voicemail.permission.READ_VOICEMAIL",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
			  Log.w(TAG, "Could not get permission  data READ_VOICEMAIL: " + ex.getMessage());
		  }
		  return values;
	 }
	 
	 /**
	  * Checks READ_PHONE_STATE. Its result fills the slot right after voicemail_read.
	  */
	 private int hasPhoneStateRead(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.READ_PHONE_STATE",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
			  Log.w(TAG, "Could not get permission  data READ_PHONE_STATE: " + ex.getMessage());
		  }
		  return values;
	 }
	 
	 /**
	  * The last check that logs its failure. From here on a thrown exception only leaves 0.
	  */
	 private int hasCallLogRead(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.READ_CALL_LOG",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
			  Log.w(TAG, "Could not get permission  data READ_CALL_LOG: " + ex.getMessage());
		  }
		  return values;
	 }

	 /**
	  * Silent form of the same check. READ_CONTACTS granted gives 1; denied, or any exception,
	  * gives 0 with no log entry.
	  */
	 private int hasContactsRead(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.READ_CONTACTS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 /**
	  * Checks READ_EXTERNAL_STORAGE. It is independent of hasExternalStorageWrite, so each has its
	  * own flag.
	  */
	 private int hasExternalStorageRead(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 /**
	  * Checks WRITE_SYNC_SETTINGS. The result feeds sync_settings_write.
	  */
	 private int hasSyncSettingsWrite(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.WRITE_SYNC_SETTINGS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	 
	 
	 /**
	  * The name checked is ADD_VOICEMAIL. The separate hasWriteVoicemail checks WRITE_VOICEMAIL,
	  * and the two results fill different App slots.
	  */
	 private int hasVoicemailWrite(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("com.android.voicemail.permission.ADD_VOICEMAIL",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 /**
	  * Checks WRITE_SETTINGS. This is a different name from WRITE_SECURE_SETTINGS, which
	  * hasSecureSettingsWrite checks on its own.
	  */
	 private int hasSettingsWrite(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.WRITE_SETTINGS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks WRITE_CONTACTS. The result sits right after settings_write in the argument order.
	  */
	 private int hasContactsWrite(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.WRITE_CONTACTS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks WRITE_EXTERNAL_STORAGE. The result fills the slot after contacts_write.
	  */
	 private int hasExternalStorageWrite(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks CALL_PRIVILEGED. It is separate from the "call_phone" AppPermission, which checks
	  * CALL_PHONE.
	  */
	 private int hasCallPrivileged(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.CALL_PRIVILEGED",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * The RECEIVE_MMS, RECEIVE_SMS and SEND_SMS checks fill three consecutive slots in that
	  * order.
	  */
	 private int hasMmsReceive(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.RECEIVE_MMS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasSmsReceive(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.RECEIVE_SMS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasSmsSend(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.SEND_SMS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * BLUETOOTH, BLUETOOTH_ADMIN and BLUETOOTH_PRIVILEGED are checked independently. The result
	  * for one says nothing about the others here.
	  */
	 private int hasBluetooth(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.BLUETOOTH",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasBluetoothAdmin(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.BLUETOOTH_ADMIN",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasBluetoothPrivileged(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.BLUETOOTH_PRIVILEGED",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * The fine and coarse location checks are separate flags. A package granted both gets 1 in
	  * each slot.
	  */
	 private int hasAccessLocationFine(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasAccessLocationCoarse(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks CHANGE_WIFI_STATE. Its argument comes directly after the inline change-network-state
	  * call.
	  */
	 private int hasChangeWifiState(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.CHANGE_WIFI_STATE",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Called inline in getApp's constructor call rather than stored in a local. It still runs
	  * before the later arguments because Java evaluates arguments left to right.
	  */
	 private int hasChangeNetworkState(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.CHANGE_NETWORK_STATE",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks ACCESS_WIFI_STATE, which is the read-side counterpart of the flag from
	  * hasChangeWifiState.
	  */
	 private int hasWifiStateAccess(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.ACCESS_WIFI_STATE",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks INTERNET. For example, a package granted INTERNET gives 1 and one without it gives
	  * 0.
	  */
	 private int hasInternet(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.INTERNET",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Passes the same name to checkPermission as the "use_credentials" AppPermission built
	  * through hasPermission.
	  */
	 private int hasCredentialsUse(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.USE_CREDENTIALS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * SUBSCRIBED_FEEDS_READ and SUBSCRIBED_FEEDS_WRITE are checked by their full
	  * android.permission names and fill adjacent slots.
	  */
	 private int hasSubscribedFeedsRead(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.SUBSCRIBED_FEEDS_READ",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasSubscribedFeedsWrite(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.SUBSCRIBED_FEEDS_WRITE",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks CAMERA. This is separate from the capture-output checks further down.
	  */
	 private int hasCamera(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.CAMERA",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks BRICK. Any answer other than PERMISSION_GRANTED gives 0.
	  */
	 private int hasBrick(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.BRICK",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks SYSTEM_ALERT_WINDOW. The flag fills the slot after brick.
	  */
	 private int hasSystemAlert(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.SYSTEM_ALERT_WINDOW",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * INSTALL_LOCATION_PROVIDER and CONTROL_LOCATION_UPDATES are two separate flags that fill
	  * adjacent slots.
	  */
	 private int hasInstallLocationProvider(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.INSTALL_LOCATION_PROVIDER",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasLocationUpdatesControl(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.CONTROL_LOCATION_UPDATES",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks DUMP, with the same 0 default when the lookup throws.
	  */
	 private int hasDump(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.DUMP",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasCaptureVideoSecure(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.CAPTURE_SECURE_VIDEO_OUTPUT",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasCaptureVideo(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.CAPTURE_VIDEO_OUTPUT",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasCaptureAudio(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.CAPTURE_AUDIO_OUTPUT",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks ACCESS_CHECKIN_PROPERTIES. The result follows capture_audio in the argument order.
	  */
	 private int hasCheckinPropertiesAccess(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.ACCESS_CHECKIN_PROPERTIES",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks ACCOUNT_MANAGER. This is separate from GET_ACCOUNTS, which hasAccounts checks.
	  */
	 private int hasAccountManager(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.ACCOUNT_MANAGER",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks BROADCAST_SMS. This is independent of the receive and send SMS flags.
	  */
	 private int hasSmsBroadcast(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.BROADCAST_SMS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks GET_TOP_ACTIVITY_INFO. The flag comes before inject_events in the argument order.
	  */
	 private int hasTopActivityInfoAccess(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.GET_TOP_ACTIVITY_INFO",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * INJECT_EVENTS, INSTALL_PACKAGES and WRITE_SECURE_SETTINGS are each checked alone and fill
	  * consecutive slots.
	  */
	 private int hasInjectEvents(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.INJECT_EVENTS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasInstallPackages(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.INSTALL_PACKAGES",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 private int hasSecureSettingsWrite(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.WRITE_SECURE_SETTINGS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * Checks SET_PROCESS_LIMIT, the last value stored in a local before the constructor call.
	  */
	 private int hasProcessLimitSet(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.SET_PROCESS_LIMIT",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }	
	 
	 /**
	  * The first of the checks used only inline in getApp's argument list. Its result follows
	  * process_limit_set.
	  */
	 private int hasClearAppCache(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.CLEAR_APP_CACHE",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 /**
	  * Checks DELETE_PACKAGES. This is independent of the INSTALL_PACKAGES flag.
	  */
	 private int hasDeletePackages(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.DELETE_PACKAGES",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 /**
	  * FACTORY_TEST and FORCE_BACK are checked in this order, right after delete packages.
	  */
	 private int hasFactoryTest(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.FACTORY_TEST",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 private int hasForceBack(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.FORCE_BACK",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 /**
	  * Checks MOUNT_FORMAT_FILESYSTEMS by its full name.
	  */
	 private int hasMountFormatFileSystem(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.MOUNT_FORMAT_FILESYSTEMS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 /**
	  * Checks PROCESS_OUTGOING_CALLS. The flag goes to the slot after mount-format.
	  */
	 private int hasProcessOutGoingCalls(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.PROCESS_OUTGOING_CALLS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 /**
	  * READ_FRAME_BUFFER, READ_LOGS and REBOOT fill three consecutive slots.
	  */
	 private int hasReadFrameBuffer(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.READ_FRAME_BUFFER",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 private int hasReadLogs(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.READ_LOGS",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 private int hasReboot(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.REBOOT",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 /**
	  * Checks RECORD_AUDIO. This is separate from CAPTURE_AUDIO_OUTPUT, which hasCaptureAudio
	  * checks.
	  */
	 private int hasRecordAudio(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("android.permission.RECORD_AUDIO",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 /**
	  * Checks WRITE_VOICEMAIL and fills the last int slot before the AppPermission entries.
	  */
	 private int hasWriteVoicemail(ApplicationInfo appInfo) {
		 int values = 0;
		  try {
			  values = packageManager.checkPermission("com.android.voicemail.permission.WRITE_VOICEMAIL",appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  return values;
	 }
	 
	 // 1 if the package holds the given permission, 0 otherwise or on failure
	 private int hasPermission(ApplicationInfo appInfo, String permission) {
		 // Starts at 0, so the caller gets 0 if anything in the try throws, the same encoding as a
		 // denied permission.
		 int values = 0;
		  try {
			  // appInfo.packageName is read inside the try, so a null appInfo gives 0 here instead
			  // of throwing. The dedicated has* methods behave the same way.
			  values = packageManager.checkPermission(permission,appInfo.packageName) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
		  } catch (Exception ex) {
		  }
		  // Returns only 0 or 1, never the raw PERMISSION_GRANTED constant, so AppPermission gets
		  // the same encoding as the positional ints.
		  return values;
	 }

}
