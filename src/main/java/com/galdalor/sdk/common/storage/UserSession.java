/*
 * Holds process-wide SDK session state in a lazily created singleton: the current activity and
 * application, player, payment, init, config and account data, kept in public fields with plain
 * accessors. The user and small-account records live both in memory and in PrefsUtils storage.
 * There the store and entry names are hashed by HashUtils and the record's text is encrypted by
 * CipherHelper. Their getters fall back to the stored copy when the memory copy is missing or has
 * an empty user id, and their setters write both copies. setApplication must run before
 * getContext, isPrivacyAgreed or setPrivacyAgreed, because those dereference the application.
 */
package com.galdalor.sdk.common.storage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galdalor.sdk.common.config.ConfigMap;
import com.galdalor.sdk.common.model.CouponsModel;
import com.galdalor.sdk.common.model.Finance;
import com.galdalor.sdk.common.model.InitModel;
import com.galdalor.sdk.common.model.MenuItemModel;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.model.PlayerInfo;
import com.galdalor.sdk.common.model.SmallAccountModel;
import com.galdalor.sdk.common.model.UserInfoModel;
import com.galdalor.sdk.common.model.UserModel;
import com.galdalor.sdk.common.utils.ActivityHelper;
import com.galdalor.sdk.common.utils.CipherHelper;
import com.galdalor.sdk.common.utils.HashUtils;
import com.galdalor.sdk.common.utils.LGTools;
import com.galdalor.sdk.common.utils.PluginReflectUtil;
import com.galdalor.sdk.common.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 临时存储的信息
 */
public class UserSession {

    /**
     * volatile so that the double-checked creation in getInstance never hands another thread a
     * partly built session.
     */
    public static volatile UserSession instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a session.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /*内存缓存的数据*/

    public Activity activity;

    /**
     * Needed by getContext and by both privacy methods; it must be set before they run.
     */
    public Application application;

    public PlayerInfo playerInfo;

    public PayInfo payInfo;

    /*缓存数据*/

    public String channel;

    public String payUrl;

    /**
     * Stays false until setDebugMode is called.
     */
    public boolean debugMode = false;

    public String extraInfo;

    /**
     * The session copy of the login token; getToken prefers it and falls back to the stored user's
     * token.
     */
    public String token;

    public String pageUrl;

    public String loginAccount;

    public int payMode;

    /**
     * The memory copy of the logged-in user; getUser treats it as absent when it is null or its
     * user id is empty.
     */
    public UserModel userModel;

    public InitModel initModel;

    public UserInfoModel userInfo;

    public int paymentType;

    public Finance finance;

    /**
     * Only stored here; it stays false until setInitialized(true) is called.
     */
    public boolean initialized;


    public List<CouponsModel> coupons;

    public boolean realNameRequired;

    //小号登录状态
    public boolean smallAccountEnabled;
    //小号登录信息
    public List<SmallAccountModel> smallAccountList;
    //当前使用的小号登录信息
    public SmallAccountModel smallAccount;

    public ConfigMap config;


    /**
     * Reads the stored flag and, on each true result, calls PluginReflectUtil init again, so
     * repeated checks repeat that init.
     */
    public boolean isPrivacyAgreed() {
        boolean b = PrefsUtils.getBoolean("is_agree_privacy");
        if (b) {
            // if privacy is agreed, init plugin reflect util
            PluginReflectUtil.getInstance().init(getContext().getApplicationContext());
        }
        return b;
    }

    // 获取 SmallAccountModel，若没有则返回本地
    public SmallAccountModel getSmallAccount() {
        // A model with an empty user id counts as missing, so the stored copy is returned instead,
        // and that may be null.
        if (smallAccount == null || TextUtils.isEmpty(smallAccount.getUserId())) {
            return getSmallAccountFromLocal();
        } else {
            return smallAccount;
        }
    }

    // 获取本地存储的SmallAccountModel
    public final SmallAccountModel getSmallAccountFromLocal() {
        try {
            // The store name and entry key are both hashed and must match the names used by
            // saveSmallAccount, or nothing is found.
            String name = HashUtils.hash("smallAccountInfo");
            Map<String, ?> allFrom = PrefsUtils.getAllFrom(name);
            // The stored value is cast to String; a value of another type throws here and the
            // catch below returns null.
            String s = (String) allFrom.get(HashUtils.hash("mSmallAccountModel"));
            if (!TextUtils.isEmpty(s)) {
                // Decrypts with the same LGTools.method03 argument that saveSmallAccount encrypts
                // with; a mismatch fails the decrypt or the JSON parse.
                s = CipherHelper.getInstance().decrypt(s, LGTools.method03(""));
                SmallAccountModel smallAccountModel = new SmallAccountModel();
                smallAccountModel.createModelFromJsonObject(new JSONObject(s));
                return smallAccountModel;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 清除数据时，清除SmallAccountModel本地缓存
    public void clearSmallAccountCache() {
        try {
            String name = HashUtils.hash("smallAccountInfo");
            // Only the stored entry is removed; the memory field smallAccount is untouched, so
            // getSmallAccount still returns it while its user id is non-empty.
            PrefsUtils.removeFrom(name, HashUtils.hash("mSmallAccountModel"));
            this.getSmallAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取 userModel
    public UserModel getUser() {
        // Same fallback rule as getSmallAccount: a null model or an empty user id sends the lookup
        // to storage, and the loaded model is not kept in userModel.
        if (userModel == null || TextUtils.isEmpty(userModel.getUserId())) {
            return getUserFromLocal();
        } else {
            return userModel;
        }
    }

    public final UserModel getUserFromLocal() {
        try {
            // Store hash("sdkInfo") and entry hash("mUserModel") must match the names that
            // saveUser writes.
            String name = HashUtils.hash("sdkInfo");
            Map<String, ?> allFrom = PrefsUtils.getAllFrom(name);
            String s = (String) allFrom.get(HashUtils.hash("mUserModel"));
            if (!TextUtils.isEmpty(s)) {
                // A missing entry returns null before decryption; a bad cipher text or bad JSON
                // throws and also ends in null.
                s = CipherHelper.getInstance().decrypt(s, LGTools.method03(""));
                UserModel user = new UserModel();
                user.createModelFromJsonObject(new JSONObject(s));
                return user;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 清除登录数据时，清除用户缓存
    public void clearUserCache() {
        try {
            String name = HashUtils.hash("sdkInfo");
            // Removes only the stored user, so a userModel still held in memory with a user id
            // keeps being returned by getUser.
            PrefsUtils.removeFrom(name, HashUtils.hash("mUserModel"));
            this.getUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存 smallAccount 数据至本地
    public final void saveSmallAccount(SmallAccountModel smallAccount) {
        try {
            // The entry key is hashed here and the store name below, matching what
            // getSmallAccountFromLocal reads.
            String name = HashUtils.hash("mSmallAccountModel");
            HashMap<String, String> map = new HashMap<>();
            // A null model leaves the map empty, and saveAll is still called with it; what that
            // does to an existing entry is up to PrefsUtils.
            if (smallAccount != null) {
                // The model is stored through its toString text, which the loader parses with new
                // JSONObject, so toString must produce JSON that createModelFromJsonObject
                // accepts.
                String encryptInfo = CipherHelper.getInstance().encrypt(smallAccount.toString(), LGTools.method03(""));
                map.put(name, encryptInfo);
            }
            PrefsUtils.saveAll(HashUtils.hash("smallAccountInfo"), map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存 user 数据至本地
    public final void saveUser(UserModel user) {
        try {
            String name = HashUtils.hash("mUserModel");
            HashMap<String, String> map = new HashMap<>();
            if (user != null) {
                // As with the small account, the stored form is the encrypted toString text, and
                // getUserFromLocal reads it back as JSON.
                String encryptInfo = CipherHelper.getInstance().encrypt(user.toString(), LGTools.method03(""));
                map.put(name, encryptInfo);
            }
            PrefsUtils.saveAll(HashUtils.hash("sdkInfo"), map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }

    public InitModel getInitModel() {
        return initModel;
    }

    public void setInitModel(InitModel initModel) {
        this.initModel = initModel;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void resetPlayerInfo() {
        // Replaces the player with an empty PlayerInfo rather than null, so getPlayerInfo stays
        // non-null after a reset.
        this.playerInfo = new PlayerInfo();
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Throws NullPointerException if setApplication has not been called yet.
     */
    public Context getContext() {
        return application.getApplicationContext();
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setFinance(Finance finance) {
        this.finance = finance;
    }

    public Finance getFinance() {
        return finance;
    }

    public void setCoupons(List<CouponsModel> coupons) {
        this.coupons = coupons;
    }

    public List<CouponsModel> getCoupons() {
        return coupons;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * PluginReflectUtil is initialized before the flag is saved, and only for true; false just
     * stores the flag.
     */
    public void setPrivacyAgreed(boolean privacyAgreed) {
        if (privacyAgreed) {
            // if privacy is agreed, init plugin reflect util
            PluginReflectUtil.getInstance().init(getContext().getApplicationContext());
        }
        PrefsUtils.saveBoolean("is_agree_privacy", privacyAgreed);
    }

    public boolean hasActivity() {
        // Validity is judged by ActivityHelper.isValid, which also receives a null activity when
        // none is set.
        return ActivityHelper.isValid(getActivity());
    }


    /**
     * 获取敏感登录参数
     * 优先获取在Session中的Token，否则获取缓存中的Token
     *
     * @return Login Token
     */
    public String getToken() {
        // For example, a null or empty session token with a stored user whose token is "abc"
        // returns "abc"; with no user at all it returns "".
        String token = this.token;
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        UserModel user = this.getUser();
        if (user != null) {
            return user.getToken();
        }
        return "";
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
        // Writes the user to memory and to encrypted storage in one step, so the next getUser or
        // getToken sees it even after the session is recreated.
        this.saveUser(userModel);
    }

    public void setSmallAccount(SmallAccountModel smallAccount) {
        this.smallAccount = smallAccount;
        // Like setUserModel, this keeps memory and the stored copy in step.
        this.saveSmallAccount(smallAccount);
    }

    public void setSmallAccountList(List<SmallAccountModel> smallAccountList) {
        this.smallAccountList = smallAccountList;
    }

    public List<SmallAccountModel> getSmallAccountList() {
        return smallAccountList;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setConfig(ConfigMap config) {
        this.config = config;
    }

    public ConfigMap getConfig() {
        return config;
    }

    public void setRealNameRequired(boolean realNameRequired) {
        this.realNameRequired = realNameRequired;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public void setSmallAccountEnabled(boolean smallAccountEnabled) {
        this.smallAccountEnabled = smallAccountEnabled;
    }

    public boolean isSmallAccountEnabled() {
        return smallAccountEnabled;
    }

    /**
     * Returns null until an InitModel has been set; after that it returns the menu list that the
     * model holds.
     */
    public ArrayList<MenuItemModel> getMenuList() {
        InitModel initModel = this.getInitModel();
        if (initModel == null) {
            return null;
        }
        return initModel.getMenuList();
    }

}
