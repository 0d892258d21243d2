/*
 * Checks that the OAID the SDK holds after launch matches the one MdidSdkHelper hands out, both in
 * outgoing requests and through PluginReflectUtil. The expected OAID comes back through
 * MdidSdkHelper's callback into a one-slot array, since the lambda can only write through an
 * effectively final local. The assertions right after rely on that callback having run by then.
 */
package com.galdalor.unionsdk.plugin;

import static org.junit.Assert.assertEquals;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.galdalor.sdk.common.utils.PluginReflectUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import example.ExampleGame;
import standin.ApiServer;
import support.SdkTestBase;

/** Job 31: after privacy consent ChannelOaid reads the OAID, and requests send it as `oaid`. */
public class ChannelOaidTest extends SdkTestBase {

    @Test
    public void requestCarriesOaid() throws Exception {
        ExampleGame.launch();
        heard("init:onSuccess");
        String[] oaid = new String[1];
        MdidSdkHelper.InitSdk(RuntimeEnvironment.getApplication(), false, (ok, supplier) -> oaid[0] = supplier.getOAID());
        assertEquals(oaid[0], ApiServer.lastRequest.getString("oaid"));
    }

    @Test
    public void oaidPluginWhoseBuildFailedIsBuiltAgain() throws Exception {
        ExampleGame.launch();
        heard("init:onSuccess");
        String[] oaid = new String[1];
        MdidSdkHelper.InitSdk(RuntimeEnvironment.getApplication(), false, (ok, supplier) -> oaid[0] = supplier.getOAID());
        PluginReflectUtil reflect = PluginReflectUtil.getInstance();
        reflect.oaidInstance = null; // what a failed build leaves behind
        reflect.loadLibrary();
        reflect.oaidInstance = null;
        // init on a cleared instance builds it again and reads the OAID anew.
        reflect.init(RuntimeEnvironment.getApplication());
        assertEquals(oaid[0], reflect.getOaid());
        reflect.oaidInstance = null;
        assertEquals("", reflect.getOaid()); // built anew, before its init
    }
}
