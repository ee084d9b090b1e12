/*
 * A lazy singleton whose getConfig fills every Config field from hm_config.properties. When a key
 * or the whole file is missing, it uses the default written in each getProperty call. The loaded
 * flag makes the read happen only once, whoever calls first.
 */
package com.jay.sdk.hm.constant;

import com.jay.sdk.hm.utils.HMLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Fills Config from hm_config.properties, read from the class path.
 */
public class ConfigManager {

    private static final String LOG_TAG = "ConfigManager";
    private static final String CONFIG_FILE = "hm_config.properties";

    /**
     * volatile makes the double-checked creation in getInstance see a fully built instance.
     */
    private static volatile ConfigManager instance;
    private boolean loaded = false;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call reads the file; later calls return at once and leave Config as it is.
     * A key missing from the file gives an empty string, or the default shown below.
     */
    public synchronized void getConfig() {
        if (loaded) {
            return;
        }
        // Set before reading, so a failed read is never retried. It also stops re-entry when a
        // direct first call writes Config: that write starts Config's static block, which calls
        // getConfig again on the same thread, and the reentrant lock lets it in only to return.
        loaded = true;
        Properties p = new Properties();
        InputStream in = ConfigManager.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
        if (in == null) {
            HMLog.i(LOG_TAG, CONFIG_FILE + " not found");
        } else {
            try {
                // Read through a UTF-8 reader, because Properties.load on a raw stream would take
                // the bytes as ISO-8859-1 and garble Chinese values.
                p.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                HMLog.printStackTrace(e);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    HMLog.printStackTrace(e);
                }
            }
        }

        Config.baseUrl = p.getProperty("base_url", "");
        Config.apiVersion = p.getProperty("api_version", "");
        Config.secretAcccessKeyID = p.getProperty("access_key_id", "");
        Config.secretAccessKey = p.getProperty("access_key_secret", "");
        Config.GAME_ID = p.getProperty("game_id", "");
        Config.ServerType = p.getProperty("server_type", "");
        Config.Language = p.getProperty("language", "zh");
        // The value is trimmed first, so " 2 " gives 2, and a value that is not a number throws
        // NumberFormatException. For the booleans below, anything but "true", in any letter case,
        // gives false.
        Config.localEnviron = Integer.parseInt(p.getProperty("local_environ", "1").trim());
        Config.IsToast = Boolean.parseBoolean(p.getProperty("is_toast", "false").trim());
        Config.IsCBT = Boolean.parseBoolean(p.getProperty("is_cbt", "false").trim());
        Config.WECHAT_APP_ID = p.getProperty("wechat_app_id", "");
        Config.APP_SECRET_WX = p.getProperty("wechat_app_secret", "");
        Config.QQ_LOGIN_APP_ID = p.getProperty("qq_app_id", "");
        Config.FaceBook_APP_ID = p.getProperty("facebook_app_id", "");
        Config.Google_APP_ID = p.getProperty("google_app_id", "");
        // These defaults are strings because bindAccontOther compares them with String.valueOf of
        // its type argument.
        Config.WECHAT = p.getProperty("ptype_wechat", "14");
        Config.QQ = p.getProperty("ptype_qq", "13");
        Config.FACEBOOK = p.getProperty("ptype_facebook", "12");
        Config.GOOGLE = p.getProperty("ptype_google", "11");
    }
}
