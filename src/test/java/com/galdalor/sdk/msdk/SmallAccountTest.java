/*
 * Covers small accounts under one login: the manager list, creating one with two refused names,
 * renaming, entering with the first login, and switching to another row. Every step goes through
 * the dialogs, and the expected uid and sign are read back from the account's small-account list
 * on the server (request 2121). The switch check needs the earlier entry, because only the row not
 * in use shows its switch icon.
 */
package com.galdalor.sdk.msdk;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import example.GameActivity;
import support.LoggedIn;

/** Job 9: small accounts: list 2121, create 2120, rename 2212, enter 1107 (first login, then switch after confirm). */
public class SmallAccountTest extends LoginTestBase {

    @Test
    public void createRenameEnterAndSwitchSmallAccounts() throws Exception {
        register("player04", "secret4");
        GameActivity game = startGame();
        DialogFragment login = dialog(game, "LoginDialog");
        LoggedIn.submit(login, "player04", "secret4");
        smallList(game, 1);
        DialogFragment manager = dialog(game, "SmallAccountManagerDialog");

        // The right-hand title of the manager opens the add dialog.
        click(manager, "tv_right_title");
        DialogFragment add = dialog(game, "SmallAccountDialog");
        type(add, "et_small_account", "alt01");
        click(add, "tv_confirm");
        // A name shorter than six characters is refused by the dialog itself, so the toast is
        // already there; the duplicate name that follows needs a server answer, so toast() waits
        // for it.
        assertEquals("账号和密码不能少于6位", lastToast());
        type(add, "et_small_account", "player04");
        click(add, "tv_confirm");
        toast("小号名称为空或已存在");
        type(add, "et_small_account", "alt00001");
        click(add, "tv_confirm");
        // The list only reaches two rows once the create call has returned and the list is
        // redrawn.
        RecyclerView list = smallList(game, 2);

        // The edit icon on row 1 opens the same SmallAccountDialog, now for a rename; idle() lets
        // it show.
        row(list, 1, "iv_edit").performClick();
        idle();
        DialogFragment rename = dialog(game, "SmallAccountDialog");
        type(rename, "et_small_account", "alt00002");
        click(rename, "tv_confirm");
        // The rename only shows after the row is bound again, so this waits for the new text.
        waitUntil(() -> "alt00002".equals(((TextView) row(smallList(game, 2), 1, "tv_account")).getText().toString()));
        assertEquals("alt00002", ((TextView) row(smallList(game, 2), 1, "tv_account")).getText().toString());

        // At the first login, tapping row 1 enters the game at once, and the login line carries
        // that small account's uid and sign.
        enter(game, 2, 1);
        assertEntered(small("player04", 1), heard("login:onSuccess"));

        // In the reopened manager the switch icon is hidden on the account in use (row 1) and
        // shown on the other (row 0).
        UserApiManager.getInstance().showSmallAccountManager();
        list = smallList(game, 2);
        assertEquals(View.INVISIBLE, row(list, 1, "iv_switch").getVisibility());
        View other = row(list, 0, "iv_switch");
        assertEquals(View.VISIBLE, other.getVisibility());
        other.performClick();
        idle();
        // Switching needs a confirm in SmallTipDialog; after it the game hears switchAccount
        // success and a second login line for row 0.
        click(dialog(game, "SmallTipDialog"), "tv_confirm");
        heard("switchAccount:onSuccess");
        assertEntered(small("player04", 0), heard("login:onSuccess", 2));
    }

    /**
     * Looks up a child view of a bound row by name, adding the lg_ prefix and searching the app's
     * own package.
     */
    private static View row(RecyclerView list, int position, String name) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return item.findViewById(item.getResources().getIdentifier("lg_" + name, "id", item.getContext().getPackageName()));
    }
}
