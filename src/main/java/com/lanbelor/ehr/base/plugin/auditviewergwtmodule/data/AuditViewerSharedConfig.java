/*
 * Carries the configured endpoint URL lists from the server to the client; the server builds a new
 * one on each loadSharedConfig call.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The audit viewer's configuration kept on the server: the selectable syslog and RESTful ATNA
 * endpoint URLs.
 */
public class AuditViewerSharedConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> endpointsSyslog = new ArrayList<String>();
	private ArrayList<String> endpointsRestful = new ArrayList<String>();

	public AuditViewerSharedConfig() {
	}

	/**
	 * Copies the elements of both lists into this object's own lists; a null list makes addAll
	 * throw a NullPointerException.
	 */
	public AuditViewerSharedConfig(List<String> endpointsSyslog, List<String> endpointsRestful) {
		this.endpointsSyslog.addAll(endpointsSyslog);
		this.endpointsRestful.addAll(endpointsRestful);
	}

	/**
	 * Both getters return the stored lists, so changes made through them alter this config.
	 */
	public List<String> getEndpointsSyslog() {
		return endpointsSyslog;
	}

	public List<String> getEndpointsRestful() {
		return endpointsRestful;
	}
}
