/*
 * onCreate registers the login listener with HmManager and only then starts login, so the answer
 * has somewhere to go. A successful login records its token in loginResult and calls pay, which
 * configures the Payment singleton and sends one request. OnPayDone records its outcome in
 * payResult, and ExampleStart polls these two public fields to know when each step has finished.
 */
package com.dalrilin.example;

import android.app.Activity;
import android.os.Bundle;

import com.dalrilin.pay.PayDoneListener;
import com.dalrilin.pay.Payment;
import com.dalrilin.pay.unity.Entry;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.HmManager;
import com.unity3d.player.UnityPlayer;

/**
 * The game's part, and no more: it opens the HM login screen, and once the player is signed in,
 * Unity's activity hands itself to the payment module, which is pointed at the order server given
 * as the "pay_host" extra, and the game asks for one payment.
 */
public class GameActivity extends Activity
{
    /**
     * Both stay null until their callback fires; a non-null value is the signal the test waits
     * for.
     */
    public String loginResult;
    public String payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        HmManager.getInstance(this).setListener(new HmCallback() {
            @Override
            public void loginSuccess(String token)
            {
                loginResult = "loginSuccess(" + token + ")";
                System.out.println("game received " + loginResult);
                pay();
            }

            @Override
            public void quickRegisterSuccess(String token)
            {
                System.out.println("game received quickRegisterSuccess(" + token + ")");
            }
        });
        HmManager.getInstance(this).startLogin();
    }

    private void pay()
    {
        UnityPlayer.currentActivity = this;
        Entry.init();
        Payment payment = Payment.getInstance();
        // The host is null when the intent carries no pay_host extra.
        payment.setAppId("demo-game", getIntent().getStringExtra("pay_host"));
        payment.setListener(new PayDoneListener() {
            @Override
            public void OnPayDone(int result, String orderId)
            {
                payResult = "OnPayDone(result=" + result + ", orderId=" + orderId + ")";
                System.out.println("game received " + payResult);
            }
        });
        payment.pay("player-1", "order-1001", "gem-60", "60 钻石", "6.00", "demo-sign");
    }
}
