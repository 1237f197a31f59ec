/*
 * Two static helpers for the payment flow. createProductEntry wraps fixed values in an
 * IPaymentOrderEntry before a purchase, and parsePaypalPayment pulls the payment id out of the
 * confirmation JSON after it.
 */
package com.obtetro.billing.utils;

import com.obtetro.billing.entry.IPaymentOrderEntry;
import com.obtetro.billing.entry.IProductEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds payment orders and reads PayPal's answer to one.
 */
public class ObteTroBillinglibUtils {

    public static IPaymentOrderEntry createProductEntry(final String productName, final String productId,
                                                       final String currency, final double price,
                                                       IProductEntry.ProductType productType) {
        // An anonymous entry whose getters return the captured arguments unchanged, so the order
        // never changes after creation.
        return new IPaymentOrderEntry() {
            @Override
            public String getProductName() {
                return productName;
            }

            @Override
            public String getProductCurrency() {
                return currency;
            }

            @Override
            public double getProductPrice() {
                return price;
            }
        };
    }

    /**
     * Reads PayPal's confirmation of the order and returns its payment id; malformed JSON throws.
     */
    public static String parsePaypalPayment(IPaymentOrderEntry order, String confirmation, String payment)
            throws JSONException {
        // Reads confirmation.response.id, so {"response":{"id":"x1"}} yields x1; a missing
        // response object or id also throws JSONException.
        return new JSONObject(confirmation).getJSONObject("response").getString("id");
    }
}
