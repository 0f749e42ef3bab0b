/*
 * Callback interface that delivers a single boolean result through onBooleanReceived.
 */
package com.quavorio.remotecontrolcore.listener;

public interface BooleanListener
{
    void onBooleanReceived(boolean result);
}
