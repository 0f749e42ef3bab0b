/*
 * Singleton standby overlay: a view inflated from a ViewStub that, when tapped, sends a
 * device-specific control command over CommandHub and hides itself. Every show or hide posts
 * msgStandbyChanged with the new state to the UI handler. Hiding from the shown state also points
 * CommandHub back at the panel's handler and re-registers the connected device's byte listener.
 */
package com.quavorio.remotecontrolcore.standby;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.model.DeviceModel;
import com.quavorio.remotecontrolcore.protocol.CommandBuilder;
import com.quavorio.remotecontrolcore.protocol.CommandHub;
import com.quavorio.remotecontrolcore.protocol.Connection;

public class	ControlPanel	implements	View.OnClickListener, ControlView {
	
	private	static			volatile	ControlPanel			instance;
	private									View					view;
	private									Handler					uiHandler;
	private									boolean					shown	=	false;
	private									DeviceModel			type;
	private									Connection				connection;
	private									Handler					handler		=	new Handler() {};
	private									ViewStub				stub;
	private									PanelListener			listener;
	
	public	interface	PanelListener {
		void	onPanelClick();
	}
	
	private	ControlPanel() {
		// connection is still null here, so every instance writes through CommandHub.
		if (connection	==	null)
			connection	=	CommandHub.getCommandHub();
	}
	
	/**
	 * Double-checked locking on the volatile field creates at most one instance.
	 */
	public	static	ControlPanel	getInstance() {
		if (instance	==	null)
			synchronized (ControlPanel.class) {
				if (instance	==	null)
					instance	=	new ControlPanel();
			}
		return	instance;
	}
	
	public	void	setStub(ViewStub s) {
		stub	=	s;
	}
	
	public	void	setHandler(Handler h) {
		uiHandler	=	h;
	}
	
	public	void	show() {
		// A stub has a parent until it is inflated, and inflating replaces it, so the first show
		// inflates and later ones only make the existing view visible; setStub must be called
		// first.
		if (stub.getParent()	!=	null) {
			view	=	stub.inflate();
			view.setOnClickListener(this);
		} else
			view.setVisibility(View.VISIBLE);
		notifyShown();
	}
	
	public	void	hide() {
		if (view	!=	null)
			view.setVisibility(View.GONE);
		// Checks the flag before notifyHidden clears it, so the handler swap only happens when
		// leaving the shown state.
		if (shown) {
			CommandHub.getCommandHub().setHandler(handler);
			if (RemoteControlConstants.connectedDevice != null)
				CommandHub.getCommandHub().register(RemoteControlConstants.connectedDevice.getByteArrayListener());
		}
		notifyHidden();
	}
	
	public	boolean	isShown() {
		// Reapplies the current state and posts a fresh msgStandbyChanged message on every call.
		if (shown)
			show();
		else
			hide();
		return	shown;
	}
	
	public	void	reset() {
		// Clearing shown first makes hide skip the CommandHub handler and listener step.
		shown	=	false;
		hide();
	}
	
	public	void	setType(DeviceModel type) {
		this.type	=	type;
	}
	
	public	void	onClick(View v) {
		if (v	==	view) {
			if (listener != null)
				listener.onPanelClick();
			// Without a device type nothing is sent; the panel just hides.
			if (type	==	null)	{
				hide();
				return;
			}
			switch	(type) {
				case	AVR380:
				case	AVR390:
				case	AVR450_750:
				case	AVR10:
				case	AVR20_40:
				case	SOLO_MOVIE:
				case	SOLO_MUSIC:
					connection.write(CommandBuilder.cmdControl16_123());
					break;
				case	CDS27:
				case	CDS50:
					connection.write(CommandBuilder.cmdControl20_123());
					break;
				case	SA10:
				case	SA20:
				case	SA30:
					connection.write(CommandBuilder.cmdControl16_123());
					break;
				case	UDP411:
					connection.write(CommandBuilder.cmdControl25_123());
					break;
				// Other models send nothing but still hide.
				default:
					break;
			}
			hide();
		}
	}
	
	public	void	setListener(PanelListener l) {
		listener	=	l;
	}
	
	private	void	notifyHidden() {
		shown	=	false;
		if (uiHandler != null)	{
			final Message		m		=	new Message();
			// uiHandler receives msgStandbyChanged with the new shown value as a Boolean.
			m.what	=	RemoteControlConstants.msgStandbyChanged;
			m.obj	=	shown;
			uiHandler.sendMessage(m);
		}
	}
	
	private	void	notifyShown() {
		shown	=	true;
		if (uiHandler != null)	{
			final Message		m		=	new Message();
			m.what	=	RemoteControlConstants.msgStandbyChanged;
			m.obj	=	shown;
			uiHandler.sendMessage(m);
		}
	}
	
}
