// Stand-in for the gateway's SOAP handler base and its configuration.
package com.lanbelor.susi.security.handler;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

import java.util.List;
import java.util.Properties;

public abstract class SOAPExecutionHandler<T> {

	private Cfg cfg;

	public void configure(Cfg cfg) {
		this.cfg = cfg;
	}

	public Cfg handler() {
		return cfg;
	}

	public void classLoaded() throws CodeSystemException {
	}

	public abstract HandlerTerminationCondition execute(T trans) throws SException;

	public static class Cfg extends Properties {

		public String getAttrVal(String name) {
			return getProperty(name);
		}

		public List<String> getAttrValStrgList(String name, String def) {
			return List.of(getProperty(name, def).split(","));
		}

		public boolean getAttrValBool(String name, boolean def) {
			return Boolean.parseBoolean(getProperty(name, "" + def));
		}

		public String buildCfgHierarchyInfo() {
			return getProperty("handler");
		}

		public Cfg filter() {
			return this;
		}

		public WSE wsEndoint(String name) {
			return () -> getProperty(name);
		}
	}
}
