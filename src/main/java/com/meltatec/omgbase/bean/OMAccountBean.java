/*
 * Holds a user's ID, token, name and email as a Parcelable, so the account can be passed between
 * Android components in Bundles or Intents. writeToParcel and the Parcel constructor work as a
 * pair, writing and reading the four strings in one fixed order.
 */
package com.meltatec.omgbase.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OMAccountBean implements Parcelable {

    public String userId;
    public String userToken;
    public String userName;
    public String userEmail;

    /**
     * This is the static factory that the Parcelable framework looks up; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<OMAccountBean> CREATOR = new Creator<OMAccountBean>() {
        public OMAccountBean createFromParcel(Parcel source) {
            return new OMAccountBean(source);
        }

        public OMAccountBean[] newArray(int size) {
            return new OMAccountBean[size];
        }
    };

    /**
     * The parameters run token, ID, name, email, which is not the field order, so positional
     * callers must follow this signature.
     */
    public OMAccountBean(String userToken, String userId, String userName, String email) {
        this.userToken = userToken;
        this.userId = userId;
        this.userName = userName;
        this.userEmail = email;
    }

    /**
     * Reads token, ID, name, email in exactly the order writeToParcel writes them; reordering
     * either side silently swaps the field values.
     */
    public OMAccountBean(Parcel source) {
        this.userToken = source.readString();
        this.userId = source.readString();
        this.userName = source.readString();
        this.userEmail = source.readString();
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are flattened.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userToken);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userEmail);
    }

    @Override
    public String toString() {
        return "UserId:" + userId + "\nUserToken:" + userToken + "\nUserName:"
                + userName + "\nUserEmail:" + userEmail;
    }
}
