/*
 * Sends SDK API calls as POST requests and turns the parsed replies into OMHttpResponseCallback
 * results. A lazily built singleton sets up the shared HttpManager from OMGameConfig. Each
 * endpoint method builds a parameter map, passes it through commonParams.signParams with
 * commonParams.getHeaders, and hands it to request. When signing is on, request merges shared app
 * and device fields, signs the sorted values with an md5 that includes the app secret,
 * base64-encodes the JSON body and adds token headers before posting.
 */
package app.sdk.net;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.MBaseUtils;
import com.meltatec.omgbase.http.HttpManager;
import com.meltatec.omgbase.http.callback.BaseCallback;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.bean.OMVerifiedBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SdkApiClient {

  /**
   * Shared client, created on the first getInstance call.
   */
  public static SdkApiClient instance;
  /**
   * Guards creation of instance so that concurrent first calls build only one client.
   */
  public static Object lock = new Object();

  /**
   * Shared app and device fields; request refreshes them through fillDefaults and copies them into
   * every signed body.
   */
  public ApiParams commonParams;

  public HttpManager httpManager;
  /**
   * When false, request posts the caller's params and headers as given, with no common fields,
   * signature, base64 body or token headers.
   */
  public boolean signEnabled = true;

  public SdkApiClient() {
    // HTTP debug mode is on when either the game or the user debug flag is set; both flags and the
    // host are read once, when this client is built.
    httpManager = HttpManager.getInstance();
    httpManager.init(OMGameConfig.getInstance().isDebug()
        || OMGameConfig.getInstance().isUserDebug());
    httpManager.setHost(OMGameConfig.getInstance().getSdkHost());
    commonParams = new ApiParams();
  }

  public static SdkApiClient getInstance() {
    // Check and creation happen under the same lock, so a second caller waits and then gets the
    // first caller's instance.
    synchronized (lock) {
      if (instance == null) {
        instance = new SdkApiClient();
      }
      return instance;
    }
  }

  /**
   * Posts to url signed or unsigned, depending on signEnabled; callback receives whatever
   * HttpManager delivers for the post.
   */
  public final void request(String url, Map<String, String> params,
      Map<String, String> headers, BaseCallback callback) {
    Map<String, String> bodyParams = params;
    Map<String, String> headerMap = headers;
    String bodyStr = "";
    if (signEnabled) {
      HttpManager manager = this.httpManager;
      ApiParams common = commonParams;
      try {
        // Refreshes the shared fields before they are copied, so every request carries current
        // values.
        common.fillDefaults();
        // A null params map is replaced with a new one, while a non-null map is changed in place,
        // so the caller's map gains the common fields.
        if (params == null) {
          bodyParams = new HashMap<>();
        }
        // Drops any md5_sign already present, so an old signature is not folded into the new sign
        // source.
        bodyParams.remove("md5_sign");
        // These puts overwrite any caller value under the same key, so the common fields always
        // win.
        bodyParams.put("lang_id", common.langId);
        bodyParams.put("game_id", common.gameId);
        bodyParams.put("app_id", common.appId);
        bodyParams.put("sdk_version", common.sdkVersion);
        bodyParams.put("app_version", common.appVersion);
        bodyParams.put("time_zone", common.timeZone);
        bodyParams.put("os_type", "android");
        bodyParams.put("phone_model", common.phoneModel);
        bodyParams.put("phone_ram", common.phoneRam);
        bodyParams.put("phone_resolution", common.phoneResolution);
        bodyParams.put("phone_system_version", common.systemVersion);
        // security_sign is placed in the body as well as the headers, so its value is part of the
        // signed string.
        bodyParams.put("security_sign", "base64");
        // The signature is the md5 of all non-empty values in sorted order plus the app secret
        ArrayList<Map.Entry<String, String>> entries = new ArrayList<>(bodyParams.entrySet());
        // The order set by SortedKeyComparator decides the concatenation order, so changing the
        // comparator changes every signature.
        Collections.sort(entries, new SortedKeyComparator(common));
        JSONObject json = new JSONObject();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        String signSource = "";
        while (iterator.hasNext()) {
          Map.Entry<String, String> entry = iterator.next();
          String key = entry.getKey().trim();
          String value = entry.getValue();
          // Keys are trimmed for the JSON but values are used as they are; an entry with an empty
          // key or value is left out of both the JSON and the sign source.
          if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            json.put(key, value);
            // For sorted values "x", an empty one and "y", signSource becomes "xy" and md5_sign is
            // md5Hex("xy" + appSecret); the trim before hashing strips only the ends of the joined
            // string.
            signSource = signSource + entry.getValue();
          }
        }
        // md5_sign is added after the loop, so it is never part of its own source.
        json.put("md5_sign",
            ApiParams.md5Hex(signSource.trim() + OMGameConfig.getInstance().getAppSecret()));
        // getBytes uses the platform default charset; this base64 string is the whole request
        // body.
        bodyStr = MBaseUtils.base64Encode(json.toString().getBytes());
      } catch (Exception e) {
        e.printStackTrace();
      }
      // A null headers map is replaced, while a non-null one is changed in place.
      if (headers == null) {
        headerMap = new HashMap<>();
      }
      headerMap.put("http-token", OMGameConfig.getInstance().getHttpToken());
      headerMap.put("platform", "android");
      headerMap.put("security_sign", "base64");
      // user-token is sent only when a user is stored and that user's token is non-empty.
      OMUserBean user = OMGameConfig.getInstance().getUser();
      String userToken;
      if (user != null) {
        userToken = user.getUser_token();
      } else {
        userToken = null;
      }
      if (!TextUtils.isEmpty(userToken)) {
        headerMap.put("user-token", userToken);
      }
      manager.post(url, bodyStr, headerMap, callback);
    } else {
      // Unsigned path: params and headers go to the map-based post exactly as passed, null
      // included.
      this.httpManager.post(url, params, headers, callback);
    }
  }

  /**
   * 注册 token
   */
  public void registerToken(String typeId, String tokenStr) {
    HashMap<String, String> body = new HashMap<>();
    body.put("type_id", typeId);
    body.put("token_str", tokenStr);
    request("/sdk/auth/user/register_token", commonParams.signParams(body),
        commonParams.getHeaders(), new GsonCallback() {

      @Override
      public Type getType() {
        return new TypeToken<OMCommonBean>() {
        }.getType();
      }

      @Override
      public void onResponse(Object result) {
        OMCommonBean commonBean = (OMCommonBean) result;
      }

      @Override
      public void onFailure(int code, String msg) {
      }

    });
  }

  /**
   * 找回密码
   *
   * @param email 邮箱
   */
  public void findPassword(String email, final OMHttpResponseCallback<OMCommonBean> callback) {
    // The reply is parsed as OMCommonBean.
    HashMap<String, String> mapParams = new HashMap<>();
    mapParams.put("email", email);
    request("/sdk/user/find_password", commonParams.signParams(mapParams),
        commonParams.getHeaders(), new GsonCallback() {

      @Override
      public Type getType() {
        return new TypeToken<OMCommonBean>() {
        }.getType();
      }

      @Override
      public void onResponse(Object result) {
        OMCommonBean bean = (OMCommonBean) result;
        if (bean == null) {
          callback.onFail(0, "数据解析异常");
        } else if (bean.getCode() != 1) {
          callback.onFail(bean.getCode(), bean.getMessage());
        } else {
          // Success here needs only code 1, with no data check, and the whole bean is passed on.
          callback.onSuccess(bean);
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFail(code, msg);
      }
    });
  }

  /**
   * 注册
   *
   * @param user_name             用户昵称
   * @param identification_number 身份证号码
   * @param email                 邮箱
   * @param password              密码
   * @param callback              结果回调
   */
  public void ykRegister(String user_name, String identification_number, String email,
      String password, final OMHttpResponseCallback<OMLoginUserBean> callback) {
    // Sends email, password, identification number and user name.
    HashMap<String, String> mapParams = new HashMap<>();
    mapParams.put("email", email);
    mapParams.put("password", password);
    mapParams.put("identification_number", identification_number);
    mapParams.put("user_name", user_name);
    request("/sdk/user/yk_register", commonParams.signParams(mapParams),
        commonParams.getHeaders(), new GsonCallback() {

      @Override
      public Type getType() {
        return new TypeToken<OMLoginUserBean>() {
        }.getType();
      }

      @Override
      public void onResponse(Object result) {
        OMLoginUserBean bean = (OMLoginUserBean) result;
        if (bean == null) {
          callback.onFail(0, "数据解析异常");
        } else if (bean.getCode() != 1 || bean.getData() == null) {
          callback.onFail(bean.getCode(), bean.getMessage());
        } else {
          callback.onSuccess(bean);
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFail(code, msg);
      }
    });
  }

  /**
   * 登录
   *
   * @param user_name             用户昵称
   * @param identification_number 身份证号码
   * @param callback              结果回调
   */
  public void ykAccountLogin(String user_name, String identification_number,
      final OMHttpResponseCallback<OMUserBean> callback) {
    HashMap<String, String> mapParams = new HashMap<>();
    mapParams.put("identification_number", identification_number);
    mapParams.put("user_name", user_name);
    request("/sdk/user/yk_account", commonParams.signParams(mapParams),
        commonParams.getHeaders(), new GsonCallback() {

      @Override
      public Type getType() {
        // The reply is parsed as OMLoginUserBean, and only its data payload goes to the OMUserBean
        // callback; LoginDataCallback routes replies the same way.
        return new TypeToken<OMLoginUserBean>() {
        }.getType();
      }

      @Override
      public void onResponse(Object result) {
        OMLoginUserBean bean = (OMLoginUserBean) result;
        if (bean == null) {
          callback.onFail(0, "数据解析异常");
        } else if (bean.getCode() != 1 || bean.getData() == null) {
          callback.onFail(bean.getCode(), bean.getMessage());
        } else {
          callback.onSuccess(bean.getData());
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFail(code, msg);
      }
    });
  }

  /**
   * 登录
   */
  public void thirdAuthLogin(String user_name, String identification_number, String email,
      String password, OMHttpResponseCallback<OMLoginUserBean> callback) {
    HashMap<String, String> mapParams = new HashMap<>();
    mapParams.put("email", email);
    mapParams.put("password", password);
    // login_type is fixed to account here, while thirdAuthLoginByOpenId sends the caller's
    // login_type and an open_id to the same endpoint instead of email and password.
    mapParams.put("login_type", "account");
    mapParams.put("identification_number", identification_number);
    mapParams.put("user_name", user_name);
    request("/sdk/user/third_auth_login", commonParams.signParams(mapParams),
        commonParams.getHeaders(), new LoginBeanCallback(this, callback));
  }

  public void thirdAuthLoginByOpenId(String user_name, String identification_number,
      String open_id, String login_type, OMHttpResponseCallback<OMUserBean> callback) {
    HashMap<String, String> mapParams = new HashMap<>();
    mapParams.put("open_id", open_id);
    mapParams.put("login_type", login_type);
    mapParams.put("identification_number", identification_number);
    mapParams.put("user_name", user_name);
    request("/sdk/user/third_auth_login", commonParams.signParams(mapParams),
        commonParams.getHeaders(), new LoginDataCallback(this, callback));
  }

  public void ykBindUser(String bind_user_id, String open_id, String login_type,
      OMHttpResponseCallback<OMLoginUserBean> callback) {
    // Sends bind_user_id together with open_id and login_type; LoginBeanCallback passes the whole
    // login bean on.
    HashMap<String, String> mapParams = new HashMap<>();
    mapParams.put("bind_user_id", bind_user_id);
    mapParams.put("open_id", open_id);
    mapParams.put("login_type", login_type);
    request("/sdk/auth/user/yk_bind_user", commonParams.signParams(mapParams),
        commonParams.getHeaders(), new LoginBeanCallback(this, callback));
  }

  public void openPay(String server_id, String game_play_id, String props_name,
      String props_id, String pay_way,
      String pay_amount, String pay_currency, String extend,
      OMHttpResponseCallback<OMPayOrderBean.DataBean> callback) {
    // Every order field is sent as a string, pay_amount included, so amount formatting is up to
    // the caller.
    HashMap<String, String> mapParams = new HashMap<>();
    mapParams.put("server_id", server_id);
    mapParams.put("game_play_id", game_play_id);
    mapParams.put("props_name", props_name);
    mapParams.put("props_id", props_id);
    mapParams.put("pay_way", pay_way);
    mapParams.put("pay_amount", pay_amount);
    mapParams.put("pay_currency", pay_currency);
    mapParams.put("extend", extend);

    request("/sdk/pay/user/open_pay", commonParams.signParams(mapParams),
        commonParams.getHeaders(), new GsonCallback() {
      @Override
      public Type getType() {
        return new TypeToken<OMPayOrderBean>() {
        }.getType();
      }

      @Override
      public void onResponse(Object result) {
        OMPayOrderBean bean = (OMPayOrderBean) result;
        if (bean == null) {
          callback.onFail(0, "数据解析异常");
        } else if (bean.getCode() != 1 || bean.getData() == null) {
          callback.onFail(bean.getCode(), bean.getMessage());
        } else {
          // On code 1 with data, only the order's DataBean is returned.
          callback.onSuccess(bean.getData());
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFail(code, msg);
      }
    });
  }

  public void verifyPay(String pay_order_number, String receipt, String pay_real_amount,
      String pay_real_currency, OMHttpResponseCallback<OMPayResultBean.DataBean> callback) {
    // Sends the order number with the receipt and the real amount and currency.
    HashMap<String, String> mapParams = new HashMap<>();
    mapParams.put("pay_order_number", pay_order_number);
    mapParams.put("receipt", receipt);
    mapParams.put("pay_real_amount", pay_real_amount);
    mapParams.put("pay_real_currency", pay_real_currency);

    request("/sdk/pay/user/verify_pay", commonParams.signParams(mapParams),
        commonParams.getHeaders(), new GsonCallback() {
      @Override
      public Type getType() {
        return new TypeToken<OMPayResultBean>() {
        }.getType();
      }

      @Override
      public void onResponse(Object result) {
        OMPayResultBean bean = (OMPayResultBean) result;
        if (bean == null) {
          callback.onFail(0, "数据解析异常");
        } else if (bean.getCode() != 1 || bean.getData() == null) {
          callback.onFail(bean.getCode(), bean.getMessage());
        } else {
          // On code 1 with data, only the result's DataBean is returned.
          callback.onSuccess(bean.getData());
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFail(code, msg);
      }
    });
  }

  public void h5PayResult(String pay_order_number,
      OMHttpResponseCallback<OMPayResultBean.DataBean> callback) {
    // Sends only the order number to the h5 endpoint; reply handling matches verifyPay.
    HashMap<String, String> mapParams = new HashMap<>();
    mapParams.put("pay_order_number", pay_order_number);
    request("/sdk/pay/user/h5_verify_pay", commonParams.signParams(mapParams),
        commonParams.getHeaders(), new GsonCallback() {
      @Override
      public Type getType() {
        return new TypeToken<OMPayResultBean>() {
        }.getType();
      }

      @Override
      public void onResponse(Object result) {
        OMPayResultBean bean = (OMPayResultBean) result;
        if (bean == null) {
          callback.onFail(0, "数据解析异常");
        } else if (bean.getCode() != 1 || bean.getData() == null) {
          callback.onFail(bean.getCode(), bean.getMessage());
        } else {
          callback.onSuccess(bean.getData());
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFail(code, msg);
      }
    });
  }

  /**
   * 实名认证
   *
   * @param identification_number 身份证号码
   * @param user_name             用户名
   */
  public void ageVerified(String identification_number, String user_name,
      OMHttpResponseCallback<OMVerifiedBean> callback) {
    // Sends the identification number and user name.
    HashMap<String, String> mapParams = new HashMap<>();
    mapParams.put("identification_number", identification_number);
    mapParams.put("user_name", user_name);
    request("/sdk/auth/user/age_verified", commonParams.signParams(mapParams),
        commonParams.getHeaders(), new GsonCallback() {
      @Override
      public Type getType() {
        return new TypeToken<OMVerifiedBean>() {
        }.getType();
      }

      @Override
      public void onResponse(Object result) {
        OMVerifiedBean bean = (OMVerifiedBean) result;
        if (bean == null) {
          callback.onFail(0, "数据解析异常");
        } else if (bean.getCode() != 1) {
          callback.onFail(bean.getCode(), bean.getMessage());
        } else {
          // Success needs only code 1, and the whole OMVerifiedBean is passed on whether or not it
          // carries data.
          callback.onSuccess(bean);
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFail(code, msg);
      }
    });
  }

  public void ageVerifiedV2(String identification_number, String user_name, String device_id,
      OMHttpResponseCallback<OMVerifiedBean> callback) {
    // Same as ageVerified, with device_id added and the v2 path used.
    HashMap<String, String> mapParams = new HashMap<>();
    mapParams.put("identification_number", identification_number);
    mapParams.put("user_name", user_name);
    mapParams.put("device_id", device_id);
    request("/sdk/v2/age_verified", commonParams.signParams(mapParams),
        commonParams.getHeaders(), new GsonCallback() {
      @Override
      public Type getType() {
        return new TypeToken<OMVerifiedBean>() {
        }.getType();
      }

      @Override
      public void onResponse(Object result) {
        OMVerifiedBean bean = (OMVerifiedBean) result;
        if (bean == null) {
          callback.onFail(0, "数据解析异常");
        } else if (bean.getCode() != 1) {
          callback.onFail(bean.getCode(), bean.getMessage());
        } else {
          // As in ageVerified, code 1 alone means success, and the whole bean is passed on.
          callback.onSuccess(bean);
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        callback.onFail(code, msg);
      }
    });
  }
}
