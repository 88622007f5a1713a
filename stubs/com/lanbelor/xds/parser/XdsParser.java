// Stand-in for the gateway's XDS message parser type.
package com.lanbelor.xds.parser;

public interface XdsParser {

	String RIM_NS = "urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0";
}
