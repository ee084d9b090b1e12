/*
 * A Robolectric test that drives the whole sign-in and payment flow in one method. run starts both
 * local servers and points Config.baseUrl and the pay_host extra at them. It then builds each
 * activity by hand from the intent the previous one started, because Robolectric records started
 * activities instead of launching them. await polls the fields that GameActivity fills in its
 * callbacks while idling the main looper, so the steps must run in the order shown. collectTexts
 * walks a view tree to print what a screen displays.
 */
package com.dalrilin.example;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrilin.pay.PayActivity;
import com.dalrilin.pay.R;
import com.dalrilin.stub.PayOrderServer;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.stub.HmAccountServer;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): runs GameActivity under Robolectric against the loopback stand-ins of
 * the HM account server and the order server. It prints the login screen's texts, signs in as a
 * quick-play guest, then picks Alipay in the payment screen and prints what the game receives.
 * The Alipay stand-in answers unpaid, so the payment ends in Fail (-1).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart
{
    @Test
    public void run() throws Exception
    {
        HmAccountServer accounts = new HmAccountServer(Config.apiVersion, Config.secretAcccessKeyID, Config.secretAccessKey);
        accounts.start();
        // Reading Config.apiVersion on the line above already ran Config's static load of
        // hm_config.properties, and that load runs only once, so this assignment is not
        // overwritten later.
        Config.baseUrl = accounts.url();
        PayOrderServer orders = new PayOrderServer();
        orders.start();
        orders.trustAll();

        // GameActivity.pay reads this extra as the order server host.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("pay_host", orders.hostUrl());
        final GameActivity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
        // Setup ran GameActivity.onCreate, which asked HmManager to start login; the intent it
        // recorded is used here to build LoginActivity.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The fragment and its view appear only after looper work runs, so the test waits for both
        // before reading texts.
        await(new Callable<Boolean>() {
            public Boolean call()
            {
                return login.getTopFragment() instanceof LoginFragment && login.getTopFragment().getView() != null;
            }
        });
        StringBuilder texts = new StringBuilder();
        collectTexts(login.getTopFragment().getView(), texts);
        System.out.println("login screen:" + texts);

        // This is the quick-play button; the test then waits for loginSuccess to reach
        // GameActivity, whose handler also starts the payment.
        login.getTopFragment().getView().findViewById(com.jay.sdk.hm.R.id.login_quick).performClick();
        await(new Callable<Boolean>() {
            public Boolean call()
            {
                return game.loginResult != null;
            }
        });

        // Each getNextStartedActivity call takes the next recorded intent, so this one is what the
        // payment request started, not the login intent taken earlier.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        System.out.println("PayActivity opened: "
                + ((RadioButton) pay.findViewById(R.id.radioButtonAlipay)).getText() + " / "
                + ((RadioButton) pay.findViewById(R.id.radioButtonWechat)).getText());
        pay.findViewById(R.id.radioButtonAlipay).performClick();
        pay.findViewById(R.id.confirmPay).performClick();
        await(new Callable<Boolean>() {
            public Boolean call()
            {
                return game.payResult != null;
            }
        });
        System.out.println("order server received " + orders.lastOrder);
        orders.stop();
        accounts.stop();
    }

    /**
     * Checks the condition up to 500 times, idling the main looper and sleeping 20 ms between
     * checks, so it gives up after about 10 seconds. It returns quietly either way, so a condition
     * that never holds shows up only in the later steps. Idling runs work posted to the main
     * thread, such as callbacks from background requests.
     */
    private static void await(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 500 && !condition.call(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The shown texts and hints of a screen, in layout order. */
    private static void collectTexts(View view, StringBuilder out)
    {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            TextView text = (TextView) view;
            // Only an empty EditText falls back to its hint; other TextViews, buttons included,
            // print their text. An empty EditText hinted "password" adds " [password]".
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0)
            {
                out.append(" [").append(shown).append(']');
            }
        }
        // An ImageButton shows no text, so its content description is printed instead.
        if (view instanceof ImageButton && view.getContentDescription() != null)
        {
            out.append(" [").append(view.getContentDescription()).append(']');
        }
        if (view instanceof ViewGroup)
        {
            // Children are visited in index order, depth first, which gives the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
