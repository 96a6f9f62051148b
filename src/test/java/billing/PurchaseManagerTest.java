package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.*;
import com.belvirex.Solitaire.LDJniHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import engine.NativeCore;
import testing.Game;

/**
 * Billing as the native game starts it. Play, over the billing stand-in, lets a test fail the connection
 * or a consume, own purchases, or answer a billing flow; else the stand-in answers. It records each
 * consume and acknowledge in NativeCore.received, in order with the game's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PurchaseManagerTest.Play.class)
public class PurchaseManagerTest {
    static final KeyPair KEYS = keys();

    @Before
    public void start() {
        NativeCore.settings.setProperty("getGooglePlayIABBase64Key", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
        Game.setStatic(PurchaseManager.class, "instance", new PurchaseManager());
        Play.setup = Play.consume = Play.flow = 0;
        Play.owned.clear();
        Play.paid = null;
        Game.launch();
    }

    /** initIAP restores on the first connection: a consumable is consumed, then reported; an unacknowledged
     * product acknowledged, then reported; an acknowledged one is not reported again. Only once. */
    @Test
    public void initIapRestoresOwnedPurchases() throws Exception {
        Play.owned.addAll(Arrays.asList(paid("coins_small", ",\"developerPayload\":\"p\""),
                paid("remove_ads", ",\"acknowledged\":false"), paid("old_pack", "")));
        LDJniHelper.initIAP();
        expect("consume(t-coins_small)", "acknowledge", "didPurchaseProduct(remove_ads, )", "didPurchaseProduct(coins_small, p)");
        Play.owned.add(paid("coins_large", ""));
        LDJniHelper.initIAP();
        expect();
    }

    /** In-app and subscription prices, queried once connected, reach the game with matching ids (unknown
     * ones left out); an empty list, or only unknown ids, fails. */
    @Test
    public void requestLocalizedPriceReportsPricesOrFails() {
        LDJniHelper.requestLocalizedPrice(new String[]{"coins_small", "nope", "remove_ads"}, new String[]{"vip_monthly"});
        expect("didUpdateAllLocalizedPrice([vip_monthly], [$1.99])", "didUpdateAllLocalizedPrice([coins_small, remove_ads], [$0.99, $2.99])");
        LDJniHelper.requestLocalizedPrice(new String[0], new String[]{"vip_monthly"});
        LDJniHelper.requestLocalizedPrice(new String[]{"nope"}, new String[0]);
        expect("updateAllLocalizedPriceFailed()", "updateAllLocalizedPriceFailed()", "updateAllLocalizedPriceFailed()");
    }

    /** The waiting screen shows while the flow runs; the stand-in answers unpaid, so it closes without an
     * alert and the purchase fails (the flag reaches startPurchase as isSubs: true buys a subscription).
     * A product without details fails with an alert. */
    @Test
    public void purchaseProductEndsUnpaid() {
        ready();
        LDJniHelper.purchaseProduct("remove_ads", false);
        assertEquals("|Purchasing...", dialog());
        expect("purchaseProductFailed(remove_ads, , 0)");
        assertEquals("none", dialog());
        LDJniHelper.purchaseProduct("vip_monthly", true);
        expect("purchaseProductFailed(vip_monthly, , 0)");
        assertEquals("none", dialog());
        LDJniHelper.purchaseProduct("unlisted", false);
        expect("purchaseProductFailed(unlisted, , 0)");
        assertEquals("Purchase failed|Please try again later.", dialog());
    }

    /** Data changed after signing is refused with the verify alert while its purchase is under way; a
     * pending purchase or an empty signature is dropped silently on restore; a good one is reported. */
    @Test
    public void purchasesAreVerifiedAgainstThePlayKey() throws Exception {
        ready();
        Purchase good = paid("remove_ads", ",\"acknowledged\":false");
        Play.paid = Arrays.asList(new Purchase(good.getOriginalJson().replace("remove_ads", "coins_large"), good.getSignature()));
        LDJniHelper.purchaseProduct("coins_large", false);
        expect("purchaseProductFailed(coins_large, , 0)");
        assertEquals("The purchase could not be verified.|Retry", dialog());
        PurchaseManager.getInstance().onPurchasesUpdated(Play.code(0), Arrays.asList(
                paid("remove_ads", ",\"purchaseState\":4,\"acknowledged\":false"), new Purchase(good.getOriginalJson(), "")));
        expect();
        Play.paid = Arrays.asList(good);
        LDJniHelper.purchaseProduct("remove_ads", false);
        expect("acknowledge", "didPurchaseProduct(remove_ads, )");
        assertEquals("none", dialog());
    }

    @Test
    public void signatureVerifierRefusesEmptyOrBadInput() throws Exception {
        String key = NativeCore.settings.getProperty("getGooglePlayIABBase64Key"), json = "{}", sig = sign(json);
        assertTrue(SignatureVerifier.verifyPurchase(key, json, sig));
        assertFalse(SignatureVerifier.verifyPurchase("", json, sig));
        assertFalse(SignatureVerifier.verifyPurchase(key, "", sig));
        assertFalse(SignatureVerifier.verifyPurchase(key, json, ""));
        assertFalse(SignatureVerifier.verifyPurchase("bm90IGEga2V5", json, sig));
        assertFalse(SignatureVerifier.verifyPurchase(key, json, "bm90IGEgc2ln"));
    }

    /** A consume that fails while its purchase is under way offers the retry dialog: Retry consumes again and
     * the purchase reaches the game, the waiting screen closed; Later fails the purchase. */
    @Test
    public void failedConsumeOffersRetry() throws Exception {
        ready();
        Play.consume = BillingClient.BillingResponseCode.ERROR;
        Play.paid = Arrays.asList(paid("coins_small", ""));
        LDJniHelper.purchaseProduct("coins_small", false);
        expect("consume(t-coins_small)");
        assertEquals("Purchase failed|The purchase could not be verified. Try again?", dialog());
        Play.consume = 0;
        click(AlertDialog.BUTTON_POSITIVE);
        expect("consume(t-coins_small)", "didPurchaseProduct(coins_small, )");
        assertEquals("none", dialog());
        Play.consume = BillingClient.BillingResponseCode.ERROR;
        Play.paid = Arrays.asList(paid("coins_large", ""));
        LDJniHelper.purchaseProduct("coins_large", false);
        Game.idle();
        click(AlertDialog.BUTTON_NEGATIVE);
        expect("consume(t-coins_large)", "purchaseProductFailed(coins_large, , 0)");
    }

    /** ITEM_ALREADY_OWNED fails the purchase with an alert and restores: the owned item reaches the game. */
    @Test
    public void alreadyOwnedStartsARestore() throws Exception {
        ready();
        Play.paid = new ArrayList<>();
        Play.flow = BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
        Play.owned.add(paid("remove_ads", ",\"acknowledged\":false"));
        LDJniHelper.purchaseProduct("remove_ads", false);
        expect("purchaseProductFailed(remove_ads, , 0)", "acknowledge", "didPurchaseProduct(remove_ads, )");
        assertEquals("Purchase failed|You already own this item.", dialog());
    }

    /** Work queued while connecting fails with a failed connection (prices; the purchase, with an alert);
     * the next request connects afresh and its queued work runs. */
    @Test
    public void queuedTasksFailOrRunWhenTheConnectionFinishes() {
        Play.setup = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;
        LDJniHelper.requestLocalizedPrice(new String[]{"coins_small"}, new String[]{"vip_monthly"});
        LDJniHelper.purchaseProduct("coins_small", false);
        expect("updateAllLocalizedPriceFailed()", "updateAllLocalizedPriceFailed()", "purchaseProductFailed(coins_small, , 0)");
        assertEquals("Purchase failed|Please try again later.", dialog());
        Play.setup = 0;
        LDJniHelper.requestLocalizedPrice(new String[]{"coins_small"}, new String[]{"vip_monthly"});
        expect("didUpdateAllLocalizedPrice([vip_monthly], [$1.99])", "didUpdateAllLocalizedPrice([coins_small], [$0.99])");
    }

    static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /** A paid purchase of product (token t-product), signed with the test's key. */
    static Purchase paid(String product, String moreJson) throws Exception {
        String json = "{\"productId\":\"" + product + "\",\"purchaseToken\":\"t-" + product + "\",\"purchaseState\":0" + moreJson + "}";
        return new Purchase(json, sign(json));
    }

    /** Prices of the whole catalogue queried: the connection is up and products can be bought. */
    static void ready() {
        LDJniHelper.requestLocalizedPrice(new String[]{"coins_small", "coins_large", "remove_ads"}, new String[]{"vip_monthly"});
        Game.idle();
        NativeCore.received.clear();
    }

    /** Runs the due work and checks (then forgets) what the game and Play received since the last check. */
    static void expect(String... calls) {
        Game.idle();
        assertEquals(Arrays.asList(calls), new ArrayList<>(NativeCore.received));
        NativeCore.received.clear();
    }

    /** "title|message" of the dialog shown last, or "none" once it is closed. */
    static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "none";
        }
        CharSequence title = shadowOf(dialog).getTitle();
        return (title == null ? "" : title) + "|" + shadowOf(dialog).getMessage();
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Game.idle();
    }

    @Implements(BillingClient.class)
    public static class Play {
        static int setup, consume, flow;
        static final List<Purchase> owned = new ArrayList<>();
        static List<Purchase> paid;
        @RealObject BillingClient real;

        static BillingResult code(int code) {
            return BillingResult.newBuilder().setResponseCode(code).build();
        }

        static void post(Runnable work) {
            new Handler(Looper.getMainLooper()).post(work);
        }

        @Implementation
        protected void startConnection(BillingClientStateListener listener) {
            if (setup == 0) {
                reflector(Real.class, real).startConnection(listener);
            } else {
                post(() -> listener.onBillingSetupFinished(code(setup)));
            }
        }

        /** The first query (in-app products) gets the owned purchases. */
        @Implementation
        protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            List<Purchase> list = new ArrayList<>(owned);
            owned.clear();
            post(() -> listener.onQueryPurchasesResponse(code(0), list));
        }

        @Implementation
        protected void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            NativeCore.received.add("consume(" + params.getPurchaseToken() + ")");
            int answer = consume;
            post(() -> listener.onConsumeResponse(code(answer), params.getPurchaseToken()));
        }

        @Implementation
        protected void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            NativeCore.received.add("acknowledge");
            reflector(Real.class, real).acknowledgePurchase(params, listener);
        }

        @Implementation
        protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (paid == null) {
                return reflector(Real.class, real).launchBillingFlow(activity, params);
            }
            List<Purchase> answer = paid;
            int result = flow;
            post(() -> PurchaseManager.getInstance().onPurchasesUpdated(code(result), answer));
            return code(0);
        }
    }

    @ForType(BillingClient.class)
    interface Real {
        @Direct
        void startConnection(BillingClientStateListener listener);

        @Direct
        void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

        @Direct
        BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);
    }
}
