package com.jay.sdk.hm.wxapi;

/**
 * 分享内容类
 */

public abstract class ShareContent {
    //设置标题
    protected abstract String getTitle();

    //设置内容
    protected abstract String getContent();

    //设置链接
    protected abstract String getURL();

    //设置图片
    protected abstract int getPictureResource();

    //设置分享平台
    protected abstract int getShareWay();

}
