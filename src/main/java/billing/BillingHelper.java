package billing;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import preferences.PurchaseVerifier;

/**
 * Wraps the in-app billing client for the one product that removes the ads. What the store
 * reports is recorded in PurchaseVerifier.
 */
public class BillingHelper implements BillingProcessor.IBillingHandler {

    private static final String PRODUCT_ID = "YOUR_PRODUCT_ID";
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    private final Activity activity;
    private final BillingProcessor billingProcessor;

    public BillingHelper(Activity activity) {
        this.activity = activity;
        this.billingProcessor = new BillingProcessor(activity, LICENSE_KEY, this);
    }

    public void productPurchase() {
        billingProcessor.purchase(activity, PRODUCT_ID);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        billingProcessor.release();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (PRODUCT_ID.equals(productId)) {
            new PurchaseVerifier(activity).setProductPurchase(true);
        }
    }

    // The client calls onBillingInitialized right after this, and the purchase is refreshed there.
    @Override
    public void onPurchaseHistoryRestored() {}

    @Override
    public void onBillingError(int errorCode, Throwable error) {}

    // The recorded state changes only when the store answered; with no answer it stays as it is.
    @Override
    public void onBillingInitialized() {
        if (billingProcessor.loadOwnedPurchasesFromGoogle()) {
            new PurchaseVerifier(activity).setProductPurchase(billingProcessor.isPurchased(PRODUCT_ID));
        }
    }
}
