package com.quavorio.remotecontrolcore.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavorio.remotecontrolcore.AppInfo;

/**
 * All values live in the private preferences file "RemoteControl".
 */
public class	Prefs {
	private	static			final	String										prefsName		=	"RemoteControl";
	
	/**
	 * Holds no key constants.
	 */
	public	interface	Keys {
	
	}
	
	public	static void saveBoolean(Context c, String key, boolean value)	{
		SharedPreferences.Editor editor	=	c.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit() writes synchronously and blocks the caller; its result is ignored.
		editor.commit();
	}
	
	/**
	 * Overloads without a Context depend on AppInfo.getAppContext() returning a usable context.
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
	
	public	static int getInt(Context c, String key, int def) {
		SharedPreferences mPreferences	=	c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	-1;
		int currentLanguage	=	mPreferences.getInt(key, def);
		return	currentLanguage;
	}

	public	static int getInt(String key, int def) {
		SharedPreferences mPreferences	=	AppInfo.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	-1;
		int currentLanguage	=	mPreferences.getInt(key, def);
		return	currentLanguage;
	}

	public	static String getString(String key) {
		SharedPreferences mPreferences	=	AppInfo.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	null;
		// Returns null when the key is absent.
		String	currentValue	=	mPreferences.getString(key, null);
		return	currentValue;
	}
	
	public	static String getString(Context c, String key) {
		SharedPreferences mPreferences	=	c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	null;
		String	currentLanguage	=	mPreferences.getString(key, null);
		return	currentLanguage;
	}
	
	public	static boolean getBoolean(Context c, String key) {
		SharedPreferences mPreferences	=	c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	false;
		// Returns false when the key is absent.
		boolean currentValue	=	mPreferences.getBoolean(key, false);
		return	currentValue;
	}

	public	static boolean getBoolean(String key) {
		SharedPreferences mPreferences	=	AppInfo.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (mPreferences	==	null)
			return	false;
		boolean currentValue	=	mPreferences.getBoolean(key, false);
		return	currentValue;
	}
}
