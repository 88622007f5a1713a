// Stand-in for the gateway's service exception.
package com.lanbelor.exception;

public class SException extends Exception {

	public final Enum<?> info;

	public SException(Enum<?> info, String text, String cfgInfo) {
		super(text + " [" + cfgInfo + "]");
		this.info = info;
	}
}
