/*
 * A small replacement for android-styled-dialogs' SimpleDialogFragment
 * (com.avast.android.dialogs.fragment), written from this app's calls, with only the members the app
 * uses: a DialogFragment showing a message with a positive and a negative button, each calling the
 * host activity back with the request code.
 */
package com.avast.android.dialogs.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.avast.android.dialogs.iface.INegativeButtonDialogListener;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;

public class SimpleDialogFragment extends DialogFragment {
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive_button";
    private static final String ARG_NEGATIVE = "negative_button";
    private static final String ARG_REQUEST_CODE = "request_code";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        // The context argument is ignored and only the fragment manager is kept, whereas the
        // library's builder keeps the context to resolve string resources.
        return new SimpleDialogBuilder(fragmentManager);
    }

    /**
     * Everything comes from the arguments, so a dialog recreated after a configuration change keeps
     * its texts and request code. AlertDialog dismisses itself after either button.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        return new AlertDialog.Builder(requireActivity())
                .setMessage(args.getCharSequence(ARG_MESSAGE))
                .setPositiveButton(args.getCharSequence(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentActivity activity = getActivity();
                        // Only the host activity is called back; the library also tries the target
                        // fragment as a listener.
                        if (activity instanceof IPositiveButtonDialogListener) {
                            ((IPositiveButtonDialogListener) activity).onPositiveButtonClicked(requestCode);
                        }
                    }
                })
                .setNegativeButton(args.getCharSequence(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof INegativeButtonDialogListener) {
                            ((INegativeButtonDialogListener) activity).onNegativeButtonClicked(requestCode);
                        }
                    }
                })
                .create();
    }

    /** Collects the dialog's texts and request code into the fragment's arguments. */
    public static class SimpleDialogBuilder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();

        SimpleDialogBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            args.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            args.putCharSequence(ARG_POSITIVE, text);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            args.putCharSequence(ARG_NEGATIVE, text);
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        /** Adds the dialog through the fragment manager (committed asynchronously). */
        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, "simple_dialog");
            return fragment;
        }
    }
}
