// Stand-in for the gateway's AdhocQueryRequest parser.
package com.lanbelor.xds.parser;

import org.w3c.dom.Element;

public record XdsQueryRqParser(Element request) implements XdsParser {

	public XdsQueryRqParser getQueryRq() {
		return this;
	}

	public XdsQueryRqParser getQuery() {
		return this;
	}

	public String getStoredQueryID() {
		return getXmlRef().getAttribute("id");
	}

	public Element getXmlRef() {
		return (Element) request.getElementsByTagNameNS(RIM_NS, "AdhocQuery").item(0);
	}
}
