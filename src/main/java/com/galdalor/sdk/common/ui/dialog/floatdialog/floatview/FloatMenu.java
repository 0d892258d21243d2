/*
 * Shows a draggable floating logo as an overlay window through WindowManager and opens the user
 * centre on a tap. init places the window, builds the views, adds the window and starts a Timer;
 * each tick posts to mTimerHandler, which on the main thread collapses the menu line and then
 * shifts the logo half out of sight. onTouch cancels the tick task and drags the window; when the
 * finger lifts it snaps the window to a side edge or to the top and restarts the timer. The logo
 * shows a cached or packaged image while a background download refreshes it.
 */
package com.galdalor.sdk.common.ui.dialog.floatdialog.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.utils.ScaleUtils;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ClickableViewAccessibility")
@SuppressWarnings("deprecation")
public class FloatMenu extends FrameLayout implements View.OnTouchListener {
    private static String TAG = "FkSdk_FloatMenu";
    private static final String ENCODING = "UTF-8";
    private Context mContext;
    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mWinParams;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * True when the logo is docked to the right edge. It picks the gravity in refreshFloatMenu and
     * the direction of the message-1 tuck. The start position sets it, and so does each ACTION_UP.
     */
    private boolean mIsRight;
    /**
     * Touch offset inside the view at ACTION_DOWN. During a drag the window's x,y is the raw
     * screen point minus this offset, so the same spot of the logo stays under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Cleared on each ACTION_DOWN and set once a move passes the 3 px threshold.
     */
    private boolean mDraging;


    private LinearLayout mFloatMenuLine;
    private ImageView mFloatLogoImv;
    private FrameLayout mFloatLogoFra;
    private LinearLayout mFloatMenuBgView;

    /**
     * Both start at 0 and the hide step sets both to 0, so each touch resets the logo's
     * translation to 0 and undoes a tuck.
     */
    private float beforeHideX;
    private float beforeHideY;
    private boolean hidePending;

    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Message code for the first hide step; code 1 is the tuck step that follows it one second
     * later.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;


    /**
     * The constructor overwrites this from the Builder, whose int fields default to 0. A Builder
     * that never calls setLocationType therefore gets the left-edge fallback in init.
     */
    private int locationType = 17;
    /**
     * -1 makes createView decode the float_icon drawable; any other value is decoded as a drawable
     * resource id.
     */
    private int floatLogo = -1;

    // 1: 左上 2: 上中 3:右上 4: 右中 5: 右下 6: 上中 7:左下 8:左中
    private int floatLocation = 8;
    private float xPercent;
    /**
     * Fraction of the screen height, used when locationType is 18. Values above 1 clamp to the
     * bottom and values below 0 clamp to the top.
     */
    private float yPercent = 0.5f;
    /**
     * With locationType 18, 16 docks the logo right and any other value docks it left.
     */
    private int leftOrRight;
    /**
     * True between show() and hide(); FloatMenuController.isFloating reports it.
     */
    private boolean isFloat = false;


    /**
     * Copies the Builder settings before init runs, because init reads locationType,
     * floatLocation, yPercent and leftOrRight to place the window.
     */
    public FloatMenu(Builder builder) {
        super(Builder.getContext(builder));
        floatLogo = Builder.getLogo(builder);
        mContext = Builder.getContext(builder);
        floatLocation = Builder.getLocation(builder);
        leftOrRight = Builder.getSide(builder);
        yPercent = Builder.getYPercent(builder);
        locationType = Builder.getLocationType(builder);
        init(mContext);
    }


    /**
     * Runs on the main looper, so ticks coming from the Timer thread can touch views here. The
     * tuck step (what 1) moves the logo frame by half its width, either sideways off its docked
     * edge or up when the window sits in the top strip.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            int handlerType = msg.what;
            // Hide step 1 acts only while hidePending is set. timerForHide and ACTION_DOWN set
            // it, and this step clears it. So the repeating 3 s ticks do nothing until the next
            // touch.
            if (handlerType == HANDLER_TYPE_HIDE_LOGO) {
                beforeHideX = 0;
                beforeHideY = 0;
                if (hidePending) {
                    hidePending = false;
                    mFloatMenuLine.setVisibility(View.GONE);
                    mFloatLogoImv.setVisibility(View.VISIBLE);
                    // logo隐藏半个
                    Message tuckMessage = mTimerHandler.obtainMessage();
                    tuckMessage.what = 1;
                    mTimerHandler.sendMessageDelayed(tuckMessage, 1000);
                }
            } else if (msg.what == 1) {
                // Half the logo frame width; for example, a 120 px wide frame gives 60, so half of
                // the logo stays on screen.
                int move = mFloatLogoFra.getWidth() / 2;
                if (mIsRight) {
                    // Right side: outside the top strip the logo slides right, and inside it the
                    // logo slides up. The strip runs from 2/3 to 9/10 of the width, less the frame
                    // width, with y at most one frame height. For example, width 1080 and frame
                    // 120 give x from 600 to 852 and y up to 120.
                    if (mWinParams.x < mScreenWidth * 2 / 3 - mFloatLogoFra.getWidth()
                            || mWinParams.x > mScreenWidth * 9 / 10 - mFloatLogoFra.getWidth()
                            || mWinParams.y > mFloatLogoFra.getHeight()) {
                        mFloatLogoFra.setTranslationY(0);
                        mFloatLogoFra.setTranslationX(move);
                    } else {
                        mFloatLogoFra.setTranslationY(0 - move);
                    }
                } else {
                    // Left side mirrors this with a strip from width/10 to width/3, for example
                    // 108 to 360 on a 1080 px screen. Inside the strip the logo slides up;
                    // elsewhere it slides left.
                    if (mWinParams.x < mScreenWidth / 10
                            || mWinParams.x > mScreenWidth / 3
                            || mWinParams.y > mFloatLogoFra.getHeight()) {
                        mFloatLogoFra.setTranslationY(0);
                        mFloatLogoFra.setTranslationX(0 - move);
                    } else {
                        mFloatLogoFra.setTranslationY(0 - move);
                    }
                }
                // Dims the tucked logo. The window alpha only takes effect at the next
                // updateViewLayout, as in onTouch or show.
                mFloatLogoFra.setAlpha(0.7f);
                mWinParams.alpha = 0.9f;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reads the screen size and sets up a non-focusable window anchored at the top-left, so x and
     * y are screen offsets. It places the window by locationType and adds it, then shows only the
     * logo and starts the hide timer.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        mWinParams = new WindowManager.LayoutParams();
        // 类型
        mWinParams.height = LayoutParams.WRAP_CONTENT;
        mWinParams.width = LayoutParams.WRAP_CONTENT;
        mWinParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input to the window below. FLAG_LAYOUT_IN_SCREEN lays the
        // window out in full screen coordinates.
        mWinParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWinParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        if (locationType == 17) {
            setFloatLocationByPosition(mWinParams, mScreenWidth, mScreenHeight);
        } else if (locationType == 18) {
            setFloatLocationByDisplayHeight(mWinParams, mScreenWidth, mScreenHeight, xPercent, yPercent, leftOrRight);
        } else {
            mWinParams.x = 0;
            // Fallback position: the left edge, 51 dp above mid-height.
            mWinParams.y = mScreenHeight / 2 - ScaleUtils.dpToPx(mContext, 51);
        }
        // 添加内容显示
        addView(createView(mContext));
        bringToFront();
        mWindowManager.addView(this, mWinParams);

        // The Timer has to exist before timerForHide, which only schedules while mTimer is
        // non-null.
        mTimer = new Timer();
        // Aligns the logo to the side that the placement above chose.
        refreshFloatMenu(mIsRight);
        mFloatMenuLine.setVisibility(View.GONE);
        mFloatLogoImv.setVisibility(View.VISIBLE);
        timerForHide();
    }

    /**
     * Replaces any pending tick task with a new one that first fires after 6 s and then every 3 s.
     * Each tick only posts HANDLER_TYPE_HIDE_LOGO to the main thread, so all view changes happen
     * there.
     */
    private void timerForHide() {
        hidePending = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        if (hidePending && mTimer != null) {
            // 开时计时
            // 6秒后执行
            mTimer.schedule(mTimerTask, 6000, 3000);
        }
    }

    /**
     * Maps floatLocation 1 to 8 to a corner, an edge middle or a top position, together with the
     * docked side. An unknown value leaves x and y at their initial 0 and mIsRight false.
     */
    private void setFloatLocationByPosition(WindowManager.LayoutParams mWinParams, int mScreenWidth, int mScreenHeight) {
        // 1: 左上 2: 上中 3:右上 4: 右中 5: 右下 6: 上中 7:左下 8:左中
        LogUtils.logDebug("floatLocation: " + floatLocation);
        switch (floatLocation) {
            case 1:
                mWinParams.x = 0;
                mWinParams.y = 0;
                mIsRight = false;
                break;
            case 2:
                // On a 1080 px wide screen, case 2 gives x = 240 + 150 = 390 and case 6 gives x =
                // 840 - 150 = 690.
                mWinParams.x = mScreenWidth * 2 / 9 + 150;
                mWinParams.y = 0;
                mIsRight = false;
                break;
            case 3:
                mWinParams.x = mScreenWidth;
                mWinParams.y = 0;
                mIsRight = true;
                break;
            case 4:
                mWinParams.x = mScreenWidth;
                mWinParams.y = mScreenHeight / 2;
                mIsRight = true;
                break;
            case 5:
                mWinParams.x = mScreenWidth;
                mWinParams.y = mScreenHeight;
                mIsRight = true;
                break;
            case 6:
                mWinParams.x = mScreenWidth * 7 / 9 - 150;
                mWinParams.y = 0;
                mIsRight = true;
                break;
            case 7:
                mWinParams.x = 0;
                mWinParams.y = mScreenHeight;
                mIsRight = false;
                break;
            case 8:
                mWinParams.x = 0;
                mWinParams.y = mScreenHeight / 2;
                mIsRight = false;
                break;
            default:
                break;
        }
    }

    /**
     * For example, height 1920 with yPercent 0.5 gives y = 960; 1.5 clamps to 1920 and -0.2 clamps
     * to 0. Only the side decides x: the full width or 0.
     */
    private void setFloatLocationByDisplayHeight(WindowManager.LayoutParams mWinParams, int mScreenWidth, int mScreenHeight, float xPercent, float yPercent, int leftOrRight) {
        mWinParams.y = (int) (mScreenHeight * yPercent);
        if (yPercent > 1) {
            mWinParams.y = mScreenHeight;
        }
        if (yPercent < 0) {
            mWinParams.y = 0;
        }
        if (leftOrRight == 16) {
            mWinParams.x = mScreenWidth;
            mIsRight = true;
        } else {
            mWinParams.x = 0;
            mIsRight = false;
        }
    }

    /**
     * Builds a full-size frame that holds the logo frame, with its 120x120 image, and the menu
     * line, and connects touch and click to it. The image is the cached download if there is one,
     * otherwise the drawable. A non-empty icon URL also starts getBitmap to refresh it.
     */
    private View createView(Context context) {
        FrameLayout mFloatView = new FrameLayout(context);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fl.gravity = Gravity.CENTER;
        mFloatView.setLayoutParams(fl);
        mFloatMenuLine = new LinearLayout(context);
        mFloatLogoFra = new FrameLayout(context);
        FrameLayout.LayoutParams rflc = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mFloatLogoFra.setLayoutParams(rflc);
        rflc.gravity = Gravity.CENTER;
        mFloatLogoImv = new ImageView(context);
        FrameLayout.LayoutParams mFloatLogoImv_Params = getImageViewLayoutParams();
        mFloatLogoImv.setLayoutParams(mFloatLogoImv_Params);
        mFloatLogoImv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = UserSession.getInstance().getInitModel().getFloatIconUrl();
        Bitmap bitmap = loadCachedBitmap(url);
        Bitmap bmp = floatLogo == -1 ? BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableResId("float_icon")) : BitmapFactory.decodeResource(context.getResources(), floatLogo);
        if (bitmap != null) {
            mFloatLogoImv.setImageBitmap(bitmap);
        } else {
            mFloatLogoImv.setImageBitmap(bmp);
        }
        if (!TextUtils.isEmpty(url)) {
            getBitmap(url, mFloatLogoImv);
        }
        mFloatLogoFra.addView(mFloatLogoImv);
        UserSession.getInstance().getInitModel().getMenuList();
        mFloatView.addView(mFloatLogoFra);
        // onTouch always returns false, so after the touch handling the view still delivers the
        // tap to the click listener below.
        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drag also ends in a click; only a tap opens the user centre.
                if (mDraging) {
                    return;
                }
                DialogManager.getInstance().showUserCenter(UserSession.getInstance().getActivity());
            }
        });
        mFloatView.addView(mFloatMenuLine);
        return mFloatView;
    }

    private FrameLayout.LayoutParams getImageViewLayoutParams() {
        FrameLayout.LayoutParams mFloatLogoImv_Params = new FrameLayout.LayoutParams(
                120, 120);
        mFloatLogoImv_Params.gravity = Gravity.CENTER;
        return mFloatLogoImv_Params;
    }

    /**
     * Main-thread receiver for message 10086. It puts the carried bitmap into the carried
     * ImageView and does nothing when the entity has no view.
     */
    @SuppressLint("HandlerLeak")
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10086) {
                ImageEntity fkImageEntity = (ImageEntity) msg.obj;
                if (fkImageEntity.getImageView() != null)
                    fkImageEntity.getImageView().setImageBitmap(fkImageEntity.getBitmap());
            }
        }
    };

    /**
     * Looks in picCacheDir for a file named with the Base64 of the URL bytes and decodes it on the
     * calling thread. The name uses the same encoding getBitmap writes with, so the names match.
     */
    private Bitmap loadCachedBitmap(String url) {
        File cacheDir = UserSession.getInstance().getActivity().getCacheDir();
        File path = new File(cacheDir, "picCacheDir");//cacheDir
        if (!path.exists())//文件或目录不存在
        {
            path.mkdirs();    //则创建目录
        }
        String base64 = "";
        base64 = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
        File files[] = path.listFiles();
        // listFiles returns null when the directory cannot be listed; that counts as no cache hit.
        if (files == null) return null;
        for (File file : files) {
            if (base64.equals(file.getName())) {
                Message message = Message.obtain();
                message.what = 10086;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                ImageEntity fkImageEntity = new ImageEntity();
                message.obj = fkImageEntity;
                mMainHandler.sendMessage(message);
                return bitmap;
            }
        }
        return null;
    }

    /**
     * On a cache hit, checkImageFile posts that bitmap and this method stops. Otherwise a
     * background thread fetches the URL with 5 s connect and read timeouts. On HTTP 200 it posts
     * the decoded bitmap to the main thread and saves it as a PNG under the Base64 file name. Any
     * exception is only printed, and the current image stays.
     */
    private void getBitmap(final String url, final ImageView imageView) {
        // 判断 本地缓存文件中是否 有此文件
        boolean isHaveFile = checkImageFile(url, imageView);
        if (isHaveFile) {
            LogUtils.logDebug("NativePayDialogController: 指定的图片已存在");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    URL IMG_URL = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) IMG_URL.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        Message message = Message.obtain();
                        message.what = 10086;
                        ImageEntity fkImageEntity = new ImageEntity();
                        fkImageEntity.setBitmap(bitmap);
                        fkImageEntity.setImageView(imageView);
                        message.obj = fkImageEntity;
                        // Posted before the cache write, so the image still updates if writing the
                        // file throws.
                        mMainHandler.sendMessage(message);
                        File cacheDir = UserSession.getInstance().getActivity().getCacheDir();
                        File cacheFolder = new File(cacheDir, "picCacheDir");
                        if (!cacheFolder.exists())//文件或目录不存在
                        {
                            cacheFolder.mkdirs();    //则创建目录
                        }
                        String base64 = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
                        File cacheFile = new File(cacheFolder, base64);
                        cacheFile.createNewFile();
                        String filename = cacheFile.getAbsolutePath();
                        FileOutputStream out = null;
                        out = new FileOutputStream(filename);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Uses the same lookup as loadCachedBitmap, but the posted entity carries the bitmap and the
     * target view, so mMainHandler sets the image. Returns true on a hit.
     */
    private boolean checkImageFile(final String url, ImageView imageView) {
        File cacheDir = UserSession.getInstance().getActivity().getCacheDir();
        File path = new File(cacheDir, "picCacheDir");//cacheDir
        if (!path.exists())//文件或目录不存在
        {
            path.mkdirs();    //则创建目录
        }
        String base64 = "";
        base64 = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
        File files[] = path.listFiles();
        if (files == null) return false;
        for (File file : files) {
            if (base64.equals(file.getName())) {
                Message message = Message.obtain();
                message.what = 10086;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                ImageEntity fkImageEntity = new ImageEntity();
                fkImageEntity.setBitmap(bitmap);
                fkImageEntity.setImageView(imageView);
                message.obj = fkImageEntity;
                mMainHandler.sendMessage(message);
                return true;
            }
        }
        return false;
    }

    /**
     * Aligns both the image and its frame to the docked side. It changes the views' existing
     * FrameLayout.LayoutParams, so it must run after createView.
     */
    private void refreshFloatMenu(boolean mIsRight) {
        if (mIsRight) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFloatLogoImv.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            mFloatLogoImv.setLayoutParams(lp);

            FrameLayout.LayoutParams rflc = (FrameLayout.LayoutParams) mFloatLogoFra
                    .getLayoutParams();
            rflc.gravity = Gravity.RIGHT;
            mFloatLogoFra.setLayoutParams(rflc);


        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFloatLogoImv.getLayoutParams();
            lp.gravity = Gravity.LEFT;
            mFloatLogoImv.setLayoutParams(lp);

            FrameLayout.LayoutParams rflc = (FrameLayout.LayoutParams) mFloatLogoFra
                    .getLayoutParams();
            rflc.gravity = Gravity.LEFT;
            mFloatLogoFra.setLayoutParams(rflc);
        }
    }

    /**
     * After a rotation, re-reads the screen size and keeps y. A left-docked window keeps its x,
     * and a right-docked window moves to the new width; both orientations do this. Skipped while
     * the view is GONE.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getVisibility() == View.GONE) {
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        WindowManager.LayoutParams mWinParams = this.mWinParams;
        int viewWidth = mWinParams.x;
        int viewHeight = mWinParams.y;
        int orientation = newConfig.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //横向显示
                if (!mIsRight) {
                    //靠左
                    mWinParams.x = viewWidth;
                } else {
                    //靠右
                    mWinParams.x = mScreenWidth;
                }
                mWinParams.y = viewHeight;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //竖向显示
                if (!mIsRight) {
                    //靠左
                    mWinParams.x = viewWidth;
                } else {
                    //靠右
                    mWinParams.x = mScreenWidth;
                }
                mWinParams.y = viewHeight;
                break;
        }
        mWindowManager.updateViewLayout(this, mWinParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch stops the pending ticks; ACTION_UP schedules new ones through timerForHide.
        removeTimerTask();
        mFloatLogoFra.setTranslationX(beforeHideX);
        mFloatLogoFra.setTranslationY(beforeHideY);
        mFloatLogoFra.setAlpha(1f);
        // Raw screen coordinates are needed because getX/getY are relative to the window, which
        // itself moves during the drag.
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Arms the next hide step so the ticks that ACTION_UP restarts will act.
                hidePending = true;
                WindowManager.LayoutParams mWinParams = this.mWinParams;
                mWinParams.alpha = 0.9f;
                mWindowManager.updateViewLayout(this, mWinParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float mTouchCurrentX = event.getX();
                float mTochCurrentY = event.getY();

                // The window only follows once both axes differ by more than 3 px from the touch
                // start.
                if (Math.abs(mTouchStartX - mTouchCurrentX) > 3 && Math.abs(mTouchStartY - mTochCurrentY) > 3) {
                    mDraging = true;
                    // For example, a raw point of 500,800 with a start offset of 40,30 puts the
                    // window at 460,770.
                    this.mWinParams.x = (int) (x - mTouchStartX);
                    this.mWinParams.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(this, this.mWinParams);
                    mFloatMenuLine.setVisibility(View.GONE);
                    mFloatLogoImv.setVisibility(View.VISIBLE);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Outside both top strips, the window goes to the nearer side edge at x 0 or x
                // width. Inside a strip it keeps its x and moves to y 0. For example, width 1080,
                // frame 120, x 200 and y 50 fall in the left strip, so y becomes 0 and mIsRight
                // becomes false.
                if (this.mWinParams.y > mFloatLogoFra.getHeight()
                        || !(this.mWinParams.x >= mScreenWidth / 10
                        && this.mWinParams.x <= mScreenWidth / 3
                        || this.mWinParams.x >= mScreenWidth * 2 / 3 - mFloatLogoFra.getWidth()
                        && this.mWinParams.x <= mScreenWidth * 9 / 10 - mFloatLogoFra.getWidth())) {
                    if (this.mWinParams.x >= mScreenWidth / 2) {
                        this.mWinParams.x = mScreenWidth;
                        mIsRight = true;
                    } else if (this.mWinParams.x < mScreenWidth / 2) {
                        mIsRight = false;
                        this.mWinParams.x = 0;
                    }
                } else {
                    if (this.mWinParams.x >= mScreenWidth / 2) {
                        mIsRight = true;
                    } else if (this.mWinParams.x < mScreenWidth / 2) {
                        mIsRight = false;
                    }
                    this.mWinParams.y = 0;
                }
                refreshFloatMenu(mIsRight);
                timerForHide();
                mWindowManager.updateViewLayout(this, this.mWinParams);
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return false;
    }

    /**
     * Hides the view and posts one hide-step message, which collapses the menu line only if
     * hidePending is set, then stops the tick task. The window stays added to WindowManager.
     */
    public void hide() {
        try {
            setVisibility(View.GONE);
            Message message = mTimerHandler.obtainMessage();
            message.what = HANDLER_TYPE_HIDE_LOGO;
            mTimerHandler.sendMessage(message);
            removeTimerTask();
            isFloat = false;
        } catch (IllegalArgumentException e) {
        }
    }

    public boolean isFloat() {
        return isFloat;
    }

    /**
     * Makes the view visible, arms hidePending and applies alpha 0.9 with updateViewLayout. It
     * does not restart the tick task, so after hide() the logo tucks again only once a touch ends.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        hidePending = true;
        WindowManager.LayoutParams mWinParams = this.mWinParams;
        mWinParams.alpha = 0.9f;
        mWindowManager.updateViewLayout(this, mWinParams);
        isFloat = true;
    }


    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Hides the view, removes the window at once, stops the task and the Timer thread, and drops
     * pending tuck messages. FloatMenuController drops its reference after calling this.
     */
    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(1);
        } catch (Exception e) {
        }
    }

    private void removeFloatView() {
        try {
            mWindowManager.removeViewImmediate(this);
        } catch (Exception e) {

        }
    }

    /**
     * Plain holder for the settings. Int fields that are never set stay 0, and the FloatMenu
     * constructor reads all of them through the static getters.
     */
    public static class Builder {
        public Context context;
        public int logo;
        // 1: 左上 2: 上中 3:右上 4: 右中 5: 右下 6: 上中 7:左下 8:左中
        public int location;
        // 17: 按预设位置 18: 按屏幕高度比例 其他: 左侧中部
        public int locationType;
        public int side;
        public float yPercent;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public Builder setLocation(int location) {
            this.location = location;
            return this;
        }

        public Builder setLocationType(int locationType) {
            this.locationType = locationType;
            return this;
        }



        /**
         * Both values take effect only when locationType is 18.
         */
        public Builder setSideAndYPercent(float yPercent, int side) {
            this.side = side;
            this.yPercent = yPercent;
            return this;
        }

        public FloatMenu build() {
            return new FloatMenu(this);
        }

        public static int getLogo(Builder builder) {
            return builder.logo;
        }

        public static int getLocation(Builder builder) {
            return builder.location;
        }


        public static int getSide(Builder builder) {
            return builder.side;
        }

        public static float getYPercent(Builder builder) {
            return builder.yPercent;
        }

        public static int getLocationType(Builder builder) {
            return builder.locationType;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }
    }
}
