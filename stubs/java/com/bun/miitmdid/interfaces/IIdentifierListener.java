// Stand-in for the OAID SDK's listener com.bun.miitmdid.interfaces.IIdentifierListener; not the real SDK.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
