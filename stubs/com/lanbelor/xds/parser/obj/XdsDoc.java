// Stand-in for the gateway's XDS document entry.
package com.lanbelor.xds.parser.obj;

import com.lanbelor.xds.parser.XdsParser;
import com.lanbelor.xds.parser.obj.values.XdsValueString;

import org.w3c.dom.Element;

public record XdsDoc(Element eo) {

	public static final Identifier T_PatId = new Identifier("urn:uuid:58a6f841-87b3-4a3e-92fd-a8ffeff98427");

	public record Identifier(String scheme) {

		public XdsValueString read(XdsDoc doc, boolean mandatory) {
			var l = doc.eo.getElementsByTagNameNS(XdsParser.RIM_NS, "ExternalIdentifier");
			for (int i = 0; i < l.getLength(); i++)
				if (scheme.equals(((Element) l.item(i)).getAttribute("identificationScheme")))
					return new XdsValueString(((Element) l.item(i)).getAttribute("value"));
			return null;
		}
	}
}
