/*
 * Contract for a plugin that obtains, stores and exposes a device OAID string.
 */
package com.galdalor.unionsdk.service.plugin_interface;

import android.content.Context;

public interface IOaid {

    String getOaid();

    void init(Context application);

    void loadLibrary();

    void setOaid(String oaid);
}
