/*
 * Two mute states whose display names repeat the constant names; MUTE_ON has code 0 and MUTE_OFF
 * code 1, the reverse of OnOffState's order.
 */
package com.quavorio.remotecontrolcore.model;

public enum MuteState
{
    MUTE_ON("MUTE_ON", 0), MUTE_OFF("MUTE_OFF", 1);

    private String displayName;
    private int code;

    private MuteState(String name, int code)
    {
        displayName = name;
        this.code = code;
    }

    /**
     * Codes other than 0 and 1 return null.
     */
    public static String nameForCode(int code)
    {
        for (MuteState elem : values())
        {
            if (elem.getCode() == code)
            {
                return elem.displayName;
            }
        }
        return null;
    }

    /**
     * Matches the display name exactly, so "MUTE_OFF" gives 1 and "mute_off" or any other text
     * gives -1.
     */
    public static int codeForName(String name)
    {
        for (MuteState elem : values())
        {
            if (elem.getDisplayName().equals(name))
            {
                return elem.code;
            }
        }
        return -1;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }
}
