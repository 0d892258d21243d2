package support;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galdalor.sdk.common.utils.ExecutorManager;

import org.json.JSONObject;

import java.util.concurrent.ThreadPoolExecutor;

import example.GameActivity;
import standin.ApiServer;

/** Logs in the way a player does: the shown LoginDialog, then the first small account in the list. */
public final class LoggedIn {

    private LoggedIn() {
    }

    /**
     * Registers the account on the server stand-in if it is new, fills the LoginDialog shown on game (after
     * SdkTestBase.startGame() or a logout), enters with the first small account and returns the new
     * "login:onSuccess|{uid, sign}|..." line the game heard.
     */
    public static String loginAs(GameActivity game, String user, String pwd) throws Exception {
        if (ApiServer.user(user) == null) {
            ApiServer.handle(2102, new JSONObject().put("userName", user).put("password", pwd));
        }
        int before;
        synchronized (GameActivity.heard) {
            before = GameActivity.heard.size();
        }
        SdkTestBase.waitUntil(() -> SdkTestBase.dialog(game, "LoginDialog") != null);
        submit(SdkTestBase.dialog(game, "LoginDialog"), user, pwd);
        SdkTestBase.waitUntil(() -> small(game) != null && small(game).findViewHolderForAdapterPosition(0) != null);
        small(game).findViewHolderForAdapterPosition(0).itemView.performClick();
        SdkTestBase.waitUntil(() -> newLogin(before) != null);
        String line = newLogin(before);
        if (line == null) {
            throw new AssertionError("no login:onSuccess; heard " + GameActivity.heard);
        }
        return line;
    }

    /** Fills the shown LoginDialog with the account and password, ticks the agreement and taps login. */
    public static void submit(DialogFragment login, String user, String pwd) {
        SdkTestBase.<EditText>view(login, "et_account").setText(user);
        SdkTestBase.<EditText>view(login, "et_pwd").setText(pwd);
        SdkTestBase.<CheckBox>view(login, "ckb_agree").setChecked(true);
        SdkTestBase.click(login, "btn_login");
    }

    /**
     * Waits until the SDK's request threads are idle and runs what they posted, so that a request still in
     * flight when a test ends (exit's 1122, a user-centre refresh...) cannot post into the next test.
     */
    public static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ExecutorManager.getInstance().getExecutor();
        SdkTestBase.waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        SdkTestBase.idle();
    }

    private static RecyclerView small(GameActivity game) {
        DialogFragment d = SdkTestBase.dialog(game, "SmallAccountManagerDialog");
        return d == null ? null : SdkTestBase.view(d, "rv_small_account_list");
    }

    private static String newLogin(int from) {
        synchronized (GameActivity.heard) {
            for (int i = from; i < GameActivity.heard.size(); i++) {
                if (GameActivity.heard.get(i).startsWith("login:onSuccess")) {
                    return GameActivity.heard.get(i);
                }
            }
        }
        return null;
    }
}
