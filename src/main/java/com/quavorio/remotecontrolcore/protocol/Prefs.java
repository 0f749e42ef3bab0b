/*
 * Static helpers that read and write booleans, strings and ints in one private SharedPreferences
 * file. Each setter opens an editor and commits synchronously, and each getter falls back to a
 * fixed default. Overloads without a Context use AppInfo.getAppContext(), so that context must be
 * available before they are called.
 */
package com.quavorio.remotecontrolcore.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavorio.remotecontrolcore.AppInfo;

public class	Prefs {
	/**
	 * Every helper uses this one file name, so all keys share one namespace.
	 */
	private	static			final	String										prefsName		=	"RemoteControl";
	
	public	interface	Keys {
	
	}
	
	public	static void saveBoolean(Context c, String key, boolean value)	{
		SharedPreferences.Editor editor	=	c.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes to storage before returning, so a read right after sees the value.
		editor.commit();
	}
	
	/**
	 * Same as the Context overload but uses the application context from AppInfo.
	 */
	public	static void saveBoolean(String key, boolean value)	{
		SharedPreferences.Editor editor	=	AppInfo.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public	static void saveString(Context c, String key, String value)	{
		SharedPreferences.Editor editor	=	c.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public	static void saveString(String key, String value)	{
		SharedPreferences.Editor editor	=	AppInfo.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public	static void saveInt(String key, int value)	{
		SharedPreferences.Editor editor	=	AppInfo.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * Returns def when the key is absent; the null branch returns -1 instead, not def.
	 */
	public	static int getInt(Context c, String key, int def) {
		SharedPreferences mPreferences	=	c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	-1;
		return	mPreferences.getInt(key, def);
	}

	public	static int getInt(String key, int def) {
		SharedPreferences mPreferences	=	AppInfo.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	-1;
		return	mPreferences.getInt(key, def);
	}

	/**
	 * Returns null when the key is absent, since null is the default passed to getString.
	 */
	public	static String getString(String key) {
		SharedPreferences mPreferences	=	AppInfo.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	null;
		return	mPreferences.getString(key, null);
	}
	
	public	static String getString(Context c, String key) {
		SharedPreferences mPreferences	=	c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	null;
		return	mPreferences.getString(key, null);
	}
	
	/**
	 * An absent key reads as false, so a stored false and no value look the same.
	 */
	public	static boolean getBoolean(Context c, String key) {
		SharedPreferences mPreferences	=	c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	false;
		return	mPreferences.getBoolean(key, false);
	}

	public	static boolean getBoolean(String key) {
		SharedPreferences mPreferences	=	AppInfo.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	false;
		return	mPreferences.getBoolean(key, false);
	}
}
