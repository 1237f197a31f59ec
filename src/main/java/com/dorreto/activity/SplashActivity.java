/*
 * Opens MainActivityFragmentTabHost right away and finishes itself, so going back from the main
 * screen does not return here.
 */
package com.dorreto.activity;

import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivityFragmentTabHost.class));
        finish();
    }
}
