/*
 * Static getters and setters over one SharedPreferences file. Each value is stored under a
 * constant prefix joined to a key chosen by the caller, so one file holds separate values per key;
 * for example, APPID plus "7" gives the entry "appId7". Every accessor shares the static field
 * setting. getInstance sets it to a SharedPreferences passed in, and otherwise the first accessor
 * to run loads the private "apponSetting" file from its context. Once setting is set, later
 * contexts are ignored. Each setter writes with commit, and each getter returns a fixed default
 * when the entry is missing.
 */
package com.taltevel.frame.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings stored in SharedPreferences
 */
public class SharedPreferenceSetting {

	/**
	 * Only set by getInstance; the static accessors do not need it.
	 */
	public static SharedPreferenceSetting instance;
	/**
	 * Shared by every method; whichever of getInstance or the lazy loaders sets it first decides
	 * which file all later calls read and write.
	 */
	static SharedPreferences setting;
	public static final String settingName = "apponSetting";

	public static final String PHONEFIRSTACCESS = "phoneFirstAccess";
	public static final String PHONECOMPLETECOPY = "phoneCompleteCopy";
	public static final String PHONEFORCEUPGRADE = "forceUpgrade";
	public static final String PHONEBINARYVERSION = "binaryVersion";
	public static final String APPID = "appId";
	public static final String PHONEPACKVERSION = "packVersion";
	public static final String PHONEPRVVERSION = "prvVersion";
	//Current client version
	public static final String PHONECURRENTVERSION = "currentVersion";
	//The latest published version
	public static final String PHONELASTESTVERSION = "lastestVersion";
	//The latest version that failed
	public static final String FAILEDPHONELASTESTVERSION = "failedlastestVersion";
	
	public static final String LastCheckTime = "lastchecktime";
	
	public static final String ISFIRSTTIME = "isFirstTime";
	
	private SharedPreferenceSetting(SharedPreferences spf) {
		// Overwrites setting even when an accessor has already loaded the default file, so every
		// later call uses spf.
		setting = spf;
	}

	/**
	 * Only the first call builds an instance; a different spf passed later is ignored.
	 */
	public static SharedPreferenceSetting getInstance(SharedPreferences spf) {
		if (instance == null) {
			instance = new SharedPreferenceSetting(spf);
		}
		return instance;
	}

	/**
	 * Removes every entry in the file, under every prefix and every key, not just the entries for
	 * one key.
	 */
	public static void clearData(Context context) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		edit.clear();
       	// commit writes the change synchronously before returning, so a read right after sees it.
       	edit.commit();
	}
	
	public static void setLastCheck(Context context, long lasttime, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		// The entry name is the prefix plus the key; for example, key "42" gives
		// "lastchecktime42". A null key becomes the text "null" in the name.
		edit.putLong(LastCheckTime + key, lasttime);
       	edit.commit();
	}
	
	public static long getLastCheckTime(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		// Returns 0 when nothing has been stored for this key.
		return setting.getLong(LastCheckTime + key, 0);
	}
	
	/**
	 * Store whether this is the first access of the program on the phone
	 * @param isModelAccess first access flag
	 */
	public static void setPhoneFirstAccess(Context context, boolean isModelAccess, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		// A value is stored for each key, so the first-access flag of one key does not affect
		// another key.
		edit.putBoolean(PHONEFIRSTACCESS + key, isModelAccess);
       	edit.commit();
	}

	/**
	 * Whether this is the first access of the program on the phone, true by default
	 */
	public static boolean getPhoneFirstAccess(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
			return setting.getBoolean(PHONEFIRSTACCESS + key, true);
	}
	
	/**
	 * @param isCompleteCopy Whether copying of the installation package has completed
	 */
	public static void setPhoneCompleteCopy(Context context, boolean isCompleteCopy, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		edit.putBoolean(PHONECOMPLETECOPY + key, isCompleteCopy);
       	edit.commit();
	}
		
	/**
	 * Whether copying of the installation package has completed, false by default
	 */
	public static boolean getPhoneCompleteCopy(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
			return setting.getBoolean(PHONECOMPLETECOPY + key, false);
	}
	
	/**
	 * @param forceUpgrade force upgrade flag
	 */
	public static void setPhoneForceUpgrade(Context context, int forceUpgrade, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		edit.putInt(PHONEFORCEUPGRADE + key, forceUpgrade);
       	edit.commit();
	}
		
	/**
	 * Force upgrade flag, 1 by default
	 */
	public static int getPhoneForceUpgrade(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		// A missing entry reads as 1, so callers see the forced value until a setter stores
		// something else.
		return setting.getInt(PHONEFORCEUPGRADE + key, 1);
	}
	
	public static void setPhoneBinaryVersion(Context context, int binaryVersion, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		// Stored per key under the "binaryVersion" prefix.
		edit.putInt(PHONEBINARYVERSION + key, binaryVersion);
       	edit.commit();
	}
	
	public static int getPhoneBinaryVersion(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		// Returns 0 when no binary version has been stored for this key.
		return setting.getInt(PHONEBINARYVERSION + key, 0);
	}
	
	public static void setAppId(Context context, int appid, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		edit.putInt(APPID + key, appid);
       	edit.commit();
	}
		
	public static int getAppId(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		// Returns 0 when no app id has been stored for this key.
		return setting.getInt(APPID + key, 0);
	}
	
	/**
	 * Store the current version of the project package
	 * @param packVersion package version number
	 */
	public static void setPhonePackVersion(Context context, int packVersion, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		edit.putInt(PHONEPACKVERSION + key, packVersion);
       	edit.commit();
	}
	
	/**
	 * Current version of the project package, 20 by default
	 */
	public static int getPhonePackVersion(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		// A missing entry reads as 20, not 0.
		return setting.getInt(PHONEPACKVERSION + key, 20);
	}
	
	/**
	 * @param filePath value stored under the prvVersion key
	 */
	public static void setPhonePrvVersion(Context context, String filePath, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		// The string is stored as given under the prvVersion prefix; nothing checks it or treats
		// it as a path.
		edit.putString(PHONEPRVVERSION + key, filePath);
       	edit.commit();
	}
	
	/**
	 * Value stored under the prvVersion key, empty by default
	 */
	public static String getPhonePrvVersion(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		return setting.getString(PHONEPRVVERSION + key, "");
	}
	
	/**
	 * @param filePath value stored as the current version
	 */
	public static void setPhoneCurrentVersion(Context context, String filePath, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		// The string is stored exactly as passed in.
		edit.putString(PHONECURRENTVERSION + key, filePath);
       	edit.commit();
	}
	
	/**
	 * Current version, empty by default
	 */
	public static String getPhoneCurrentVersion(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		return setting.getString(PHONECURRENTVERSION + key, "");
	}
	
	/**
	 * @param filePath value stored as the latest version
	 */
	public static void setPhoneLastestVersion(Context context, String filePath, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		edit.putString(PHONELASTESTVERSION + key, filePath);
       	edit.commit();
	}
	
	/**
	 * Latest version, empty by default
	 */
	public static String getPhoneLastestVersion(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		return setting.getString(PHONELASTESTVERSION + key, "");
	}
	/**
	 * Stored under its own prefix, separate from the value set by setPhoneLastestVersion for the
	 * same key.
	 */
	public static void setFailedPhoneLastestVersion(Context context, String filePath, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		edit.putString(FAILEDPHONELASTESTVERSION + key, filePath);
		edit.commit();
	}
	public static String getFailedPhoneLastestVersion(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		// Returns an empty string when nothing has been stored for this key.
		return setting.getString(FAILEDPHONELASTESTVERSION + key, "");
	}
	/**
	 * Stores a string, not a boolean, and uses a prefix separate from the phoneFirstAccess flag,
	 * so the two values change independently.
	 */
	public static void setIsFirstTime(Context context, String flag, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = setting.edit();
		edit.putString(ISFIRSTTIME + key, flag);
		edit.commit();
	}
	public static String getIsFirstTime(Context context, String key) {
		if (setting == null) {
			setting = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		}
		// Returns the string "Yes" when nothing has been stored; callers compare the text
		// themselves.
		return setting.getString(ISFIRSTTIME + key, "Yes");
	}
}
