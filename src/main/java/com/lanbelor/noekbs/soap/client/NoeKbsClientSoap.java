/*
 * Asks a KBS endpoint which patient ids have a confirmed contact, and returns those that don't.
 * The SOAP request is built with NoeKbsXmlUtil and sent over a URL connection. The reply is parsed
 * namespace-aware, and every id it marks confirmed is removed from the result. Any failure becomes
 * one SException carrying the endpoint URL.
 */
package com.lanbelor.noekbs.soap.client;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoNoeKbs;
import com.lanbelor.noekbs.util.xml.NoeKbsXmlUtil;
import com.lanbelor.xds.transaction.XdsTransactionInstance;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class NoeKbsClientSoap {

	public List<String> sendQueryKbsStatus(List<String> pids, Element[] assL, WSE kbsWSE, XdsTransactionInstance.TransactionLog stl)
			throws SException {
		// Starts from a copy of all ids, so an id the reply never mentions, or marks with anything
		// but "true", counts as unconfirmed; removing from the copy leaves the caller's list
		// untouched.
		List<String> notFoundPidsL = new ArrayList<String>(pids);
		try {
			var con = new URL(kbsWSE.url()).openConnection();
			// For an HTTP URL, doOutput true makes the connection send a POST; reading the input
			// stream below sends it and waits for the reply.
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/soap+xml; charset=UTF-8");
			NoeKbsXmlUtil.write(NoeKbsXmlUtil.createKbsStatusRequest(pids, assL), con.getOutputStream());
			var statusL = NoeKbsXmlUtil.parse(con.getInputStream()).getElementsByTagNameNS(NoeKbsXmlUtil.KBS_NS, "PatientId");
			// For ids [A, B] and a reply marking A confirmed="true", [B] is returned; remove drops
			// only the first equal entry, so a duplicated id needs one confirmed element per copy.
			for (int i = 0; i < statusL.getLength(); i++)
				if ("true".equals(((Element) statusL.item(i)).getAttribute("confirmed")))
					notFoundPidsL.remove(statusL.item(i).getTextContent());
		} catch (Exception e) {
			// Any exception is wrapped, including the IOException an HTTP error status raises when
			// the input stream is read; the log line below is then skipped.
			throw new SException(SExceptionInfoNoeKbs.NOEKBS_CALL_FAILED, "" + e, kbsWSE.url());
		}
		stl.info("KBS " + kbsWSE.url() + " PIDS " + pids + " without contact confirmation " + notFoundPidsL);
		return notFoundPidsL;
	}
}
