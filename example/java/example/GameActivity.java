/*
 * Drives LGSDK from one activity. onCreate registers a Printer for each of the nine listener kinds
 * and only then calls init, so a result reported during init already finds its listener. The init
 * Printer's onSuccess also calls login, which makes login follow a successful init, while a failed
 * init only prints. Every callback ends in Printer.print, which appends to the static heard list
 * under its lock and writes a "[game]" line to standard output. onResume and onDestroy forward the
 * lifecycle to the SDK singleton after the framework's own calls.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.galdalor.sdk.common.callback.BindPhoneListener;
import com.galdalor.sdk.common.callback.ExitListener;
import com.galdalor.sdk.common.callback.InitListener;
import com.galdalor.sdk.common.callback.LoginListener;
import com.galdalor.sdk.common.callback.LogoutListener;
import com.galdalor.sdk.common.callback.PayListener;
import com.galdalor.sdk.common.callback.RealNameAuthListener;
import com.galdalor.sdk.common.callback.ReportPlayerInfoListener;
import com.galdalor.sdk.common.callback.SwitchAccountListener;
import com.galdalor.unionsdk.app.api.LGSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's activity: it does a game's part and no more. It sets every LGSDK listener,
 * initialises the SDK, logs in once init succeeds, and prints each callback.
 */
public class GameActivity extends Activity {
    /** Every callback this game heard, as "listener:onSuccess|data|msg" or "listener:onFailed|code|msg". */
    public static final List<String> heard = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LGSDK sdk = LGSDK.getInstance();
        sdk.setInitListener(new Printer("init") {
            @Override
            public void onSuccess(String data, String msg) {
                super.onSuccess(data, msg);
                // Login is passed GameActivity.this because inside the anonymous Printer plain
                // this would be the listener, not the activity.
                LGSDK.getInstance().login(GameActivity.this);
            }
        });
        sdk.setLoginListener(new Printer("login"));
        sdk.setLogoutListener(new Printer("logout"));
        sdk.setSwitchAccountListener(new Printer("switchAccount"));
        sdk.setPayListener(new Printer("pay"));
        sdk.setExitListener(new Printer("exit"));
        sdk.setReportPlayerInfoListener(new Printer("reportPlayerInfo"));
        sdk.setRealNameAuthListener(new Printer("realNameAuth"));
        sdk.setBindPhoneListener(new Printer("bindPhone"));
        sdk.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LGSDK.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LGSDK.getInstance().onDestroy(this);
    }

    /**
     * One class serves all nine interfaces, and it compiles only because each of them needs just
     * onSuccess(String, String) and onFailed(int, String); the name field alone tells which
     * listener fired.
     */
    static class Printer implements InitListener, LoginListener, LogoutListener, SwitchAccountListener, PayListener,
            ExitListener, ReportPlayerInfoListener, RealNameAuthListener, BindPhoneListener {
        final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(String data, String msg) {
            print(name + ":onSuccess|" + data + "|" + msg);
        }

        @Override
        public void onFailed(int code, String msg) {
            print(name + ":onFailed|" + code + "|" + msg);
        }

        static void print(String line) {
            // heard is a plain ArrayList, so appends lock on it and callbacks from other threads
            // cannot corrupt it; a reader should lock on heard too to see a consistent list.
            synchronized (heard) {
                heard.add(line);
            }
            System.out.println("[game] " + line);
        }
    }
}
