/*
 * Checks input with anchored regexes and returns false for null instead of throwing; the username
 * and password rules are the same ASCII letters-and-digits pattern.
 */
package com.jay.sdk.hm.utils;

import java.util.regex.Pattern;

/**
 * 输入校验。规则与 name_hint、password_hint 的提示一致。
 */
public class Validator {

    /** 用户名为6-20位字母或数字 */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    /** 密码为6-20位字母或数字 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isUsername(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
