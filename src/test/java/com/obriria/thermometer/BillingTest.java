/*
 * Tests the premium purchase path against a fake in-app billing service, bound under the Play
 * Store's billing component name. The fake answers getPurchases from its own owned list and
 * getBuyIntent with a pending intent; every other call returns 0 or null. The first test opens the
 * premium dialog and presses Later, then Purchase, checking whether a buy intent was started. The
 * second adds an owned product, resumes the activity, and checks that the purchase is recorded and
 * the banner hidden.
 */
package com.obriria.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;

import dialogs.AlertDialogPremium;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import preferences.PurchaseVerifier;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** The test's own store: it owns only what the test gives it, and hands out a buy intent. */
    private static class Store extends IInAppBillingService.Stub {
        /**
         * Product ids the store reports as bought; tests may add to this list, and it is read
         * again on each getPurchases call.
         */
        final List<String> owned = new ArrayList<>();

        /**
         * Makes any bindService call for this component name connect to this stub; returns this so
         * the store can be bound where it is created.
         */
        Store bind() {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName("com.android.vending", "InAppBillingService"), this);
            return this;
        }

        /**
         * RESPONSE_CODE 0 is the billing API's OK code.
         */
        private static Bundle answer() {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            return bundle;
        }

        @Override public Bundle getPurchases(int version, String packageName, String type, String token) {
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            // Only the "inapp" type reports purchases; other types get empty lists. Each purchase
            // gets an empty signature, so the two lists stay the same length.
            for (String productId : "inapp".equals(type) ? owned : new ArrayList<String>()) {
                data.add("{\"productId\":\"" + productId + "\"}");
                signatures.add("");
            }
            Bundle bundle = answer();
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }

        @Override public Bundle getBuyIntent(int version, String packageName, String productId, String type, String payload) {
            Bundle bundle = answer();
            // The buy intent's action names the product, so the intent sender the activity starts
            // can be told apart.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy." + productId), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        /**
         * Calls these tests do not make return 0 or null.
         */
        @Override public int isBillingSupported(int version, String packageName, String type) { return 0; }
        @Override public Bundle getSkuDetails(int version, String packageName, String type, Bundle skus) { return null; }
        @Override public int consumePurchase(int version, String packageName, String token) { return 0; }
        @Override public int stub(int version, String packageName, String type) { return 0; }
        @Override public Bundle getBuyIntentToReplaceSkus(int version, String packageName, List<String> old, String productId, String type, String payload) { return null; }
        @Override public Bundle getBuyIntentExtraParams(int version, String packageName, String productId, String type, String payload, Bundle extra) { return null; }
        @Override public Bundle getPurchaseHistory(int version, String packageName, String type, String token, Bundle extra) { return null; }
        @Override public int isBillingSupportedExtraParams(int version, String packageName, String type, Bundle extra) { return 0; }
    }

    /**
     * Idling lets the fragment transaction commit and the dialog be created before the latest
     * dialog is fetched.
     */
    private static Dialog showPremium(MainActivity main) {
        new AlertDialogPremium().show(main.getFragmentManager(), "premium");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void premiumPurchaseStartsTheBillingFlowAndLaterCloses() {
        new Store().bind();
        // A recorded vote keeps the vote dialog from opening and becoming the latest dialog.
        new PurchaseVerifier(RuntimeEnvironment.getApplication()).setUserVote(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work MainActivity posted while setting up, including billing setup, before the
        // dialogs are opened.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog later = showPremium(main);
        later.findViewById(R.id.btnLater).performClick();
        assertFalse(later.isShowing());
        // Later closes the dialog without starting any intent sender.
        assertNull(shadowOf(main).getLastIntentSenderRequest());

        Dialog premium = showPremium(main);
        premium.findViewById(R.id.btnPurchase).performClick();
        assertFalse(premium.isShowing());
        // Purchase asks the store for a buy intent and starts it as an intent sender.
        assertNotNull(shadowOf(main).getLastIntentSenderRequest());
        // The store's unsigned answer is refused: no key is made, so nothing is recorded.
        assertFalse(new PurchaseVerifier(main).isProductPurchase());
    }

    @Test
    public void purchaseReportedByTheStoreIsRecordedAndHidesTheBanner() {
        Store store = new Store().bind();
        PurchaseVerifier settings = new PurchaseVerifier(RuntimeEnvironment.getApplication());
        settings.setUserVote(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View banner = controller.get().findViewById(R.id.appNextBanner);
        // Polls until the main looper has no pending work, so the first store query has finished.
        TestSupport.waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle());
        assertFalse(settings.isProductPurchase());

        // Bought elsewhere: the next resume asks the store again.
        store.owned.add("YOUR_PRODUCT_ID");
        // Pausing and resuming makes the activity query the store again, and this time it reports
        // the product.
        controller.pause().resume();
        TestSupport.waitFor(settings::isProductPurchase);
        // Two simulated seconds let delayed UI work run, including hiding the banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(settings.isProductPurchase());
    }
}
