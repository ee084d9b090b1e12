/*
 * Holds the SDK settings as public static fields that any code reads and writes directly. The
 * static block at the end loads them the first time Config is touched, so reading any field, even
 * one set later by hand, triggers the load first.
 */
package com.jay.sdk.hm.constant;

/**
 * SDK settings. ConfigManager fills them from hm_config.properties when this class is first used;
 * a value assigned afterwards (a test's baseUrl, say) is kept, because the file is read only once.
 */
public class Config {
    /** 服务器地址，以 / 结尾 */
    public static String baseUrl;
    /** 接口版本，拼在 baseUrl 之后 */
    public static String apiVersion;
    /** 请求签名：Authorization 中的 access key id 与 HMAC 密钥 */
    public static String secretAcccessKeyID;
    public static String secretAccessKey;

    /**
     * Sent as appid in the bind requests.
     */
    public static String GAME_ID;
    /** 请求参数 app_server_type */
    public static String ServerType;
    /** 界面语言，见 LoginActivity.selectLanguage */
    public static String Language;
    /** 1 国内(微信/QQ)，2 海外(Google/Facebook) */
    public static int localEnviron;
    /** Android 7.0 以下用 LoginToast 显示欢迎信息 */
    public static boolean IsToast;
    /** 封测：隐藏注册入口 */
    public static boolean IsCBT;

    public static String WECHAT_APP_ID;
    public static String APP_SECRET_WX;
    public static String QQ_LOGIN_APP_ID;
    public static String FaceBook_APP_ID;
    public static String Google_APP_ID;

    /** 第三方登录的 ptype，数字字符串 */
    public static String WECHAT;
    public static String QQ;
    public static String FACEBOOK;
    public static String GOOGLE;

    /** 注册页面正在注册的账号和密码 */
    public static String username;
    public static String password;

    static {
        // The fields have no initializers, so nothing resets the values this call writes.
        ConfigManager.getInstance().getConfig();
    }
}
