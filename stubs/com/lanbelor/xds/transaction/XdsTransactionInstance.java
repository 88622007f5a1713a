// Stand-in for the gateway's XDS transaction.
package com.lanbelor.xds.transaction;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.xds.parser.XdsParser;
import com.lanbelor.xds.parser.XdsQueryRqParser;
import com.lanbelor.xds.parser.XdsQueryRspParser;

import java.util.Map;

import org.w3c.dom.Element;

public record XdsTransactionInstance(Element request, Element response, Map<String, Element> assertions) {

	public boolean isResponsePhase() {
		return response != null;
	}

	public boolean isQueryAction() {
		return "AdhocQueryRequest".equals(request.getLocalName());
	}

	public XdsParser rqParserForAction() {
		return new XdsQueryRqParser(request);
	}

	public XdsParser rspParserForAction() {
		return new XdsQueryRspParser(response);
	}

	public TransactionLog stl() {
		return new TransactionLog();
	}

	public XdsTransactionInstance assertionContainerNN() {
		return this;
	}

	public WrappedSAMLAssertion assertionNN(String type) {
		return new WrappedSAMLAssertion(assertions.get(type));
	}

	public Element[] assertionElements4WSE(WSE wse) {
		return assertions.values().toArray(new Element[0]);
	}

	public static class TransactionLog {

		public void info(String text) {
			System.err.println("INFO " + text);
		}

		public void warn(String text) {
			System.err.println("WARN " + text);
		}
	}
}
