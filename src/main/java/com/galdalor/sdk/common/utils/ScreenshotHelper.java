/*
 * Renders a card with the app name, account and password to an off-screen bitmap and saves it as a
 * JPEG in the shared pictures collection. showAccountScreenshot inflates and fills the layout,
 * then sizes it from the screen sides cached in DeviceInfo. It draws the card through captureView,
 * writes it with saveBitmapToAlbum and shows a toast only when saving succeeds. saveBitmapToAlbum
 * takes its context from UserSession, not from the caller.
 */
package com.galdalor.sdk.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ScreenshotHelper {

    public static Context appContext;

    /**
     * Measuring the detached view with EXACTLY specs forces the requested size, and layout at the
     * origin gives it real bounds. Without these steps an inflated view has zero size, and
     * createBitmap throws for a zero width or height. The view is then drawn onto a white
     * ARGB_4444 bitmap.
     */
    public static Bitmap captureView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(height,View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns at once when tips are off; otherwise context must be an Activity, because it is cast
     * to one.
     */
    public static void showAccountScreenshot(Context context, boolean isNeedScreenshotTips, String account, String passwd) {
        if (!isNeedScreenshotTips) {
            return;
        }
        appContext = context;
        Activity activity = (Activity) context;
        View view = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutResId("quick_login_layout"), null);
        TextView tvAppName = (TextView) view.findViewById(ResourceUtil.getIdResId("tv_app_name"));
        TextView tvAccount = (TextView) view.findViewById(ResourceUtil.getIdResId("tv_account"));
        TextView tvPassword = (TextView) view.findViewById(ResourceUtil.getIdResId("tv_password"));
        tvAppName.setText(AppUtil.getAppLabel(context));
        tvAccount.setText("账号：" + account);
        tvPassword.setText("密码：" + passwd);
        int screenLongSize = DeviceInfo.getInstance().getScreenLongSide();
        int screenshortSize = DeviceInfo.getInstance().getScreenShortSide();
        // The card is 2/5 of the long side by 5/6 of the short side; on a 2340x1080 screen that is
        // 936 by 900. DeviceInfo.init must have run, or both sides are 0 and captureView throws.
        Bitmap bitmap = captureView(view, screenLongSize * 2 / 5, screenshortSize * 5 / 6);
        if (bitmap != null && saveBitmapToAlbum(bitmap)) {
            ToastUtils.showShortToast(activity, "您的账号密码以截图的形式保存到相册了");
        }
    }

    /**
     * Compresses to a JPEG at quality 100 in memory, then copies it to a new MediaStore entry in 1
     * KB chunks; an IOException is printed and returns false.
     */
    public static boolean saveBitmapToAlbum(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream input = new ByteArrayInputStream(baos.toByteArray());
        // The file name is the app label, an underscore and the current time in milliseconds, with
        // a .jpg extension.
        String fileName = AppUtil.getAppLabel(UserSession.getInstance().getContext()) + "_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // On Android 10 and later the image goes under Pictures/galdalor through RELATIVE_PATH;
        // earlier versions set DATA to an absolute path in the app's external Pictures/galdalor
        // folder.
        values.put(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Images.Media.RELATIVE_PATH : MediaStore.Images.Media.DATA, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Environment.DIRECTORY_PICTURES + File.separator + "galdalor" : UserSession.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "galdalor" + File.separator + fileName);
        Uri insertUri = UserSession.getInstance().getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //普通输出流
        try (OutputStream outputStream = UserSession.getInstance().getContext().getContentResolver().openOutputStream(insertUri)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
