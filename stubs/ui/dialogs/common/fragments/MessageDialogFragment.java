// Stand-in for a renamed library class that no served package has, written from StringHelper's calls alone.
package ui.dialogs.common.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** A dialog that shows one text resource, with an OK button. */
public class MessageDialogFragment extends DialogFragment {

    public static MessageDialogFragment newInstance(int messageResId) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("messageResId", messageResId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt("messageResId"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
