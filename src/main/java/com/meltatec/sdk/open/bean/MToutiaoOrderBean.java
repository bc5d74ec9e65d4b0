/*
 * Carries a Toutiao order between the SDK and the game, and across Android components as a
 * Parcelable. Its fields are plain public strings plus the nested OMOrderBean, each with a getter
 * and a setter, and nothing checks that they are set. The Parcel constructor and writeToParcel
 * must list the fields in the same order, with the nested order written as a Parcelable in its own
 * slot.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltatec.sdk.bean.OMOrderBean;

/**
 * A Toutiao order. The SDK fills the order, its order id, open id and callback url and hands it to
 * OMToutiaoPayCallback.onOrderSuccess; after paying through Toutiao the game sets the Toutiao order
 * id and app id and passes it back to MeltatecSdKApi.startTouTiaoPayVerify.
 */
public class MToutiaoOrderBean implements Parcelable {

    public String callbackUrl;
    public OMOrderBean omOrderBean;
    public String sdkOpenId;
    public String sdkOrderId;
    public String toutiaoAppId;
    public String toutiaoOrderId;

    public MToutiaoOrderBean() {
    }

    /**
     * Reads in the same sequence that writeToParcel writes; string fields written as null come
     * back as null.
     */
    public MToutiaoOrderBean(Parcel in) {
        callbackUrl = in.readString();
        // Uses OMOrderBean's class loader so the nested Parcelable's CREATOR can be found; a null
        // written by writeParcelable reads back as null.
        omOrderBean = in.readParcelable(OMOrderBean.class.getClassLoader());
        sdkOpenId = in.readString();
        sdkOrderId = in.readString();
        toutiaoAppId = in.readString();
        toutiaoOrderId = in.readString();
    }

    public static final Creator<MToutiaoOrderBean> CREATOR = new Creator<MToutiaoOrderBean>() {
        @Override
        public MToutiaoOrderBean createFromParcel(Parcel in) {
            return new MToutiaoOrderBean(in);
        }

        @Override
        public MToutiaoOrderBean[] newArray(int size) {
            return new MToutiaoOrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callbackUrl);
        // Passes the caller's flags through to the nested order, whose writeToParcel ignores them.
        dest.writeParcelable(omOrderBean, flags);
        dest.writeString(sdkOpenId);
        dest.writeString(sdkOrderId);
        dest.writeString(toutiaoAppId);
        dest.writeString(toutiaoOrderId);
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public OMOrderBean getOmOrderBean() {
        return omOrderBean;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getToutiaoAppId() {
        return toutiaoAppId;
    }

    public String getToutiaoOrderId() {
        return toutiaoOrderId;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setOmOrderBean(OMOrderBean omOrderBean) {
        this.omOrderBean = omOrderBean;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public void setToutiaoAppId(String toutiaoAppId) {
        this.toutiaoAppId = toutiaoAppId;
    }

    public void setToutiaoOrderId(String toutiaoOrderId) {
        this.toutiaoOrderId = toutiaoOrderId;
    }
}
