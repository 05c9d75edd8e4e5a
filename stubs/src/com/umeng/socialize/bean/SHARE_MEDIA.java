// Stand-in for the UMeng share SDK (com.umeng.socialize): the platforms a share board can offer.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
