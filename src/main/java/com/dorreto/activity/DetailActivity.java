/*
 * Hosts one pack page fragment, chosen by the list position in the launch intent, and connects a
 * billing manager to it. mHandler is handed to the billing manager and acts only on
 * MSG_PURCHASE_OK. On that message it records the product that getBuyItem stored and rebuilds the
 * fragment so the page shows the pack as owned. Activity results and destruction are passed on to
 * the billing manager.
 */
package com.dorreto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.dorreto.R;
import com.dorreto.component.FragmentFactory;
import com.dorreto.utils.PTResLoadUtils;
import com.obtetro.billing.ObteTroBillinglibFactory;
import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.entry.IBillingEntry;

/**
 * One pack's page (a FragmentFactory fragment) and the billing that unlocks a paid pack.
 */
public class DetailActivity extends BaseActivity {
    public static final String EXTRA_POSITION = "position";
    /**
     * The only message code mHandler acts on; every other code is ignored.
     */
    private static final int MSG_PURCHASE_OK = 12;

    private IBillinglibManager mBillingManager;
    private String mBuyItem;
    private Fragment mFragment;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null mBuyItem means getBuyItem was never called, so nothing is recorded.
            if (msg.what == MSG_PURCHASE_OK && mBuyItem != null) {
                PTResLoadUtils.buyItem(mBuyItem, DetailActivity.this);
                // Detaching and then attaching rebuilds the same fragment's view in place, so it
                // reads the new owned state without creating a new instance.
                getSupportFragmentManager().beginTransaction().detach(mFragment).attach(mFragment).commit();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // After a recreation the fragment manager has already restored the fragment, so reusing it
        // keeps a second copy out of the container.
        mFragment = getSupportFragmentManager().findFragmentById(R.id.detail_container);
        if (mFragment == null) {
            // Falls back to position 0 when the extra is missing.
            mFragment = FragmentFactory.getFragment(getIntent().getIntExtra(EXTRA_POSITION, 0));
            getSupportFragmentManager().beginTransaction().add(R.id.detail_container, mFragment).commit();
        }
        mBillingManager = ObteTroBillinglibFactory.getBillinglibManager(this, IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE);
        mBillingManager.initBillinglib(mHandler, new IBillingEntry() {
            @Override
            public boolean isLiveMode() {
                return false;
            }

            @Override
            public String getAppId() {
                return getString(R.string.paypal_client_id);
            }
        }, null, false);
    }

    /** Keeps the product being bought, so that a paid result records it. */
    public void getBuyItem(String productId) {
        mBuyItem = productId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to the billing manager, after the default handling and without
        // filtering by request code.
        mBillingManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still alive.
        mBillingManager.onDestroy();
        super.onDestroy();
    }
}
