// Stand-in for the gateway's AdhocQueryResponse parser.
package com.lanbelor.xds.parser;

import com.lanbelor.xds.parser.obj.XdsDoc;
import com.lanbelor.xds.parser.obj.XdsDocs;

import org.w3c.dom.Element;

public record XdsQueryRspParser(Element response) implements XdsParser {

	public XdsDocs getDocs() {
		XdsDocs docs = new XdsDocs();
		var l = response.getElementsByTagNameNS(RIM_NS, "ExtrinsicObject");
		for (int i = 0; i < l.getLength(); i++)
			docs.add(new XdsDoc((Element) l.item(i)));
		return docs;
	}
}
