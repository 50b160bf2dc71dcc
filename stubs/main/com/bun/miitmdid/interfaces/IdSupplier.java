/* Stand-in for the MSA device-identifier SDK, which no registry serves: source of the device OAID. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
