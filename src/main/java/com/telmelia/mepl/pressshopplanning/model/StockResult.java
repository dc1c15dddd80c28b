/*
 * Mutable pair of double quantities, qty and altQty, each staying 0.0 until its setter is called.
 */
package com.telmelia.mepl.pressshopplanning.model;

public class StockResult {
    private double qty;
    private double altQty;

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getAltQty() {
        return altQty;
    }

    public void setAltQty(double altQty) {
        this.altQty = altQty;
    }
}
