/*
 * Builds the common request headers and the signed parameter map for SDK API calls. signParams
 * first runs fillDefaults so unset fields are filled from the shared game config, device utilities
 * and the SDK context. It then merges those fields into the request, sorts by key and adds an MD5
 * signature keyed with the app secret. getHeaders reads the shared config only.
 */
package app.sdk.net;

import android.text.TextUtils;

import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.utils.AppUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数公共
 */
public class ApiParams {

    /**
     * Public parameters added to every signed request; a null or empty value is replaced by
     * fillDefaults before signing.
     */
    public String langId;
    public String gameId;
    public String appId;
    public String sdkVersion;
    public String appVersion;
    public String timeZone;

    // android 系统
    public String phoneModel;
    public String systemVersion;
    public String phoneRam;
    public String phoneResolution;

    /**
     * user-token is added only when a stored user has a non-empty token, so calls made before
     * login carry just http-token and platform.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("http-token", OMGameConfig.getInstance().getHttpToken());
        headers.put("platform", "android");
        OMUserBean info = OMGameConfig.getInstance().getUser();
        String token = null;
        if (info != null) {
            token = info.getUser_token();
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put("user-token", token);
        }
        return headers;
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, or an empty string if hashing fails,
     * including a null message.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(message.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Two digits per byte: byte -1 masks to 255 and gives ff, byte 10 is under 16 and gives 0a, so
     * a 16-byte digest gives 32 characters.
     */
    private static String hex(byte[] array) {
        StringBuilder sb = new StringBuilder(array.length * 2);
        for (byte b : array) {
            int value = b & 0xFF; // Convert signed to unsigned
            if (value < 16) { // Add leading zero
                sb.append("0"); // if needed
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * The caller's map is modified in place, and the public keys overwrite caller entries with the
     * same names. Example: with amount=5 and an empty note, note is left out of both the result
     * and the signature.
     */
    public Map<String, String> signParams(Map<String, String> requestMap) {
        fillDefaults();
        Map<String, String> sortedMap = new HashMap<>();
        if (requestMap == null) {
            requestMap = new HashMap<>();
        }
        //公共参数
        requestMap.put("lang_id", langId);
        requestMap.put("game_id", gameId);
        requestMap.put("app_id", appId);
        requestMap.put("sdk_version", sdkVersion);
        requestMap.put("app_version", appVersion);
        requestMap.put("time_zone", timeZone);
        requestMap.put("os_type", "android");

        //手机系统信息
        requestMap.put("phone_model", phoneModel);
        requestMap.put("phone_ram", phoneRam);
        requestMap.put("phone_resolution", phoneResolution);
        requestMap.put("phone_system_version", systemVersion);

        // Keys are ordered by String.compareTo on the untrimmed key, e.g. app_id before game_id
        // before lang_id; the signature depends on this order.
        List<Map.Entry<String, String>> entryList = new ArrayList<>(requestMap.entrySet());
        Collections.sort(entryList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Map.Entry<String, String> e1 = (Map.Entry<String, String>) o1;
                Map.Entry<String, String> e2 = (Map.Entry<String, String>) o2;
                return e1.getKey().compareTo(e2.getKey());
            }
        });
        String signString = "";
        for (Map.Entry<String, String> entry : entryList) {
            String md5SignKey = entry.getKey().trim();
            String md5SignValue = entry.getValue();
            if (TextUtils.isEmpty(md5SignKey) || TextUtils.isEmpty(md5SignValue)) {
                continue;
            }
            sortedMap.put(md5SignKey, md5SignValue);
            // Values are joined in key order with no keys or separators between them.
            signString += entry.getValue();
        }
        String md5Key = OMGameConfig.getInstance().getAppSecret();
        // The signature is the MD5 of the trimmed joined values followed directly by the app
        // secret.
        sortedMap.put("md5_sign", md5Hex(signString.trim() + md5Key));
        return sortedMap;
    }

    /**
     * Each field is filled only when empty, so values set earlier by the caller are kept;
     * sdkVersion falls back to a fixed string.
     */
    public final void fillDefaults() {
        if (TextUtils.isEmpty(langId)) {
            langId = String.valueOf(AppUtils.getLanguageId(MeltatecGameSdk.getInstance().getContext()));
        }
        if (TextUtils.isEmpty(gameId)) {
            gameId = OMGameConfig.getInstance().getGameId();
        }
        if (TextUtils.isEmpty(appId)) {
            appId = OMGameConfig.getInstance().getAppId();
        }
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "1.8.46";
        }
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppUtils.getAppVersionName(MeltatecGameSdk.getInstance().getContext());
        }
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = AppUtils.getCurrentTimeZone();
        }
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = AppUtils.getModel();
        }
        if (TextUtils.isEmpty(phoneRam)) {
            phoneRam = OMGameConfig.getInstance().getDeviceMemory();
        }
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = AppUtils.getSystemVersion();
        }
        if (TextUtils.isEmpty(phoneResolution)) {
            phoneResolution = AppUtils.getRealScreenRelatedInformation(MeltatecGameSdk.getInstance().getContext());
        }
    }
}
