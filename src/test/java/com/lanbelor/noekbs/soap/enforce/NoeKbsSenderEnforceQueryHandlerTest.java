/*
 * Runs the handler named in example/handler.properties end to end through GatewayRunner, against a
 * local KbsService whose register file lists the confirmed ids. Each run starts a fresh service on
 * a free port, points kbsWSE at it and stops it afterwards. The config is loaded once and kept in
 * a field, so properties set in one run remain for later runs in the same test.
 */
package com.lanbelor.noekbs.soap.enforce;

import com.lanbelor.noekbs.kbs.KbsService;
import com.lanbelor.susi.core.service.handler.GatewayRunner;
import com.lanbelor.susi.security.handler.SOAPExecutionHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class NoeKbsSenderEnforceQueryHandlerTest {

	private static final String RQ = "example/request.xml", RSP = "example/response.xml", REGISTER = "example/register.txt";

	private final SOAPExecutionHandler.Cfg cfg = new SOAPExecutionHandler.Cfg();

	private String run(String register, String rq, String rsp) throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server address
		// below.
		var kbs = KbsService.start(0, register);
		// Loads the file only on the first run, so later runs keep edits such as
		// returnAlwaysEmptyPids.
		if (cfg.isEmpty())
			cfg.load(new FileInputStream("example/handler.properties"));
		cfg.setProperty("kbsWSE", "http://127.0.0.1:" + kbs.getAddress().getPort());
		try {
			// The assertion is given as type=file; the result is the outcome name, or the
			// SException info followed by its message.
			return GatewayRunner.run(cfg, rq, rsp, "HCP=example/assertion.xml");
		} finally {
			// Stops the service even when the run throws, so the next run can start its own.
			kbs.stop(0);
		}
	}

	private static String file(String text) throws Exception {
		// Writes the text to a new temp file and returns its path, for use as a register or a
		// request file.
		return Files.writeString(Files.createTempFile("kbs", ""), text).toString();
	}

	@Test
	public void failsForUnconfirmedPatientOrInRequestPhase() throws Exception {
		// With the example register, id 2002^^^&1.2.3&ISO is reported unconfirmed; "-" as the
		// response file means there is no response, so the handler runs in its request phase and
		// is rejected.
		assertTrue(run(REGISTER, RQ, RSP).startsWith("NOEKBS_MISSINS_KBS: No KBS contact confirmation for [2002^^^&1.2.3&ISO]"));
		assertTrue(run(REGISTER, RQ, "-").startsWith("UnsupportedPhaseForHandler: "));
	}

	@Test
	public void continuesWhenAllConfirmedExemptOrNotEnforced() throws Exception {
		// A register listing both ids confirms every patient.
		assertEquals("CONTINUE", run(file("1001^^^&1.2.3&ISO\n2002^^^&1.2.3&ISO"), RQ, RSP));
		// Replaces the stored query id that starts with 14d4 by another id; the request built from
		// it also drops its Slot elements, and with it the handler continues under the example
		// register.
		String rq = Files.readString(Path.of(RQ)).replaceAll("14d4[-\\w]+", "3d1bdb10-39a2-11de-89c2-2f44d94eaa9f");
		assertEquals("CONTINUE", run(REGISTER, file(rq.replaceAll("<rim:Slot.*</rim:Slot>", "")), RSP));
		// Set on the shared cfg, so it also holds for any later run in this test.
		cfg.setProperty("returnAlwaysEmptyPids", "true");
		assertEquals("CONTINUE", run(REGISTER, RQ, RSP));
	}
}
