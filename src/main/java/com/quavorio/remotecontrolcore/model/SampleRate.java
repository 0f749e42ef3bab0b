/*
 * Sample rates reported by the device, mapped to display names and codes. Codes run 0 to 8 in
 * declaration order, so each code currently equals its ordinal, though lookups still scan by code.
 */
package com.quavorio.remotecontrolcore.model;

public enum SampleRate {

	KHz_32("32 KHz",0), KHz_44_1("44.1 KHz",1), KHz_48("48 KHz",2),
	KHz_88_2("88.2 KHz",3), KHz_96("96 KHz",4), KHz_176_4("176.4 KHz",5),
	/**
	 * Unknown (7) and Undetected (8) are separate states with separate codes.
	 */
	KHz_192("192 KHz",6), Unknown("Unknown",7), Undetected("Undetected", 8)
			;
	
	private String displayName;
	private int code;
	
	private SampleRate(String name, int code) {
		this.displayName = name;
		this.code = code;
	}
	
	 public static String nameForCode(int code) {
        for (SampleRate elem : SampleRate.values()) {
            if (elem.getCode() == code) {
                return elem.displayName;
            }
        }
        return null;
    }
	 
	 /**
	  * Display names keep the "KHz" spelling, e.g. "44.1 KHz" gives 1 but "44.1 kHz" gives -1.
	  */
	 public static int codeForName(String name) {
	        for (SampleRate elem : SampleRate.values()) {
	            if (elem.getDisplayName().equals(name)) {
	                return elem.code;
	            }
	        }
	        return -1;
	    }
	 
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}	
}
