/*
 * Mutable pair of a single byte code and its text, set and read through plain accessors.
 */
package com.quavorio.remotecontrolcore.model;

public class CodeText {
	
	private byte code;
	private String text;
	public byte getCode() {
		return code;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setCode(byte code) {
		this.code = code;
	}
	public String getText() {
		return text;
	}

	

}
