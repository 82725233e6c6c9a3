// Stand-in for a renamed library class that no served package has, written from StringHelper's calls alone.
package ui.dialogs.common.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** A dialog that shows a title resource, with an OK button. */
public class MessageDialogFragment extends DialogFragment {

    public static MessageDialogFragment newInstance(int titleResId) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("titleResId", titleResId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("titleResId"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
