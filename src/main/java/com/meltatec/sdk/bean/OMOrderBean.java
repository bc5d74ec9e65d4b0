package com.meltatec.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order inside the SDK (from OMOrderInfo), passed to the pay screens as the "order"
 * extra.
 */
public class OMOrderBean implements Parcelable {

    public String extend;
    public String payAmount;
    public String payCurrency;
    public String playerId;
    public String purchaseId;
    public String purchaseName;
    public String serverId;

    public OMOrderBean() {
    }

    public OMOrderBean(Parcel in) {
        extend = in.readString();
        payAmount = in.readString();
        payCurrency = in.readString();
        playerId = in.readString();
        purchaseId = in.readString();
        purchaseName = in.readString();
        serverId = in.readString();
    }

    public static final Creator<OMOrderBean> CREATOR = new Creator<OMOrderBean>() {
        @Override
        public OMOrderBean createFromParcel(Parcel in) {
            return new OMOrderBean(in);
        }

        @Override
        public OMOrderBean[] newArray(int size) {
            return new OMOrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extend);
        dest.writeString(payAmount);
        dest.writeString(payCurrency);
        dest.writeString(playerId);
        dest.writeString(purchaseId);
        dest.writeString(purchaseName);
        dest.writeString(serverId);
    }

    public String getExtend() {
        return extend;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseName() {
        return purchaseName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
