/* Stand-in for the MSA device-identifier SDK, which no registry serves: listener told whether OAID is supported. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupported, IdSupplier supplier);
}
