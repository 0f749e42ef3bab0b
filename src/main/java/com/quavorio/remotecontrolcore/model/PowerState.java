/*
 * Standby and power-on states, coded 0 and 1, whose display names equal the constant names, so
 * codeForName("POW_ON") returns 1.
 */
package com.quavorio.remotecontrolcore.model;

public enum PowerState {

	STAND_BY("STAND_BY",0), POW_ON("POW_ON",1);

	private String displayName;
	private int code;	
	
	/**
	 * Constructor
	 */
	private PowerState(String name, int code) {
		displayName = name;
		this.code = code;
	}
	
	/**
	 * Gets name for an enum code
	 */
	 public static String nameForCode(int code) {
        // Any code besides 0 and 1 yields null rather than a default state.
        for (PowerState elem : PowerState.values()) {
            if (elem.getCode() == code) {
                return elem.displayName;
            }
        }
        return null;
    }
	 
	/**
	 * Gets enum code for the name
	 */	
	 public static int codeForName(String name) {
	        // A name that is not exactly "STAND_BY" or "POW_ON", including null, yields -1.
	        for (PowerState elem : PowerState.values()) {
	            if (elem.getDisplayName().equals(name)) {
	                return elem.code;
	            }
	        }
	        return -1;
	    }
	
	/**
	 * Gets DisplayName
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * Sets Display Name
	 */	
	public void setDisplayName(String displayName) {
		// Alters the shared constant, and codeForName then matches only the new name.
		this.displayName = displayName;
	}
	
	/**
	 * Gets code
	 */	
	public int getCode() {
		return code;
	}
	
	/**
	 * Sets Code
	 */	
	public void setCode(int code) {
		this.code = code;
	}	

}
