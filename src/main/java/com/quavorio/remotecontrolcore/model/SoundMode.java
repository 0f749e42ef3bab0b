/*
 * Sound modes with display names and codes, converted both ways by linear scan; codes are 1, 4 and
 * 7 to 16, so 2, 3, 5 and 6 return null.
 */
package com.quavorio.remotecontrolcore.model;

public enum SoundMode {

	Stereo("Stereo",1), 
	DolbySurround("Dolby Surround",4),
	Neo6Cinema("Neo:6 Cinema",7), 
	Neo6Music("Neo:6 Music",8),
	/**
	 * Its display name contains a slash, "5/7 Ch Stereo", which codeForName needs exactly to
	 * return 9.
	 */
	ChStereo("5/7 Ch Stereo",9),
	DTSNeuralX("DTS Neural:X", 10),
	Logic16Immersion("Logic 16 Immersion", 11),
	DTSVirtualX("DTS Virtual:X", 12),
	DolbyVirtualHeight("Dolby Virtual Height", 13),
	AuroNative("Auro Native", 14),
	/**
	 * Codes 11 to 16 match ProcessingMode's codes, but here 15 and 16 are named "Auro-Matic 3D"
	 * and "Auro-Matic 2D".
	 */
	Auro3D("Auro-Matic 3D", 15),
	Auro2D("Auro-Matic 2D", 16);

	private String displayName;
	private int code;
	
	private SoundMode(String name, int code) {
		this.displayName = name;
		this.code = code;
	}
	
	 public static String nameForCode(int code) {
        for (SoundMode elem : SoundMode.values()) {
            if (elem.getCode() == code) {
                return elem.displayName;
            }
        }
        return null;
    }
	 
	 public static int codeForName(String name) {
	        for (SoundMode elem : SoundMode.values()) {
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
