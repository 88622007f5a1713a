// Stand-in for the gateway's SAML assertion readers.
package com.lanbelor.susi.security.saml;

import org.w3c.dom.Element;

public class SAMLAssertionReader {

	public static final String SAML_NS = "urn:oasis:names:tc:SAML:2.0:assertion";

	public interface AssertionReader<T> {
		T read(WrappedSAMLAssertion ass, boolean mandatory);
	}

	public record GenericSingleStringAttributeReader(String name, String label) implements AssertionReader<String> {

		@Override
		public String read(WrappedSAMLAssertion ass, boolean mandatory) {
			var l = ass.element().getElementsByTagNameNS(SAML_NS, "Attribute");
			for (int i = 0; i < l.getLength(); i++)
				if (name.equals(((Element) l.item(i)).getAttribute("Name")))
					return l.item(i).getTextContent().trim();
			return null;
		}
	}
}
