/*
 * Sends the SDK's signed, encrypted JSON POST requests and plain GET requests, loads images, and
 * delivers results through StringCallback. executeRequest merges RequestParams' common fields with
 * the caller's parameters and signs them. It wraps them with the action code in an envelope,
 * Blowfish-encrypts it and posts it to the URL that getApiUrl picks, while executeGetRequest
 * builds a query string instead. Both pass the body to readResponse, which decrypts non-JSON text
 * according to the method and reports through notifyResult. The async wrappers run these blocking
 * calls on ExecutorManager, and a shared LoadingDialog is shown for most POST actions and
 * dismissed once the status is known or an error occurs.
 */
package com.galdalor.sdk.common.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.galdalor.sdk.common.net.callback.StringCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.dialog.LoadingDialog;
import com.galdalor.sdk.common.utils.BlowfishUtil;
import com.galdalor.sdk.common.utils.DesUtil;
import com.galdalor.sdk.common.utils.ExecutorManager;
import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.LogHelper;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.MainThreadHelper;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class HttpManager {
    public static final String TAG = "HttpManager";
    public static volatile HttpManager instance;
    public static final int CONNECT_TIMEOUT_MS = 5000;
    public static final int READ_TIMEOUT_MS = 5000;
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";

    /**
     * Lazily creates the single shared instance with double-checked locking; the volatile field
     * makes the fully built instance visible to other threads once it is assigned.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds, sends and reads one POST synchronously on the calling thread, which is why the
     * postAsync wrappers exist; charset only governs how the response is decoded, and the request
     * body is always UTF-8.
     */
    public final void executeRequest(final int action, final Map<String, String> params, final String charset,
                                final StringCallback callback, final String tag) {
        // Actions 1801, 1301 and 2214 run without the loading dialog; every other action shows it
        // before any work starts.
        if (action != 1801 && action != 1301 && action != 2214) {
            MainThreadHelper.post(new Runnable() {
                public void run() {
                    LoadingDialog.getInstance(UserSession.getInstance().getActivity()).show(ResourceUtil.getString("loading"));
                }
            });
        }
        Map<String, String> commonParamMap = RequestParams.buildCommonParams();
        // Caller values are applied after the common fields, so a caller key such as appId
        // replaces the common value before signing.
        if (params != null && !params.isEmpty()) {
            commonParamMap.putAll(params);
        }
        // The sign is computed over the merged map before sign itself is added; buildSign skips
        // any sign key, and put then overwrites a caller-supplied sign.
        String signValue = RequestParams.buildSign(commonParamMap);
        commonParamMap.put("sign", signValue);
        JSONObject dataJson = new JSONObject(commonParamMap);
        LogUtils.logError("\u8bf7\u6c42\u53c2\u6570 source data1\uff1a" + dataJson.toString());
        // The envelope carries the signed fields as a serialized JSON string under data, not as a
        // nested object, and the action as a decimal string, so action 3002 is sent as the text
        // 3002.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("data", dataJson.toString());
        requestMap.put("action", Integer.toString(action));
        LogUtils.logDebug("request params: " + requestMap.toString());
        JSONObject requestJson = new JSONObject(requestMap);
        // Actions above 3000 go to the order endpoint; all others go to the user endpoint.
        String targetUrl = getApiUrl(action);
        LogUtils.logError("\u8bf7\u6c42\u53c2\u6570 source data2\uff1a" + requestJson.toString() + "\u8bf7\u6c42\u5730\u5740\uff1a" + targetUrl);
        // With no callback nothing is sent, and the dialog shown above is dismissed so it does not
        // stay on screen.
        if (callback == null) {
            dismissLoadingDialog();
            return;
        }
        try {
            URL requestUrl = new URL(targetUrl);
            LogUtils.logError("\u8bf7\u6c42\u53c2\u6570 encrypt data: " + BlowfishUtil.encrypt(requestJson.toString()));
            // The https branch differs from the plain one only in that configureSsl installs a TLS
            // socket factory before connecting.
            if (targetUrl.startsWith("https")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) requestUrl.openConnection();
                httpsConn.setRequestMethod("POST");
                httpsConn.addRequestProperty("Content-Type", "application/json");
                httpsConn.addRequestProperty("Accept-Charset", "UTF-8");
                httpsConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                httpsConn.setReadTimeout(READ_TIMEOUT_MS);
                httpsConn.setDoOutput(true);
                httpsConn.setDoInput(true);
                configureSsl(httpsConn);
                // The whole envelope is Blowfish-encrypted, and the UTF-8 bytes of the resulting
                // string form the body.
                byte[] reqBody = BlowfishUtil.encrypt(requestJson.toString()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                OutputStream os = httpsConn.getOutputStream();
                os.write(reqBody);
                os.close();
                LogUtils.logDebug("resultCode: " + httpsConn.getResponseCode());
                // getResponseCode waits for the server's reply, so the dialog closes once the
                // status is known and before the body is read.
                dismissLoadingDialog();
                // Only 200 and 204 count as success; any other status reaches onFailed with that
                // HTTP code and the status message.
                if (httpsConn.getResponseCode() != HttpsURLConnection.HTTP_OK &&
                        httpsConn.getResponseCode() != HttpsURLConnection.HTTP_NO_CONTENT) {
                    notifyError(callback, httpsConn.getResponseCode(), "Request http server failed!http code : " + httpsConn.getResponseMessage());
                    return;
                }
                InputStream respStream = httpsConn.getInputStream();
                readResponse(charset, callback, respStream, METHOD_POST);
            } else {
                HttpURLConnection httpConn = (HttpURLConnection) requestUrl.openConnection();
                httpConn.setRequestMethod("POST");
                httpConn.addRequestProperty("Content-Type", "application/json");
                httpConn.addRequestProperty("Accept-Charset", "UTF-8");
                httpConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                httpConn.setReadTimeout(READ_TIMEOUT_MS);
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                byte[] reqBody = BlowfishUtil.encrypt(requestJson.toString()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                OutputStream os = httpConn.getOutputStream();
                os.write(reqBody);
                os.close();
                LogUtils.logDebug("resultCode: " + httpConn.getResponseCode());
                dismissLoadingDialog();
                if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK &&
                        httpConn.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
                    notifyError(callback, httpConn.getResponseCode(), "Request http server failed!http code : " + httpConn.getResponseMessage());
                    return;
                }
                InputStream respStream = httpConn.getInputStream();
                readResponse(charset, callback, respStream, METHOD_POST);
            }
        } catch (Exception e) {
            // Any failure, whether in the URL, the connection, encryption or reading, dismisses
            // the dialog and reports code 1 with the exception text.
            dismissLoadingDialog();
            notifyError(callback, 1, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Chooses the endpoint by action number: 3001 and above use ORDER_API_URL, and 3000 and below,
     * such as 1801, use USER_API_URL.
     */
    public final String getApiUrl(int action) {
        if (action > 3000) {
            return ApiConstants.ORDER_API_URL;
        } else {
            return ApiConstants.USER_API_URL;
        }
    }

    /**
     * Passing null managers to init makes the standard SSLContext use the installed default key
     * and trust managers and a default random source.
     */
    public final void configureSsl(HttpsURLConnection conn) {
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // Default trust managers validate the server certificate chain
            sc.init(null, null, null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        conn.setSSLSocketFactory(sc.getSocketFactory());
    }

    /**
     * Same as postAsync, except that the caller picks the charset used to decode the response;
     * note that charset comes before tag here.
     */
    public void postAsyncWithCharset(final int action, final Map<String, String> params, final String charset,
                                     final String tag, final StringCallback callback) {
        ExecutorManager.getInstance().execute(new Runnable() {
            public void run() {
                executeRequest(action, params, charset, callback, tag);
            }
        });
    }

    /**
     * Failures share notifyResult's delivery path, so onFailed arrives the same way onSuccess
     * does.
     */
    public final void notifyError(final StringCallback callback, final int code, final String message) {
        notifyResult(code, message, false, callback);
    }

    /**
     * Hands the callback to MainThreadHelper.post instead of calling it on the current thread;
     * both request methods return before doing any network work when the callback is null.
     */
    public final void notifyResult(final int code, final String payload, final boolean isSuccess, final StringCallback callback) {
        MainThreadHelper.post(new Runnable() {
            public void run() {
                if (isSuccess) {
                    callback.onSuccess(payload);
                } else {
                    callback.onFailed(code, payload);
                }
            }
        });
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and decodes it with the given
     * charset. JSON text passes through unchanged; other text is Blowfish-decrypted for
     * METHOD_POST and decrypted with DesUtil's default key otherwise. A null stream produces no
     * callback at all.
     */
    public final void readResponse(String charset, final StringCallback callback, InputStream inputStream, String method) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        if (inputStream != null) {
            while ((len = inputStream.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            // An unknown charset name throws UnsupportedEncodingException out of this method,
            // which both request methods catch and report as code 1.
            String sourceData = os.toString(charset);
            LogUtils.logError("onSuccess source data:  " + sourceData);
            try {
                if (method.equals(METHOD_POST)) {
                    if (JsonUtils.isJsonString(sourceData)) {
                        notifyResult(0, sourceData, true, callback);
                        LogUtils.logError("onSuccess not decrypt data:  " + sourceData);
                    } else {
                        // If decryption throws, notifyResult is never reached, and the catch below
                        // reports code 1 instead of success.
                        notifyResult(0, decryptIfEncrypted(sourceData), true, callback);
                        LogUtils.logError("onSuccess decrypt data:  " + decryptIfEncrypted(sourceData));
                    }
                } else {
                    if (JsonUtils.isJsonString(sourceData)) {
                        notifyResult(0, sourceData, true, callback);
                        LogUtils.logError("onSuccess not decrypt data:  " + sourceData);
                    } else {
                        notifyResult(0, decryptWithLegacyKey(sourceData), true, callback);
                        LogUtils.logError("onSuccess decrypt data:  " + decryptWithLegacyKey(sourceData));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(callback, 1, e.toString());
            }
        }
    }

    /**
     * Returns JSON text unchanged and Blowfish-decrypts anything else; readResponse calls it only
     * for non-JSON text, so from there it always decrypts.
     */
    public static String decryptIfEncrypted(String sourceData) throws Exception {
        String plainData;
        if (!JsonUtils.isJsonString(sourceData)) {
            plainData = BlowfishUtil.decrypt(sourceData);
        } else {
            plainData = sourceData;
        }
        return plainData;
    }

    /**
     * Applies the same check as decryptIfEncrypted, but decrypts non-JSON text with DesUtil's
     * default key and declares no checked exception.
     */
    public static String decryptWithLegacyKey(String sourceData) {
        String plainData;
        if (!JsonUtils.isJsonString(sourceData)) {
            plainData = DesUtil.decryptWithDefaultKey(sourceData);
        } else {
            plainData = sourceData;
        }
        return plainData;
    }

    /**
     * Queues executeRequest on the shared executor with UTF-8 response decoding; results arrive
     * only through the callback.
     */
    public void postAsync(final int action, final Map<String, String> params, final String tag,
                          final StringCallback callback) {
        ExecutorManager.getInstance().execute(new Runnable() {
            public void run() {
                executeRequest(action, params, HttpManager.CHARSET_UTF8, callback, tag);
            }
        });
    }

    /**
     * Fetches an image with GET on the executor and sets it on the view through MainThreadHelper.
     * A non-200 status or any exception leaves the view unchanged and reports nothing, while a
     * body that BitmapFactory cannot decode gives a null bitmap that is still set.
     */
    public void loadImage(final String url, final ImageView imageView) {
        ExecutorManager.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn;
                    URL requestUrl = new URL(url);
                    if (url.startsWith("https")) {
                        
                        HttpsURLConnection httpsConn = (HttpsURLConnection) requestUrl.openConnection();
                        httpsConn.setRequestMethod(METHOD_GET);
                        httpsConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                        httpsConn.setReadTimeout(READ_TIMEOUT_MS);
                        httpsConn.setRequestProperty("charset", CHARSET_UTF8);
                        configureSsl(httpsConn);
                        int code = httpsConn.getResponseCode();
                        if (code != HttpURLConnection.HTTP_OK) {
                            return;
                        }
                        final Bitmap bitmap = BitmapFactory.decodeStream(httpsConn.getInputStream());
                        MainThreadHelper.post(new Runnable() {
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    } else {
                        conn = (HttpURLConnection) requestUrl.openConnection();
                        conn.setRequestMethod(METHOD_GET);
                        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                        conn.setReadTimeout(READ_TIMEOUT_MS);
                        conn.setRequestProperty("charset", CHARSET_UTF8);
                        int responseCode = conn.getResponseCode();
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            return;
                        }
                        final Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                        MainThreadHelper.post(new Runnable() {
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queues executeGetRequest with UTF-8 response decoding.
     */
    public void getAsync(final String url, final Map<String, String> params, final StringCallback callback) {
        ExecutorManager.getInstance().execute(new Runnable() {
            public void run() {
                executeGetRequest(url, params, "UTF-8", callback);
            }
        });
    }

    /**
     * Dismisses the shared LoadingDialog for the session's activity through MainThreadHelper; it
     * is also called for actions that never showed the dialog.
     */
    public final void dismissLoadingDialog() {
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance(UserSession.getInstance().getActivity()).dismiss();
            }
        });
    }

    public void getAsyncWithCharset(final String url, final Map<String, String> params, final String charset,
                                    final StringCallback callback) {
        ExecutorManager.getInstance().execute(new Runnable() {
            public void run() {
                executeGetRequest(url, params, charset, callback);
            }
        });
    }

    /**
     * Runs a GET synchronously with no signing, encryption or loading dialog, and readResponse
     * takes its DES path for non-JSON bodies.
     */
    public final void executeGetRequest(String url, Map<String, String> params, String charset, final StringCallback callback) {
        StringBuilder stringBuilder = new StringBuilder(url);
        // Each pair becomes key=encoded value followed by &, and the last & is then removed, so u
        // with {q: "a b"} gives u?q=a%20b; keys are not encoded, and a null or empty map leaves
        // the URL unchanged.
        if (params != null && !params.isEmpty()) {
            stringBuilder.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuilder.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        // The callback is checked after the URL is built but before connecting, so a null callback
        // means no request is made.
        if (callback == null) {
            return;
        }
        try {
            URL requestUrl = new URL(stringBuilder.toString());
            InputStream is = null;
            if (stringBuilder.toString().startsWith("https")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) requestUrl.openConnection();
                httpsConn.setRequestMethod("GET");
                httpsConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                httpsConn.setReadTimeout(READ_TIMEOUT_MS);

                configureSsl(httpsConn);
                LogHelper.getInstance().d(String.valueOf(httpsConn.getResponseCode()));
                // As with POST, only 200 and 204 go on to reading the body; any other status is
                // reported with its HTTP code.
                if (httpsConn.getResponseCode() != HttpsURLConnection.HTTP_OK &&
                        httpsConn.getResponseCode() != HttpsURLConnection.HTTP_NO_CONTENT) {
                    notifyError(callback, httpsConn.getResponseCode(), "Request http server failed!http code : " + httpsConn.getResponseMessage());
                    return;
                }
                is = httpsConn.getInputStream();
            } else {
                HttpURLConnection httpConn = (HttpURLConnection) requestUrl.openConnection();
                httpConn.setRequestMethod("GET");
                httpConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                httpConn.setReadTimeout(READ_TIMEOUT_MS);
                LogHelper.getInstance().d(String.valueOf(httpConn.getResponseCode()));
                if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK &&
                        httpConn.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
                    notifyError(callback, httpConn.getResponseCode(), "Request http server failed!http code : " + httpConn.getResponseMessage());
                    return;
                }
                is = httpConn.getInputStream();
            }
            readResponse(charset, callback, is, METHOD_GET);
        } catch (Exception e) {
            // Errors report code 1 with the exception text, the same as in executeRequest.
            dismissLoadingDialog();
            e.printStackTrace();
            notifyError(callback, 1, e.toString());
        }
    }
}
