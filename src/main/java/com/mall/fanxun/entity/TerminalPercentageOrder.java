/*
 * Pairs a trade type string with a proportion, stored as a double, and an integer proportion type,
 * through plain getters and setters.
 */
package com.mall.fanxun.entity;

public class TerminalPercentageOrder {
    private double proportions;
    /**
     * Defaults to 0 when never set, and no range is checked here.
     */
    private int proportionsType;
    private String tradeType;

    public double getProportions() {
        return this.proportions;
    }

    public int getProportionsType() {
        return this.proportionsType;
    }

    public String getTradeType() {
        return this.tradeType;
    }

    public void setProportions(double proportions) {
        this.proportions = proportions;
    }

    public void setProportionsType(int proportionsType) {
        this.proportionsType = proportionsType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
