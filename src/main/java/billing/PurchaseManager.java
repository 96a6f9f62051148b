/*
 * Wraps a Play Billing BillingClient in a shared instance that fetches localized prices, launches
 * purchase flows, checks signatures, consumes or acknowledges purchases, and reports each result
 * to LDJniHelper on the GL thread. Public entry points call initialize() on first use; it builds
 * the client and restores owned purchases once a connection exists. Every billing call goes
 * through executeWhenConnected, which runs work at once when connected and queues it while a
 * connection attempt is in progress. Purchase results arrive at onPurchasesUpdated, either from a
 * launched flow or from restorePurchases, and pass to handlePurchases, which consumes consumable
 * products and acknowledges the rest. The price queries fill the product detail caches, and
 * launchBillingFlow can only start a purchase for a product that is already cached; pendingSku
 * links the purchase the user started to the waiting screen and the error dialogs.
 */
package billing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.belvirex.Solitaire.LDJniHelper;
import com.belvirex.Solitaire.Solitaire;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered as the client's PurchasesUpdatedListener in initialize, so results of launched flows
 * come back to onPurchasesUpdated.
 */
public class PurchaseManager implements PurchasesUpdatedListener
{
    /**
     * Created eagerly; getInstance only builds a new one if this field has been set to null.
     */
    static PurchaseManager instance = new PurchaseManager();
    /**
     * Set as the first step of initialize, so later calls from startPurchase, queries or
     * handlePurchases do not build a second client; not guarded by a lock.
     */
    private boolean initialized = false;

    private BillingClient billingClient;
    /**
     * True after a successful setup and false again after a disconnect; while false, the next
     * executeWhenConnected starts a new connection.
     */
    private boolean connected;
    /**
     * True from startConnection until setup finishes; while true, new work is queued in
     * pendingTasks instead of opening a second connection.
     */
    private boolean connecting = false;

    // Cache received data for using in purchasing flow
    Map inAppDetails = new HashMap();
    /**
     * Subscription ProductDetails keyed by product id; launchBillingFlow reads this map, so a
     * subscription can only be bought after querySubscriptionDetails has stored it.
     */
    Map subsDetails = new HashMap();

    private boolean purchaseHandled = false;
    // Tasks waiting for the billing connection to finish
    private List pendingTasks = new ArrayList();
    /**
     * Guards pendingTasks, which callers add to and the setup callback drains.
     */
    private Object pendingTasksLock = new Object();
    /**
     * Consumable Purchase objects whose consume has not yet succeeded; the consume listener only
     * receives a token, and it uses this list to recover the product id and payload to report.
     */
    private ArrayList pendingConsumes = new ArrayList();
    private Object pendingConsumesLock = new Object();

    /**
     * Product id of the purchase the user started with startPurchase; when non-null, a waiting
     * screen is up and failures for that product are shown to the user.
     */
    private String pendingSku = null;

    // Consume
    private Set consumingTokens = new HashSet();
    /**
     * consumingTokens holds tokens with a consume in progress; a second consumePurchase for the
     * same token returns early until the response arrives or the connection fails.
     */
    private Object consumingTokensLock = new Object();

    /**
     * Loaded in initialize and passed with each purchase's JSON and signature to
     * SignatureVerifier.
     */
    private String base64Key = null;

    /**
     * This method is to tell c++ code that the price are updated
     */
    private void notifyPricesUpdated(final String[] productIds, final String[] prices)
    {
        // Posted to the GL thread so LDJniHelper is called there. The two arrays are built in
        // step, so index i pairs a product id with its formatted price.
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run()
            {
                LDJniHelper.didUpdateAllLocalizedPrice(productIds, prices);
            }});
    }

    private void notifyPricesFailed()
    {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run()
            {
                // The failure callback is always given an empty string.
                LDJniHelper.updateAllLocalizedPriceFailed("");
            }});
    }

    /**
     * This method is to tell c++ code that one product is purchased.
     */
    private void notifyPurchased(final String productId, final String payload)
    {
        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run()
            {
                // A null developer payload is reported as an empty string, so LDJniHelper always
                // receives a non-null value.
                if (payload == null) {
                    LDJniHelper.didPurchaseProduct(productId, "");
                } else {
                    LDJniHelper.didPurchaseProduct(productId, payload);
                }
            }
        });
    }

    /**
     * Posts two tasks. The UI thread dismisses the waiting screen and shows an alert only when
     * both title and message are non-null. The GL thread then reports the failure with an empty
     * second argument and code 0. Passing null text is how a user cancel is reported without an
     * alert.
     */
    private void showPurchaseError(final String productId, final String title, final String msg)
    {
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().dismissWaitingScreen();
                if (title == null || msg == null) {
                    // Nothing need to show.
                } else {
                    Solitaire.sharedInstance().showAlert(title, msg, LDJniHelper.getLocalizedString("OK", "Text/InAppPurchase.plist"));
                }
            }
        });

        Solitaire.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run()
            {
                // A null product id is reported as an empty string.
                if (productId == null) {
                    LDJniHelper.purchaseProductFailed("", "", 0);
                } else {
                    LDJniHelper.purchaseProductFailed(productId, "", 0);
                }
            }});
    }

    private void setPurchasePending(boolean state)
    {
    }

    /**
     * Query product details from server.
     */
    private void querySubscriptionDetails(final String[] productIds)
    {
        // Called from queryProductDetails with the subscription id list. An empty or null list
        // sends a price failure on its own, in addition to whatever the in-app query reports.
        if (!initialized) {
            initialize();
        }

        if (productIds == null || productIds.length == 0) {
            notifyPricesFailed();
            return;
        }

        try {
            executeWhenConnected(new Runnable() {
                @Override
                public void run() {
                    try {
                        // One Product entry of type "subs" for each requested id, all sent in a
                        // single asynchronous query.
                        ImmutableList.Builder listBuilder = ImmutableList.builder();
                        for (int i = 0; i < productIds.length; i++) {
                            listBuilder.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productIds[i]).setProductType("subs").build());
                        }
                        ImmutableList productList = listBuilder.build();
                        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult result, List details) {
                                try {
                                    if (details != null) {
                                        // The cache is replaced only when a list came back, so a
                                        // null response keeps the previously cached subscriptions
                                        // for launchBillingFlow.
                                        subsDetails.clear();
                                        for (int i = 0; i < details.size(); i++) {
                                            ProductDetails item = (ProductDetails)details.get(i);
                                            if (item != null) {
                                                subsDetails.put(item.getProductId(), item);
                                            }
                                        }
                                    }

                                    // A non-OK code, a null list or an empty list all end in one
                                    // price-failure notification.
                                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null && details.size() > 0) {
                                        List availableProductIdList = new ArrayList();
                                        List availablePriceList = new ArrayList();
                                        for (ProductDetails item : (List<ProductDetails>)details) {
                                            String itemId = item.getProductId();
                                            List prices = item.getSubscriptionOfferDetails();
                                            String price = null;
                                            // The shown price is the first pricing phase of the
                                            // first offer. A product without offers or phases is
                                            // left out, so asking for 3 ids where one has no offer
                                            // sends 2 pairs.
                                            if (prices != null && prices.size() > 0 && ((ProductDetails.SubscriptionOfferDetails )prices.get(0)).getPricingPhases() != null && ((ProductDetails.SubscriptionOfferDetails )prices.get(0)).getPricingPhases().getPricingPhaseList().size() > 0 ) {
                                                price = ((ProductDetails.SubscriptionOfferDetails )prices.get(0)).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            }
                                            if (itemId != null && price != null) {
                                                availableProductIdList.add(itemId);
                                                availablePriceList.add(price);
                                            }
                                        }
                                        // Both lists grew together, so the arrays have the same
                                        // length and matching indexes.
                                        String[] availProductIds = new String[availableProductIdList.size()];
                                        String[] availPrices = new String[availablePriceList.size()];
                                        availableProductIdList.toArray(availProductIds);
                                        availablePriceList.toArray(availPrices);

                                        notifyPricesUpdated(availProductIds, availPrices);
                                    } else {
                                        notifyPricesFailed();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    notifyPricesFailed();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        notifyPricesFailed();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyPricesFailed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            notifyPricesFailed();
        }
    }

    /**
     * Gives the shared instance; callbacks use it for onPurchaseFailed and consumePurchase.
     */
    public static PurchaseManager getInstance()
    {
        if (instance == null) {
            instance = new PurchaseManager();
        }

        return instance;
    }

    /**
     * A purchase in any state other than PURCHASED, for example pending, counts as unverified
     * before its signature is checked; any exception also counts as unverified.
     */
    private boolean verifyPurchase(Purchase purchase)
    {
        try {
            int purchaseState = purchase.getPurchaseState();
            if (purchaseState != Purchase.PurchaseState.PURCHASED) {
                return false;
            }

            return SignatureVerifier.verifyPurchase(base64Key, purchase.getOriginalJson(), purchase.getSignature());
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Shows an "AlreadyHaveItem" alert for ITEM_ALREADY_OWNED and re-queries owned purchases, so
     * the owned item comes back through onPurchasesUpdated and can be consumed or reported. Every
     * other code, including FEATURE_NOT_SUPPORTED, ERROR and SERVICE_UNAVAILABLE from
     * launchBillingFlow, shows "PleaseTryLater".
     */
    public void onPurchaseFailed(String productId, int errorCode)
    {
        if (errorCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            showPurchaseError(productId, LDJniHelper.getLocalizedString("PurchaseFailed", "Text/InAppPurchase.plist"), LDJniHelper.getLocalizedString("AlreadyHaveItem", "Text/InAppPurchase.plist"));
            restorePurchases();
        } else {
            showPurchaseError(productId, LDJniHelper.getLocalizedString("PurchaseFailed", "Text/InAppPurchase.plist"), LDJniHelper.getLocalizedString("PleaseTryLater", "Text/InAppPurchase.plist"));
        }

        // Clears the pending purchase only if the failure is for that product, so a failure for
        // another id leaves the current one waiting.
        if (TextUtils.equals(this.pendingSku, productId)) {
            this.pendingSku = null;
        }
    }

    /**
     * Three branches: OK and verified processes each purchase; a non-OK code reports the error for
     * the pending purchase; OK but unverified shows the verification failure for the pending
     * purchase.
     */
    public void handlePurchases(BillingResult billingResult, List purchases, boolean verified)
    {
        if (!initialized) {
            initialize();
        }

        String productId;
        int resultCode = billingResult.getResponseCode();
        if (resultCode == BillingClient.BillingResponseCode.OK && verified) {
            for (Purchase purchase : (List<Purchase>)purchases) {
                // Only the first product id of each purchase is used; a purchase with no product
                // id is skipped.
                productId = "";
                List productIdList = purchase.getProducts();
                if (productIdList.size() > 0) {
                    productId = (String)productIdList.get(0);
                }

                if (productId == null || productId.length() <= 0) {
                    continue;
                }

                // The purchase is added to pendingConsumes before consumePurchase starts, so the
                // consume listener can find it by token; contains() stops the same purchase from
                // being listed twice when a restore delivers it again.
                if (LDJniHelper.isConsumableProduct(productId)) {
                    synchronized (this.pendingConsumesLock) {
                        if (!this.pendingConsumes.contains(purchase)) {
                            this.pendingConsumes.add(purchase);
                        }
                    }
                    consumePurchase(purchase.getPurchaseToken());
                } else {
                    this.purchaseHandled = true;
                    setPurchasePending(true);

                    // Only unacknowledged purchases are acknowledged and reported, so a
                    // non-consumable that was already acknowledged and comes back from
                    // restorePurchases on a later launch is not reported to LDJniHelper again.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult result) {
                                int responseCode = result.getResponseCode();
                            }
                        };
                        // Acknowledgment runs asynchronously, and the purchase is reported below
                        // without waiting for its result.
                        billingClient.acknowledgePurchase(acknowledgeParams, listener);

                        // The waiting screen belongs to the purchase the user started, so it is
                        // dismissed only when this purchase matches it.
                        if (TextUtils.equals(this.pendingSku, productId)) {
                            Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Solitaire.sharedInstance().dismissWaitingScreen();
                                }
                            });
                            this.pendingSku = null;
                        }
                        notifyPurchased(productId, purchase.getDeveloperPayload());
                    }
                }
            }
        } else if (resultCode != BillingClient.BillingResponseCode.OK) {
            // Errors are shown only while a user-started purchase is pending; errors from
            // restorePurchases with nothing pending are ignored.
            if (this.pendingSku != null) {
                // Cancel and unavailable give null text to showPurchaseError, which skips the
                // alert but still reports the failure.
                if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED || resultCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                    showPurchaseError(this.pendingSku, null, null);
                } else if (resultCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    showPurchaseError(this.pendingSku, LDJniHelper.getLocalizedString("PurchaseFailed", "Text/InAppPurchase.plist"), LDJniHelper.getLocalizedString("AlreadyHaveItem", "Text/InAppPurchase.plist"));
                    restorePurchases();
                } else {
                    showPurchaseError(this.pendingSku, LDJniHelper.getLocalizedString("PurchaseFailed", "Text/InAppPurchase.plist"), LDJniHelper.getLocalizedString("PleaseTryLater", "Text/InAppPurchase.plist"));
                }

                this.pendingSku = null;
            }
        } else {
            // The result was OK but a signature or purchase-state check failed; the user is told
            // verification failed.
            if (this.pendingSku != null) {
                showPurchaseError(this.pendingSku, LDJniHelper.getLocalizedString("VerifyPurchaseFailed", "Text/InAppPurchase.plist"), LDJniHelper.getLocalizedString("Retry", "Text/InAppPurchase.plist"));
                this.pendingSku = null;
            }
        }
    }

    /**
     * Start purchase
     */
    public void startPurchase(String productId, boolean isSubs)
    {
        if (!initialized) {
            initialize();
        }

        try {
            // Set before the flow starts so results arriving in handlePurchases or the consume
            // listener can be matched to this product.
            this.pendingSku = productId;
            Solitaire.sharedInstance().showWaitingScreen(LDJniHelper.getLocalizedString("Purchasing", "Text/InAppPurchase.plist"));
            // isSubs picks the product type string that launchBillingFlow uses to choose the cache
            // and how to build the flow parameters.
            launchBillingFlow(productId, isSubs ? "subs" : "inapp");
        } catch (Exception ex) {
            // If showing the waiting screen or starting the flow throws, the user gets the generic
            // failure alert and the pending purchase is cleared.
            showPurchaseError(productId, LDJniHelper.getLocalizedString("PurchaseFailed", "Text/InAppPurchase.plist"), LDJniHelper.getLocalizedString("PleaseTryLater", "Text/InAppPurchase.plist"));
            this.pendingSku = null;
        }
    }

    public void queryProductDetails(final String[] productIds, final String[] subscriptionIds)
    {
        if (!initialized) {
            initialize();
        }

        // With no in-app ids this returns before the subscription query, so subscription prices
        // are not fetched either.
        if (productIds == null || productIds.length == 0) {
            notifyPricesFailed();
            return;
        }

        // The subscription and in-app queries each send their own price update or failure, so the
        // price callbacks can fire twice for one call.
        PurchaseManager.getInstance().querySubscriptionDetails(subscriptionIds);

        try {
            executeWhenConnected(new Runnable() {
                @Override
                public void run() {
                try {
                    ImmutableList.Builder listBuilder = ImmutableList.builder();
                    for (int i = 0; i < productIds.length; i++) {
                        // Each id is queried as an "inapp" product in one request.
                        listBuilder.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productIds[i]).setProductType("inapp").build());
                    }
                    ImmutableList productList = listBuilder.build();
                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                    billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult result, List details) {
                            try {
                                // Unlike the subscription cache, this one is cleared even when the
                                // response list is null, which leaves no in-app product for
                                // launchBillingFlow to buy.
                                inAppDetails.clear();
                                if (details != null) {
                                    for (int i = 0; i < details.size(); i++) {
                                        inAppDetails.put(((ProductDetails) details.get(i)).getProductId(), (ProductDetails) details.get(i));
                                    }
                                }

                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null && details.size() > 0) {
                                    List availableProductIdList = new ArrayList();
                                    List availablePriceList = new ArrayList();
                                    for (ProductDetails item : (List<ProductDetails>)details) {
                                        String itemId = item.getProductId();
                                        String price = null;
                                        // Only products with a one-time offer have a price; the
                                        // others are left out of the arrays sent on.
                                        if (item.getOneTimePurchaseOfferDetails() != null) {
                                            price = item.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                        }
                                        if (itemId != null && price != null) {
                                            availableProductIdList.add(itemId);
                                            availablePriceList.add(price);
                                        }
                                    }
                                    String[] availProductIds = new String[availableProductIdList.size()];
                                    String[] availPrices = new String[availablePriceList.size()];
                                    availableProductIdList.toArray(availProductIds);
                                    availablePriceList.toArray(availPrices);

                                    notifyPricesUpdated(availProductIds, availPrices);
                                } else {
                                    notifyPricesFailed();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                notifyPricesFailed();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    notifyPricesFailed();
                }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyPricesFailed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            notifyPricesFailed();
        }
    }

    /**
     * Retry verifying purchase.
     */
    public void showVerifyRetryDialog(final String purchaseToken)
    {
        // Built on the UI thread because it creates and shows an AlertDialog; the waiting screen
        // is dismissed first so the dialog is visible.
        Solitaire.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Solitaire.sharedInstance().dismissWaitingScreen();

                String title = LDJniHelper.getLocalizedString("PurchaseFailed", "Text/InAppPurchase.plist");
                String message = LDJniHelper.getLocalizedString("VerifyPurchaseFailedRetry", "Text/InAppPurchase.plist");
                String retryText = LDJniHelper.getLocalizedString("Retry", "Text/InAppPurchase.plist");
                String laterText = LDJniHelper.getLocalizedString("Later", "Text/InAppPurchase.plist");

                AlertDialog dialog = new AlertDialog.Builder(
                        Solitaire.sharedInstance()).setTitle(title).setMessage(message)
                        .setNegativeButton(laterText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface, int i) {
                                // "Later" gives up: the pending purchase is reported as failed
                                // without another alert and cleared.
                                if (pendingSku != null) {
                                    showPurchaseError(pendingSku, null, null);
                                    pendingSku = null;
                                }
                            }
                        }).setPositiveButton(retryText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface, int i) {
                                // "Retry" shows a verifying screen and consumes the same token
                                // again; it does nothing if initialize never ran.
                                if (initialized) {
                                    Solitaire.sharedInstance().showWaitingScreen(LDJniHelper.getLocalizedString("Verifying", "Text/InAppPurchase.plist"));
                                    getInstance().consumePurchase(purchaseToken);
                                }
                            }
                        }).create();
                dialog.show();
            }
        });
    }

    /**
     * Implements PurchasesUpdatedListener
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases)
    {
        // Receives flow results from the client and owned purchases from restorePurchases. On OK,
        // each purchase goes through verifyPurchase; handlePurchases is then called with
        // verified=true if any purchase passed and with verified=false if any failed. A non-OK
        // code is forwarded with verified=false so the error branch runs.
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List verifiedPurchases = new ArrayList();
                List unverifiedPurchases = new ArrayList();
                for (Purchase purchase : (List<Purchase>)purchases) {
                    boolean verified = verifyPurchase(purchase);
                    if (verified) {
                        verifiedPurchases.add(purchase);
                    } else {
                        unverifiedPurchases.add(purchase);
                    }
                }

                if (verifiedPurchases.size() > 0) {
                    handlePurchases(billingResult, verifiedPurchases, true);
                }

                if (unverifiedPurchases.size() > 0) {
                    handlePurchases(billingResult, verifiedPurchases, false);
                }
            } else {
                handlePurchases(billingResult, purchases, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // Whether subscriptions are supported.
    public boolean isSubscriptionSupported() {
        // Runs a synchronous feature check; returns false on a non-OK code and also when the check
        // throws, for example before the client is built.
        boolean supportSubscriptions = false;
        try {
            BillingResult billingResult = billingClient.isFeatureSupported("subscriptions");
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                supportSubscriptions = false;
            } else {
                supportSubscriptions = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return supportSubscriptions;
    }

    /**
     * Queries owned in-app and subscription purchases in two separate asynchronous calls and
     * passes each result to onPurchasesUpdated. No failure runnable is given, so a failed
     * connection restores nothing and reports nothing.
     */
    public void restorePurchases()
    {
        try {
            executeWhenConnected(new Runnable() {
                @Override
                public void run() {
                    try {
                        QueryPurchasesParams inAppPurchaseParams = QueryPurchasesParams.newBuilder()
                                .setProductType("inapp")
                                .build();
                        billingClient.queryPurchasesAsync(inAppPurchaseParams, new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult result, List purchases) {
                                try {
                                    onPurchasesUpdated(result, purchases);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                        QueryPurchasesParams subsParams = QueryPurchasesParams.newBuilder()
                                .setProductType("subs")
                                .build();
                        billingClient.queryPurchasesAsync(subsParams, new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult result, List purchases) {
                                try {
                                    onPurchasesUpdated(result, purchases);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ensures that the connection is active and runs the runnable. If the connection fails, will run
     * the fail runnable provided.
     */
    public void executeWhenConnected(final Runnable onSuccess, final Runnable onFailure) {
        // There are three cases. When already connected, onSuccess runs at once on the calling
        // thread. While a connection is in progress, the callbacks are queued. Otherwise a new
        // connection is started. When setup finishes, the caller's own callback runs first and
        // then the queued ones run in the order they were added.
        try {
            if (connected) {
                onSuccess.run();
                return;
            }

            if (connecting) {
                // A call with neither callback is dropped instead of queued.
                if (onSuccess != null || onFailure != null) {
                    synchronized (this.pendingTasksLock) {
                        PendingTask task = new PendingTask();
                        task.onSuccess = onSuccess;
                        task.onFailure = onFailure;
                        this.pendingTasks.add(task);
                    }
                }
                return;
            }

            // Set before startConnection so calls arriving before setup finishes join the queue.
            connecting = true;
            this.billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect only clears the connected flag; the next executeWhenConnected
                    // call reconnects.
                    connected = false;
                }

                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    try {
                        // On setup failure, the caller's onFailure runs, then each queued
                        // onFailure, and the queue is emptied.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            if (onFailure != null) {
                                onFailure.run();
                            }

                            synchronized (pendingTasksLock)
                            {
                                if (pendingTasks.size() > 0) {
                                    for (final PendingTask task : (List<PendingTask>)pendingTasks) {
                                        if (task.onFailure != null) {
                                            task.onFailure.run();
                                        }
                                    }
                                    pendingTasks.clear();
                                }
                            }
                        } else {
                            // Set before the callbacks run, so work that they start through
                            // executeWhenConnected, such as restorePurchases from initialize, runs
                            // at once instead of being queued.
                            connected = true;
                            if (onSuccess != null) {
                                onSuccess.run();
                            }

                            synchronized (pendingTasksLock)
                            {
                                if (pendingTasks.size() > 0) {
                                    for (final PendingTask task : (List<PendingTask>)pendingTasks) {
                                        if (task.onSuccess != null) {
                                            task.onSuccess.run();
                                        }
                                    }
                                    pendingTasks.clear();
                                }
                            }
                        }
                        // Cleared only after every callback has run, so a new attempt cannot start
                        // while the queue is being drained.
                        connecting = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Consume the product.
     */
    public void consumePurchase(final String token)
    {
        // Several paths can consume the same token: handlePurchases for each restore, and the
        // retry dialog. The token set makes concurrent repeats return early.
        try {
            synchronized (this.consumingTokensLock) {
                if (this.consumingTokens.contains(token)) {
                    return;
                } else {
                    this.consumingTokens.add(token);
                }
            }

            // On success, the listener reports the purchase and dismisses the waiting screen if it
            // was the pending one. On failure, it offers the retry dialog.
            final ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String purchaseToken) {
                    try {
                        synchronized (consumingTokensLock) {
                            // The token is released first so a retry from the dialog can consume
                            // it again.
                            consumingTokens.remove(purchaseToken);
                        }

                        Purchase purchase = null;
                        synchronized (pendingConsumesLock) {
                            for (Purchase item : (List<Purchase>) pendingConsumes) {
                                if (TextUtils.equals(purchaseToken, item.getPurchaseToken())) {
                                    purchase = item;
                                    // Kept after a failed consume, so the retry dialog's consume still reports it.
                                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) pendingConsumes.remove(item);
                                    break;
                                }
                            }
                        }

                        // A failed consume shows the retry dialog only for the user-started
                        // purchase; a restored consumable that fails stays in pendingConsumes and
                        // is retried on the next restore.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            if (pendingSku != null && purchase != null) {
                                String productId = "";
                                List productIdList = purchase.getProducts();
                                if (productIdList.size() > 0) {
                                    productId = (String)productIdList.get(0);
                                }
                                if (TextUtils.equals(pendingSku, productId)) {
                                    showVerifyRetryDialog(purchaseToken);
                                }
                            }
                        } else {
                            // A token with no matching entry in pendingConsumes is consumed
                            // without any report.
                            if (purchase != null) {
                                String productId = "";
                                List productIdList = purchase.getProducts();
                                if (productIdList.size() > 0) {
                                    productId = (String) productIdList.get(0);
                                }

                                if (pendingSku != null && TextUtils.equals(pendingSku, productId)) {
                                    Solitaire.sharedInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Solitaire.sharedInstance().dismissWaitingScreen();
                                        }
                                    });
                                    pendingSku = null;
                                }
                                notifyPurchased(productId, purchase.getDeveloperPayload());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // Runs the consume once connected; if the connection fails, the token is released and,
            // when a purchase is pending, the user is offered a retry.
            executeWhenConnected(new Runnable() {
                @Override
                public void run() {
                    try {
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(token)
                                .build();
                        billingClient.consumeAsync(consumeParams, listener);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (consumingTokensLock)
                        {
                            consumingTokens.remove(token);
                            if (pendingSku != null) {
                                showVerifyRetryDialog(token);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Setup service.
     */
    public void initialize()
    {
        // initialized is set before the client is built, so the initialize calls reached through
        // restorePurchases and handlePurchases return at once. The client uses this object as its
        // listener and enables pending purchases, and the first connection restores owned
        // purchases.
        try {
            if (!initialized) {
                initialized = true;
                base64Key = LDJniHelper.getGooglePlayIABBase64Key();
                billingClient = BillingClient.newBuilder(Solitaire.sharedInstance())
                        .setListener(this).enablePendingPurchases().build();

                executeWhenConnected(new Runnable() {
                    @Override
                    public void run() {
                        restorePurchases();
                    }}, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void launchBillingFlow(String productId, String productType)
    {
        try {
            // Everything runs after the connection is up; if it cannot be set up, the purchase
            // fails with SERVICE_UNAVAILABLE.
            executeWhenConnected(new Runnable() {
                @Override
                public void run() {
                    try {
                        BillingFlowParams billingFlowParams = null;
                        // A subscription on a device without subscription support fails with
                        // FEATURE_NOT_SUPPORTED, which onPurchaseFailed shows as "PleaseTryLater".
                        if (productType == "subs" && !isSubscriptionSupported()) {
                            PurchaseManager.getInstance().onPurchaseFailed(productId, BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED);
                            return;
                        }


                        // Product details come only from the caches filled by the last price
                        // queries; nothing is fetched here.
                        ProductDetails productItem = null;
                        if (productType == "inapp") {
                            productItem = (ProductDetails) inAppDetails.get(productId);
                        } else if (productType == "subs") {
                            productItem = (ProductDetails) subsDetails.get(productId);
                        }

                        if (productItem != null) {
                            if (productType == "inapp") {
                                ImmutableList productDetailsParamsList = ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productItem)
                                                .build());

                                billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();
                            } else if (productType == "subs") {
                                // Uses the first subscription offer, the same offer whose first
                                // phase price the subscription query reported.
                                final String offerToken = ((ProductDetails.SubscriptionOfferDetails)productItem.getSubscriptionOfferDetails().get(0)).getOfferToken();

                               ImmutableList productDetailsParamsList = ImmutableList.of(
                                     BillingFlowParams.ProductDetailsParams.newBuilder()
                                             .setProductDetails(productItem)
                                             .setOfferToken(offerToken)
                                             .build());

                                billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();
                            }

                            // Launch the billing flow
                            BillingResult billingResult = billingClient.launchBillingFlow(Solitaire.sharedInstance(), billingFlowParams);
                            // An OK result only means the flow opened; the purchase outcome
                            // arrives later through onPurchasesUpdated.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                PurchaseManager.getInstance().onPurchaseFailed(productId, billingResult.getResponseCode());
                            } else {
                                // Everything is perfect, just wait for callback.
                            }
                        } else {
                            // No cached details, for example before the price query ran or when
                            // the store did not return this id, fails with ERROR.
                            PurchaseManager.getInstance().onPurchaseFailed(productId, BillingClient.BillingResponseCode.ERROR);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    try {
                        PurchaseManager.getInstance().onPurchaseFailed(productId, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
