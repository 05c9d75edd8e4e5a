package com.mall.fanxun.entity;

/**
 * A filter chip of the balance history. type is the code sent with the query.
 */
public class BalanceInfoTypeFliter {
    private boolean choose;
    private String name;
    private int type;

    public BalanceInfoTypeFliter() {
    }

    public BalanceInfoTypeFliter(boolean choose, String name, int type) {
        this.choose = choose;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setType(int type) {
        this.type = type;
    }
}
