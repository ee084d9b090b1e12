/*
 * Both methods ask the PackageManager about the activity's own package and fall back when it
 * cannot be found: getAppName to an empty string, getPackageName to the activity's own package
 * name.
 */
package com.dalrilin.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The host app's name and package, read from the activity's package info.
 */
public class SystemInfo {

	public static String getAppName(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		try {
			ApplicationInfo info = pm.getPackageInfo(activity.getPackageName(), 0).applicationInfo;
			// loadLabel gives the label resource, or the package name when there is none.
			return info.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getPackageName(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return activity.getPackageName();
		}
	}
}
