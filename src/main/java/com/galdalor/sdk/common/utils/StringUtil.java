/*
 * String helpers for reading streams, splitting urls into path and query parts, and masking or
 * checking phone numbers.
 */
package com.galdalor.sdk.common.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String readStream(InputStream is) {
        InputStreamReader isr;
        try {
            // The stream is decoded as GBK rather than the platform default.
            isr = new InputStreamReader(is,"gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            isr = null;
        }
        BufferedReader br = new BufferedReader(isr);
        StringBuffer buffer = new StringBuffer("");
        try {
            String line;
            while ((line = br.readLine()) != null) {
                // Every line, the last included, gets a trailing newline; a read error returns
                // whatever was read before it.
                buffer.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 获取查询字符串
     */
    public static String getQueryString(String url) {
        String trimUrl = url.trim();
        // Splits on every '?', so "a?b?c" yields "b", and "page?" yields null because split drops
        // the trailing empty part.
        String[] urlPart = trimUrl.split("[?]");

        if (trimUrl.length() > 1 && urlPart.length > 1 && urlPart[1] != null) {
            return urlPart[1];
        }
        return null;
    }

    /**
     * 获取查询参数
     */
    public static HashMap<String, Object> parseQueryParams(String url) {
        HashMap<String, Object> params = new HashMap<>();

        String queryString = getQueryString(url);
        if (queryString == null) {
            return params;
        }

        String[] queryPart = queryString.split("[&]");
        for (String part : queryPart) {
            // For "x?a=1&b&=2&c=3=4" this gives a="1", b="", empty key="2" and c="3". Empty parts
            // from "&&" are skipped, and a repeated key keeps its last value.
            String[] map = part.split("[=]");

            if (map.length > 1) {
                params.put(map[0], map[1]);
            } else if (!"".equals(map[0])) {
                params.put(map[0], "");
            }
        }

        return params;
    }

    /**
     * 获取除去查询字符串后的url
     */
    public static String getPathWithoutQuery(String url) {
        String trimUrl = url.trim();
        String[] urlPart = trimUrl.split("[?]");

        // A url without '?' returns null here, not the url itself.
        if (trimUrl.length() > 1 && urlPart.length > 1 && urlPart[0] != null) {
            return urlPart[0];
        }
        return null;
    }
    /**隐藏手机号*/
    public static String maskPhone(String phone){
        if (TextUtils.isEmpty(phone)){
            return "";
        }else {
            // Needs at least 10 characters; "13812345678" becomes "138******67".
            return phone.substring(0, 3) + "******" + phone.substring(8, 10);
        }

    }

    /**验证手机号*/
    public static boolean isPhoneNumber(String phone){
        // Requires exactly 11 characters: a leading 1, one character from the bracketed class,
        // then nine digits. A null phone throws.
        Pattern pattern = Pattern.compile("^1[1|2|3|4|5|6|7|8|9]\\d{9}$");
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }


}
