/*
 * Shows the app's preference screen. onCreate puts a PreferenceFragmentCompat, built from the
 * root_preferences XML, into the settings container, and turns on the action bar's up arrow when
 * an action bar exists.
 */
package com.melmemex.yo.call.flash.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.melmemex.yo.call.flash.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settings, new SettingsPreferenceFragment());
        transaction.commit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * A static nested class, so the fragment manager can re-create it through its no-argument
     * constructor; rootKey lets it open at a sub-screen of the XML.
     */
    public static class SettingsPreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
        }
    }
}
