/*
 * Holds one device's descriptive values, every one of them a String, either set together by the
 * full constructor or left null by the empty one. There are no setters, so an instance built empty
 * returns null from every getter for its whole life. toString reports only id, model and os.
 */
package com.velnonia.msa.model;

public class Phone {
	private String id;
	private String os;
	private String version;
	private String hardware;
	private String brand;
	private String model;
	private String manufacturer;
	private String carrier;
	private String media_mounted;
	private String internal_storage;
	private String internal_storage_free;
	private String internal_storage_used;
	private String battery;
	private String location;
	private String usb_allow;
	private String sideload_allow;
    private String line1Number;
	public Phone(){

	}
	/**
	 * All parameters share one type, so their positional order must match exactly, and a swapped
	 * pair compiles silently.
	 */
	public Phone(String id, String os, String version, String hardware, String brand, String model,
			String manufacturer, String carrier, String media_mounted, String internal_storage,
			String internal_storage_free, String internal_storage_used,
			String battery, String location, String usb_allow, String sideload_allow,
            String line1Number) {
		super();
		this.id = id;
		this.os = os;
		this.version = version;
		this.hardware = hardware;
		this.brand = brand;
		this.model = model;
		this.manufacturer = manufacturer;
		this.carrier = carrier;
		this.media_mounted = media_mounted;
		this.internal_storage = internal_storage;
		this.internal_storage_free = internal_storage_free;
		this.internal_storage_used = internal_storage_used;
		this.battery = battery;
		this.location = location;
		this.usb_allow = usb_allow;
		this.sideload_allow = sideload_allow;
        this.line1Number = line1Number;
	}

	/**
	 * String concatenation turns a null field into the text null. For id p7, model m2 and os o1,
	 * the result is Phone [id=p7, model=m2, os=o1].
	 */
	@Override
	public String toString() {
		return "Phone [id=" + id + ", model=" + model + ", os=" + os + "]";
	}
	public String getID() {
		return id;
	}
	public String getOSName() {
		return os;
	}
	/**
	 * Several getters read fields under different names: getOSVersion returns version, getSDInfo
	 * returns media_mounted, getLocationSetting returns location, getUsbDebugSetting returns
	 * usb_allow and getSideloadSetting returns sideload_allow.
	 */
	public String getOSVersion() {
		return version;
	}
	public String getHardware() {
		return hardware;
	}
	public String getBrand() {
		return brand;
	}
	public String getModel() {
		return model;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public String getCarrier() {
		return carrier;
	}
	public String getSDInfo() {
		return media_mounted;
	}
	public String getInternalStorage(){
		return internal_storage;
	}
	public String getBatteryInfo() {
		return battery;
	}
	public String getLocationSetting() {
		return location;
	}
	public String getUsbDebugSetting() {
		return usb_allow;
	}
	public String getSideloadSetting() {
		return sideload_allow;
	}
	public String getInternalStorageFree() {
		return internal_storage_free;
	}
	public String getInternalStorageUsed() {
		return internal_storage_used;
	}
    public String getLine1Number()  {
        return line1Number;
    }
}
