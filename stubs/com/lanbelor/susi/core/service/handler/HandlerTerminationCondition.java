// Stand-in for the gateway's handler outcome.
package com.lanbelor.susi.core.service.handler;

public enum HandlerTerminationCondition {
	CONTINUE
}
