/*
 * Gathers a snapshot of the device into a Phone model: device ID and phone number from the
 * telephony service, OS and build strings, the carrier, the external storage state, the sizes of
 * the partition at Environment.getRootDirectory(), the battery capacity, the GPS state and two
 * security settings. The constructor fetches the telephony and location services once from the
 * activity, and getPhone then calls each private getter in turn. Each getter catches its own
 * exception, logs a warning and yields null, so one unreadable value leaves the rest of the
 * snapshot intact. The storage getters format byte counts through bytesToHuman and floatForm.
 */
package com.velnonia.msa.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velnonia.msa.model.Phone;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class PhoneDataUtil {

	private static final String TAG = "PhoneDataUtil";
	/**
	 * Looked up once in the constructor and shared by getID, getLine1Number and getCarrier; if the
	 * lookup gave null, their calls throw and each of them returns null.
	 */
	TelephonyManager tm;
	LocationManager lm;
	/**
	 * Kept for the content resolver used by the settings getters and as the Context passed to the
	 * PowerProfile constructor.
	 */
	Activity act;
	/**
	 * Fully qualified name that getBatteryInfo loads with Class.forName.
	 */
	final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

	/**
	 * Maps the running SDK level to a name; getOSName reports the constant through toString.
	 */
	enum Codenames { 
        BASE, 
        BASE_1, 
        CUPCAKE, 
        DONUT, 
        ECLAIR, 
        ECLAIR_MR1, 
        ECLAIR_MR2, 
        FROYO, 
        GINGERBREAD, 
        GINGERBREAD_MR1, 
        HONEYCOMB, 
        HONEYCOMB_MR1, 
        HONEYCOMB_MR2, 
        ICE_CREAM_SANDWICH, 
        ICE_CREAM_SANDWICH_MR1, 
        JELLY_BEAN;
        
        /**
         * Any SDK level without a case, including every level above JELLY_BEAN, yields null, so
         * getOSName's toString call throws and that getter returns null.
         */
        public static Codenames getCodename() {
            switch(Build.VERSION.SDK_INT){
            case Build.VERSION_CODES.BASE: return BASE;
            case Build.VERSION_CODES.BASE_1_1: return BASE_1;
            case Build.VERSION_CODES.CUPCAKE: return CUPCAKE;
            case Build.VERSION_CODES.DONUT: return DONUT;
            case Build.VERSION_CODES.ECLAIR: return ECLAIR;
            case Build.VERSION_CODES.ECLAIR_0_1: return ECLAIR_MR1;
            case Build.VERSION_CODES.ECLAIR_MR1: return ECLAIR_MR2;
            case Build.VERSION_CODES.FROYO: return FROYO;
            case Build.VERSION_CODES.GINGERBREAD: return GINGERBREAD;
            case Build.VERSION_CODES.GINGERBREAD_MR1: return GINGERBREAD_MR1;
            case Build.VERSION_CODES.HONEYCOMB: return HONEYCOMB;
            case Build.VERSION_CODES.HONEYCOMB_MR1: return HONEYCOMB_MR1;
            case Build.VERSION_CODES.HONEYCOMB_MR2: return HONEYCOMB_MR2;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH: return ICE_CREAM_SANDWICH;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1: return ICE_CREAM_SANDWICH_MR1;
            case Build.VERSION_CODES.JELLY_BEAN: return JELLY_BEAN;
            default: return null;
        		}
        	}
    	}

	public PhoneDataUtil(Activity context) {
		act = context;
		tm = (TelephonyManager) act
				.getSystemService(Context.TELEPHONY_SERVICE);
		lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
	}

	public Phone getPhone() {
		String ID = getID();
		String os_name = getOSName();
		String os_version = getOSVersion();
		String hardware = getHardware();
		String brand = getBrand();
		String model = getModel();
		String manufacturer = getManufacturer();
		String carrier = getCarrier();
		String sd_card = getSDInfo();
		String internal_storage = getInternalStorage();
		String internal_storage_free = getInternalStorageFree();
		String internal_storage_used = getInternalStorageUsed();
		String battery_capacity = getBatteryInfo();
		String gps = getLocationSetting();
		String usb_debug = getUsbDebugSetting();
		String sideload = getSideloadSetting();
		// Arguments are positional, so their order must match the Phone constructor; the phone
		// number is read inline as the last argument.
		Phone phone = new Phone(ID, os_name, os_version, hardware, brand,
				 model, manufacturer, carrier, sd_card,
				 internal_storage, internal_storage_free, internal_storage_used, 
				 battery_capacity, gps,
				 usb_debug, sideload, getLine1Number());
		return phone;
	}
	
	private String getID() {
		String id = null;
		try {
			// Reading the device ID needs the phone-state permission; a SecurityException or a
			// null manager lands in the catch, and the ID stays null.
			id = tm.getDeviceId();
		} catch (Exception ex) {
			Log.w(TAG, "Could not get device ID: " + ex.getMessage());
		}
		return id;
	}
	
	private String getLine1Number() {
		String number = null;
		try {
			number = tm.getLine1Number();
		} catch (Exception ex) {
			Log.w(TAG, "Could not get telephone number: " + ex.getMessage());
		}
		return number;
	}
	
	private String getOSName() {
		String os_name = null;
		try {
			os_name = Codenames.getCodename().toString();
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get os name: " + ex.getMessage());
		}
		return os_name;
		
	}
	
	private String getOSVersion() {
		String os_version = null;
		try {
			os_version = Build.VERSION.RELEASE;
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get os version: " + ex.getMessage());
		}
		return os_version;
		
	}
	
	private String getHardware() {
		String hardware = null;
		try {
			hardware = Build.HARDWARE;
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get hardware: " + ex.getMessage());
		}
		return hardware;
		
	}
	
	private String getBrand() {
		String brand = null;
		try {
			brand = Build.BRAND;
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get brand: " + ex.getMessage());
		}
		return brand;
		
	}
	
	private String getModel() {
		String model = null;
		try {
			model = Build.MODEL;
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get model: " + ex.getMessage());
		}
		return model;
		
	}
	
	private String getManufacturer() {
		String manufacturer = null;
		try {
			manufacturer = Build.MANUFACTURER;
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get manufacturer: " + ex.getMessage());
		}
		return manufacturer;
		
	}
	
	private String getCarrier() {
		String carrier = null;
		try {
			carrier = tm.getNetworkOperatorName();
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get carrier: " + ex.getMessage());
		}
		return carrier;
		
	}
	
	private String getSDInfo() {
		String sd_info = null;
		try {
			// Yields an Environment media-state string such as "mounted", not a size.
			sd_info = Environment.getExternalStorageState();
		} catch (Exception ex) {
			Log.w(TAG, "Could not SD info: " + ex.getMessage());
		}
		return sd_info;
	}
	
	private String getInternalStorage() {
		String internal_storage = null;
		try {
			// getTotalMemory returns 0 rather than throwing when StatFs fails, so that failure
			// shows up here as "0 byte" instead of null.
			long total = getTotalMemory();
			internal_storage = bytesToHuman(total);
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get internal storage: " + ex.getMessage());
		}
		return internal_storage;
		
	}
	
	private String getInternalStorageFree() {
		String internal_storage_free = null;
		try {
			long free = getFreeMemory();
			internal_storage_free = bytesToHuman(free);
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get internal free storage: " + ex.getMessage());
		}
		return internal_storage_free;	
	}
	
	
	private String getInternalStorageUsed() {
		String internal_storage_used = null;
		try {
			long used = getBusyMemory();
			internal_storage_used = bytesToHuman(used);
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get internal used storage: " + ex.getMessage());
		}
		return internal_storage_used;
		
	}
	
	
	// PowerProfile is a hidden platform class, so it is reached through reflection
	private String getBatteryInfo() {
		String battery_capacity = null;
		try {
			Object powerProfile = null;

	        final Class<?> powerProfileClass;        
	        powerProfileClass = Class.forName(POWER_PROFILE_CLASS);

	        final Constructor<?> powerProfileConstructor;
	        powerProfileConstructor = powerProfileClass.getConstructor(Context.class);
	        powerProfile = powerProfileConstructor.newInstance(act);

	        // getAveragePower takes the power-profile key as a String.
	        final Method m = powerProfileClass.getMethod("getAveragePower", java.lang.String.class);
	        
	        // invoke returns an Object that is cast to Double and unboxed, so a result of any
	        // other type throws ClassCastException and lands in the catch; a value of 2300 becomes
	        // "2300.0mah".
	        double batteryCapacity = (Double)m.invoke(powerProfile, "battery.capacity");
	        battery_capacity = batteryCapacity + "mah";
			
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get battery info: " + ex.getMessage());
		}
		return battery_capacity;
		
	}
	
	private String getLocationSetting() {
		String gps = null;
		
		try {
			boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// Stored as the text "true" or "false"; it stays null only when the provider lookup
			// fails.
			gps = gps_enabled? "true" : "false";
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get GPS info: " + ex.getMessage());
		}
		return gps;
		
	}
	
	private String getUsbDebugSetting() {
		// If the setting does not exist, getInt throws Settings.SettingNotFoundException, so a
		// missing setting gives null just as a disabled one does.
		try {
			// The setting's name is returned only when it is on, as ReportActivity compares it.
			if (Settings.Secure.getInt(act.getContentResolver(), Settings.Secure.ADB_ENABLED) == 1)
				return Settings.Secure.ADB_ENABLED;
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get USB debug info: " + ex.getMessage());
		}
		return null;
	}
	
	private String getSideloadSetting() {
		try {
			// Same contract as getUsbDebugSetting: the setting's name when its value is 1,
			// otherwise null.
			if (Settings.Secure.getInt(act.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1)
				return Settings.Secure.INSTALL_NON_MARKET_APPS;
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get sideload info: " + ex.getMessage());
		}
		return null;
		
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private long getTotalMemory() {
		try {
			// Measures the filesystem holding Environment.getRootDirectory(), the system
			// partition, not the data partition.
			StatFs stats = new StatFs(Environment.getRootDirectory().getAbsolutePath());
			// Block count times block size, computed in long; for example, 1000 blocks of 4096
			// bytes give 4,096,000 bytes.
			return stats.getBlockCountLong() * stats.getBlockSizeLong();
		
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get total memory: " + ex.getMessage());
		}
		return 0;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private long getFreeMemory() {
		try {
			StatFs stats = new StatFs(Environment.getRootDirectory().getAbsolutePath());
			// Available blocks are those usable by apps, which may be fewer than the filesystem's
			// free blocks.
			return stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get free memory: " + ex.getMessage());
		}
		return 0;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private long getBusyMemory() {
		try {
			StatFs stats = new StatFs(Environment.getRootDirectory().getAbsolutePath());
		
			long total = stats.getBlockCountLong() * stats.getBlockSizeLong();
			long free = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
			
			// Because free counts only available blocks, any reserved blocks are counted as used;
			// for example, 1000 blocks with 250 available at 4096 bytes each give 3,072,000 bytes
			// used.
			return total - free;
		}
		catch(Exception ex) {
			Log.w(TAG, "Could not get busy memory: " + ex.getMessage());
		}
		return 0;
	}
	
	private static String floatForm (double d)
	{
	   // The pattern "#.##" prints at most two decimals and drops trailing zeros, so 1.5 gives
	   // "1.5" and 2.0 gives "2"; the decimal separator follows the default locale.
	   return new DecimalFormat("#.##").format(d);
	}

	/**
	 * Picks the largest power-of-1024 unit that does not exceed size, divides by it and appends
	 * the unit label.
	 */
	private static String bytesToHuman (long size)
	{
	   long Kb = 1  * 1024;
	   long Mb = Kb * 1024;
	   long Gb = Mb * 1024;
	   long Tb = Gb * 1024;
	   long Pb = Tb * 1024;
	   // Eb is 2^60, which still fits in a long.
	   long Eb = Pb * 1024;

	   // Negative sizes also take this branch and print as raw numbers with " byte".
	   if (size <  Kb)                 return floatForm(        size     ) + " byte";
	   // For example, 1536 is at least 1024 and below 1,048,576, so it becomes 1536/1024 = 1.5 and
	   // prints as "1.5 Kb".
	   if (size >= Kb && size < Mb)    return floatForm((double)size / Kb) + " Kb";
	   if (size >= Mb && size < Gb)    return floatForm((double)size / Mb) + " Mb";
	   if (size >= Gb && size < Tb)    return floatForm((double)size / Gb) + " Gb";
	   if (size >= Tb && size < Pb)    return floatForm((double)size / Tb) + " Tb";
	   if (size >= Pb && size < Eb)    return floatForm((double)size / Pb) + " Pb";
	   if (size >= Eb)                 return floatForm((double)size / Eb) + " Eb";

	   return "???";
	}

}
