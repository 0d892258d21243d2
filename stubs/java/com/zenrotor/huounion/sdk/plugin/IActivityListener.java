// Stand-in for the host SDK's activity listener com.zenrotor.huounion.sdk.plugin.IActivityListener; not the real SDK.
package com.zenrotor.huounion.sdk.plugin;

import android.content.Intent;

public interface IActivityListener {
    void onStart();

    void onPause();

    void onRestart();

    void onResume();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean onBackPressed();
}
