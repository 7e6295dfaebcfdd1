/*
 * A small replacement for android-styled-dialogs' IPositiveButtonDialogListener
 * (com.avast.android.dialogs.iface), written from this app's calls, with only the members the app
 * uses. SimpleDialogFragment calls it on the host activity when the positive button is tapped.
 */
package com.avast.android.dialogs.iface;

public interface IPositiveButtonDialogListener {
    /** requestCode is the one set with SimpleDialogBuilder.setRequestCode. */
    void onPositiveButtonClicked(int requestCode);
}
