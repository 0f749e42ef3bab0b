package com.quavorio.remotecontrolcore.model;

/**
 * Holds a name, an id and a class for an item
 */
public class ItemInfo
{
	private String name; // the label/name of the item
	private int id;
	/**
	 * Raw Class, so any type can be stored; nothing ties it to the name or id.
	 */
	private Class type;

	/**
	 * Constructor
	 */
	public ItemInfo(String name, int id, Class type)
	{
		this.name = name;
		this.id = id;
		this.type = type;
	}

	/**
	 * Gets name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Gets id
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * Sets id
	 */
	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Gets type
	 */
	public Class getType()
	{
		return type;
	}

	/**
	 * Sets type
	 */
	public void setType(Class type)
	{
		this.type = type;
	}
}
