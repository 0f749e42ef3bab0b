/*
 * Mutable pair of a display name and a ContentAdapter.ViewType value, read and replaced through
 * getters and setters; the constructor stores both arguments unchecked, so either may be null.
 */
package com.quavorio.remotecontrolcore.model;

import com.quavorio.remotecontrolcore.ui.adapter.ContentAdapter.ViewType;

public class NamedValue
{
    private String name;
    private ViewType value;

    public NamedValue(String name, ViewType value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ViewType getValue()
    {
        return value;
    }

    public void setValue(ViewType value)
    {
        this.value = value;
    }
}
