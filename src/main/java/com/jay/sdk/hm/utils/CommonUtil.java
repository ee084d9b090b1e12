/*
 * Signs a string with HMAC-SHA1 keyed by the static Config.secretAccessKey. It returns the 20-byte
 * digest as 28 Base64 characters with no line breaks, or null after logging any failure.
 */
package com.jay.sdk.hm.utils;

import android.util.Base64;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.ConfigManager;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 系统工具类
 */
public class CommonUtil {

    private final static String LOG_TAG = "CommonUtil";

    private static final String MAC_NAME = "HmacSHA1";
    private static final String ENCODING = "UTF-8";
    /**
     * 获得签名,将传入内容经 hmac 算法(HAMC_SHA1) 处理后再进行 base64 编码
     */
    public static String encryptionHMAC(String value) {
        try {
        	// Runs before Config.secretAccessKey is read; its return value is discarded.
        	ConfigManager.getInstance().getConfig();
            byte[] data = Config.secretAccessKey
                    .getBytes(ENCODING);
            // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
            SecretKeySpec secretKey = new SecretKeySpec(data, MAC_NAME);
            // 生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance(MAC_NAME);
            // 用给定密钥初始化 Mac 对象
            mac.init(secretKey);
            byte[] strByte = value.getBytes(ENCODING);
            // 完成 Mac 操作 
            byte[] macBytes = mac.doFinal(strByte);
            return Base64.encodeToString(macBytes,Base64.NO_WRAP);
        } catch (Exception e) {
        	// A null value or key also lands here. The exception text is logged only while
        	// HMLog.logFlag is true, and the method then returns null.
        	HMLog.i(LOG_TAG, e.toString());
        }
        return null;
    }
}
