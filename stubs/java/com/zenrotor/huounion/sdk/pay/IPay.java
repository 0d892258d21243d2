// Stand-in for the host SDK's pay plug-in interface com.zenrotor.huounion.sdk.pay.IPay; not the real SDK.
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.pojo.UserToken;

public interface IPay {
    boolean isSupportMethod(String method);

    void pay(PayInfoWrapper payInfo, UserToken user);
}
