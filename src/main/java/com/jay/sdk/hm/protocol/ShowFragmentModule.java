/*
 * Activity subclass of LoginActivity that publishes its support FragmentManager in a static field,
 * so any code can swap a fragment into R.id.container through the static ShowFragmentModule
 * method. That method uses only the static manager, so an instance's onCreate must have run before
 * it is called.
 */
package com.jay.sdk.hm.protocol;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.ui.LoginActivity;

public class ShowFragmentModule extends LoginActivity {

    public static FragmentManager fragmentManager;

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first created instance's manager is kept in the static field; later instances reuse
        // it until its activity is destroyed.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            fragmentManager = getSupportFragmentManager();
        }
    }

    public static void ShowFragmentModule(BaseFragment fragment) {
        Log.i("fragmentManager", "fragmentManager:::" + fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The transaction is added to the back stack before the replace, so pressing Back restores
        // the previous fragment in the container.
        transaction.addToBackStack(null);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    //主要代码中fragmentManager为fragmentActivity中的Manager,之后将此替换现有Activity中的fragment即可
}
