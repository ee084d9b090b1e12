/*
 * Bridges the game's native code and the Android activity through one shared instance: setParent
 * records the activity, pay and iapppay store the order string and then hand control to that
 * activity, and the native methods carry purchase and network events back to native code.
 * setParent must be called before paying or checking the network, because those calls use the
 * stored activity directly.
 */
package org.dalrilin.cjtunnel;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.cpp.AppActivity;

public class CJTunnel extends SystemState implements Pay{
    // Class object
    private static CJTunnel s_Instance = null;
    
    private Activity m_Activity = null;
    
    private String m_strOrder = "";

    final private String CJTUNNEL_TAG = "CJTunnel";

	private CJTunnel()
	{
        
	}
    
    /**
     * Singleton
     */
    public static CJTunnel getInstance() {
        if (s_Instance == null) {
            s_Instance = new CJTunnel();
        }
        
        return s_Instance;
    }
    
    /**
     * Set parent activity
     */
    public void setParent(Activity i_Activity)
    {
    	m_Activity = i_Activity;
    }
    
    @Override
    public void onPurchase(int i_ItemID) {
    }
    
    @Override
    public void onHasPurchased(int i_ItemID) {
        // Purchase completion is forwarded straight to native code with the same item id.
        onHasPurchasedToCPP(i_ItemID);
    }
    
    public void setOrderString(String strOrder)
    {
    	m_strOrder = strOrder;
    	Log.e(this.CJTUNNEL_TAG, m_strOrder);
    	}
    public String getOrder()
    {
    	return m_strOrder;
    }
    public void pay(String order) throws UnsupportedEncodingException
    {
    	// The order is stored before the activity is called, so getOrder already returns it while
    	// pay runs.
    	m_strOrder = order;
    	// A parent that is not an AppActivity makes this cast throw ClassCastException, and an
    	// unset parent makes the next call throw NullPointerException.
    	AppActivity activity = (AppActivity)m_Activity;
    	activity.pay();
    }
    public void iapppay(String order)
    {
    	Log.d(this.CJTUNNEL_TAG, order);
    	m_strOrder = order;
    	AppActivity activity = (AppActivity)m_Activity;
    	activity.iapppay();
    }
    public boolean isNetAvaliable()
    {
    	return super.isNetworkAvailable(m_Activity);
    	}

	public native void onHasPurchasedToCPP(int i_ItemID);
	public native void initialize();
	
	
	/*
	 *  Notifies native code that the network state changed
	 */
	public native void onNetChanged(int state);
	
	public native void onHasPurchasedHeroToCPP(int i_ItemID);
	public native void onHasPurchasedWeaponToCPP(int i_ItemID);
	public native void onHasPurchasedAbilityToCPP(int i_ItemID);
	public boolean isWifiAvaliable()
	{
		return super.isWifi(m_Activity);
	}
	public boolean is3GAvaliable()
	{
		return super.is3G(m_Activity);
	}
}
