/*
 * Shows game coin entries fetched from GameApi.queryBoxGame in a vertical list inside a sized
 * dialog. Constructing a GameCoinsDialogBuilder stores the host activity in a static field.
 * build() creates the dialog, sets its size fractions and links itself to it. showDialog() then
 * attaches the dialog to that activity's fragment manager. Once the view exists, initView wires
 * the back button and the list, and loadCoins parses the JSON reply into models for the adapter.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.model.GameCoinsModel;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.adapter.GameCoinsAdapter;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.msdk.GameApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCoinsDialog extends LGBaseDialog implements View.OnClickListener {
    public static final String TAG = "GameCoinsDialog";
    /**
     * Static, so every instance shares it and each new builder overwrites it; showDialog reads it,
     * so a builder must be constructed before any dialog is shown.
     */
    public static Activity hostActivity;

    public GameCoinsDialogBuilder builder;
    public ImageView backButton;//返回
    public RecyclerView recyclerView;
    public GameCoinsAdapter adapter;
    public static class GameCoinsDialogBuilder {

        public GameCoinsDialog dialog;

        public GameCoinsDialogBuilder(Activity activity) {
            setActivity(activity);
        }

        /**
         * Creates the dialog only on the first call and returns that same instance afterwards, so
         * calling build() again never resizes or relinks it.
         */
        public GameCoinsDialog build() {
            if (dialog == null) {
                dialog = new GameCoinsDialog();
                // Landscape uses 0.42 of the width by 0.85 of the height. Portrait swaps to 0.9 by
                // 0.4. Both pairs go to the base class's setWidthScale and setHeightScale.
                float width = 0.42f;
                float height = 0.85f;
                if (AppUtil.isPortrait(getHostActivity())) {
                    width = 0.9f;
                    height = 0.4f;
                }
                dialog.setWidthScale(width);
                dialog.setHeightScale(height);
                // Linking the builder here is what lets onCreate keep the dialog open.
                setBuilder(dialog, this);
            }
            return dialog;
        }
    }
    public static GameCoinsDialogBuilder setBuilder(GameCoinsDialog dialog, GameCoinsDialogBuilder builder) {
        dialog.builder = builder;
        return dialog.builder;
    }
    public static Activity getHostActivity() {
        return hostActivity;
    }

    public static Activity setActivity(Activity activity) {
        hostActivity = activity;
        return hostActivity;
    }

    /**
     * Static accessor that lets the anonymous callback in loadCoins reach this dialog's adapter.
     */
    public static GameCoinsAdapter getAdapter(GameCoinsDialog dialog) {
        return dialog.adapter;
    }

    @Override
    public void initView(View root) {
        backButton = findView(root, "iv_left_back");
        backButton.setOnClickListener(this);
        ((TextView) findView(root, "tv_title")).setText(ResourceUtil.getString("my_game_coin"));
        recyclerView = findView(root, "rv_game_coins_list");
        // The layout manager takes the activity held by UserSession, not hostActivity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UserSession.getInstance().getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with no items; rows appear only once loadCoins gets a successful reply.
        adapter = new GameCoinsAdapter(null);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is assigned, so the callback always finds a non-null adapter.
        loadCoins();
    }
    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("game_coins_dialog");
    }
    public final void loadCoins() {
        GameApi.getInstance().queryBoxGame(new IResultCallback() {
            @Override
            public void onSuccess(String strResult) {
                // A null or empty reply is ignored and the list keeps what it already shows.
                if (!TextUtils.isEmpty(strResult)) {
                    try {
                        JSONObject obj = new JSONObject(strResult);
                        // A reply without a "data" array throws JSONException here, which is
                        // caught below and leaves the list unchanged. A reply with three objects
                        // under "data" yields three GameCoinsModel entries in reply order.
                        JSONArray array = obj.getJSONArray("data");
                        List<GameCoinsModel> list = new ArrayList<>();
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                GameCoinsModel coinsModel = new GameCoinsModel();
                                coinsModel.createModelFromJsonObject(array.getJSONObject(i));
                                list.add(coinsModel);
                            }
                        }
                        // The parsed list goes to the adapter's addDataList, followed by a refresh
                        // of the whole list view.
                        getAdapter(GameCoinsDialog.this).addDataList(list);
                        getAdapter(GameCoinsDialog.this).notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are silent: nothing is shown and the list keeps whatever it already held.
            @Override
            public void onFail(int code, String msg) {
            }
        });
    }
    public GameCoinsDialog showDialog() {
        super.show(hostActivity.getFragmentManager(), TAG);
        return this;
    }

    /**
     * Back dismisses this dialog first, then asks DialogManager to show the user center for the
     * UserSession activity.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            dismiss();
            DialogManager.getInstance().showUserCenter(UserSession.getInstance().getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only dialogs created through the builder are shown
        if (builder == null) {
            dismiss();
        }
    }

}
