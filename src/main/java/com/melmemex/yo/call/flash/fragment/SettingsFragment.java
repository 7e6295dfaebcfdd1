/*
 * Shows the settings screen from the root preferences resource, and opens the privacy policy or
 * terms of use URL in an external viewer when one of those two entries is tapped.
 */
package com.melmemex.yo.call.flash.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.melmemex.yo.call.flash.R;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey);
        findPreference("pref_pp").setOnPreferenceClickListener(this);
        findPreference("pref_for_tou").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the framework not to store the new value.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch(preference.getKey()) {
            case "pref_pp":
                openUrl(getResources().getString(R.string.privacy_policy_url));
                break;
            case "pref_for_tou":
                openUrl(getResources().getString(R.string.terms_of_use_url));
                break;
        }
        // Returning false reports the click as unhandled, so the preference's default handling
        // still runs; keys other than the two above do nothing here.
        return false;
    }
}
