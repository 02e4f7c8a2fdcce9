/*
 * Robolectric tests for DevToDevHelper. Consent is set through ShadowCallback.gdprAccept before
 * the helper is built. The events that DTDAnalytics records are read as their toString() text and
 * drained after each check. The tests cover what starting does (user id, account id, push
 * registration, consent), the exact text of each kind of event, how new purchases differ from
 * restored ones, and switching consent at runtime.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.devtodev.analytics.external.analytics.DTDAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import engine.ShadowCallback;

@RunWith(RobolectricTestRunner.class)
public class DevToDevHelperTest {
    private DevToDevHelper helper;

    @Before
    public void setUp() throws Exception {
        // The recorded list is static, so it is emptied first to keep event counts per test.
        DTDAnalytics.events.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Consent is set before the helper is built; the first test shows that a helper built
        // without consent records nothing.
        ShadowCallback.gdprAccept = true;
        helper = new DevToDevHelper("");
    }

    private static List<String> events() {
        // Drains the list: it returns each event's text and clears the list, so the next call sees
        // only newer events.
        List<String> list = new ArrayList<>();
        for (DTDAnalytics.Event event : DTDAnalytics.events)
            list.add(event.toString());
        DTDAnalytics.events.clear();
        return list;
    }

    /**
     * Builds a Bundle from alternating keys and values; Integer and Boolean values keep their
     * type, and any other value is cast to String, so an odd argument count throws an index error.
     */
    private static Bundle bundle(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer)
                bundle.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            else if (pairs[i + 1] instanceof Boolean)
                bundle.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
            else
                bundle.putString((String) pairs[i], (String) pairs[i + 1]);
        }
        return bundle;
    }

    @Test
    public void startFollowsConsentPassesAccountIdAndRegistersPush() throws Exception {
        helper.LevelUp(2, null);
        // The analytics user id is the install's UDID from MainActivity.
        assertEquals(MainActivity.getUDID(), DTDAnalytics.events.get(0).userId);
        assertEquals(1, events().size());

        String accountId = PurchaseController.obfuscatedAccountId;
        // Starting sets a non-empty account id on PurchaseController that does not contain the
        // UDID as plain text.
        assertTrue(!accountId.isEmpty() && !accountId.contains(MainActivity.getUDID()));

        boolean registered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NE-DTD"))
            registered |= item.msg.matches("onPushServiceRegistrationSuccessful. DeviceId:.+");
        assertTrue(registered);

        ShadowCallback.gdprAccept = false;
        // A helper built after consent is withdrawn records no events.
        new DevToDevHelper("").LevelUp(3, null);
        assertEquals(0, events().size());
    }

    @Test
    public void eventsReachAnalytics() {
        helper.CurrencyAccrual("Gold", 5, "quest", 0);
        helper.CurrencyAccrual("Gold", 7, "shop", 1);
        // The last argument picks the type: 0 gives Earned, while both 1 and -1 give Bought.
        helper.CurrencyAccrual("Gold", 9, "shop", -1);
        helper.CurrentBalance(bundle("Gold", 12, "Gems", "3"));
        helper.StartProgressionEvent("level 4", "chapter 1");
        // A null earned bundle is reported as an empty map.
        helper.FinishProgressionEvent("level 4", 60, true, bundle("Gold", 5), null);
        helper.LevelUp(4, bundle("Gold", 12));
        helper.LogCustomEvent("hint", bundle("count", 2, "room", "hall"));
        // A null parameter bundle also becomes an empty map.
        helper.LogCustomEvent("skip", null);
        helper.VirtualCurrencyPayment("USD", "0.99", 100, 1, "Gold");
        List<String> events = events();
        assertEquals("currencyAccrual{currency=Gold, amount=5, source=quest, type=Earned}", events.get(0));
        assertEquals("currencyAccrual{currency=Gold, amount=7, source=shop, type=Bought}", events.get(1));
        assertEquals("currencyAccrual{currency=Gold, amount=9, source=shop, type=Bought}", events.get(2));
        // The order of keys in the balance map is not fixed, so the regex accepts either order.
        assertTrue(events.get(3).matches("currentBalance\\{balance=\\{(Gold=12, Gems=3|Gems=3, Gold=12)}}"));
        assertEquals("startProgressionEvent{name=level 4, source=chapter 1}", events.get(4));
        assertEquals("finishProgressionEvent{name=level 4, duration=60, success=true, spent={Gold=5}, earned={}}",
                events.get(5));
        assertEquals("levelUp{level=4, balance={Gold=12}}", events.get(6));
        assertTrue(events.get(7).matches("customEvent\\{name=hint, parameters=\\{(count=2, room=hall|room=hall, count=2)}}"));
        assertEquals("customEvent{name=skip, parameters={}}", events.get(8));
        assertEquals("virtualCurrencyPayment{realCurrency=USD, realCurrencyAmount=0.99, virtualAmount=100, "
                + "paymentType=1, currency=Gold}", events.get(9));
        // Ten calls give exactly ten events, one per call, in call order.
        assertEquals(10, events.size());
    }

    @Test
    public void purchasesAndRestoredSubscriptions() {
        // Product ids get the package name and a dot in front, the prefix that
        // PurchaseController.getSkuBegin builds.
        String sku = "productId=com.zalsaren.btavshiddenobjects.googpremium.";
        helper.OnPurchased(bundle("id", "coins", "orderId", "o1", "amount", "4.5", "currency", "USD"));
        // With "subscrube" set to true, the purchase is sent as a subscription payment instead of
        // a real-currency payment.
        helper.OnPurchased(bundle("id", "vip", "orderId", "o2", "amount", "2.5", "currency", "EUR", "subscrube", true));
        helper.OnPurchased(bundle("id", "vip", "orderId", "o3", "amount", "2.5", "currency", "EUR",
                "subscrube", true, "restore", true, "originalJson", "{\"o\":3}"));
        // Restored purchases are not sent as payments.
        helper.OnPurchased(bundle("id", "coins", "orderId", "o4", "amount", "4.5", "currency", "USD",
                "restore", true, "originalJson", "{\"o\":4}"));
        helper.OnRestored(null);
        // The first OnRestored sends the history of restored subscriptions (only o3's JSON); the
        // second sends nothing, which makes three events in total.
        helper.OnRestored(null);
        List<String> events = events();
        assertEquals("realCurrencyPayment{orderId=o1, price=4.5, " + sku + "coins, currency=USD}", events.get(0));
        assertEquals("subscriptionPayment{orderId=o2, price=2.5, " + sku + "vip, currency=EUR}", events.get(1));
        assertEquals("subscriptionHistory{purchases=[{\"o\":3}]}", events.get(2));
        assertEquals(3, events.size());
    }

    @Test
    public void gdprAcceptTurnsTrackingOnAndOff() {
        // Consent also switches tracking on an existing helper, not only when a helper is built.
        helper.SetGDPRAccept(false);
        helper.LevelUp(5, null);
        assertEquals(0, events().size());
        helper.SetGDPRAccept(true);
        helper.LevelUp(6, null);
        assertEquals(1, events().size());
    }
}
