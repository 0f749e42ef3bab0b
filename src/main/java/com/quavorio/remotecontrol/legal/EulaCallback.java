package com.quavorio.remotecontrol.legal;

/**
 * Told the outcome of the legal dialog; 0 means accepted.
 */
public interface EulaCallback {
    void onResult(int result);
}
