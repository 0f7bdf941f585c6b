package com.sdk.plugins;

/**
 * Receives every SDK result as one of SDKPatch's codes and its payload.
 */
public interface SDKCallback {
    void callBack(int code, String data);
}
