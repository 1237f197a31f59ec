/*
 * Base class for the app's screens that registers each instance with PTCommonUtils when it is
 * created and unregisters it when it is destroyed. Subclasses must call super in both methods, or
 * the shared list misses the activity or keeps it.
 */
package com.dorreto.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dorreto.utils.PTCommonUtils;

/**
 * Records each open screen, so that PTCommonUtils.cleanActivityList can finish them all.
 */
public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTCommonUtils.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the list drops the activity before its teardown runs.
        PTCommonUtils.removeActivity(this);
        super.onDestroy();
    }
}
