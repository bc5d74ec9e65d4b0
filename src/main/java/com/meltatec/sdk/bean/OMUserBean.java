/*
 * Represents a user record mapped by Gson, where every field except isRegister binds to a JSON key
 * spelled exactly like the field, such as user_token or nick_name. The raw getters expose the int
 * flags unchanged, while isAccount() and isYk() turn them into booleans.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class OMUserBean {
    public boolean age_status;
    public int authentication_status;
    public String head_img;
    public int is_account;
    public int is_yk;
    public String nick_name;
    public String user_id;
    public String user_token;
    /**
     * The only renamed field: JSON is_register maps here, and setRegister writes the same field.
     */
    @SerializedName("is_register") public boolean isRegister;

    public int getAuthentication_status() {
        return authentication_status;
    }

    public String getHead_img() {
        return head_img;
    }

    public int getIs_account() {
        return is_account;
    }

    public int getIs_yk() {
        return is_yk;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    /**
     * True only when is_account is exactly 1; a value of 0 or 2, or a missing key (default 0), all
     * yield false.
     */
    public boolean isAccount() {
        return is_account == 1;
    }

    public boolean isAge_status() {
        return age_status;
    }

    public boolean isRegister() {
        return isRegister;
    }

    /**
     * Same rule as isAccount(): an is_yk of 1 gives true, and any other value gives false.
     */
    public boolean isYk() {
        return is_yk == 1;
    }

    public void setAge_status(boolean age_status) {
        this.age_status = age_status;
    }

    public void setAuthentication_status(int authentication_status) {
        this.authentication_status = authentication_status;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setIs_account(int is_account) {
        this.is_account = is_account;
    }

    public void setIs_yk(int is_yk) {
        this.is_yk = is_yk;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
