/*
 * Describes the account settings a billing manager is initialised with: live or test mode and an
 * app id.
 */
package com.obtetro.billing.entry;

/**
 * The account a billing provider is started with.
 */
public interface IBillingEntry {
    enum Provider {
        BILLING_PROVIDER_GOOGLE
    }

    boolean isLiveMode();

    String getAppId();
}
