/*
 * Schedules and cancels local notifications through XGPushManager from one shared instance tied to
 * the game activity. addLocalNotification builds an XGLocalMessage from the given text, date, hour
 * and minute, takes its title from an app string resource, points it at AppActivity, and then
 * registers it, while cancelNotification removes one notification by id. setParent must run first,
 * since both methods use the stored activity's application context.
 */
package org.dalrilin.cjtunnel;

import android.util.Log;

import com.dalrilin.zhanjian2.R;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Class for global notification
 */
public class Notification
{
    public final String TAG = "Notification";
	// Class object
    private static Notification
        s_Instance = null;
    
    // Parent activity
    private Cocos2dxActivity
        mAcitvity = null;
    
    /**
     * Singleton
     */
    public static Notification getInstance() {
        if (s_Instance == null) {
            s_Instance = new Notification();
        }
        
        return s_Instance;
    }
    
    /**
     * Set parent activity
     */
    public void setParent(AppActivity i_Activity)
    {
    	mAcitvity = i_Activity;
    }
    
    private Notification() {
        
    }
    
    public void addLocalNotification(int i_time, int i_type, String i_szText, String i_szDate, String i_szHour, String i_szMin){
        AppActivity activity = (AppActivity)mAcitvity;
        Log.i(this.TAG, i_szText);
        Log.i(this.TAG, i_szDate);
        Log.i(this.TAG, i_szHour);
        Log.i(this.TAG, i_szMin);
        
        XGLocalMessage local_msg = new XGLocalMessage();
        local_msg.setType(i_type);
        local_msg.setTitle(activity.getResources().getString(R.string.notification_title));
        local_msg.setContent(i_szText);
        local_msg.setDate(i_szDate);
        local_msg.setHour(i_szHour);
        local_msg.setActivity(AppActivity.class.getName());
        local_msg.setMin(i_szMin);
        local_msg.setPackageName("com.dalrilin.zhanjian2");
        // The i_time argument becomes the notification id, which is the value cancelNotification
        // later expects.
        local_msg.setNotificationId(i_time);
        local_msg.setAction_type(1);
        XGPushManager.addLocalNotification(activity.getApplicationContext(),local_msg);
    }
    
    public void cancelNotification(int id){
        Log.i(this.TAG,"Cancel Notification");
        AppActivity activity = (AppActivity)mAcitvity;
    	// The id passed here has to match the one given as i_time when the notification was added.
    	XGPushManager.cancelNotifaction(activity.getApplicationContext(), id);
    }
    
    public native void init();

}
