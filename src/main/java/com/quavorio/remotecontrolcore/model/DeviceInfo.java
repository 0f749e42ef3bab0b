/*
 * Holds what the app knows about one networked device: identity read from UPnP discovery, network
 * details, firmware data and the info panel values shown on screen. Records are built by
 * fromRemoteDevice or fromNames and then filled through setters. Equality and hashing use only the
 * host, so two records with the same host count as the same device whatever their other fields
 * hold.
 */
package com.quavorio.remotecontrolcore.model;

import java.io.Serializable;

import org.fourthline.cling.model.meta.RemoteDevice;

public class DeviceInfo implements Serializable {
	
	/**
	 * Kept at the value the class had when the saved device list was first written, so that list
	 * stays readable.
	 */
	private static final long serialVersionUID = -7206245910401762131L;

	private String serviceType;
	private String ipAddress;
	private String location;
	private String upnpType;
	private String status;
	private String protocolVersion;
	private String zoneName;
	private String deviceType;
	private String firmwareDate;
	private String firmwareVersion;
	private String macAddress;
	private String modelName;
	/**
	 * Info panel rows, as the screens last read them from the device.
	 */
	private String source;
	private String format;
	private String decodeMode;
	private String sampleRate;
	private String roomEq;
	private String stereoDirect;
	private String elapsedTime;
	private String track;
	private String chapter;
	private String title;
	/**
	 * These four start as empty strings rather than null; host in particular must stay non-null,
	 * because equals and hashCode call methods on it directly.
	 */
	private String friendlyName = "";
	private String modelNumber = "";
	private String host = "";
	private String serialNumber = "";
	/**
	 * Not serialized. Nothing sets it, so ControlPanel registers null, which the hub skips.
	 */
	private transient com.quavorio.remotecontrolcore.listener.ByteArrayListener byteArrayListener;

	/**
	 * The field is transient, so a deserialized record always returns null here.
	 */
	public com.quavorio.remotecontrolcore.listener.ByteArrayListener getByteArrayListener() {
		return byteArrayListener;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialnumber) {
		this.serialNumber = serialnumber;
	}
	
	/**
	 * A device is the same as another device if their host names are equal
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (o == null || getClass() != o.getClass())
			return false;

		DeviceInfo that = (DeviceInfo) o;

		// Exact, case-sensitive comparison of host strings; every record left at the default empty
		// host equals every other such record.
		if (!host.equals(that.host))
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		// Derived from host alone to stay consistent with equals; changing host while the object
		// is a hash set member or map key changes its hash.
		return host.hashCode();
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	
	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public String getHost() {
		return host;
	}

	/**
	 * A null host makes later equals or hashCode calls throw NullPointerException.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getUpnpType() {
		return upnpType;
	}
	public void setUpnpType(String upnpType) {
		this.upnpType = upnpType;
	}
	public String getStatus() {
		
        // Any stored status containing "undetected" in any letter case is reported as exactly
        // "Undetected"; e.g. "UNDETECTED SIGNAL" gives "Undetected". Other values, including null,
        // come back unchanged.
        if(status != null && status.toLowerCase() != null && status.toLowerCase().contains("undetected"))
        {
    		return "Undetected";
        }
        
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getProtocolVersion() {
		return protocolVersion;
	}
	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getFirmwareDate() {
		return firmwareDate;
	}
	public void setFirmwareDate(String firmwareDate) {
		this.firmwareDate = firmwareDate;
	}
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getDecodeMode() {
		return decodeMode;
	}

	public void setDecodeMode(String decodeMode) {
		this.decodeMode = decodeMode;
	}

	public String getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(String sampleRate) {
		this.sampleRate = sampleRate;
	}

	public String getRoomEq() {
		return roomEq;
	}

	public void setRoomEq(String roomEq) {
		this.roomEq = roomEq;
	}

	public String getStereoDirect() {
		return stereoDirect;
	}

	public void setStereoDirect(String stereoDirect) {
		this.stereoDirect = stereoDirect;
	}

	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Copies identity from a discovered device. If the device, its details, model details,
	 * identity or descriptor URL is null, it returns a fresh record with every field at its
	 * default, so its host is the empty string.
	 */
	public static DeviceInfo fromRemoteDevice(RemoteDevice remoteDevice) {
		
		DeviceInfo devInfo = new DeviceInfo();
		if (remoteDevice == null)
		{
			return devInfo;
		}
		
		if (remoteDevice.getDetails() == null)
		{
			return devInfo;
		}
		
		if (remoteDevice.getDetails().getModelDetails() == null)
		{
			return devInfo;
		}
		
        if (remoteDevice.getIdentity() == null)
        {
            return devInfo;
        }
        if (remoteDevice.getIdentity().getDescriptorURL() == null)
        {
            return devInfo;
        }
        
        // The friendly name is copied as is and may be null, replacing the empty default.
        devInfo.setFriendlyName(remoteDevice.getDetails().getFriendlyName());
        // Model number and name are upper-cased, and a missing one becomes the empty string
        // instead of null.
        devInfo.setModelNumber((remoteDevice.getDetails().getModelDetails().getModelNumber() != null )?remoteDevice.getDetails().getModelDetails().getModelNumber().toUpperCase():"");
        devInfo.setModelName((remoteDevice.getDetails().getModelDetails().getModelName() != null ) ? remoteDevice.getDetails().getModelDetails().getModelName().toUpperCase(): "");
        // The host comes from the descriptor URL, so devices are told apart by the address that
        // served their description.
        devInfo.setHost(remoteDevice.getIdentity().getDescriptorURL().getHost());
        devInfo.setSerialNumber(remoteDevice.getDetails().getSerialNumber());
		
        return devInfo;
	}
	
	/**
	 * Builds a record for a device known only by name, address and service type. Host is not set
	 * and stays empty, so all records built here are equal to one another under equals.
	 */
	public static DeviceInfo fromNames(String friendlyName, String ipAddress, String serviceType)
	{
		DeviceInfo devInfo = new DeviceInfo();
        devInfo.setFriendlyName(friendlyName);
        devInfo.setIpAddress(ipAddress);
        devInfo.setServiceType(serviceType);
        // Status, zone name, location and UPnP type start as the "---" placeholder; the other
        // unset fields stay null.
        devInfo.setStatus("---");
        devInfo.setZoneName("---");
        devInfo.setLocation("---");
        devInfo.setUpnpType("---");
        return devInfo;
	}
}
