/*
 * Plays the device's default ringtone in a loop on the alarm stream through one shared
 * MediaPlayer. It also has static helpers to test for or request the default dialer role.
 * playRingtone and stopRingtone share the player field, so a new play replaces the old player and
 * a stop ends the current one. getInstance ignores its Context.
 */
package com.melmemex.yo.call.flash.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;

public class RingtonePlayer {
    static RingtonePlayer instance;

    private MediaPlayer player;

    public static RingtonePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (RingtonePlayer.class) {
                if (instance == null) {
                    instance = new RingtonePlayer();
                }
            }
        }

        return instance;
    }

    public static boolean isDefaultDialer(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, compares the system's default dialer package with this app's
            // package. Older versions, a missing TelecomManager or no default dialer give false.
            TelecomManager manager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            //返回包名字符串
            if (null != manager && null != manager.getDefaultDialerPackage()) {
                return manager.getDefaultDialerPackage().equals(context.getPackageName());
            }
        }

        return false;
    }

    public static void requestDefaultDialer(Context context) {
            // The change-dialer intent is sent only below API 29; on newer versions this does
            // nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,context.getPackageName());
                context.startActivity(intent);
            }
    }

    public void playRingtone(Context context) {
        try {
            // An earlier player is stopped if it still plays and released, so only one ringtone
            // loops at a time.
            if (player!=null) {
                if (player.isPlaying()) player.stop();
                player.release();
                player = null;
            }

            player = new MediaPlayer();

            Uri uri = Settings.System.DEFAULT_RINGTONE_URI;
            player.setDataSource(context, uri);

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The alarm stream's volume is read because playback goes to that stream, not the
            // ringer stream.
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

            // At zero alarm volume this returns with a player that has a data source but is never
            // prepared or started. stopRingtone still releases it.
            if (currentVolume == 0) {
                return;
            }

            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(true);

            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no player exists; otherwise releases and drops the player after stopping
     * it.
     */
    public void stopRingtone() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
