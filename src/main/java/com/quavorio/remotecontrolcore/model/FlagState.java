package com.quavorio.remotecontrolcore.model;

/**
 * Mutable boolean holder; equals is not overridden, so instances compare by identity.
 */
public class FlagState {

	private boolean flag;

	public FlagState(boolean flag) {
		super();
		this.flag = flag;
	}

	/**
	 * Gets flag
	 * @return boolean
	 */
	public boolean getFlag() {
		return flag;
	}

	/**
	 * Sets flag
	 * @param flag
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
}
