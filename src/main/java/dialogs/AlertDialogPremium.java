/*
 * Shows a premium-upgrade dialog from an inflated layout with a purchase button and a later
 * button. onCreateDialog builds the views and a BillingHelper, which the fragment keeps so that
 * activity results and teardown can reach it. The purchase button starts the billing flow only
 * while PurchaseVerifier reports no purchase, and both buttons then dismiss the dialog.
 */
package dialogs;

import billing.BillingHelper;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import preferences.PurchaseVerifier;

import com.obriria.thermometer.R;

public class AlertDialogPremium extends DialogFragment
{
    // ATTRIBUTES
    private BillingHelper billing;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // INITIALIZE VIEWS
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        // The activity's content view is passed as parent with attach set to false, so the
        // layout's root parameters resolve without the view being added to that parent.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_premium, viewGroup, false);

        // VERIFY PURCHASE
        final PurchaseVerifier purchaseVerifier = new PurchaseVerifier(getActivity());

        // INITIALIZE BILLING SERVICE
        this.billing = new BillingHelper(getActivity());

        // BUTTON PURCHASE
        Button btnPurchase = dialogView.findViewById(R.id.btnPurchase);

        // BUTTON DENY
        Button btnDeny = dialogView.findViewById(R.id.btnLater);

        // SET CANCELABLE
        setCancelable(true);

        // SET LISTENER ON PURCHASE BUTTON
        btnPurchase.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // IF PRODUCT ISN'T PURCHASED YET OPEN PURCHASE FLOW
                if (!purchaseVerifier.isProductPurchase())
                {
                    // The dialog is dismissed right after this call, whether or not the flow was
                    // started.
                    billing.productPurchase();
                }

                // CLOSE DIALOG
                getDialog().dismiss();
            }
        });

        // SET LISTENER ON DENY BUTTON
        btnDeny.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // CLOSE DIALOG
                getDialog().dismiss();
            }
        });

        // CREATE ALERT DIALOG FOR SUPPORT VERSION
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        // SHOW ALERT DIALOG
        AlertDialog alert;
        // If show throws, the builder still produces an unshown dialog, so a failure in show does
        // not stop a dialog being returned.
        try {alert = builder.show();}
        catch (Throwable e) {alert = builder.create();}

        // RETURN FINAL DIALOG
        return alert;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Billing sees the result first, and only when it reports the request as not handled does
        // the fragment's default handling run; billing is set only in onCreateDialog.
        if(!billing.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy()
    {
        // TRY
        try
        {
            // DESTROY BILLING SERVICE
            if(billing != null)
            {
                // If either call throws, the catch runs super.onDestroy and billing.onDestroy
                // again in the reverse order, so both get a second attempt.
                billing.onDestroy();
            }
            super.onDestroy();
        }
        // CATCH
        catch (Throwable e)
        {
            super.onDestroy();

            // DESTROY BILLING LIBRARY
            if(billing != null)
            {
                billing.onDestroy();
            }
        }
    }
}
