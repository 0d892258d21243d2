/*
 * Stores a device OAID that arrives asynchronously from the MdidSdkHelper identifier SDK. init
 * starts that SDK with a listener. When the listener gets a non-null supplier, it passes the
 * supplier's OAID to setOaid. setOaid keeps the value for getOaid and also hands it to
 * ChannelApiManager. Until that callback runs, getOaid returns the field's initial value.
 */
package com.galdalor.unionsdk.plugin;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.unionsdk.ChannelApiManager;
import com.galdalor.unionsdk.service.plugin_interface.IOaid;

public final class ChannelOaid implements IOaid {
    private final static String TAG = "Oaid/1.0.25";

    /**
     * Only setOaid replaces this value, so a read made before the SDK callback sees the initial
     * value.
     */
    private String oaid = "";

    @Override
    public String getOaid() {
        LogUtils.logDebugTagged(TAG, "getOaid  ");
        return oaid;
    }



    @Override
    public void init(Context application) {
        LogUtils.logDebugTagged(TAG, "initOaid");
        MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                //idSupplier可以为空
                if (idSupplier == null) {
                    return;
                }
                LogUtils.logDebugTagged(TAG, "OnSupport");
                String oaid = idSupplier.getOAID();
                setOaid(oaid);
            }
        });
    }

    @Override
    public void loadLibrary() {

    }



    @Override
    public void setOaid(String oaid) {
        LogUtils.logDebugTagged(TAG, "setOaid  ");
        this.oaid = oaid;
        // Passes the same value to the ChannelApiManager singleton, so both holders see the same
        // OAID.
        ChannelApiManager.getInstance().setOaid(oaid);
    }
}
