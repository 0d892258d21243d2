// Stand-in for the OAID SDK's identifier supplier com.bun.miitmdid.interfaces.IdSupplier; not the real SDK.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
