package com.galdalor.sdk.msdk;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import example.GameActivity;
import standin.ApiServer;
import support.SdkTestBase;

/** Screen steps shared by the login-side tests. */
abstract class LoginTestBase extends SdkTestBase {

    static void type(DialogFragment dialog, String name, String text) {
        SdkTestBase.<EditText>view(dialog, name).setText(text);
    }

    static String text(DialogFragment dialog, String name) {
        return SdkTestBase.<EditText>view(dialog, name).getText().toString();
    }

    static void toast(String expected) throws Exception {
        waitUntil(() -> expected.equals(lastToast()));
        assertEquals(expected, lastToast());
    }

    static void agree(DialogFragment dialog) {
        SdkTestBase.<CheckBox>view(dialog, "ckb_agree").setChecked(true);
    }

    /** The small-account list once its rows are on screen. */
    static RecyclerView smallList(GameActivity game, int rows) throws Exception {
        waitUntil(() -> rows(game) != null && rows(game).getAdapter().getItemCount() == rows
                && rows(game).findViewHolderForAdapterPosition(rows - 1) != null);
        return rows(game);
    }

    private static RecyclerView rows(GameActivity game) {
        DialogFragment d = dialog(game, "SmallAccountManagerDialog");
        return d == null ? null : view(d, "rv_small_account_list");
    }

    /** The server's i-th small account of this account. */
    static JSONObject small(String user, int i) throws Exception {
        String id = ApiServer.user(user).getString("userId");
        return ApiServer.handle(2121, new JSONObject().put("boxUserId", id)).getJSONArray("data").getJSONObject(i);
    }

    static JSONObject register(String user, String pwd) throws Exception {
        return ApiServer.handle(2102, new JSONObject().put("userName", user).put("password", pwd)).getJSONObject("data");
    }

    /** Waits until the game heard n lines starting with prefix, and returns the n-th. */
    static String heard(String prefix, int n) throws Exception {
        waitUntil(() -> lines(prefix).size() >= n);
        List<String> l = lines(prefix);
        if (l.size() < n) {
            throw new AssertionError("heard " + GameActivity.heard);
        }
        return l.get(n - 1);
    }

    private static List<String> lines(String prefix) {
        List<String> l = new ArrayList<>();
        synchronized (GameActivity.heard) {
            for (String s : GameActivity.heard) {
                if (s.startsWith(prefix)) {
                    l.add(s);
                }
            }
        }
        return l;
    }

    /** Taps row i of the small-account list (at the first login the row itself enters the game). */
    static void enter(GameActivity game, int rows, int i) throws Exception {
        smallList(game, rows).findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The game's login line carries {uid, sign} of this small account. */
    static void assertEntered(JSONObject small, String line) throws Exception {
        JSONObject got = new JSONObject(line.split("\\|")[1]);
        assertEquals(small.getString("userId"), got.getString("uid"));
        assertEquals(small.getString("verifyGameSign"), got.getString("sign"));
    }
}
