// Stand-in for the gateway's XDS string value.
package com.lanbelor.xds.parser.obj.values;

public record XdsValueString(String value) {
}
