/*
 * Carries one ATNA query from the client to the server, which joins host and context into the URL
 * and maps each generic parameter key to a server name.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One ATNA query for the server to send: host, URL context, the generic query parameters and,
 * for RESTful queries, the FHIR version that selects their names.
 */
public class QueryAuditsRq implements Serializable {

	private static final long serialVersionUID = 1L;

	private String host;
	private String context;
	/**
	 * Maps generic keys such as FHIR_COUNT or EVENT_ID to raw values. The server encodes the
	 * values and skips keys the atna type does not know. It must not be null, since createUrl
	 * iterates over it.
	 */
	private HashMap<String, String> queryParameters;
	/**
	 * Only queryAtnaRestful reads this, as the atna type. The three-argument constructor leaves it
	 * null, which syslog queries never read.
	 */
	private String fhirVersion;

	public QueryAuditsRq() {
	}

	public QueryAuditsRq(String host, String context, HashMap<String, String> queryParameters) {
		this(host, context, queryParameters, null);
	}

	public QueryAuditsRq(String host, String context, HashMap<String, String> queryParameters, String fhirVersion) {
		this.host = host;
		this.context = context;
		this.queryParameters = queryParameters;
		this.fhirVersion = fhirVersion;
	}

	public String getHost() {
		return host;
	}

	public String getContext() {
		return context;
	}

	public HashMap<String, String> getQueryParameters() {
		return queryParameters;
	}

	public String getFhirVersion() {
		return fhirVersion;
	}
}
