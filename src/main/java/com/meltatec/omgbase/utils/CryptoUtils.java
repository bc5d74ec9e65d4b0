/*
 * Encrypts strings with AES to Base64 text and decrypts them back, keyed by the UTF-8 bytes of the
 * shared PASSWORD field. Each call builds a fresh cipher, so PASSWORD must hold a key of a length
 * AES accepts before either method runs. On any failure both log and return an empty string
 * instead of throwing.
 */
package com.meltatec.omgbase.utils;

import android.util.Base64;

import com.meltatec.omgbase.log.OMLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Read on every call, so changing it affects all later calls, and decrypt only recovers text
     * encrypted under the same value.
     */
    public static String PASSWORD = "";

    public static final String EncryptAlg = "AES";
    public static final String Cipher_Mode = "AES/ECB/PKCS7Padding";
    public static final String Encode = "UTF-8";

    /**
     * aes加密封装方法
     *
     * @param inputParams
     * @return
     */
    public static String encrypt(String inputParams) {
        String ret = "";
        try {
            byte[] enCodeFormat = PASSWORD.getBytes(Encode);

            SecretKeySpec secretKeySpec = new SecretKeySpec(enCodeFormat, EncryptAlg);
            Cipher cipher = Cipher.getInstance(Cipher_Mode);// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);// 初始化
            byte[] encrypt = cipher.doFinal(inputParams.getBytes(Encode));
            // Base64.DEFAULT wraps long output with newlines; decrypt decodes with the same flag,
            // which accepts them.
            ret = Base64.encodeToString(encrypt, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            OMLog.e("加密异常："+e);
        }
        return ret;
    }

    /**
     * 对返回的数据进行解密
     *
     * @param inputParams
     * @return
     */
    public static String decrypt(String inputParams) {
        String ret = "";
        try {
            byte[] enCodeFormat = PASSWORD.getBytes(Encode);
            SecretKeySpec secretKeySpec = new SecretKeySpec(enCodeFormat, EncryptAlg);
            Cipher cipher = Cipher.getInstance(Cipher_Mode);// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);// 初始化
            // Invalid Base64 or a wrong key lands in the catch, which logs the input and leaves
            // ret empty.
            byte[] decode = Base64.decode(inputParams, Base64.DEFAULT);
            byte[] result = cipher.doFinal(decode);
            ret = new String(result, Encode);
        } catch (Exception e) {
            e.printStackTrace();
            OMLog.e("解密异常："+inputParams);
        }
        return ret;
    }
}
