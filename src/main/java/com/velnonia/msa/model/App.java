/*
 * Holds one record of an app: an owner id, a name, a long fixed list of named int values and an
 * open-ended array of extra name/int pairs, all set once through the constructor. Callers read
 * them back through getters that return each stored value unchanged. The class never checks,
 * converts or combines the ints, and it has no setters, so every field keeps the value the
 * constructor gave it. The extra AppPermission pairs carry names outside the fixed fields without
 * needing a change to the constructor.
 */
package com.velnonia.msa.model;

public class App {
	/**
	 * Returned as is by getOwnerId, so it is null if the caller passed null.
	 */
	private String owner_id;
	private String name;
	/**
	 * Each int field from here on is copied from the constructor parameter of the same name and
	 * read back only through its matching has* getter. No range is enforced, so any int, negative
	 * ones included, is stored as given.
	 */
	private int has_accounts;
	private int history_bookmarks_read;
	private int profile_read;
	private int sms_read;
	private int voicemail_read;
	private int phone_state_read;
	private int call_log_read;
	private int contacts_read;
	private int external_storage_read;
	private int sync_settings_write;
	private int voicemail_write;
	private int settings_write;
	private int contacts_write;
	private int external_storage_write;
	private int call_privileged;
	private int mms_receive;
	private int sms_receive;
	private int sms_send;
	private int bluetooth;
	private int bluetooth_admin;
	private int bluetooth_privileged;
	private int access_location_fine;
	private int access_location_coarse;
	private int change_network_state;
	private int change_wifi_state;
	private int wifi_state_access;
	private int internet;
	private int credentials_use;
	private int subscribed_feeds_read;
	private int subscribed_feeds_write;
	private int camera;
	private int brick;
	private int system_alert;
	private int install_location_provider;
	private int location_updates_control;
	private int dump;
	private int capture_video_secure;
	private int capture_video;
	private int capture_audio;
	private int checkin_properties_access;
	private int account_manager;
	private int sms_broadcast;
	private int top_activity_info_access;
	private int inject_events;
	private int install_packages;
	private int secure_settings_write;
	private int process_limit_set;
	private int clear_app_cache;
	private int delete_packages;
	private int factory_test;
	/**
	 * The fields from ForceBack onward start with a capital letter, unlike those above, but their
	 * getters still follow the hasX pattern; for example, hasForceBack returns ForceBack.
	 */
	private int ForceBack;
	private int MountFormatFileSystem;
	private int ProcessOutGoingCalls;
	private int ReadFrameBuffer;
	private int ReadLogs;
	private int Reboot;
	private int RecordAudio;
	private int WriteVoicemail;
    /**
     * This is the only final field, and it holds the same array the constructor received rather
     * than a copy.
     */
    private final AppPermission[] additionalPermissions;

    /**
     * Every int parameter has the same type, so the compiler cannot catch two arguments passed in
     * swapped order. Callers must follow this exact positional sequence, which matches the field
     * declaration order. Any AppPermission values after WriteVoicemail are gathered into
     * additionalPermissions.
     */
    public App(String owner_id, String name, int has_accounts, int history_bookmarks_read,
			int profile_read, int sms_read, int voicemail_read, int phone_state_read, int call_log_read,
			int contacts_read, int external_storage_read, int sync_settings_write, int voicemail_write,
			int settings_write, int contacts_write, int external_storage_write, int call_privileged,
			int mms_receive, int sms_receive, int sms_send, int bluetooth, int bluetooth_admin,
			int bluetooth_privileged, int access_location_fine, int access_location_coarse,
			int change_network_state, int change_wifi_state, int wifi_state_access, int internet,
			int credentials_use, int subscribed_feeds_read, int subscribed_feeds_write, int camera,
			int brick, int system_alert, int install_location_provider, int location_updates_control,
			int dump, int capture_video_secure, int capture_video, int capture_audio,
			int checkin_properties_access, int account_manager, int sms_broadcast,
			int top_activity_info_access, int inject_events,
			int install_packages, int secure_settings_write, int process_limit_set,
			int clear_app_cache, int delete_packages, int factory_test, int ForceBack,
			int MountFormatFileSystem, int ProcessOutGoingCalls, int ReadFrameBuffer, int ReadLogs,
			int Reboot, int RecordAudio, int WriteVoicemail, AppPermission... additionalPermissions) {
		super();
		this.owner_id = owner_id;
		this.name = name;
		this.has_accounts = has_accounts;
		this.history_bookmarks_read = history_bookmarks_read;
		this.profile_read = profile_read;
		this.sms_read = sms_read;
		this.voicemail_read = voicemail_read;
		this.phone_state_read = phone_state_read;
		this.call_log_read = call_log_read;
		this.contacts_read = contacts_read;
		this.external_storage_read = external_storage_read;
		this.sync_settings_write = sync_settings_write;
		this.voicemail_write = voicemail_write;
		this.settings_write = settings_write;
		this.contacts_write = contacts_write;
		this.external_storage_write = external_storage_write;
		this.call_privileged = call_privileged;
		this.mms_receive = mms_receive;
		this.sms_receive = sms_receive;
		this.sms_send = sms_send;
		this.bluetooth = bluetooth;
		this.bluetooth_admin = bluetooth_admin;
		this.bluetooth_privileged = bluetooth_privileged;
		this.access_location_fine = access_location_fine;
		this.access_location_coarse = access_location_coarse;
		this.change_network_state = change_network_state;
		this.change_wifi_state = change_wifi_state;
		this.wifi_state_access = wifi_state_access;
		this.internet = internet;
		this.credentials_use = credentials_use;
		this.subscribed_feeds_read = subscribed_feeds_read;
		this.subscribed_feeds_write = subscribed_feeds_write;
		this.camera = camera;
		this.brick = brick;
		this.system_alert = system_alert;
		this.install_location_provider = install_location_provider;
		this.location_updates_control = location_updates_control;
		this.dump = dump;
		this.capture_video_secure = capture_video_secure;
		this.capture_video = capture_video;
		this.capture_audio = capture_audio;
		this.checkin_properties_access = checkin_properties_access;
		this.account_manager = account_manager;
		this.sms_broadcast = sms_broadcast;
		this.top_activity_info_access = top_activity_info_access;
		this.inject_events = inject_events;
		this.install_packages = install_packages;
		this.secure_settings_write = secure_settings_write;
		this.process_limit_set = process_limit_set;
		this.clear_app_cache = clear_app_cache;
		this.delete_packages = delete_packages;
		this.factory_test = factory_test;
		this.ForceBack = ForceBack;
		this.MountFormatFileSystem = MountFormatFileSystem;
		this.ProcessOutGoingCalls = ProcessOutGoingCalls;
		this.ReadFrameBuffer = ReadFrameBuffer;
		this.ReadLogs = ReadLogs;
		this.Reboot = Reboot;
		this.RecordAudio = RecordAudio;
		this.WriteVoicemail = WriteVoicemail;
        // Java packs trailing varargs into a new array, so a call with no extras stores an empty
        // array, not null. A caller that passes an existing array, or an explicit null, has that
        // same reference stored here.
        this.additionalPermissions = additionalPermissions;
	}
	/**
	 * Returns the stored String as is, null included, and getName below behaves the same way.
	 */
	public String getOwnerId() {
		return owner_id;
	}
	public String getName() {
		return name;
	}
	/**
	 * Returns the raw int, like the other has* methods, and none of them turn the flag into a
	 * boolean.
	 */
	public int hasAccounts() {
		return has_accounts;
	}
	/**
	 * Like every has* getter, this is a plain field read with no side effects, so calls may be
	 * made in any order and any number of times.
	 */
	public int hasHistoryBookmarksRead() {
		return history_bookmarks_read;
	}
	public int hasProfileRead() {
		return profile_read;
	}
	public int hasSmsRead() {
		return sms_read;
	}
	public int hasVoicemailRead() {
		return voicemail_read;
	}
	public int hasPhoneStateRead() {
		return phone_state_read;
	}
	public int hasCallLogRead() {
		return call_log_read;
	}
	public int hasContactsRead() {
		return contacts_read;
	}
	public int hasExternalStorageRead() {
		return external_storage_read;
	}
	public int hasSyncSettingsWrite() {
		return sync_settings_write;
	}
	public int hasVoicemailWrite() {
		return voicemail_write;
	}
	public int hasSettingsWrite() {
		return settings_write;
	}
	public int hasContactsWrite() {
		return contacts_write;
	}
	public int hasExternalStorageWrite() {
		return external_storage_write;
	}
	public int hasCallPrivileged() {
		return call_privileged;
	}
	public int hasMmsReceive() {
		return mms_receive;
	}
	public int hasSmsReceive() {
		return sms_receive;
	}
	public int hasSmsSend() {
		return sms_send;
	}
	public int hasBluetooth() {
		return bluetooth;
	}
	public int hasBluetoothAdmin() {
		return bluetooth_admin;
	}
	public int hasBluetoothPrivileged() {
		return bluetooth_privileged;
	}
	public int hasAccessLocationFine() {
		return access_location_fine;
	}
	/**
	 * hasAccessLocationFine and hasAccessLocationCoarse read separate fields, and neither is
	 * derived from the other, so each returns only what the constructor was given for it.
	 */
	public int hasAccessLocationCoarse() {
		return access_location_coarse;
	}
	public int hasChangeNetworkState() {
		return change_network_state;
	}
	public int hasChangeWifiState() {
		return change_wifi_state;
	}
	public int hasWifiStateAccess() {
		return wifi_state_access;
	}
	public int hasInternet() {
		return internet;
	}
	public int hasCredentialsUse() {
		return credentials_use;
	}
	public int hasSubscribedFeedsRead() {
		return subscribed_feeds_read;
	}
	public int hasSubscribedFeedsWrite() {
		return subscribed_feeds_write;
	}
	public int hasCamera() {
		return camera;
	}
	public int hasBrick() {
		return brick;
	}
	public int hasSystemAlert() {
		return system_alert;
	}
	public int hasInstallLocationProvider() {
		return install_location_provider;
	}
	public int hasLocationUpdatesControl() {
		return location_updates_control;
	}
	public int hasDump() {
		return dump;
	}
	public int hasCaptureVideoSecure() {
		return capture_video_secure;
	}
	public int hasCaptureVideo() {
		return capture_video;
	}
	public int hasCaptureAudio() {
		return capture_audio;
	}
	public int hasCheckinPropertiesAccess() {
		return checkin_properties_access;
	}
	public int hasAccountManager() {
		return account_manager;
	}
	public int hasSmsBroadcast() {
		return sms_broadcast;
	}
	public int hasTopActivityInfoAccess() {
		return top_activity_info_access;
	}
	public int hasInjectEvents() {
		return inject_events;
	}
	public int hasInstallPackages() {
		return install_packages;
	}
	public int hasSecureSettingsWrite() {
		return secure_settings_write;
	}
	public int hasProcessLimitSet() {
		return process_limit_set;
	}
	public int hasClearAppCache() {
		return clear_app_cache;
	}
	public int hasDeletePackages() {
		return delete_packages;
	}
	public int hasFactoryTest() {
		return factory_test;
	}
	public int hasForceBack() {
		return ForceBack;
	}
	public int hasMountFormatFileSystem() {
		return MountFormatFileSystem;
	}
	public int hasProcessOutGoingCalls() {
		return ProcessOutGoingCalls;
	}
	public int hasReadFrameBuffer() {
		return ReadFrameBuffer;
	}
	public int hasReadLogs() {
		return ReadLogs;
	}
	public int hasReboot() {
		return Reboot;
	}
	public int hasRecordAudio() {
		return RecordAudio;
	}
	/**
	 * WriteVoicemail is a separate field from voicemail_write, which hasVoicemailWrite reads. The
	 * constructor takes both as distinct parameters, so they can hold different values.
	 */
	public int hasWriteVoicemail() {
		return WriteVoicemail;
	}
	/**
	 * Returns the internal array itself, not a copy, so writing an element through the result
	 * changes what later calls on this App see. With no extras passed to the constructor, the
	 * result has length zero.
	 */
	public AppPermission[] getAdditionalPermissions() {
		return additionalPermissions;
	}
}
