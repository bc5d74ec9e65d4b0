/*
 * Holds the SDK configuration that Gson reads from JSON, then derives per-provider login switches
 * and keys from its third list. Deserialization fills only the annotated fields. The plain
 * is*Login flags and provider ids stay false or null until init() walks the third entries and
 * copies each entry's status and param values into them. Callers therefore need to run init() once
 * after parsing and before reading those derived getters. ThirdBean and its ParamBean mirror one
 * entry of that list.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OMSdkConfigBean {

    @SerializedName("app_id") public String appId;
    @SerializedName("app_name") public String appName;
    @SerializedName("auti_addiction_status") public int autiAddictionStatus;
    @SerializedName("game_id") public int gameId;
    @SerializedName("http_token") public String httpToken;
    @SerializedName("judge_url") public String judgeUrl;
    @SerializedName("sdk_host") public String sdkHost;
    @SerializedName("secret") public String secret;
    /**
     * Two customer sources arrive side by side: app_customer_v2 as a parsed list of CustomerBean,
     * and app_customer as a single raw string.
     */
    @SerializedName("app_customer_v2") public List<CustomerBean> customerList;
    @SerializedName("app_customer") public String appCustomer;
    @SerializedName("third") public List<ThirdBean> third;
    /**
     * The fields from here down carry no annotation. Gson would bind them only to JSON keys
     * spelled exactly like the field names, and init() sets most of them from the third entries.
     * Before init() they hold false or null.
     */
    public boolean isThirdLogin;
    public boolean isFacebookLogin;
    public boolean isGoogleLogin;
    public boolean isTwitterLogin;
    public boolean isLineLogin;
    public boolean isWxLogin;
    public boolean isAccountLogin;
    public boolean isYKLogin;
    public String facebookAppId;
    public String googleClientId;
    public String twitterKey;
    public String twitterSecret;
    public String lineChannelId;
    public String wxAppId;
    public String aliyunPhoneLoginSecret;
    public boolean isAliyunPhoneLogin;

    public String getAliyunPhoneLoginSecret() {
        return aliyunPhoneLoginSecret;
    }

    public String getAppCustomer() {
        return appCustomer;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getAutiAddictionStatus() {
        return autiAddictionStatus;
    }

    public List<CustomerBean> getCustomerList() {
        return customerList;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public String getHttpToken() {
        return httpToken;
    }

    public String getJudgeUrl() {
        return judgeUrl;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public String getSdkHost() {
        return sdkHost;
    }

    public String getSecret() {
        return secret;
    }

    public List<ThirdBean> getThird() {
        return third;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    // Reads the per-type login switches and parameters out of the "third" list
    public void init() {
        // A null or empty list skips the loop, leaving every derived flag and key at its previous
        // value, which is false or null right after parsing.
        if (third != null && third.size() > 0) {
            // Entries are handled in list order, and each type string is compared exactly and
            // case-sensitively. An unrecognized type is ignored, and if a type repeats, the later
            // entry's status and param overwrite the earlier one's.
            for (ThirdBean bean : third) {
                // This calls equals on bean.type, so every entry needs a non-null type. The
                // account and yk branches read only status, so those entries may omit param.
                if (bean.type.equals("account")) {
                    isAccountLogin = bean.status;
                }
                if (bean.type.equals("gp")) {
                    isGoogleLogin = bean.status;
                    // The provider branches dereference getParam(), so gp, fc, tw, ln, wx and
                    // ali_phone entries must include a param object. Example: {type:"gp",
                    // status:true, param:{google_client_id:"G"}} leaves isGoogleLogin true and
                    // googleClientId "G".
                    googleClientId = bean.getParam().getGoogleClientId();
                }
                if (bean.type.equals("fc")) {
                    isFacebookLogin = bean.status;
                    facebookAppId = bean.getParam().getFacebookAppId();
                }
                if (bean.type.equals("tw")) {
                    isTwitterLogin = bean.status;
                    twitterKey = bean.getParam().getTwitterKey();
                    // Twitter takes two values from the same param object: consumer_key goes into
                    // twitterKey and consumer_secret into twitterSecret.
                    twitterSecret = bean.getParam().getTwitterSecret();
                }
                if (bean.type.equals("ln")) {
                    isLineLogin = bean.status;
                    lineChannelId = bean.getParam().getLineChannelId();
                }
                if (bean.type.equals("wx")) {
                    isWxLogin = bean.status;
                    // The wx app id comes from the key app_id inside param, which is distinct from
                    // the top-level app_id stored in appId.
                    wxAppId = bean.getParam().getWxAppId();
                }
                if (bean.type.equals("ali_phone")) {
                    isAliyunPhoneLogin = bean.status;
                    // The ali_phone secret is read from the param key client_auth_secret.
                    aliyunPhoneLoginSecret = bean.getParam().getAliyunSecret();
                }
                if (bean.type.equals("yk")) {
                    isYKLogin = bean.status;
                }
            }
        }
    }

    public boolean isAccountLogin() {
        return isAccountLogin;
    }

    public boolean isAliyunPhoneLogin() {
        return isAliyunPhoneLogin;
    }

    public boolean isFacebookLogin() {
        return isFacebookLogin;
    }

    public boolean isGoogleLogin() {
        return isGoogleLogin;
    }

    public boolean isLineLogin() {
        return isLineLogin;
    }

    public boolean isThirdLogin() {
        return isThirdLogin;
    }

    public boolean isTwitterLogin() {
        return isTwitterLogin;
    }

    public boolean isWxLogin() {
        return isWxLogin;
    }

    public boolean isYKLogin() {
        return isYKLogin;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAutiAddictionStatus(int autiAddictionStatus) {
        this.autiAddictionStatus = autiAddictionStatus;
    }

    public void setCustomerList(List<CustomerBean> customerList) {
        this.customerList = customerList;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setHttpToken(String httpToken) {
        this.httpToken = httpToken;
    }

    public void setJudgeUrl(String judgeUrl) {
        this.judgeUrl = judgeUrl;
    }

    public void setSdkHost(String sdkHost) {
        this.sdkHost = sdkHost;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setThird(List<ThirdBean> third) {
        this.third = third;
    }

    /**
     * One entry of the third list: type picks which branch of init() consumes it, status becomes
     * that provider's enable flag, and param carries the provider-specific values.
     */
    public static class ThirdBean {

        public boolean status;
        public String type;
        public ParamBean param;

        public ParamBean getParam() {
            return param;
        }

        public String getType() {
            return type;
        }

        public boolean isStatus() {
            return status;
        }

        public void setParam(ParamBean param) {
            this.param = param;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * A single flat holder shared by all provider types. init() reads only the getters that
         * match the entry's type, so keys meant for other providers are ignored even when present.
         */
        public static class ParamBean {

            @SerializedName("google_client_id") public String googleClientId;
            @SerializedName("facebook_app_id") public String facebookAppId;
            /**
             * The JSON keys consumer_key and consumer_secret land in twitterKey and twitterSecret,
             * and channel_id lands in lineChannelId, so these field names differ from the wire
             * names.
             */
            @SerializedName("consumer_key") public String twitterKey;
            @SerializedName("consumer_secret") public String twitterSecret;
            @SerializedName("app_id") public String wxAppId;
            @SerializedName("channel_id") public String lineChannelId;
            @SerializedName("client_auth_secret") public String aliyunSecret;

            public String getAliyunSecret() {
                return aliyunSecret;
            }

            public String getFacebookAppId() {
                return facebookAppId;
            }

            public String getGoogleClientId() {
                return googleClientId;
            }

            public String getLineChannelId() {
                return lineChannelId;
            }

            public String getTwitterKey() {
                return twitterKey;
            }

            public String getTwitterSecret() {
                return twitterSecret;
            }

            public String getWxAppId() {
                return wxAppId;
            }

            public void setAliyunSecret(String aliyunSecret) {
                this.aliyunSecret = aliyunSecret;
            }

            public void setFacebookAppId(String facebookAppId) {
                this.facebookAppId = facebookAppId;
            }

            public void setGoogleClientId(String googleClientId) {
                this.googleClientId = googleClientId;
            }

            public void setLineChannelId(String lineChannelId) {
                this.lineChannelId = lineChannelId;
            }

            public void setTwitterKey(String twitterKey) {
                this.twitterKey = twitterKey;
            }

            public void setTwitterSecret(String twitterSecret) {
                this.twitterSecret = twitterSecret;
            }

            public void setWxAppId(String wxAppId) {
                this.wxAppId = wxAppId;
            }
        }
    }


}
