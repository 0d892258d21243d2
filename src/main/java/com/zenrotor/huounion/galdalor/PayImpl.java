/*
 * Routes HuoUnion pay requests to ChannelSDK. It refuses at once when no Activity exists;
 * otherwise it reads the order's ext string and passes it, with the order, to ChannelSDK.pay,
 * which fails the payment if that string is empty.
 */
package com.zenrotor.huounion.galdalor;

import android.app.Activity;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;

/**
 * 充值实现类
 *
 */
public class PayImpl implements IPay {

    /**
     * 是否支持这个方法
     *
     * @param method 方法名称
     * @return boolean
     */
    @Override
    public boolean isSupportMethod(String method) {
        // Claims support for every method name.
        return true;
    }

    /**
     * 有回调的支付方法
     *
     * @param payInfo 　订单信息
     * @param user    用户信息
     */
    @Override
    public void pay(PayInfoWrapper payInfo, UserToken user) {
        if (null == HuoUnionSDK.getInstance().getContext()) {
            HuoUnionPayFetcher.onChannelPayResult(-1,
                    "支付失败，关闭游戏重启试试");
            return;
        }
        String orderExt = payInfo.orderInfo.getExt();
        ChannelSDK.getInstance().pay(payInfo, orderExt, user);
    }

    public PayImpl(Activity activity) {
    }
}
