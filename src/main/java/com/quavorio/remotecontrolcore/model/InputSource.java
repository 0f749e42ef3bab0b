/*
 * Maps input sources to display names and codes with two-way linear lookups; codes 7, 10 and 13
 * have no entry, so nameForCode returns null for them.
 */
package com.quavorio.remotecontrolcore.model;

public enum InputSource {

	FOLLOWZONE1("Follow Zone 1",0),
	CD("CD",1),
	BD("BD",2),
	AV("AV",3),
	SAT("SAT",4),
	PVR("PVR",5),
	VCR("VCR",6),
	AUX("AUX",8),
	DISPLAY("DISPLAY",9), 
	TUNERFM("TUNER (FM)",11), 
	TUNERDAB("TUNER (DAB)",12),
	NET("NET", 14),
	USB("USB", 15),
	STB("STB", 16),
	GAME("GAME", 17);

	private String displayName;
	private int code;
	
	private InputSource(String name, int code) {
		this.displayName = name;
		this.code = code;
	}
	
	 public static String nameForCode(int code) {
        for (InputSource elem : InputSource.values()) {
            if (elem.getCode() == code) {
                return elem.displayName;
            }
        }
        return null;
    }
	 
	 /**
	  * Needs the exact display name, e.g. "TUNER (FM)" gives 11 while "Tuner (FM)" or "TUNERFM"
	  * gives -1.
	  */
	 public static int codeForName(String name) {
	        for (InputSource elem : InputSource.values()) {
	            if (elem.getDisplayName().equals(name)) {
	                return elem.code;
	            }
	        }
	        return -1;
	    }
	 
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * Setters change the shared constant for every caller in the process.
	 */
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
