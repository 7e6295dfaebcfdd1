package com.melmemex.yo.call.flash.manager;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.Call;

/**
 * Wraps the shared current call, which is static and written by YoDialerService, plus an audio
 * manager held per instance.
 */
public class CallController {
    private AudioManager audioManager;
    public static Call currentCall;

    public CallController(Context context) {
        Object audioSystemService = context.getSystemService(Context.AUDIO_SERVICE);
        audioManager = (AudioManager) audioSystemService;
    }

    public void answer() {
        if (currentCall != null) {
            // A video state of 0 answers as audio only. Speakerphone is then forced on.
            currentCall.answer(0);
            enableSpeakerphone();
        }
    }

    public void reset() {
        currentCall = null;
        // Clears the call for every instance, while only this instance loses audio control.
        audioManager = null;
    }

    public void hangUp() {
        if (currentCall != null) {
            currentCall.disconnect();
        }
    }



    public void enableSpeakerphone() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(true);
        }
    }
}
