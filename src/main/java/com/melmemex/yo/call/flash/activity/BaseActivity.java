/*
 * Shared parent activity that sets a default layout on create and offers a helper to hide the
 * support action bar.
 */
package com.melmemex.yo.call.flash.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melmemex.yo.call.flash.R;

public class BaseActivity extends AppCompatActivity {
    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Null when the theme has no action bar.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }
}
