/*
 * Typed read, write, delete and prefix-clear operations over Android SharedPreferences, held as a
 * lazily created singleton. Every call reopens the named file in MODE_PRIVATE, and the overloads
 * without a file name use "hm_preference". Writes go through Editor.commit, so they are finished
 * before the method returns. The Res getters take a resource id whose value serves as the default.
 */
package com.jay.sdk.hm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;
import java.util.Set;

/**
 * 共享文件管理
 */
public class PreferenceManager {

	/**
	 * Static, so all instances share it. Each constructor call, including a direct public one,
	 * replaces it with the application context rather than the caller's own Context.
	 */
	private static Context mCtx;
	/**
	 * 默认文件名
	 */
	public static final String PREFERENCE_FILE = "hm_preference";
	private static final String PREFERENCE_FILE_DEFAULT = "hm_preference";

	private static PreferenceManager instance = null;
	
	public PreferenceManager (Context ctx) {
		mCtx = ctx.getApplicationContext();
	}
	
	/**
	 * Only the first Context passed builds the instance; arguments given once it exists are
	 * ignored.
	 */
	public static PreferenceManager getInstance(Context ctx) {
		if (instance == null) {
			synchronized (PreferenceManager.class) {
				if (instance == null) {
					instance = new PreferenceManager(ctx);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取键值
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public int getKeyInt(String key, int defValue) {
		return getKeyInt(key, defValue, PREFERENCE_FILE_DEFAULT);
	}

	/**
	 * Throws ClassCastException if the key was stored with a different type, as every typed
	 * SharedPreferences getter does.
	 */
	public int getKeyInt(String key, int defValue, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preferences.getInt(key, defValue);
	}
	
	public int getKeyIntRes(String key, int defValue) {
		return getKeyIntRes(key, defValue, PREFERENCE_FILE_DEFAULT);
	}
	
	public int getKeyIntRes(String key, int defValue, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// The resource is resolved before the lookup even when the key exists, so an unknown
		// resource id throws Resources.NotFoundException whatever is stored.
		return preferences.getInt(key, mCtx.getResources().getInteger(defValue));
	}

	public boolean getKeyBoolean(String key, boolean defValue) {
		return getKeyBoolean(key, defValue, PREFERENCE_FILE_DEFAULT);
	}

	public boolean getKeyBoolean(String key, boolean defValue, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defValue);
	}
	
	public boolean getKeyBooleanRes(String key, int defValue) {
		return getKeyBooleanRes(key, defValue, PREFERENCE_FILE_DEFAULT);
	}
	
	public boolean getKeyBooleanRes(String key, int defValue, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, mCtx.getResources().getBoolean(defValue));
	}
	
	public String getKeyString(String key, String defValue) {
		return getKeyString(key, defValue, PREFERENCE_FILE_DEFAULT);
	}
	
	public String getKeyString(String key, String defValue, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Returns defValue, which may itself be null, only when the key is absent.
		return preferences.getString(key, defValue);
	}
	
	public String getKeyStringRes(String key, int defValue) {
		return getKeyStringRes(key, defValue, PREFERENCE_FILE_DEFAULT);
	}
	
	public String getKeyStringRes(String key, int defValue, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preferences.getString(key, mCtx.getResources().getString(defValue));
	}

	public long getKeyLong(String key, long defValue) {
		return getKeyLong(key, defValue, PREFERENCE_FILE_DEFAULT);
	}
	
	public long getKeyLong(String key, long defValue, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preferences.getLong(key, defValue);
	}
	
	public long getKeyLongRes(String key, int defValue) {
		return getKeyLongRes(key, defValue, PREFERENCE_FILE_DEFAULT);
	}

	public long getKeyLongRes(String key, int defValue, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// The integer resource is widened for the default; for example, a resource of 30 gives 30L
		// when the key is absent.
		return preferences.getLong(key, mCtx.getResources().getInteger(defValue));
	}

	public float getKeyFloat(String key, float defValue) {
		return getKeyFloat(key, defValue, PREFERENCE_FILE_DEFAULT);
	}
	
	public float getKeyFloat(String key, float defValue, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preferences.getFloat(key, defValue);
	}

	/**
	 * 设置键值
	 * @param key
	 * @param value
	 */
	public void setKey(String key, int value) {
		setKey(key, value, PREFERENCE_FILE_DEFAULT);
	}

	/**
	 * Writing an existing key replaces its value even if the type changes, after which a getter
	 * for the old type throws.
	 */
	public void setKey(String key, int value, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putInt(key, value);
		commitEditor(edit);
	}
	
	public void setKey(String key, boolean value) {
		setKey(key, value, PREFERENCE_FILE_DEFAULT);
	}

	public void setKey(String key, boolean value, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putBoolean(key, value);
		commitEditor(edit);
	}
	
	public void setKey(String key, String value) {
		setKey(key, value, PREFERENCE_FILE_DEFAULT);
	}
	
	public void setKey(String key, String value, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putString(key, value);
		commitEditor(edit);
	}
	
	public void setKey(String key, long value) {
		setKey(key, value, PREFERENCE_FILE_DEFAULT);
	}
	
	public void setKey(String key, long value, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putLong(key, value);
		commitEditor(edit);
	}
	
	/**
	 * 删除指定的键，以及对应的值
	 * 
	 * @param key
	 */
	public void deleteKey(String key) {
		deleteKey(key, PREFERENCE_FILE_DEFAULT);
	}
	/**
	 * 删除指定的键，以及对应的值
	 * 
	 * @param key
	 */
	public void deleteKey(String key, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.remove(key);
		commitEditor(edit);
	}

	/**
	 * 删除指定前缀的Key
	 */
	public void clearGivenKey(String key) {
		clearGivenKey(key, PREFERENCE_FILE_DEFAULT);
	}
	
	/**
	 * 删除指定前缀的Key
	 * fileName： 文件名
	 */
	public void clearGivenKey(String key, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		// Takes a snapshot of every key in the file and queues removal of those starting with the
		// prefix. For example, prefix "qq_" drops qq_login and qq_accesstoken but keeps
		// hm_account.
		Map<String, ?> map = preferences.getAll();
		if (map != null && map.size() > 0) {
			Set<String> keySet = map.keySet();
			for (String item : keySet) {
				if (item.startsWith(key)) {
					edit.remove(item);
				}
			}
		}
		// One commit covers every queued removal, so the file is written once rather than once per
		// key.
		edit.commit();
	}
	
	/**
	 * 删除磁盘中的缓存在共享文件的数据
	 */
	public void clearCacheFile() {
		// Clears only the default file; files named in other calls keep their data.
		SharedPreferences preferences = mCtx.getSharedPreferences(PREFERENCE_FILE_DEFAULT, Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.clear().commit();
	}

	/**
	 * 是否包含指定的键
	 * 
	 * @param key
	 * @return
	 */
	public boolean containsKey(String key) {
		return containsKey(key, PREFERENCE_FILE_DEFAULT);
	}
	/**
	 * 是否包含指定的键
	 * 
	 * @param key
	 * @return
	 */
	public boolean containsKey(String key, String fileName) {
		SharedPreferences preferences = mCtx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// True whenever the key exists, whatever type its value has.
		return preferences.contains(key);
	}
	
	/**
	 * 提交改变
	 */
	private void commitEditor(Editor edit) {
		// commit writes synchronously on the calling thread, and its boolean result is not passed
		// back to callers.
		edit.commit();
	}
}
