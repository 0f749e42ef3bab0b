/*
 * Three calculation states with display names and codes, looked up by a linear scan of values().
 */
package com.quavorio.remotecontrolcore.model;

public enum CalcState
{
    OFF("Off", 0),
    ON("On", 1),
    /**
     * Shares the display name "Off" with OFF, so nameForCode(2) returns "Off" and
     * codeForName("Off") returns 0, the first match in declaration order.
     */
    NOT_CALCULATED("Off", 2);

    private String displayName;
    private int code;

    private CalcState(String name, int code)
    {
        displayName = name;
        this.code = code;
    }

    public static String nameForCode(int code)
    {
        for (CalcState elem : CalcState.values())
        {
            if (elem.getCode() == code)
            {
                return elem.displayName;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no display name matches exactly, including for a null name.
     */
    public static int codeForName(String name)
    {
        for (CalcState elem : CalcState.values())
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
