/*
 * Tells whether a string is a phone number in the one pattern kept here.
 */
package com.soldador.sigaoenglish.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtils {
    /**
     * 11 digits, 1 then 3 to 9, e.g. 13812345678.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Null and empty give false before any matching. matches() needs the whole string to fit, so
     * 12812345678 fails on its second digit.
     */
    public static boolean isPhoneNum(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }
}
