// Stand-in for the gateway's configuration exception.
package com.lanbelor.codesystem.exception;

public class CodeSystemException extends Exception {
}
