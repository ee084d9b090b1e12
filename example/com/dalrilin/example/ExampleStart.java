package com.dalrilin.example;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.dalrilin.pay.PayActivity;
import com.dalrilin.pay.R;
import com.dalrilin.stub.PayOrderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): runs GameActivity under Robolectric against the loopback order server
 * stand-in, picks Alipay in the payment screen and prints what the game receives. The Alipay
 * stand-in answers unpaid, so the game receives Fail (-1).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart
{
    @Test
    public void run() throws Exception
    {
        PayOrderServer server = new PayOrderServer();
        server.start();
        server.trustAll();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("pay_host", server.hostUrl());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
        Intent payIntent = shadowOf(game).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        System.out.println("PayActivity opened: "
                + ((RadioButton) pay.findViewById(R.id.radioButtonAlipay)).getText() + " / "
                + ((RadioButton) pay.findViewById(R.id.radioButtonWechat)).getText());
        pay.findViewById(R.id.radioButtonAlipay).performClick();
        pay.findViewById(R.id.confirmPay).performClick();
        for (int i = 0; i < 500 && game.payResult == null; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("order server received " + server.lastOrder);
        server.stop();
    }
}
