// Stand-in for the MSA identifier SDK: receives the result of a lookup.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
