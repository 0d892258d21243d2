/*
 * Reads configuration from the app's assets, using the context held by UserSession.
 * getAssetPropConfig parses a properties file into a map of trimmed keys and values, and returns
 * null if the file cannot be opened or parsed. getChannelId reads the root-level asset
 * leguo_channel_flag as one string and falls back to "cpsAdmin" when it is absent, unreadable or
 * empty. isFileExists is checked first, so a missing file gives the fallback without an exception.
 */
package com.galdalor.sdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galdalor.sdk.common.storage.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class AssetsUtil {

    public static Map<String, String> getAssetPropConfig(String assetFilePathName) {
        Properties pro;
        try {
            pro = new Properties();
            InputStream inputStream = UserSession.getInstance().getContext().getAssets().open(assetFilePathName);
            pro.load(inputStream);
            Map<String, String> configs = new HashMap<>();
            Set<Map.Entry<Object, Object>> entries = pro.entrySet();
            for (Map.Entry<Object, Object> entry : entries) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // If two keys become equal after trimming, the value kept is whichever one the
                // Properties iteration reaches first, and that order is not defined.
                if (configs.containsKey(key)) continue;
                configs.put(key, value);
            }
            return configs;
        } catch (Exception e) {
            // Any failure, including a missing file, is logged and ends in a null return, so
            // callers must check for null.
            LogHelper.getInstance().e(assetFilePathName + "配置文件找不到");
            e.printStackTrace();
        }

        return null;
    }


    private static String getAssetConfigs(Context context, String assetFilePathName) {
        // Only names in the assets root are compared, so a path inside a subdirectory is reported
        // as missing and gives the fallback.
        if (!isFileExists(context, assetFilePathName)) {
            return "cpsAdmin";
        }

        StringBuilder builder;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(assetFilePathName));
            // 使用一个输入流从buffer里把数据读取出来
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            builder = new StringBuilder();
            // 分行读取
            while (null != (line = bufferedReader.readLine())) {
                // readLine strips line terminators, so lines are joined with no separator: a file
                // with lines ab and cd reads as "abcd".
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, so a read error gives the same fallback as a missing
        // file.
        return "cpsAdmin";
    }

    public static String getChannelId() {
        String result = getAssetConfigs(UserSession.getInstance().getContext(), "leguo_channel_flag");
        // Covers an asset that exists but is empty, which reads as an empty string.
        if (TextUtils.isEmpty(result)) {
            result = "cpsAdmin";
        }
        return result;
    }

    /**
     * 判断 assets 根目录下是否存在该文件
     */
    private static boolean isFileExists(Context context, String path) {
        boolean isExists = false;
        AssetManager assets = context.getAssets();
        //得到assets下的所有文件和目录的名称
        try {
            // list("") returns the names of root entries, both files and directories; the path is
            // trimmed before comparing, but the listed names are not.
            String[] list = assets.list("");
            for (int i = 0; i < list.length; i++) {
                if (list[i].equals(path.trim())) {
                    isExists = true;
                    break;
                }
            }
        } catch (IOException e) {
            isExists = false;
            e.printStackTrace();
        }
        return isExists;
    }


}
