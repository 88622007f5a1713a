/*
 * Checks, during the response phase of an XDS stored-query transaction, that every patient whose
 * documents are being returned is known to a remote status service, and stops the response with a
 * missing-patient error otherwise. classLoaded must run first, because it reads the endpoint, the
 * list of exempt application names, the assertion type and the warn-only switch that execute
 * relies on. execute gathers the unique patient ids from the returned documents and sends them,
 * with the transaction's assertion elements for that endpoint, through NoeKbsClientSoap. Some
 * stored queries skip the check when the request names no patient id and the SAML application name
 * is on the exempt list.
 */
package com.lanbelor.noekbs.soap.enforce;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoNoeKbs;
import com.lanbelor.exception.info.SExceptionInfoXDS;
import com.lanbelor.noekbs.soap.client.NoeKbsClientSoap;
import com.lanbelor.noekbs.util.xml.NoeKbsXmlUtil;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.handler.SOAPExecutionHandler;
import com.lanbelor.susi.security.saml.SAMLAssertionReader;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.xds.parser.XdsParser;
import com.lanbelor.xds.parser.XdsQueryRqParser;
import com.lanbelor.xds.parser.XdsQueryRspParser;
import com.lanbelor.xds.parser.obj.XdsDoc;
import com.lanbelor.xds.parser.obj.XdsDocs;
import com.lanbelor.xds.parser.obj.values.XdsValueString;
import com.lanbelor.xds.transaction.XdsTransactionInstance;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NoeKbsSenderEnforceQueryHandler extends SOAPExecutionHandler<XdsTransactionInstance> {
	
	/**
	 * Remote endpoint taken from the "kbsWSE" setting; it picks which assertion elements are
	 * forwarded and is also the target of the status query.
	 */
	private WSE kbsWSE = null;
	/**
	 * Application names, from "dontEnforceForAppNames", that may skip the check for the listed
	 * stored queries; names are compared exactly.
	 */
	private List<String> AppsL = null; 
	
	/**
	 * Selects which SAML assertion the application name is read from.
	 */
	private String assertionType = null;
	/**
	 * When true, patients the service does not find are only logged and the response goes through;
	 * when false they cause an exception.
	 */
	private boolean returnAlwaysEmptyPids = false;
	
	/**
	 * Reads one string attribute from a wrapped assertion; used only by
	 * getAssertionApplicationName.
	 */
	public static final SAMLAssertionReader.AssertionReader<String> XSPA_APP_NAME = new SAMLAssertionReader.GenericSingleStringAttributeReader("urn:noe:lkh:application:name", "NoeKbsApplicationName");
	
	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		kbsWSE = handler().filter().wsEndoint("kbsWSE");
		this.AppsL = handler().getAttrValStrgList("dontEnforceForAppNames", "SpiritConsultationPortal");
		this.assertionType = handler().getAttrVal("assertionType");
		this.returnAlwaysEmptyPids = handler().getAttrValBool("returnAlwaysEmptyPids", false);
	}

	/** get the list of patient ids in the response */
	private List<String> _extractPatIdsFromRsp( XdsTransactionInstance trans)
			throws SException {
		// Patient ID
		List<String> patL = new ArrayList<String>();

		// Only a query response parser carries documents; any other parser type ends the
		// transaction with UnsupportedAction.
		Object o = trans.rspParserForAction();
		if (o instanceof XdsQueryRspParser == false)
			throw new SException(SExceptionInfoXDS.UnsupportedAction,
					"can't cast to XdsQueryRspParser ",
					handler().buildCfgHierarchyInfo());

		XdsQueryRspParser parser = (XdsQueryRspParser) o;
		
		XdsDocs docs = parser.getDocs();
		
		// No documents gives an empty list, which execute takes to mean there is nothing to check.
		if (docs == null || docs.size() == 0)
			return patL;
		
		for (XdsDoc xdsDoc : docs) {
			XdsValueString patId = XdsDoc.T_PatId.read(xdsDoc, true);
			// Keeps each id once, in first-seen order, so documents for A, B, A yield [A, B].
			if (!patL.contains(patId.value()))
				patL.add( patId.value());
		}

		return patL;
	}
	
	/**
	 * Reads only the first ValueList of the slot, strips parentheses and single quotes, turns
	 * "&amp;" into "&" and splits on commas: "('A','B')" becomes "A,B" and then ["A", "B"].
	 */
	private ArrayList<String> _getSlotValues(Element Slot, String slot_name)
   throws SException {

      ArrayList<String> list = new ArrayList<String>();

      final String ebrsNsURI = "urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0";

      NodeList ValueList = Slot.getElementsByTagNameNS(ebrsNsURI, "ValueList");
      if (ValueList.getLength() == 0) {
         return list;
      }

      NodeList Value = ((Element)ValueList.item(0)).getElementsByTagNameNS(ebrsNsURI, "Value");
      if (Value.getLength() == 0) {
         return list;
      }
      
      int len = Value.getLength();
      for (int i = 0; i < len; i++) {
         String s = Value.item(i).getTextContent();
         s = s.replace("(", "");
         s = s.replace(")", "");
         s = s.replace("'", "");
         s = s.replace("&amp;", "&");
         // Parts are not trimmed, so "('A', 'B')" yields "A" and " B".
         final String[] ss = s.split(",");
         for (String val : ss) {
			list.add(val);
		}
      }

      return list;
   }
	/**
	 * Returns the stored query id of the request; execute uses it only to decide whether the
	 * exemption can apply.
	 */
	private String _getSQId( XdsTransactionInstance trans ) throws SException 
	{
	// Stored Query ID
      XdsParser o = trans.rqParserForAction();
      if (o instanceof XdsQueryRqParser == false)
			throw new SException(SExceptionInfoXDS.UnsupportedAction,
					"can't cast to XdsQueryRqParser ",
					handler().buildCfgHierarchyInfo());

		XdsQueryRqParser parser = (XdsQueryRqParser)o;
		return parser.getQueryRq().getStoredQueryID();

	}
	
	/** get the list of patient ids in the request */
	private List<String> _extractPatIdsFromReq( XdsTransactionInstance trans) throws SException {

		// Patient ID
		List<String> patL = new ArrayList<String>();

		XdsParser o = trans.rqParserForAction();
		if (o instanceof XdsQueryRqParser == false)
			throw new SException(SExceptionInfoXDS.UnsupportedAction,
					"can't cast to XdsQueryRqParser ",
					handler().buildCfgHierarchyInfo());

		XdsQueryRqParser parser = (XdsQueryRqParser) o;
		
		// Loop through all of the Slots of the query and collect all of the values for patientID
		NodeList Slots = parser.getQueryRq().getQuery().getXmlRef().getElementsByTagNameNS("urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0","Slot");
		for (int i=0; i < Slots.getLength(); i++) {
			Element Slot = (Element)Slots.item(i);
			String name = Slot.getAttribute("name");
			// Case-insensitive substring match, so any slot whose name contains "patientid"
			// counts.
			if (name != null && name.toLowerCase().indexOf("patientid") != -1) {
				ArrayList<String> tmpL = _getSlotValues(Slot, name);
				
				for (String string : tmpL) {
					// Values shorter than five characters are dropped with a warning; a slot
					// holding only "('123')" therefore adds no id.
					if(string != null && string.length()>=5)
					{
						if(!patL.contains(string))
							patL.add(string);
					}
					else
						trans.stl().warn("Found patientId in SQ but value is too short to be an patid -> don't use it.");
				}
			}
		}

		return patL;
	}
	
    public String getAssertionApplicationName(XdsTransactionInstance trans) throws SException{
	    // The assertion is looked up by the configured assertionType.
	    WrappedSAMLAssertion ass = trans.assertionContainerNN().assertionNN(this.assertionType);
	    String s = XSPA_APP_NAME.read(ass, true);
	    trans.stl().info("getAssertionApplicationName:" + s);
		return s;
    }
    
	@Override
	public HandlerTerminationCondition execute(XdsTransactionInstance trans)
			throws SException {
		
		// Patient ids are read from the response, so the handler is rejected outside the response
		// phase.
		if (!trans.isResponsePhase())
			throw new SException(
					SExceptionInfoXDS.UnsupportedPhaseForHandler,
					"Handler must be called during Response-Phase",
					handler().buildCfgHierarchyInfo());
		if (!trans.isQueryAction())
			throw new SException(
					SExceptionInfoXDS.UnsupportedPhaseForHandler,
					"Handler must be called for XDS Query Transaction.",
					handler().buildCfgHierarchyInfo());
		
		XdsParser o = trans.rqParserForAction();
		if (o instanceof XdsQueryRqParser == false)
			throw new SException(SExceptionInfoXDS.UnsupportedAction,
					"can't cast to XdsQueryRqParser ",
					handler().buildCfgHierarchyInfo());

		
		String sqID = _getSQId(trans);
		// For these stored queries, skip enforcement if the request names no patient id and the application is exempt
		if("urn:uuid:3d1bdb10-39a2-11de-89c2-2f44d94eaa9f".equals(sqID) ||
		   "urn:uuid:12941a89-e02e-4be5-967c-ce4bfc8fe492".equals(sqID) ||
		   "urn_uuid_5BE09E2B-47E3-40AF-8F1E-7D84A9461E1F".equals(sqID) ||
		   "urn:uuid:742790e0-aba6-43d6-9f1f-e43ed9790b79".equals(sqID) )
		{
			List<String> reqPatL = _extractPatIdsFromReq(trans);
			// The exemption needs both an empty request id list and an exempt application; a
			// request whose patient ids all fail the length rule also counts as empty.
			if(reqPatL == null || reqPatL.size() == 0)
			{
				String app = getAssertionApplicationName(trans);
				if(AppsL.contains(app))
					return HandlerTerminationCondition.CONTINUE;
			}
		}
	
		
		// Enforcement covers the patients found in the response, not those named in the request.
		List<String> rspPatL = _extractPatIdsFromRsp(trans);// Patient ID
		if(rspPatL.size() == 0)
		{
			trans.stl().info("No Docs found.");
			return HandlerTerminationCondition.CONTINUE;
		}
		
		// Assertion elements chosen for the configured endpoint are passed to the status query.
		Element[] assL = trans.assertionElements4WSE(kbsWSE);
		
		NoeKbsClientSoap kbsClient = new NoeKbsClientSoap();
		// The returned list holds the ids that the response is checked against; an empty list lets
		// the response pass.
		List<String> notFoundPidsL = kbsClient.sendQueryKbsStatus(rspPatL, assL, kbsWSE, trans.stl());

		if(notFoundPidsL.size() > 0)
		{
			if(this.returnAlwaysEmptyPids)
			{
				trans.stl().warn("!!! " + "returnAlwaysEmptyPids " + "[" +  this.returnAlwaysEmptyPids + "] " +  "PIDS " + notFoundPidsL);
				return HandlerTerminationCondition.CONTINUE;
			}
			// The error text is built from the list of ids that were not found.
			throw new SException(SExceptionInfoNoeKbs.NOEKBS_MISSINS_KBS,
					NoeKbsXmlUtil.createMissingPatientText( notFoundPidsL),handler().buildCfgHierarchyInfo());
		}
		else
			return HandlerTerminationCondition.CONTINUE;
	}

}
