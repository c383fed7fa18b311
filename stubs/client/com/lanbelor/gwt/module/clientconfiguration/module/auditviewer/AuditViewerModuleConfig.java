// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.module.clientconfiguration.module.auditviewer;

import com.lanbelor.gwt.module.clientconfiguration.base.SpiritGwtApplicationModuleConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The audit viewer module's client configuration, filled by the host.
 */
public class AuditViewerModuleConfig extends SpiritGwtApplicationModuleConfig {

	private boolean viaServer;
	private boolean addIheSaml;
	private List<String> endpointsSyslog = new ArrayList<String>();
	private List<String> endpointsRestful = new ArrayList<String>();
	private Endpoint syslogAuditViewerEndpoint;
	private Endpoint fhirAuditViewerEndpoint;
	private int dateFromPastInDays;

	/**
	 * One configured server.
	 */
	public static class Endpoint {

		private final String url;

		public Endpoint(String url) {
			this.url = url;
		}

		public String url() {
			return url;
		}
	}

	public boolean isViaServer() {
		return viaServer;
	}

	public void setViaServer(boolean viaServer) {
		this.viaServer = viaServer;
	}

	public boolean isAddIheSaml() {
		return addIheSaml;
	}

	public void setAddIheSaml(boolean addIheSaml) {
		this.addIheSaml = addIheSaml;
	}

	public List<String> getEndpointsSyslog() {
		return endpointsSyslog;
	}

	public List<String> getEndpointsRestful() {
		return endpointsRestful;
	}

	public Endpoint getSyslogAuditViewerEndpoint() {
		return syslogAuditViewerEndpoint;
	}

	public void setSyslogAuditViewerEndpoint(Endpoint syslogAuditViewerEndpoint) {
		this.syslogAuditViewerEndpoint = syslogAuditViewerEndpoint;
	}

	public Endpoint getFhirAuditViewerEndpoint() {
		return fhirAuditViewerEndpoint;
	}

	public void setFhirAuditViewerEndpoint(Endpoint fhirAuditViewerEndpoint) {
		this.fhirAuditViewerEndpoint = fhirAuditViewerEndpoint;
	}

	public int getDateFromPastInDays() {
		return dateFromPastInDays;
	}

	public void setDateFromPastInDays(int dateFromPastInDays) {
		this.dateFromPastInDays = dateFromPastInDays;
	}
}
