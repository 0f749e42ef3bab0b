/*
 * Two start and stop callbacks for implementers to hook into.
 */
package com.quavorio.remotecontrolcore.standby;

public interface	Lifecycle {
	void	onStart2();
	void	onStop2();
}
