/*
 * Maps each reported audio format to a display name and numeric code, with linear lookups both
 * ways. Codes run 0 to 16 and then 19 to 23, so from PCMZero on an ordinal no longer equals its
 * code.
 */
package com.quavorio.remotecontrolcore.model;

public enum AudioFormat {
	
	PCM("PCM",0),AnalogueDirect("Analogue Direct",1),
	DolbyDigital("Dolby Digital",2),DolbyDigitalEX("Dolby Digital EX",3),
	DolbyDigitalSurround("Dolby Digital Surround",4),DolbyDigitalPlus("Dolby Digital Plus",5),
	DolbyDigitalTrueHD("Dolby Digital True HD",6),
	DTS("DTS",7),DTS9624("DTS 96/24",8),
	DTSESMatrix("DTS ES Matrix",9),DTSESDiscrete("DTS ES Discrete",10),
	DTSESMatrix9624("DTS ES Matrix 96/24",11),DTSESDiscrete9624("DTS ES Discrete 96/24",12),
	DTSHDMasterAudio("DTS HD Master Audio",13),DTSHDHighResAudio("DTS HD High Res Audio",14),
	DTSLowBitRate("DTS Low Bit Rate",15),DTSCore("DTS Core",16),
	PCMZero("PCM Zero",19),Unsupported("Unsupported",20),
	Undetected("Undetected", 21), DolbyAtmos("Dolby Atmos", 22), DTSX("DTS:X", 23)
			;
	
	private String displayName;
	private int code;
	
	private AudioFormat(String name, int code) {
		this.displayName = name;
		this.code = code;
	}
	
	 /**
	  * Returns the first display name with a matching code; unlisted codes such as 17 or 18 give
	  * null.
	  */
	 public static String nameForCode(int code) {
        for (AudioFormat elem : AudioFormat.values()) {
            if (elem.getCode() == code) {
                return elem.displayName;
            }
        }
        return null;
    }
	 
	 public static int codeForName(String name) {
	        for (AudioFormat elem : AudioFormat.values()) {
	            // Exact, case-sensitive match: "DTS:X" gives 23, while "dts:x" or null gives -1.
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
	 * Changes the shared constant for every caller in the process.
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
