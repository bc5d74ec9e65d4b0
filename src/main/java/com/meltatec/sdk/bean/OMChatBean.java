/*
 * Plain holder for one chat row, filled through its setters and read back through its getters;
 * nothing here checks which of message, pic or imageUri is set.
 */
package com.meltatec.sdk.bean;

import android.net.Uri;

/**
 * One row of the question chat: a text, a picture from the server (pic) or a picture picked on
 * the device (imageUri). userType 0 is the user, any other value the staff.
 */
public class OMChatBean {

    /**
     * A Uri on the device, unlike pic, which is the string the server sends.
     */
    public Uri imageUri;
    public String message;
    public String pic;
    public int userType;

    public Uri getImageUri() {
        return imageUri;
    }

    public String getMessage() {
        return message;
    }

    public String getPic() {
        return pic;
    }

    public int getUserType() {
        return userType;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
