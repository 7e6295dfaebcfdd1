/*
 * A small replacement for android-styled-dialogs' INegativeButtonDialogListener
 * (com.avast.android.dialogs.iface), written from this app's calls, with only the members the app
 * uses. SimpleDialogFragment calls it on the host activity when the negative button is tapped.
 */
package com.avast.android.dialogs.iface;

public interface INegativeButtonDialogListener {
    /** requestCode is the one set with SimpleDialogBuilder.setRequestCode. */
    void onNegativeButtonClicked(int requestCode);
}
