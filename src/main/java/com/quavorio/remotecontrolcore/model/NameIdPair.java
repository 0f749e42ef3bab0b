/*
 * Plain holder of a name and an integer id in public mutable fields.
 */
package com.quavorio.remotecontrolcore.model;

public class NameIdPair
{
    public String name;
    public int id;

    public NameIdPair(String name, int id)
    {
        this.name = name;
        this.id = id;
    }
}
