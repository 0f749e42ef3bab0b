/*
 * Callback interface that delivers a byte array through onBytesReceived; DeviceInfo holds a field
 * of this type.
 */
package com.quavorio.remotecontrolcore.listener;

public interface ByteArrayListener
{
	void onBytesReceived(byte[] data);
}
