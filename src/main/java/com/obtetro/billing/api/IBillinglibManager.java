/*
 * Callers start the manager with initBillinglib, then start purchases and pass back the activity
 * result that carries the payment screen's answer. When the screen using it goes away, onDestroy
 * releases it.
 */
package com.obtetro.billing.api;

import android.content.Intent;
import android.os.Handler;

import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IPaymentOrderEntry;

import java.util.List;

/**
 * A payment provider: started with the handler that hears its results, it buys one product at a
 * time and reads the payment screen's answer.
 */
public interface IBillinglibManager {
    /**
     * Must run before any purchase, since it supplies the Handler that purchase results go to.
     */
    void initBillinglib(Handler handler, IBillingEntry libEntryExtras, IAPVerifyListener iapVerifyResultListener, boolean needUseCustomVerify);

    void purchaseItem(IPaymentOrderEntry productID);

    /**
     * Receives the payment screen's result as the hosting activity got it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent extraData);

    void doPurchaseRestore(List<IPaymentOrderEntry> paymentOrderList);

    void doPurchaseConsume(List<IPaymentOrderEntry> paymentOrderList);

    void onDestroy();
}
