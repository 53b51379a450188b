// Stand-in for the MSA identifier SDK: the ids it found on the device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
