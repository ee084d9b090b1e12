/*
 * One static Context field, null until some caller assigns it.
 */
package com.jay.sdk.hm.control;

import android.content.Context;

/**
 * The Context that the static request helpers use.
 */
public class AllNeedContext {
    public static Context context;
}
