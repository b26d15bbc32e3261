package dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import preferences.PurchaseVerifier;

import utils.PlayStoreLauncher;

import com.obriria.thermometer.R;

/**
 * Asks for a vote on the store. Voting opens the app's store page and is remembered, so the
 * prompt is not shown again.
 */
public class AlertDialogVote extends DialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // INITIALIZE VIEWS
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_vote, viewGroup, false);

        // BUTTON VOTE
        Button btnVote = dialogView.findViewById(R.id.btnVote);

        // BUTTON LATER
        Button btnLater = dialogView.findViewById(R.id.btnLater);

        // SET CANCELABLE
        setCancelable(true);

        // SET LISTENER ON VOTE BUTTON
        btnVote.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // OPEN THE APP'S STORE PAGE AND REMEMBER THE VOTE
                PlayStoreLauncher.go(getActivity(), getActivity().getPackageName());
                new PurchaseVerifier(getActivity()).setUserVote(true);

                // CLOSE DIALOG
                getDialog().dismiss();
            }
        });

        // SET LISTENER ON LATER BUTTON
        btnLater.setOnClickListener(new View.OnClickListener()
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
        return builder.create();
    }
}
