package com.mall.fanxun.entity;

/**
 * A merchant category code found by a search.
 */
public class SposMccSearch {
}
