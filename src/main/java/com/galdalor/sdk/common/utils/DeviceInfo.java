/*
 * Caches device, screen and app facts in a process-wide singleton. init(Context) must run first:
 * it stores the context, reads density and the oaid from PluginReflectUtil, resolves and saves a
 * udid, detects emulator and carrier, records OS, model, brand and screen sizes, and reads the app
 * version. Most getters only return these cached fields, so before init they hold null, zero or
 * their defaults. applyOaid later replaces the oaid and resolves udid again in the same order that
 * init uses.
 */
package com.galdalor.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdalor.sdk.common.storage.UserSession;

import java.util.UUID;

public class DeviceInfo {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile DeviceInfo instance;
    public Context context;
    public String clientId;
    public String oaid;
    public String udid;
    public String deviceSerial;
    public String androidId;
    public boolean emulator;
    public String carrier;
    public String extraInfo = "";
    public String ipAddress;
    public String webUserAgent;
    public int densityDpi;
    public float density;
    /**
     * Pixel sizes that do not depend on orientation; both are set in init.
     */
    public int screenLongSide;
    public int screenShortSide;
    /**
     * Screen-to-design-size ratios against a 720x1280 reference, set in init.
     */
    public float widthScale;
    public float heightScale;
    /**
     * 设备具体型号，如pixel 1
     */
    public String model;
    public String deviceName;
    /**
     * 显示版本
     */
    public String displayVersion;
    public String osVersion;
    public String brand;
    /**
     * These defaults stay in place when the package lookup in init fails.
     */
    public String appVersionName = "1.0";
    public int appVersionCode = 1;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }


    /**
     * Adding 0.5 before truncation rounds to nearest: 50 px at density 3.0 gives 16.67 + 0.5, so
     * 17. Needs density from init.
     */
    public int pxToDp(int pxValue) {
        return (int) (pxValue / this.density + 0.5f);
    }


    public String getAndroidId() {
        return androidId;
    }

    public String fetchAndroidId(Context context) {
        // The value read is cached in androidId, which getAndroidId returns.
        this.androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        return androidId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getDisplayVersion() {
        return displayVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    public void setHeightScale(float heightScale) {
        this.heightScale = heightScale;
    }

    public float getHeightScale() {
        return heightScale;
    }

    public float getWidthScale() {
        return widthScale;
    }

    public static String getSystemRelease() {
        return Build.VERSION.RELEASE;
    }

    public int getScreenShortSide() {
        return screenShortSide;
    }

    public int getScreenLongSide() {
        return screenLongSide;
    }


    public void setScreenShortSide(int screenShortSide) {
        this.screenShortSide = screenShortSide;
    }

    public void setScreenLongSide(int screenLongSide) {
        this.screenLongSide = screenLongSide;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getCarrier() {
        return carrier;
    }

    /**
     * Compares the SIM's MCC+MNC operator code against four fixed codes and returns a carrier
     * display name for them; any other code, or an empty one, gives "".
     */
    public String getCarrierName(TelephonyManager telephonyManager) {
        String simOperator = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(simOperator)) {
            return "";
        }
        switch (simOperator) {
            case "46000":
            case "46002":
                return "中国移动";
            case "46001":
                return "中国联通";
            case "46003":
                return "中国电信";
            default:
                return "";
        }
    }


    /**
     * From API 17 the default agent comes from WebSettings without creating a view; older versions
     * build a WebView, which must happen on the main thread.
     */
    public String getUserAgent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return WebSettings.getDefaultUserAgent(context);
        } else {
            WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            return webSettings.getUserAgentString();
        }
    }


    /**
     * Scales a size given against a 1280x720 reference to the current screen, using the context
     * stored by init. With scale false, width 640 on a 1920-px-wide screen gives 640*1920/1280 =
     * 960. A negative width or height means the full screen dimension. With scale true, both
     * entries are taken against the screen height. Multiplying before dividing keeps integer
     * precision.
     */
    public int[] computeScreenSize(int width, int height, boolean scale) {
        int[] size = new int[2];
        WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        if (!scale) {
            if (width < 0) {
                size[0] = screenWidth;
            } else {
                size[0] = width * screenWidth / 1280;
            }
            if (height < 0) {
                size[1] = screenHeight;
            } else {
                size[1] = height * screenHeight / 720;
            }
        } else {
            if (width < 0) {
                size[0] = screenHeight;
            } else {
                size[0] = (height * screenHeight) / 720;
            }
            if (height < 0) {
                size[1] = screenHeight;
            } else {
                size[1] = (height * screenHeight) / 720;
            }
        }
        return size;
    }

    public void init(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        oaid = PluginReflectUtil.getInstance().getOaid();
        LogUtils.logError("oaid:" + oaid);
        // udid falls back from the saved value to ANDROID_ID, then oaid, then a random UUID
        if (TextUtils.isEmpty(udid = PrefsUtils.getString("device_udid"))
                && TextUtils.isEmpty(udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                && TextUtils.isEmpty(udid = oaid)) {
            udid = UUID.randomUUID().toString();
        }
        // Saving the resolved value lets later launches reuse it even if ANDROID_ID or the oaid
        // change.
        PrefsUtils.saveString("device_udid", udid);
        // The setters called through getInstance() write to the singleton, while fields assigned
        // directly here go to this object; the two match only when init is called on the
        // singleton.
        getInstance().setUdid(udid);
        emulator = DeviceChecker.isEmulator(context);
        carrier = getCarrierName((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        getInstance().setDensityDpi(context.getResources().getDisplayMetrics().densityDpi);
        getInstance().setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        getInstance().setModel(Build.MODEL);
        WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Comparing the sides makes the short and long values the same in portrait and landscape:
        // 1080x2340 gives short 1080 and long 2340.
        if (screenWidth > screenHeight) {
            getInstance().setScreenShortSide(screenHeight);
            getInstance().setScreenLongSide(screenWidth);
        } else {
            getInstance().setScreenShortSide(screenWidth);
            getInstance().setScreenLongSide(screenHeight);
        }
        // The reference follows orientation: portrait is measured against 720x1280, landscape or
        // square against 1280x720. For example, a 2340x1080 screen gives width scale 1.828 and
        // height scale 1.5.
        if (screenHeight > screenWidth) {
            getInstance().setWidthScale((float) (screenWidth / 720.0));
            getInstance().setHeightScale((float) (screenHeight / 1280.0));
        } else {
            getInstance().setWidthScale((float) (screenWidth / 1280.0));
            getInstance().setHeightScale((float) (screenHeight / 720.0));
        }
        // A missing package or any other failure is only printed and leaves appVersionName "1.0"
        // and appVersionCode 1.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
            LogHelper.getInstance()
                    .e("apkVersionName:" + packageInfo.versionName + "   apkVersionCode:" + packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getInstance().setBrand(Build.BRAND);
        getInstance().setDisplayVersion(getSystemRelease());
        getInstance().fetchAndroidId(context);
    }

    /**
     * Returns a fresh random UUID on every call and stores nothing.
     */
    public static String generateUuid(Context context) {
        return UUID.randomUUID().toString();
    }


    public String getClientId() {
        return clientId;
    }

    public String getUdid() {
        return udid;
    }

    public boolean isEmulator() {
        return emulator;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * Resolves udid in the same order as init: saved value, ANDROID_ID, the new oaid, then a
     * random UUID. It reads ANDROID_ID through UserSession's context, not the stored one, and the
     * result is not written back to preferences here.
     */
    public void applyOaid(String oaid) {
        this.oaid = oaid;
        LogUtils.logError("oaid:" + oaid);
        udid = PrefsUtils.getString("device_udid");
        if (TextUtils.isEmpty(udid)) {
            udid = Settings.Secure.getString(UserSession.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(udid)) {
                udid = oaid;
                if (TextUtils.isEmpty(oaid)) {
                    udid = UUID.randomUUID().toString();
                }
            }
        }
    }

    public void setWebUserAgent(String webUserAgent) {
        this.webUserAgent = webUserAgent;
    }

    public String getWebUserAgent() {
        return webUserAgent;
    }


    public void setIpAddress(String ipAdr) {
        this.ipAddress = ipAdr;
    }


    public void setClientId(String clientId) {
        this.clientId = clientId;
    }


    public String generateUdidFromContext() {
        return generateUuid(context);
    }

    /**
     * Falls back to "cpsAdmin" when AssetsUtil has no channel id.
     */
    public String getChannel() {
        return TextUtils.isEmpty(AssetsUtil.getChannelId()) ? "cpsAdmin" : AssetsUtil.getChannelId();
    }


}
