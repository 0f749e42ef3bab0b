/*
 * Wraps a Cling UPnP Device for listing, with optional tags and an icon. Identity is the device's
 * UDN, captured at construction, so equals and hashCode agree and two entries with the same UDN
 * match even when they hold different Device objects; toString gives the label to show.
 */
package com.quavorio.remotecontrolcore.model;

import android.graphics.drawable.Drawable;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.UDN;

/**
 * Represents a UPnP device
 *
 */
public class DeviceEntry {

    private UDN udn; // used to equals()
    private Device device;
    private String[] tags;
    private Drawable icon;
    
    /**
     * Constructor
     */
    public DeviceEntry(Device device) {
        // Reads the identity at once, so a null device throws NullPointerException here.
        this.udn = device.getIdentity().getUdn();
        this.device = device;
    }
    
    /**
     * Constructor
     */
    public DeviceEntry(Device device, String...tags) {
        this.udn = device.getIdentity().getUdn();
        this.device = device;
        // Called with no tags, this stores an empty array, whereas the one-argument constructor
        // leaves tags null.
        this.tags = tags;
    }
    
    public UDN getUdn() {
        return udn;
    }

    public Device getDevice()
    {
        return device;
    }
    
    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * Gets icon
     */
	public Drawable getIcon()
	{
		return icon;
	}

	/**
	 * Sets icon
	 */
	public void setIcon(Drawable icon)
	{
		this.icon = icon;
	}
    
	@Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceEntry that = (DeviceEntry) o;

        if (!udn.equals(that.udn)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }

    @Override
    public String toString() {
        // Prefers the friendly name and falls back to the device's display string when it is null;
        // e.g. a device named "Living Room" that is not fully hydrated shows as "Living Room *".
        String name =
                getDevice().getDetails().getFriendlyName() != null
                        ? getDevice().getDetails().getFriendlyName()
                        : getDevice().getDisplayString();
        // Display a little star while the device is being loaded
        return device.isFullyHydrated() ? name : name + " *";
    }
    
}
