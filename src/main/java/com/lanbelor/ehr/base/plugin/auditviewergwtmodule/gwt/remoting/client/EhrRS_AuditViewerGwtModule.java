/*
 * Declares the remote calls the client makes: one loads the endpoint lists, and two have the
 * server send syslog or RESTful ATNA queries. Util hands out one asynchronous proxy of this
 * service, and the client calls it through the matching Async interface. The relative path ties
 * the proxy to the servlet mapping of that name.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.gwt.remoting.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.LoadSharedConfigRq;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.LoadSharedConfigRsp;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.QueryAuditsRq;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.QueryAuditsRsp;

/**
 * GWT RPC service of the audit viewer: the shared configuration and the ATNA queries sent by the
 * server instead of the browser.
 */
@RemoteServiceRelativePath("EhrRS_AuditViewerGwtModule")
public interface EhrRS_AuditViewerGwtModule extends RemoteService {

	LoadSharedConfigRsp loadSharedConfig(LoadSharedConfigRq request) throws Exception;

	/**
	 * Sends the request with the syslog parameter names; the implementation ignores the request's
	 * FHIR version.
	 */
	QueryAuditsRsp queryAtnaSyslog(QueryAuditsRq request) throws Exception;

	/**
	 * Uses the request's FHIR version as the atna type, so a null or unknown version fails.
	 */
	QueryAuditsRsp queryAtnaRestful(QueryAuditsRq request) throws Exception;

	/**
	 * Holds the one asynchronous proxy of the service.
	 */
	public static class Util {

		private static EhrRS_AuditViewerGwtModuleAsync instance;

		/**
		 * Creates the proxy on first use and reuses it afterwards.
		 */
		public static EhrRS_AuditViewerGwtModuleAsync getInstance() {
			if (instance == null) {
				instance = GWT.create(EhrRS_AuditViewerGwtModule.class);
			}
			return instance;
		}
	}
}
