// Stand-in for the SOAP gateway: it loads a handler and runs it on one query.
package com.lanbelor.susi.core.service.handler;

import com.lanbelor.exception.SException;
import com.lanbelor.noekbs.util.xml.NoeKbsXmlUtil;
import com.lanbelor.susi.security.handler.SOAPExecutionHandler;
import com.lanbelor.xds.transaction.XdsTransactionInstance;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.w3c.dom.Element;

public class GatewayRunner {

	public static void main(String[] args) throws Exception {
		var cfg = new SOAPExecutionHandler.Cfg();
		cfg.load(new FileInputStream(args[0]));
		System.out.println(run(cfg, args[1], args[2], Arrays.copyOfRange(args, 3, args.length)));
	}

	public static String run(SOAPExecutionHandler.Cfg cfg, String rq, String rsp, String... assL) throws Exception {
		var h = (SOAPExecutionHandler) Class.forName(cfg.getAttrVal("handler")).getConstructor().newInstance();
		h.configure(cfg);
		h.classLoaded();
		var assertions = new HashMap<String, Element>();
		for (String ass : assL) {
			String[] typeFile = ass.split("=", 2);
			assertions.put(typeFile[0], read(typeFile[1]));
		}
		try {
			return "" + h.execute(new XdsTransactionInstance(read(rq), rsp.equals("-") ? null : read(rsp), assertions));
		} catch (SException e) {
			return e.info + ": " + e.getMessage();
		}
	}

	private static Element read(String file) throws Exception {
		return NoeKbsXmlUtil.parse(new FileInputStream(file)).getDocumentElement();
	}
}
