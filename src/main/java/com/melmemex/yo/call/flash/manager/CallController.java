/*
 * Answers, hangs up and turns on speakerphone for the call held in the static currentCall, which
 * the in-call service sets when a call is added.
 */
package com.melmemex.yo.call.flash.manager;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.Call;
import android.telecom.VideoProfile;

public class CallController {
    private AudioManager audioManager;
    public static Call currentCall;

    public CallController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void answer() {
        if (currentCall != null) {
            // Answers as audio only. Speakerphone is then forced on.
            currentCall.answer(VideoProfile.STATE_AUDIO_ONLY);
            enableSpeakerphone();
        }
    }

    /**
     * After reset the audio manager is null, so enableSpeakerphone does nothing on this instance.
     */
    public void reset() {
        currentCall = null;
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
