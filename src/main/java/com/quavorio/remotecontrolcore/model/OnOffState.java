/*
 * Off and On states with codes 0 and 1, converted both ways by linear scans over values().
 */
package com.quavorio.remotecontrolcore.model;

public enum OnOffState {

	OFF("Off",0), ON("On",1);

	private String displayName;
	private int code;

	private OnOffState(String name, int code) {
		this.displayName = name;
		this.code = code;
	}
	
	 /**
	  * Returns null for any code other than 0 or 1.
	  */
	 public static String nameForCode(int code) {
        for (OnOffState elem : OnOffState.values()) {
            if (elem.getCode() == code) {
                return elem.displayName;
            }
        }
        return null;
    }
	 
	 /**
	  * Case-sensitive: "On" gives 1, while "ON", "on" or null gives -1.
	  */
	 public static int codeForName(String name) {
	        for (OnOffState elem : OnOffState.values()) {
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
	 * Changes the shared constant, so later lookups use the new name.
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
