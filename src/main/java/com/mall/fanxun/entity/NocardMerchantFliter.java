/*
 * Pairs a chip name with a choose flag. The two-argument constructor sets both, the empty one
 * leaves choose false and name null, and only choose can change afterwards.
 */
package com.mall.fanxun.entity;

/**
 * A filter chip of the merchant list.
 */
public class NocardMerchantFliter {
    private boolean choose;
    private String name;

    public NocardMerchantFliter() {
    }

    public NocardMerchantFliter(boolean choose, String name) {
        this.choose = choose;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
