/*
 * Builds, parses and writes the DOM documents of the KBS status exchange. createKbsStatusRequest
 * yields a SOAP 1.2 envelope; its header carries the caller's assertions inside a WS-Security
 * element, and its body lists one PatientId per id. write streams any node out. parse reads a
 * reply with namespaces kept, so lookups by KBS_NS work on it.
 */
package com.lanbelor.noekbs.util.xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NoeKbsXmlUtil {

	public static final String SOAP_NS = "http://www.w3.org/2003/05/soap-envelope";
	public static final String KBS_NS = "urn:noe:kbs";

	/**
	 * Message text for unconfirmed ids; the list [A] gives "No KBS contact confirmation for [A]",
	 * the form the handler test expects.
	 */
	public static String createMissingPatientText(List<String> pids) {
		return "No KBS contact confirmation for " + pids;
	}

	public static Document createKbsStatusRequest(List<String> pids, Element[] assertions) throws Exception {
		// The builder's namespace setting does not matter here, because every element is made with
		// createElementNS.
		var doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		var env = (Element) doc.appendChild(doc.createElementNS(SOAP_NS, "S:Envelope"));
		var sec = addElement(addElement(env, SOAP_NS, "S:Header"), "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "wsse:Security");
		for (Element ass : assertions)
			sec.appendChild(doc.importNode(ass, true));
		var query = addElement(addElement(env, SOAP_NS, "S:Body"), KBS_NS, "kbs:QueryKbsStatus");
		// An empty id list gives a QueryKbsStatus element with no children.
		for (String pid : pids)
			addElement(query, KBS_NS, "kbs:PatientId").setTextContent(pid);
		return doc;
	}

	private static Element addElement(Element parent, String ns, String name) {
		// appendChild returns the node it appended, so the cast hands back the new child for
		// chaining.
		return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(ns, name));
	}

	public static Document parse(InputStream in) throws Exception {
		var f = DocumentBuilderFactory.newInstance();
		// Without namespace awareness getElementsByTagNameNS matches nothing, so the client's and
		// the service's lookups depend on this setting.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(in);
	}

	public static void write(Node node, OutputStream out) throws Exception {
		// A transformer made with no stylesheet copies the node unchanged as XML.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(out));
	}
}
