// Stand-in for Google Play Billing (not rebuilt here): every purchase answers unpaid unless a test says otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    private static final String TAG = "BillingClient";
    private static boolean payNext;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, String purchaseToken);
    }

    private BillingClient() {
    }

    /** Only a test's own call may use this: the next launchBillingFlow answers OK once. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /**
     * Static and without a screen here: it answers USER_CANCELED unless payNextPurchase ran. Real
     * Billing shows the Play purchase sheet and passes a BillingResult and a list of Purchase
     * objects.
     */
    public static void launchBillingFlow(Activity activity, String productId,
            final PurchasesUpdatedListener listener) {
        final boolean paid;
        synchronized (BillingClient.class) {
            paid = payNext;
            payNext = false;
        }
        final String token = paid ? "token-" + UUID.randomUUID() : null;
        Log.d(TAG, "launchBillingFlow " + productId + " paid=" + paid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(paid ? OK : USER_CANCELED, token);
            }
        });
    }
}
