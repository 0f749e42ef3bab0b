/*
 * Surround processing modes with display names and codes, looked up by linear scan; codes are 1,
 * 2, 3, 6 and 11 to 16, so any other code gives null from nameForCode.
 */
package com.quavorio.remotecontrolcore.model;

public enum ProcessingMode {

	StereoDownMix("Stereo down-mix",1),
	MultiChannelMode("Multi-channel",2),
	/**
	 * Neural:X has code 3 here, while SoundMode's DTS Neural:X has code 10, so a code from one
	 * enum does not always mean the same mode in the other.
	 */
	NeuralXMode("DTS Neural:X", 3),
	DolbySurroundMode("Dolby Surround", 6),
	Logic16Immersion("Logic 16 Immersion", 11),
	DTSVirtualX("DTS Virtual:X", 12),
	DolbyVirtualHeight("Dolby Virtual Height", 13),
	AuroNative("Auro Native", 14),
	/**
	 * The names "Auro 3D" and "Auro 2D" differ from SoundMode's "Auro-Matic" names, so passing
	 * SoundMode's names to codeForName gives -1 for these.
	 */
	Auro3D("Auro 3D", 15),
	Auro2D("Auro 2D", 16);
	
	private String displayName;
	private int code;
	
	private ProcessingMode(String name, int code) {
		this.displayName = name;
		this.code = code;
	}
	
	 public static String nameForCode(int code) {
        for (ProcessingMode elem : ProcessingMode.values()) {
            if (elem.getCode() == code) {
                return elem.displayName;
            }
        }
        return null;
    }
	 
	 public static int codeForName(String name) {
	        for (ProcessingMode elem : ProcessingMode.values()) {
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
