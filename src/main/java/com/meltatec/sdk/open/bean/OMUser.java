/*
 * Plain holder for one user's id, nickname, token and account type, all set by the constructor.
 * The fields are public and not final, so code can read or change them directly. The getters and
 * isGuest only read them.
 */
package com.meltatec.sdk.open.bean;

/**
 * The logged-in user as the game sees it. accountType is 1 for a user with an account and 0 for a
 * guest (ErrorToaster.toOMUser maps is_yk == 1 to 0).
 */
public class OMUser {

    public String userId;
    public String nickName;
    public String userToken;
    public int accountType;

    public OMUser(String userId, String nickName, String userToken, int accountType) {
        this.userId = userId;
        this.nickName = nickName;
        this.userToken = userToken;
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * True for a guest (accountType 0).
     */
    public boolean isGuest() {
        // Any value other than 0 counts as not a guest, not just 1.
        return accountType == 0;
    }
}
