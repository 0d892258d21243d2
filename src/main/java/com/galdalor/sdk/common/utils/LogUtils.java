/*
 * Writes to the Android log only while enabled is set, under the fixed tag or a caller's tag.
 * splitForLog cuts each message into pieces of at most 3072 characters, and each piece is logged
 * on its own; the JSON variants first indent the text with formatJson. Every logging method is
 * synchronized on the class, so the pieces of one message are not interleaved with pieces from
 * another call made through these methods.
 */
package com.galdalor.sdk.common.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    public static final String TAG = "LG_SDK";
    /**
     * 3 * 1024 = 3072 characters per logged piece.
     */
    public static final int MAX_CHUNK_LENGTH = 3 * 1024;
    /**
     * Off by default: every log call returns at once until setEnabled(true) is called.
     */
    public static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static synchronized void logDebug(String message) {
        if (!enabled) {
            return;
        }
        for (String chunk : splitForLog(message)) {
            Log.d(TAG, chunk);
        }
    }

    public static synchronized void logInfo(String message) {
        if (!enabled) {
            return;
        }
        for (String chunk : splitForLog(message)) {
            Log.i(TAG, chunk);
        }
    }


    public static synchronized void logWarn(String message) {
        if (!enabled) {
            return;
        }
        for (String chunk : splitForLog(message)) {
            Log.w(TAG, chunk);
        }
    }

    public static synchronized void logError(String message) {
        if (!enabled) {
            return;
        }
        for (String chunk : splitForLog(message)) {
            Log.e(TAG, chunk);
        }
    }

    public static synchronized void logErrorJson(String message) {
        if (!enabled) {
            return;
        }
        try {
            String formatted = formatJson(message);
            for (String chunk : splitForLog(formatted)) {
                Log.e(TAG, chunk);
            }
        }catch (Exception e) {
            // A failure while formatting or logging is reported and dropped rather than thrown to
            // the caller.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

    }

    public static synchronized void logDebugTagged(String tag, String message) {
        if (!enabled) {
            return;
        }
        for (String chunk : splitForLog(message)) {
            Log.d(getTag(tag), chunk);
        }
    }

    public static synchronized void logInfoTagged(String tag, String message) {
        if (!enabled) {
            return;
        }
        for (String chunk : splitForLog(message)) {
            Log.i(getTag(tag), chunk);
        }
    }


    public static synchronized void logWarnTagged(String tag, String message) {
        if (!enabled) {
            return;
        }
        for (String chunk : splitForLog(message)) {
            Log.w(getTag(tag), chunk);
        }
    }

    public static synchronized void logErrorTagged(String tag, String message) {
        if (!enabled) {
            return;
        }
        for (String chunk : splitForLog(message)) {
            Log.e(getTag(tag), chunk);
        }
    }

    public static synchronized void logErrorJsonTagged(String tag, String message) {
        if (!enabled) {
            return;
        }
        try {
            String formatted = formatJson(message);
            for (String chunk : splitForLog(formatted)) {
                Log.e(getTag(tag), chunk);
            }
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, e.toString());
        }

    }

    public static String getTag(String tag) {
        // A null or empty tag falls back to the shared TAG.
        return TextUtils.isEmpty(tag) ? TAG : tag;
    }

    public static String[] splitForLog(String message) {
        int length = message.length();
        // There is one more slot than there are full pieces. For example, 7000 chars gives 3
        // pieces of 3072, 3072 and 856; an exact multiple such as 6144 gives 3 with the last one
        // empty; an empty message gives one empty piece.
        int total = length / MAX_CHUNK_LENGTH + 1;
        String[] array = new String[total];
        int offset = 0;
        for (int i = 0; i < total; i++) {
            if (offset + MAX_CHUNK_LENGTH < length) {
                array[i] = message.substring(offset, offset + MAX_CHUNK_LENGTH);
                offset += MAX_CHUNK_LENGTH;
            } else {
                array[i] = message.substring(offset, length);
                offset = length;
            }
        }
        return array;
    }

    
    /**
     * Adds a newline and tab indent after every {, [ and comma and before every } or ], except
     * inside a quoted string; all other characters, whitespace included, are copied as they are.
     * For example {"a":1,"b":[2]} becomes six lines: {, \t"a":1,, \t"b":[, \t\t2, \t], }.
     */
    public static String formatJson(String jsonStr) {
        if (null == jsonStr || "".equals(jsonStr)) return "";
        StringBuilder sb = new StringBuilder();
        char last = '\0';
        char current = '\0';
        int indent = 0;
        boolean isInQuotationMarks = false;
        for (int i = 0; i < jsonStr.length(); i++) {
            last = current;
            current = jsonStr.charAt(i);
            switch (current) {
                case '{':
                case '[':
                    sb.append(current);
                    if (!isInQuotationMarks) {
                        sb.append('\n');
                        indent++;
                        appendIndent(sb, indent);
                    }
                    break;
                case '}':
                case ']':
                    if (!isInQuotationMarks) {
                        sb.append('\n');
                        // Unbalanced closers can push indent below zero; appendIndent then writes
                        // no tabs.
                        indent--;
                        appendIndent(sb, indent);
                    }
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    // A comma that directly follows a backslash stays on its line.
                    if (last != '\\' && !isInQuotationMarks) {
                        sb.append('\n');
                        appendIndent(sb, indent);
                    }
                    break;
                case '"':
                    // A quote after a backslash is treated as escaped and does not toggle the
                    // string state; only the single preceding character is checked.
                    if (last != '\\') {
                        isInQuotationMarks = !isInQuotationMarks;
                    }
                    sb.append(current);
                    break;
                default:
                    sb.append(current);
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * 添加缩进（每级一个制表符）
     */
    public static void appendIndent(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }
}
