/*
 * Holds the SDK's server addresses: one domain, an API base that a system property can override,
 * web page addresses for the site and its agreements, and the two endpoints that HttpManager posts
 * to.
 */
package com.galdalor.sdk.common.net;

public class ApiConstants {

    public static final String ENCODED_VALUE_A = "935d6cc5424f2d823915c51c0c31f6f0c31f6fb3a58d949518a593dbdc48aa36bb3a58d94951c6d424f2d823ae8a593dbdc48aa36bc6d4ae935d6cc54915c51c";
    public static final String ENCODED_VALUE_B = "935d6cc5424f2d823915c51c0c31f6f0c31f6fb3a58d949518a593dbdc48aa36bb3a58d94951c6d424f2d823ae8a593dbdc48aa36bc6d4ae935d6cc54915c51c";
    public static final String ENCODED_VALUE_C = "935d6cc5424f2d823915c51c0c31f6f0c31f6fb3a58d949518a593dbdc48aa36bb3a58d94951c6d424f2d823ae8a593dbdc48aa36bc6d4ae935d6cc54915c51c";

    // ====== API Domain ======
    public static final String DOMAIN = "gamesdk" + ".example";

    // ====== Base URLs ======
    // The system property lgsdk.api.base, when set, points the SDK at another API server (e.g. a local stand-in).
    public static final String API_BASE_URL = System.getProperty("lgsdk.api.base", "https://sdkapi." + DOMAIN);
    /**
     * The web page addresses are built from DOMAIN directly, so the lgsdk.api.base override does
     * not move them.
     */
    public static final String WEBSITE_URL = "https://www." + DOMAIN;
    public static final String PRIVACY_URL = "https://www." + DOMAIN + "/agreement/privacy.html";
    public static final String REGISTER_AGREEMENT_URL = "https://www." + DOMAIN + "/agreement/regagreement.html";

    // ====== API Endpoints ======
    public static final String USER_API_URL = API_BASE_URL + "/sdk/userapi/sdk/apiStr";
    /**
     * Both endpoints are fixed from API_BASE_URL when the class initialises, so the property must
     * be set before first use; HttpManager.getApiUrl picks this one for actions above 3000 and
     * USER_API_URL for all others.
     */
    public static final String ORDER_API_URL = API_BASE_URL + "/sdk/orderapi/sdk/apiStr";

    public static final int DEFAULT_MODE = 0;
    public static final int ALT_MODE = 1;
}
