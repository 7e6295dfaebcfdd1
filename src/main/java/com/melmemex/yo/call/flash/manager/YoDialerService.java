/*
 * Receives calls from the system as the in-call service, records the newest one in
 * CallController.currentCall and opens the dialer screen for it with its number, direction and
 * matching contact name. A shared callback closes that screen when the current call disconnects,
 * and it is unregistered when the system removes the call.
 */
package com.melmemex.yo.call.flash.manager;

import android.content.Intent;
import android.telecom.Call;
import android.telecom.InCallService;

import com.melmemex.yo.call.flash.activity.DialerActivity;
import com.melmemex.yo.call.flash.util.ContactsLoader;

public class YoDialerService extends InCallService {
    public enum CallDirection {CALL_IN, CALL_OUT}

    public static String contactNameExtra = "yo_contact_name";

    private Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            // The registered dialer screen is closed once the latest call, the one it shows, ends.
            if (state == Call.STATE_DISCONNECTED && call == CallController.currentCall) {
                DialerActivityHolder.getInstance().finishActivity();
            }

        }
    };

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        if (call == null) {
            return;
        }

        call.registerCallback(callCallback);

        CallController.currentCall = call;

        CallDirection callDirection = null;
        // Ringing means incoming and connecting means outgoing; a call in any other state keeps
        // its callback but gets no screen.
        if (call.getState() == Call.STATE_RINGING) {
            callDirection = CallDirection.CALL_IN;
        } else if (call.getState() == Call.STATE_CONNECTING) {
            callDirection = CallDirection.CALL_OUT;
        }

        if (callDirection == null || call == null || call.getDetails() == null) {
            return;
        }

        Call.Details callDetails = call.getDetails();
        if (callDetails.getHandle() == null) {
            return;
        }

        // The part after the scheme, e.g. tel:123 gives 123.
        String phoneNumber = callDetails.getHandle().getSchemeSpecificPart();

        Intent intent = new Intent(this, DialerActivity.class);
        // A service has no task of its own, so the activity needs a new task to start.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The direction travels under the MIME-types extra key.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, callDirection);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(contactNameExtra, ContactsLoader.findNameByNumber(this, phoneNumber));
        startActivity(intent);
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        call.unregisterCallback(callCallback);
    }
}
