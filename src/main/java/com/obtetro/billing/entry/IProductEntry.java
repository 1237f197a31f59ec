/*
 * A marker type for products, carrying only the ProductType enum.
 */
package com.obtetro.billing.entry;

/**
 * A product on sale.
 */
public interface IProductEntry {
    enum ProductType {
        NONCONSUMABLE
    }
}
