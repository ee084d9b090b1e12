/*
 * Wraps android.util.Log so that info lines and stack traces are emitted only while the public
 * static logFlag is true, which starts out false.
 */
package com.jay.sdk.hm.utils;

import android.util.Log;

public class HMLog {

	public static boolean logFlag = false;
	
	private final static String defaultTag = "hmlog";
	
	public static void i(String tag, String msg){
		if(logFlag){
			Log.i(tag, msg);
		}
	}
	
	public static void i(String msg){
		if(logFlag){
			Log.i(defaultTag, msg);
		}
	}
	
	public static void printStackTrace(Exception e) {
		if (logFlag) {
			e.printStackTrace();
		}
	}
	
}
