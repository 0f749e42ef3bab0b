/*
 * Contract for a host connection that writes byte arrays, delivers incoming ones to registered
 * listeners, and can be closed.
 */
package com.quavorio.remotecontrolcore.protocol;

import android.os.Handler;

import com.quavorio.remotecontrolcore.listener.ByteArrayListener;

public interface	Connection {
	void	setHandler(final Handler h);
	void	connect(final String host);
	void	write(final byte[] arr);
	void	register(final ByteArrayListener l);
	void	unregister(final ByteArrayListener l);
	void	close();
}
