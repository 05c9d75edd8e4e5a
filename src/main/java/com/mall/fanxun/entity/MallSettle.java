/*
 * Gathers an address id, agent id, source and MallSettleGoods lines. Only goodsList can be read
 * back, and its getter returns the very list passed to setGoodsList, so edits to that list after
 * setting still change this order.
 */
package com.mall.fanxun.entity;

import java.util.List;

/**
 * The order that the settle screen sends to the server as JSON.
 */
public class MallSettle {
    private String addressId;
    private String agentId;
    private List<MallSettleGoods> goodsList;
    private String source;

    public List<MallSettleGoods> getGoodsList() {
        return goodsList;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setGoodsList(List<MallSettleGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
