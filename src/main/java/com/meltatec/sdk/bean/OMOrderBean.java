/*
 * Carries the game's order across screens by writing OMOrderInfo's seven string fields into a
 * Parcel and reading them back in the same order; CREATOR rebuilds the object from that Parcel.
 */
package com.meltatec.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltatec.sdk.open.bean.OMOrderInfo;

/**
 * The game's order inside the SDK (from OMOrderInfo), passed to the pay screens as the "order"
 * extra.
 */
public class OMOrderBean extends OMOrderInfo implements Parcelable {

    public OMOrderBean() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them, because swapping two
     * lines would silently swap their values.
     */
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
        // Only strings are written, so there are no special contents to report.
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
}
