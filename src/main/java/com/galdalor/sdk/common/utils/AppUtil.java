/*
 * Static helpers for an Android app: device and package queries, manifest meta-data reads, channel
 * values parsed from entry names in the installed APK, intents for dialing and installing,
 * clipboard access and a click debounce. The methods do not depend on each other. Several of them
 * return the literal text "null" or "" as placeholders, which isNullOrLiteralNull and isBlank can
 * test for. lastClickTime is the only shared state and only isFastClick uses it. Many methods
 * catch failures and return a default value instead of throwing.
 */
package com.galdalor.sdk.common.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtil {
	
	/**
	 * Time in milliseconds of the previous isFastClick call. It starts at 0, so the first call
	 * always sees a large gap and returns false.
	 */
	public static long lastClickTime;

	public static String getMacAddress(Activity act) {
		WifiManager wifiManager = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wifiManager == null) ? null : wifiManager.getConnectionInfo();
		// When no Wi-Fi info or no non-empty address is available, the method returns the
		// four-character text "null", not a null reference.
		String mac = "null";
		if (info != null) {
			if (info.getMacAddress() != null && !info.getMacAddress().equals(""))
				mac = info.getMacAddress();
		}
		return mac;

	}
	
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
	
	
	/**
	 * A null or empty map gives null, while a map whose values are all null or empty gives "".
	 * Keys come out in ascending String.compareTo order, entries with null or empty values are
	 * dropped, and keys and values are appended as is, with no escaping. Example: {b=2, a=1, c=""}
	 * gives "a=1&b=2".
	 */
	public static String buildQueryString(Map<String, String> params) {
        if(params == null || params.isEmpty())
            return null;
        // The TreeMap only fixes the key order. Values are still read from params, which holds the
        // same pairs.
        Map<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        treeMap.putAll(params);
        Iterator<String> iter = treeMap.keySet().iterator();
        StringBuilder sb = new StringBuilder();
        // isFirst keeps a leading "&" off the result. It only flips once an entry is actually
        // written, so skipped empty values never produce a stray separator.
        boolean isFirst = true;
        while (iter.hasNext()) {
            String key = iter.next();
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                continue;
            }
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
        return sb.toString();
    }
	
	/**
	 * 收集设备的信息
	 * 
	 * @param ctx
	 */
	public static Map<String, String> collectDeviceInfo(Context ctx) {
		Map<String, String> infos = new HashMap<>();
		try {
			PackageManager pm = ctx.getPackageManager();
			// A versionName of null is stored as the text "null". versionCode is stored as its
			// decimal string.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
			// Every declared field of Build is read statically with get(null) and stored under its
			// own field name, with null values stored as "null". A field that fails to read is
			// caught on its own, so the remaining fields are still collected.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					Object value = field.get(null);
					infos.put(field.getName(), value == null ? "null" : value.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// If the package lookup throws, the Build loop is skipped as well, so the map can come
			// back empty.
			LogUtils.logError("SDKTools_collectDeviceInfo_an error occured when collect package info...");
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * Scans entries under META-INF/ and maps each of the first three channel keys to the part of
	 * the matching entry name after its first underscore (see putChannelEntry). channelKeys must
	 * have at least three elements. An entry is tested against keys 0, 1 and 2 in that order and
	 * goes to the first prefix it matches. A later entry for the same key overwrites the earlier
	 * one. The scan stops once the map holds three keys, and on any error the entries found so far
	 * are returned.
	 */
	public static Map readApkMetaInfo(Context context, String[] channelKeys) {
		LogUtils.logError("解压apk包");
		ApplicationInfo appInfo = context.getApplicationInfo();
		Map map = new HashMap();
		String sourceDir = appInfo.sourceDir;
		// This is a prefix test only, so a key "ch" also matches an entry named "META-INF/chx_1".
		String start0 = "META-INF/" + channelKeys[0];
		String start1 = "META-INF/" + channelKeys[1];
		String start2 = "META-INF/" + channelKeys[2];
		String info;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceDir);
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// Names containing "../" are ignored, whatever their prefix.
				if (entryName.contains("../")) {
					continue;
				}
				if (entryName.startsWith(start0)) {
					info = entryName;
					putChannelEntry(map, channelKeys[0], info);
				} else if (entryName.startsWith(start1)) {
					info = entryName;
					putChannelEntry(map, channelKeys[1], info);
				} else if (entryName.startsWith(start2)) {
					info = entryName;
					putChannelEntry(map, channelKeys[2], info);
				}

				if (map.size() == 3) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError("解压apk出现异常了");
		} finally {
			// The archive is closed in finally, so it is released on both the normal path and the
			// exception path.
			if (zipFile != null) {
				try {
					zipFile.close();

				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * Stores the part of value after its first "_" under key. Example: "META-INF/ch_42_b" splits
	 * into ["META-INF/ch", "42", "b"], so "42_b" is stored. Because split drops trailing empty
	 * strings, "META-INF/ch_" yields one piece, nothing is stored, and any earlier value for that
	 * key stays in place.
	 */
	public static void putChannelEntry(Map map, String key, String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		String[] itemArray = value.split("_");
		if (itemArray == null || itemArray.length < 2) {
			return;
		}
		map.put(key, value.substring(itemArray[0].length() + 1));
	}

	/**
	 * Single-key form of readApkMetaInfo: the first entry under META-INF/ that starts with the key
	 * wins, and the scan ends there. It returns null when nothing matches, when the name has
	 * nothing after an underscore, or when the archive can't be read. Each entry name is logged as
	 * it is scanned.
	 */
	public static String readChannelFromApk(Context context, String channelKey) {
		LogUtils.logError("解压apk包");
		String rtnInfo = null;
		ApplicationInfo appInfo = context.getApplicationInfo();
		String sourceDir = appInfo.sourceDir;
		String start = "META-INF/" + channelKey;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceDir);
			Enumeration entries = zipFile.entries();
			String entryName = null;
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String name = entry.getName();
				LogUtils.logError(name);
				if (name.contains("../")) {
					continue;
				}
				if (name.startsWith(start)) {
					entryName = name;
					break;
				}
			}
			// 3.渠道检查
			if (TextUtils.isEmpty(entryName))
				return null;
			// 4.检查读取到的信息是否有标准格式
			String[] itemArray = entryName.split("_");
			if (itemArray == null || itemArray.length < 2)
				return null;

			// Example: for "META-INF/ch_42" the first piece "META-INF/ch" has 11 characters, so
			// substring(12) gives "42".
			rtnInfo = entryName.substring(itemArray[0].length() + 1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return rtnInfo;
	}

	public static void dialPhone(Activity act, String number) {
		try {
			// Opens the dialer with the number filled in rather than placing a call. If the
			// activity can't be started, the exception is printed, not thrown.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(intent);
		} catch (Exception e1) {
			System.out.println(e1);
		}
	}

	/**
	 * Returns true when called again within 500 ms of the previous call. Every call records its
	 * own time, so a steady run of rapid calls keeps returning true. Example: calls at 1000, 1300
	 * and 1900 ms return false, true and false (gaps of 1000, 300 and 600 ms). A gap of zero or
	 * less, as when the clock moves back, counts as not fast.
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (0 < (time - lastClickTime) && (time - lastClickTime) < 500) {
			lastClickTime = time;
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uriForFile;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			uriForFile = FileProvider.getUriForFile(context, "com.mmcy.mmapi", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 对目标应用临时授权该Uri所代表的文件
		} else {
			uriForFile = Uri.fromFile(file);
		}
		intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * True for null, "" or the exact text "null", which matches the placeholders that
	 * getMacAddress and collectDeviceInfo produce.
	 */
	public static boolean isNullOrLiteralNull(String s) {
		return TextUtils.isEmpty(s) || "null".equals(s);
	}

	/**
	 * Compares using each element's equals. A null or empty array gives false.
	 */
	public static boolean arrayContains(Object[] array, Object obj) {
		if (array != null && array.length != 0) {
			for (Object object : array) {
				if (object.equals(obj)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns "" when the package lookup fails, and null when the package has no versionName.
	 */
	public static String getVersionName(Context context) {
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns false when the key is missing, when the application has no meta-data bundle, or when
	 * the lookup throws. Every exception is swallowed.
	 */
	public static boolean getMetaBoolean(Activity a, String key) {
		boolean value = false;
		try {
			String packages = a.getPackageName();
			PackageManager packageManager = a.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(packages, PackageManager.GET_META_DATA);
			value = appInfo.metaData.getBoolean(key);

		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Collects every installed package name before testing membership, so the cost grows with the
	 * number of installed packages.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> infoList = manager.getInstalledPackages(0);
		List<String> nameList = new ArrayList<>();
		if (infoList != null) {
			for (int i = 0; i < infoList.size(); i++) {
				String name = infoList.get(i).packageName;
				nameList.add(name);
			}
		}
		return nameList.contains(packageName);
	}


	/**
	 * Same lookup as getMetaBoolean. It returns 0 when the value is absent or the lookup fails, so
	 * that case can't be told apart from a stored 0.
	 */
	public static int getMetaInt(Activity a, String key) {
		int value = 0;
		try {
			String packages = a.getPackageName();
			PackageManager packageManager = a.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(packages, PackageManager.GET_META_DATA);
			value = appInfo.metaData.getInt(key);

		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * 获取本机是否有QQ
	 *
	 * @param mContext
	 * @return
	 */
	public static boolean isQqInstalled(Context mContext) {
		// Same scan as isPackageInstalled, but it stops at the first exact match with one fixed
		// package name.
		PackageManager pckManager = mContext.getPackageManager();
		List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);

		if (packageInfo != null) {
			for (int i = 0; i < packageInfo.size(); i++) {
				String pn = packageInfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 判断当前手机与屏幕的状态
	 *
	 * @param context
	 * @return true为竖屏 false为横屏
	 */
	public static boolean isPortrait(Context context) {
		// Only ORIENTATION_PORTRAIT counts, so landscape and undefined orientations both give
		// false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 获取String
	 * @param a
	 * @param key
	 * @return
	 */
	public static String getMetaString(Activity a, String key) {
		// The "" default survives only when the lookup throws. Bundle.getString returns null for a
		// missing key, so callers can receive null as well.
		String value = "";
		try {
			String packages = a.getPackageName();
			PackageManager packageManager = a.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(packages, PackageManager.GET_META_DATA);
			value = appInfo.metaData.getString(key);

		} catch (Exception e) {
		}
		return value;
	}
	/**
	 * 复制到剪切板
	 * @param context
	 * @param content
	 */
	public static void copyToClipboard(Context context, String content) {
		// Runs on the caller's thread and stores the content as plain text.
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(content);
	}

	/**
	 * 子线程复制到剪切板
	 * @param activity
	 * @param content
	 */
	public static void copyToClipboardAsync(final Activity activity, final String content) {
		// The clipboard write is handed to MainThreadHelper.post instead of being done directly in
		// this method.
		MainThreadHelper.post(new Runnable() {
			public void run() {
				android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) activity.getSystemService("clipboard");
				clipboardManager.setText(content);
			}
		});
	}

	/**
	 * 获取剪切板的内容
	 * @param activity
	 * @return
	 */
	public static String getClipboardText(final Activity activity) {
		// The read runs inside a FutureTask posted through MainThreadHelper, and get blocks the
		// calling thread until that task has run. It returns "" when the clipboard has no text,
		// when waiting is interrupted, or when the task throws.
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) activity.getSystemService("clipboard");
				if (clipboardManager.hasText()) {
					return clipboardManager.getText().toString();
				}
				return "";
			}
		});
		MainThreadHelper.post(task);

		try {
			return task.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取应用名称
	 *
	 * @param context
	 * @return String
	 */
	public synchronized static String getAppLabel(Context context) {
		// The label is resolved through labelRes. A label declared as a literal string has
		// labelRes 0, so getString throws and null is returned.
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
