/*
 * Holds compile-time constants for the SDK: preference and config key strings, a prefix, a dialog
 * style name, groups of integer codes in nested classes, and fully qualified class names, mostly
 * built from the package-name constant. Nothing here has state or behaviour; every member is a
 * static final primitive or String. Because these are constant expressions, javac copies their
 * values into each class that reads them, so changing one needs those callers recompiled, not only
 * this class. The nested classes only group names and hold no instances or methods.
 */
package com.galdalor.sdk.common.config;

/**
 * SDK 常量定义类
 */
public class SdkConfigKeys {

    /**
     * 前缀
     */
    public static final String PREFIX = "lg_";

    /**
     * 对话框样式名
     */
    public static final String DIALOG_STYLE_KEY = "LGDialogStyle";

    /**
     * 设备 UDID 相关的配置 Key
     */
    public static final String DEVICE_UDID_KEY = "device_udid";
    /**
     * 第三方渠道相关的配置键
     */
    public static final String THIRD_CHANNEL_KEY = "third_channel";
    /**
     * 设计信息相关的配置 Key
     */
    public static final String DESIGN_INFO_KEY = "designInfo";
    /**
     * CPS 管理员信息相关的配置 Key
     */
    public static final String CPS_ADMIN_KEY = "cpsAdmin";

    /**
     * 强制实名认证相关的配置 Key
     */
    public static final String FORCE_REAL_NAME_AUTH_KEY = "force_real_name_auth";
    /**
     * 登录时实名认证相关的配置 Key
     */
    public static final String LOGIN_REAL_NAME_AUTH_KEY = "login_real_name_auth";

    /**
     * 包名常量
     */
    public static final String PACKAGE_NAME = "com.galdalor.unionsdk";

    /**
     * 隐私协议设置 Key
     */
    public static class PrivacyKeys {
        /**
         * 是否首次打开
         */
        public static final String FIRST_OPEN_KEY = "first_open";
        /**
         * 是否同意隐私
         */
        public static final String IS_AGREE_PRIVACY_KEY = "is_agree_privacy";
        /**
         * 登录界面是否同意隐私
         */
        public static final String LOGIN_IS_AGREE_PRIVACY_KEY = "login_is_agree_privacy";
    }

    /**
     * 1000 至 1010 的代码常量
     */
    public static class ErrorCodes {
        /**
         * Each value equals the number in its own name, 1000 through 1010 in steps of one, so the
         * name adds nothing beyond the value; the outer constants CODE_1001 and CODE_1002 hold the
         * same values as the ones here.
         */
        public static final int CODE_1000 = 1000;
        public static final int CODE_1001 = 1001;
        public static final int CODE_1002 = 1002;
        public static final int CODE_1003 = 1003;
        public static final int CODE_1004 = 1004;
        public static final int CODE_1005 = 1005;
        public static final int CODE_1006 = 1006;
        public static final int CODE_1007 = 1007;
        public static final int CODE_1008 = 1008;
        public static final int CODE_1009 = 1009;
        public static final int CODE_1010 = 1010;
    }

    /**
     * 代码常量
     */
    public static class ResultCodes {
        /**
         * Values match the numbers in their names but are not in numeric order, for example 3001
         * to 3004 come before 1117 and 3014 follows 3019, so scan the whole list before adding a
         * code to avoid a repeat. The outer SdkConfigKeys.CODE_3001 is equal to CODE_3001 here.
         */
        public static final int CODE_3001 = 3001;
        public static final int CODE_3002 = 3002;
        public static final int CODE_3003 = 3003;
        public static final int CODE_3004 = 3004;
        public static final int CODE_1117 = 1117;
        public static final int CODE_1122 = 1122;
        public static final int CODE_1153 = 1153;
        public static final int CODE_1201 = 1201;
        public static final int CODE_1208 = 1208;
        public static final int CODE_1209 = 1209;
        public static final int CODE_1210 = 1210;
        public static final int CODE_1301 = 1301;
        public static final int CODE_1801 = 1801;
        public static final int CODE_1101 = 1101;
        public static final int CODE_1107 = 1107;
        public static final int CODE_2102 = 2102;
        public static final int CODE_2103 = 2103;
        public static final int CODE_1104 = 1104;
        public static final int CODE_2105 = 2105;
        public static final int CODE_2107 = 2107;
        public static final int CODE_2108 = 2108;
        public static final int CODE_2109 = 2109;
        public static final int CODE_2110 = 2110;
        public static final int CODE_2111 = 2111;
        public static final int CODE_2112 = 2112;
        public static final int CODE_2113 = 2113;
        public static final int CODE_2114 = 2114;
        public static final int CODE_2118 = 2118;
        public static final int CODE_2119 = 2119;
        public static final int CODE_2120 = 2120;
        public static final int CODE_2121 = 2121;
        public static final int CODE_2201 = 2201;
        public static final int CODE_2202 = 2202;
        public static final int CODE_2209 = 2209;
        public static final int CODE_2210 = 2210;
        public static final int CODE_2212 = 2212;
        public static final int CODE_2214 = 2214;
        public static final int CODE_2217 = 2217;
        public static final int CODE_2301 = 2301;
        public static final int CODE_3012 = 3012;
        public static final int CODE_3013 = 3013;
        public static final int CODE_3015 = 3015;
        public static final int CODE_3019 = 3019;
        public static final int CODE_3014 = 3014;
        public static final int CODE_3017 = 3017;
        public static final int CODE_3018 = 3018;
        public static final int CODE_3021 = 3021;
    }

    /**
     * 取值 0 和 1 的常量
     */
    public static class ToggleValues {
        /**
         * OFF and ON are plain ints 0 and 1; nothing restricts a value compared against them to
         * those two numbers.
         */
        public static final int OFF = 0;
        public static final int ON = 1;
    }

    /**
     * 整数常量
     */
    public static final int VALUE_11 = 11;
    /**
     * The name spells out the value 1920000, so the two only stay in step if a change to the
     * number also renames the constant.
     */
    public static final int VALUE_1920000 = 1920000;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;

    /**
     * 其他常量数字
     */
    public static final int ZERO = 0;
    /**
     * ZERO has the same value as ToggleValues.OFF, and MINUS_ONE is the only negative constant in
     * the class.
     */
    public static final int MINUS_ONE = -1;
    /**
     * Same value as ResultCodes.CODE_3001; they are separate constants, so callers may use either
     * and get equal results in comparisons.
     */
    public static final int CODE_3001 = 3001;
    public static final int CODE_634 = 634;
    public static final int CODE_596 = 596;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;

    /**
     * 字符串常量 "1"
     */
    public static final String ONE_STRING = "1";

    /**
     * 1 至 18 的代码常量
     */
    public static class StepCodes {
        /**
         * Values run 1 to 9, then jump to 16, 17 and 18; 10 through 15 have no constant in this
         * group.
         */
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;
        public static final int CODE_9 = 9;
        public static final int CODE_16 = 16;
        public static final int CODE_17 = 17;
        public static final int CODE_18 = 18;
    }

    /**
     * 渠道类名定义
     */
    public static class ChannelClassNames {
        /**
         * These are fully qualified names built from PACKAGE_NAME, for example
         * "com.galdalor.unionsdk.channel.ChannelApplication". They are plain strings, so renaming or
         * moving a class needs the matching string changed by hand.
         */
        public static final String CHANNEL_APPLICATION_CLASS = PACKAGE_NAME + ".channel.ChannelApplication";
        /**
         * Expands to com.galdalor.unionsdk.plugin.ChannelOaid; the string names a class but gives
         * no compile-time link to it.
         */
        public static final String CHANNEL_OAID_CLASS = PACKAGE_NAME + ".plugin.ChannelOaid";
        public static final String CHANNEL_UNION_SDK_CLASS = PACKAGE_NAME + ".channel.ChannelUnionSdk";
        /**
         * Unlike the three constants above, this literal is not built from PACKAGE_NAME, so a
         * change to that constant does not move it.
         */
        public static final String CHANNEL_STATISTICS_CLASS = "com.galdalor.channel.ChannelStatistics";
    }
}
