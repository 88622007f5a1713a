/*
 * Two error codes; NoeKbsClientSoap throws NOEKBS_CALL_FAILED when any step of its KBS call fails.
 */
package com.lanbelor.exception.info;

public enum SExceptionInfoNoeKbs {
	NOEKBS_MISSINS_KBS, NOEKBS_CALL_FAILED
}
