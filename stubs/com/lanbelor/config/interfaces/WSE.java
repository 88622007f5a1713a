// Stand-in for the gateway's web service endpoint.
package com.lanbelor.config.interfaces;

public interface WSE {
	String url();
}
