/*
 * Drives PayPal payments behind IBillinglibManager through a process-wide singleton.
 * initBillinglib must run first: it stores the result Handler, builds the static live or sandbox
 * PayPalConfiguration and starts PayPalService with it. purchaseItem remembers the order and
 * launches PaymentActivity for a result. The host activity must forward its onActivityResult here,
 * where the confirmation is parsed into the remembered order and the outcome is posted to the
 * Handler as a message code. onDestroy stops the service.
 */
package com.obtetro.billing.provider.stripe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.obtetro.billing.api.IAPVerifyListener;
import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IPaymentOrderEntry;
import com.obtetro.billing.utils.ObteTroBillinglibUtils;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;

public class StripeBillingManager implements IBillinglibManager{
    private static String TAG = StripeBillingManager.class.getSimpleName();
    private static StripeBillingManager stripeBillingManager;
    private IPaymentOrderEntry currentPayment;
    private Context context;
    private Handler mHandler;

    private static final String CONFIG_ENVIRONMENT_PRODUCTION = "live";
    private static final String CONFIG_ENVIRONMENT_SANDBOX = "sandbox";

    private static PayPalConfiguration config;

    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    private static final int REQUEST_CODE_PROFILE_SHARING = 3;

    private IBillingEntry billingEntry;

    private StripeBillingManager(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the stored context with the one passed in, so the latest caller's context
     * is used for starting the service and activities.
     */
    public static StripeBillingManager getInstance(Context context) {
        if (stripeBillingManager == null) {
            stripeBillingManager = new StripeBillingManager(context);
        }
        stripeBillingManager.context = context;
        return stripeBillingManager;
    }

    @Override
    public void initBillinglib(Handler handler, IBillingEntry libEntryExtras, IAPVerifyListener iapVerifyResultListener, boolean needUseCustomVerify) {
        this.mHandler = handler;
        this.billingEntry = libEntryExtras;

        // Live mode is chosen only when an entry is given and reports live. Both environments take
        // their client id from the entry's app id.
        if (libEntryExtras != null && libEntryExtras.isLiveMode()) {
            config = new PayPalConfiguration()
                    .environment(CONFIG_ENVIRONMENT_PRODUCTION)
                    .clientId(libEntryExtras.getAppId())
                    .merchantName("Famedgram");
        } else {
            config = new PayPalConfiguration()
                    .environment(CONFIG_ENVIRONMENT_SANDBOX)
                    .clientId(libEntryExtras.getAppId()) // Testing
                    .merchantName("Famedgram"); // Testing
        }

        Intent intent = new Intent(context, PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        // The service is started with the same configuration extra that purchaseItem later puts on
        // the payment intent.
        context.startService(intent);
    }

    @Override
    public void purchaseItem(IPaymentOrderEntry productID) {
        this.currentPayment = productID;

        if (productID != null) {
            // The price goes through String.valueOf before BigDecimal. A double such as 9.99
            // becomes "9.99", so the payment holds exactly 9.99 rather than the double's binary
            // expansion.
            PayPalPayment item2buy = new PayPalPayment(new BigDecimal(String.valueOf(productID.getProductPrice())),
                    productID.getProductCurrency(), productID.getProductName(), "sale");
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
            intent.putExtra("com.paypal.android.sdk.payment", item2buy);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent extraData) {
        // Only the payment request code is handled, and other request codes are ignored. Unlisted
        // result codes send no message, so the Handler then hears nothing.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = (PaymentConfirmation) extraData.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        Log.i(TAG, confirm.toJSONObject().toString(4));
                        Log.i(TAG, confirm.getPayment().toJSONObject().toString(4));

                        // Both JSON documents are rendered with an indent of 4 and handed with the
                        // remembered order to the parser. Message 12 follows only if no
                        // JSONException is thrown.
                        ObteTroBillinglibUtils.parsePaypalPayment(currentPayment,confirm.toJSONObject().toString(4), confirm.getPayment().toJSONObject()
                                .toString(4));

                        mHandler.sendEmptyMessage(12);
                    } catch (JSONException e) {
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                        mHandler.sendEmptyMessage(5);
                    }

                } else {
                    mHandler.sendEmptyMessage(5);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
                mHandler.sendEmptyMessage(7);
            } else if (resultCode == 2) {
                Log.i(
                        TAG,
                        "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
                mHandler.sendEmptyMessage(8);
            }
        }
    }

    @Override
    public void doPurchaseRestore(List<IPaymentOrderEntry> paymentOrderList) {

    }

    @Override
    public void doPurchaseConsume(List<IPaymentOrderEntry> paymentOrderList) {

    }

    @Override
    public void onDestroy() {
        // Stops the service started in initBillinglib, using the most recently stored context.
        context.stopService(new Intent(context, PayPalService.class));
    }
}
