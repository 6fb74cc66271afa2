/*
 * Public-field record of a picture URL, an ad URL and an ad id.
 */
package com.elnofen.tong.data;

public final class ExtraInfo extends BaseData {

    public String picUrl;
    public String adUrl;
    public String adId;
}
