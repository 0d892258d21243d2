/*
 * Builds SafeJsonObject wrappers and checks whether a string looks like a JSON object or array.
 */
package com.galdalor.sdk.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class JsonUtils {

    public static SafeJsonObject createEmptySafeJson(){
        return new SafeJsonObject(new JSONObject());
    }
    public static SafeJsonObject wrapJson(JSONObject object){
        return new SafeJsonObject(object);
    }

    public static boolean isJsonString(String jsonString) {
        // 正则表达式用于匹配JSON对象或数组
        String regex = "\\{.*\\}|\\[.*\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(jsonString);

        // Only the outer braces or brackets are checked, and because DOTALL is not set, any line
        // break makes the match fail.
        return matcher.matches();
    }
}
