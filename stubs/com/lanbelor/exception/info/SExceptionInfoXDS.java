// Stand-in for the gateway's XDS exception infos.
package com.lanbelor.exception.info;

public enum SExceptionInfoXDS {
	UnsupportedAction, UnsupportedPhaseForHandler
}
