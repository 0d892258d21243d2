/*
 * Binds each GameCoinsModel to a row. HttpManager fetches the icon from the model's URL string,
 * and the game name and rounded coin amount are set as text.
 */
package com.galdalor.sdk.common.ui.adapter;

import android.widget.ImageView;

import com.galdalor.sdk.common.model.GameCoinsModel;
import com.galdalor.sdk.common.net.HttpManager;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.BaseViewHolder;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.PageLoadRecyclerVewAdapter;
import com.galdalor.sdk.common.utils.MoneyUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.List;

public class GameCoinsAdapter extends PageLoadRecyclerVewAdapter<GameCoinsModel> {
    public GameCoinsAdapter(List<GameCoinsModel> data) {
        super(data);
    }

    @Override
    public void convert(BaseViewHolder holder, GameCoinsModel data) {
        ImageView ivGameIcon = holder.getView(ResourceUtil.getIdResId("iv_game_icon"));
        HttpManager.getInstance().loadImage(data.getIconStr(), ivGameIcon);
        holder.setText(ResourceUtil.getIdResId("tv_game_name"), data.getGameName());
        // The rounded value goes through String.valueOf with no format pattern, so the number of
        // decimals shown is whatever its string form gives.
        holder.setText(ResourceUtil.getIdResId("tv_game_coins"), String.valueOf(MoneyUtils.roundAmount(data.getGameCoins())));
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtil.getLayoutResId("game_coins_item_layout");
    }
}
