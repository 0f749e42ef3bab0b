/*
 * Names the kind of media a device reports, with codes 2 to 5 plus 32 for no media; lookups scan
 * values() linearly.
 */
package com.quavorio.remotecontrolcore.model;

public enum MediaType {

	CD("CD", 2),
	DATA_DISC("Data disc", 3),
	USB_MEDIA("USB media", 4),
	NETWORK_MEDIA("Network media", 5),
	NO_MEDIA("No Media", 32);

	private String displayName;
	private int code;	

	private MediaType(String name, int code) {
		this.displayName = name;
		this.code = code;
	}
	
	 /**
	  * Codes outside that set, such as 0 or 1, return null rather than the NO_MEDIA name.
	  */
	 public static String nameForCode(int code) {
        for (MediaType elem : MediaType.values()) {
            if (elem.getCode() == code) {
                return elem.displayName;
            }
        }
        return null;
    }
	 
	 /**
	  * Exact, case-sensitive name match; "No media" returns -1 because the constant is spelled "No
	  * Media".
	  */
	 public static int codeForName(String name) {
	        for (MediaType elem : MediaType.values()) {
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
