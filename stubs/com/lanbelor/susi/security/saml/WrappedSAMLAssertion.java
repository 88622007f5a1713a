// Stand-in for the gateway's SAML assertion wrapper.
package com.lanbelor.susi.security.saml;

import org.w3c.dom.Element;

public record WrappedSAMLAssertion(Element element) {
}
