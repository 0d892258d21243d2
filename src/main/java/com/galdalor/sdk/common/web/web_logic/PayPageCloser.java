/*
 * Maps the closing of a pay or chat page to a WebLauncher dismissal. A closable page dismisses all
 * pages, while a fixed one opens the user-center page first and then dismisses the others. All
 * three methods apply this same rule.
 */
package com.galdalor.sdk.common.web.web_logic;

import com.galdalor.sdk.common.web.WebLauncher;

public class PayPageCloser {

    /**
     * 支付页面关闭处理
     * @param isClosable
     */
    public static void onPayPageClosed(boolean isClosable) {
        if (isClosable) {
            WebLauncher.dismissAll();
        } else {
            WebLauncher.openUserCenterPage();
            WebLauncher.dismissOthers();
        }
    }

    public static void onWxPageClosed(boolean isClosable) {
        if (isClosable) {
            WebLauncher.dismissAll();
        } else {
            WebLauncher.openUserCenterPage();
            WebLauncher.dismissOthers();
        }
    }

    public static void onQqPageClosed(boolean isClosable) {
        if (isClosable) {
            WebLauncher.dismissAll();
        } else {
            WebLauncher.openUserCenterPage();
            WebLauncher.dismissOthers();
        }
    }


}
