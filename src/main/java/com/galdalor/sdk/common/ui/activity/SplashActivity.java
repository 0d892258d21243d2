/*
 * Shows a full-screen splash and then hands off to the game's own activity. onCreate stores the
 * application in UserSession and paints the content frame with the drawable named splash. If a
 * drawable named splash2 exists, it repaints with that one and runs the SDK privacy check after
 * one second, and a successful check calls enterGame. Without splash2, enterGame is called
 * directly only when no color named splash resolves. enterGame waits another second, starts the
 * activity that answers an action equal to the package name, and finishes this one.
 */
package com.galdalor.sdk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galdalor.sdk.common.callback.PrivacyListener;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.dialog.LoadingDialog;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.WindowUtils;
import com.galdalor.sdk.msdk.SdkEntry;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty layout fills the content frame, so the background set below is what shows on
        // screen.
        setContentView(new RelativeLayout(this));
        WindowUtils.setFullScreen(this);

        // This must run before enterGame, which reads the package name from the UserSession
        // context.
        UserSession.getInstance().setApplication(getApplication());
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView != null) {
            if (ResourceUtil.getDrawableResId("splash") > 0)
                contentView.setBackgroundResource(ResourceUtil.getDrawableResId("splash"));
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // When present, splash2 replaces the splash background set just above.
        if (ResourceUtil.getDrawableResId("splash2") > 0) {
            if (contentView != null) {
                if (ResourceUtil.getDrawableResId("splash2") > 0)
                    contentView.setBackgroundResource(ResourceUtil.getDrawableResId("splash2"));
            }
            // A main-looper handler runs the privacy check on the UI thread one second after
            // creation, so the splash image stays up for at least that long.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SdkEntry.getInstance().checkPrivacy(SplashActivity.this, new PrivacyListener() {
                        @Override
                        public void onSuccess(String msg, String msg2) {
                            enterGame();
                        }

                        @Override
                        public void onFailed(int code, String msg) {

                        }
                    });
                }
            }, 1000);


        } else {
            if (contentView != null) {
                if (ResourceUtil.getColorResId("splash") <= 0) {
                    contentView.setBackgroundResource(ResourceUtil.getColorResId("color_80000000"));
                    enterGame();
                }
            }
        }

    }

    private void enterGame() {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();
                // The implicit intent resolves to whichever activity declares an intent filter for
                // an action equal to the package name; if none does, startActivity throws
                // ActivityNotFoundException.
                intent.setAction(UserSession.getInstance().getContext().getPackageName());
                startActivity(intent);
                finish();
            }
        }, 1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance(this).dismiss();
    }
}
