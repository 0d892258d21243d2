// Stand-in for the OAID SDK's entry point com.bun.miitmdid.core.MdidSdkHelper; not the real SDK.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Answers at once. With a context, the supplier gives an id made once per process; without one,
 * the device is reported unsupported and no supplier is given.
 */
public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (context == null) {
            listener.OnSupport(false, null);
            return -1;
        }
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return OAID;
            }
        });
        return 0;
    }
}
