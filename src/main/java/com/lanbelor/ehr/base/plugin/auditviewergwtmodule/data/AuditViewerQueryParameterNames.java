/*
 * Translates the generic parameter keys of a client query map into the names the target server
 * takes, with one map per atna type. getRestfulFhirVersion derives that type from an endpoint URL.
 * The server's createUrl looks each key up in the returned map and drops any key the map lacks, so
 * a key missing here is silently left out of the request.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data;

import java.util.HashMap;

/**
 * Maps the generic query parameter keys the client puts into its query maps to the parameter
 * names the syslog audit repository or a FHIR server of a given version takes.
 */
public class AuditViewerQueryParameterNames {

	/**
	 * These four strings are both the atna types getQueryParameterNames accepts and the versions
	 * getRestfulFhirVersion returns.
	 */
	public static final String SYSLOG = "syslog";
	public static final String DSTUV2 = "dstuv2";
	public static final String DSTUV3 = "dstuv3";
	public static final String R4 = "r4";

	/**
	 * Returns a new map of generic key to server parameter name for the given atna type
	 * ("syslog", "dstuv2", "dstuv3" or "r4"), or null for an unknown type.
	 */
	public static HashMap<String, String> getQueryParameterNames(String atnaType) {
		HashMap<String, String> names = new HashMap<String, String>();
		if (SYSLOG.equals(atnaType)) {
			names.put("INDEX", "index");
			names.put("COUNT", "count");
			names.put("SYSLOG_HOST", "sysloghost");
			names.put("SOURCE_ID", "auditsourceid");
			names.put("EVENT_ID", "eventid");
			names.put("EVENT_ACTION_CODE", "eventactioncode");
			names.put("FROM", "from");
			names.put("TO", "to");
		} else if (R4.equals(atnaType) || DSTUV3.equals(atnaType) || DSTUV2.equals(atnaType)) {
			names.put("FHIR_COUNT", "_count");
			// Both date bounds map to the same FHIR name, so the URL carries date twice, once with
			// the ge-prefixed value and once with the lt-prefixed one the client builds.
			names.put("FHIR_DATE_FROM", "date");
			names.put("FHIR_DATE_TO", "date");
			names.put("FHIR_PATIENT_ID", "patient.identifier");
			// Only R4 searches the user by agent.identifier, and only DSTU2 calls the user-name
			// parameter name; the other versions use user and agent-name.
			names.put("FHIR_USER_ID", R4.equals(atnaType) ? "agent.identifier" : "user");
			names.put("FHIR_USERNAME", DSTUV2.equals(atnaType) ? "name" : "agent-name");
			names.put("FHIR_SOURCE_ID", "source");
			names.put("FHIR_EVENT_ID", "type");
			names.put("FHIR_EVENT_ACTION_CODE", "subtype");
			names.put("FHIR_FORMAT", "_format");
			names.put("FHIR_PRETTY", "_pretty");
			names.put("FHIR_GET_PAGES", "_getpages");
			names.put("FHIR_GET_PAGES_OFFSET", "_getpagesoffset");
			names.put("FHIR_BUNDLE_TYPE", "_bundletype");
		} else {
			// An unknown type gives null rather than an empty map; createUrl turns that into an
			// exception.
			names = null;
		}
		return names;
	}

	/**
	 * Returns "dstuv2", "dstuv3" or "r4" when a path segment of the URL names that version
	 * (for example .../fhir/dstu2, .../baseDstu3 or .../R4), else null.
	 */
	public static String getRestfulFhirVersion(String url) {
		String version = null;
		if (url != null) {
			String lowerCaseUrl = url.toLowerCase();
			// Checked from dstu2 to r4, so a URL naming two versions gets the first of these.
			if (namesVersion(lowerCaseUrl, "dstu2")) {
				version = DSTUV2;
			} else if (namesVersion(lowerCaseUrl, "dstu3")) {
				version = DSTUV3;
			} else if (namesVersion(lowerCaseUrl, "r4")) {
				version = R4;
			}
		}
		return version;
	}

	protected static boolean namesVersion(String lowerCaseUrl, String version) {
		// The whole lowercased URL must match. The version must follow a slash or /base, and it
		// must either end the URL or be followed by /, ? or #. So .../baseDstu3?x matches dstu3,
		// while .../r40 and .../myr4 do not match r4.
		return lowerCaseUrl.matches(".*(/|/base)" + version + "([/?#].*)?");
	}
}
