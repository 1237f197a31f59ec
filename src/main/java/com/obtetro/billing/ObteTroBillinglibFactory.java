/*
 * A single static entry point that gives callers an IBillinglibManager without naming the class
 * behind it.
 */
package com.obtetro.billing;

import android.content.Context;

import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.provider.stripe.StripeBillingManager;

/**
 * Hands out the billing manager; StripeBillingManager (PayPal) is the only one there is.
 */
public class ObteTroBillinglibFactory {

    public static IBillinglibManager getBillinglibManager(Context context, IBillingEntry.Provider provider) {
        // Whatever provider is passed, the result comes from
        // StripeBillingManager.getInstance(context).
        return StripeBillingManager.getInstance(context);
    }
}
