// Stand-in for the KBS service: it confirms the ids of its register.
package com.lanbelor.noekbs.kbs;

import com.lanbelor.noekbs.util.xml.NoeKbsXmlUtil;
import com.lanbelor.susi.security.saml.SAMLAssertionReader;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Element;

public class KbsService {

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]);
	}

	public static HttpServer start(int port, String register) throws Exception {
		var confirmed = Files.readAllLines(Path.of(register));
		var server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				var doc = NoeKbsXmlUtil.parse(ex.getRequestBody());
				if (((Element) doc.getElementsByTagNameNS(NoeKbsXmlUtil.SOAP_NS, "Header").item(0)).getElementsByTagNameNS(SAMLAssertionReader.SAML_NS, "Assertion").getLength() == 0)
					throw new SecurityException();
				var pids = doc.getElementsByTagNameNS(NoeKbsXmlUtil.KBS_NS, "PatientId");
				for (int i = 0; i < pids.getLength(); i++) {
					var pid = (Element) pids.item(i);
					pid.setAttribute("confirmed", "" + confirmed.contains(pid.getTextContent()));
				}
				ex.sendResponseHeaders(200, 0);
				NoeKbsXmlUtil.write(doc, ex.getResponseBody());
			} catch (Exception e) {
				ex.sendResponseHeaders(403, -1);
			}
			ex.close();
		});
		server.start();
		return server;
	}
}
