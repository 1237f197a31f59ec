/*
 * Adds the name, currency and price that a payment order shows and charges.
 */
package com.obtetro.billing.entry;

/**
 * The product of one payment order: what the payment screen charges.
 */
public interface IPaymentOrderEntry extends IProductEntry {
    String getProductName();

    String getProductCurrency();

    double getProductPrice();
}
