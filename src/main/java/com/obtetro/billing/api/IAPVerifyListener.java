package com.obtetro.billing.api;

/**
 * Hears the app's own verification of a purchase; handed to initBillinglib, where nothing uses it.
 */
public interface IAPVerifyListener {
}
