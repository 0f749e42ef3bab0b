/*
 * Contract for a standby view: given a device type, UI handler and ViewStub, it can be shown,
 * hidden, queried and reset.
 */
package com.quavorio.remotecontrolcore.standby;

import android.os.Handler;
import android.view.ViewStub;

import com.quavorio.remotecontrolcore.model.DeviceModel;

public interface	ControlView {

	void	setType(final DeviceModel type);
	void	setHandler(final Handler uiHandler);
	void	setStub(final ViewStub stub);
	void	show();
	void	hide();
	boolean	isShown();
	void	reset();
	
}
