/*
 * Pins the name tables of AuditViewerQueryParameterNames. For each type string, a table maps the
 * view's logical keys to the parameter names sent to a syslog repository or a FHIR server, and
 * getRestfulFhirVersion picks the FHIR version out of a URL.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AuditViewerQueryParameterNamesTest {

	@Test
	public void syslogNamesTheRepositoryParameters() {
		// The syslog table has exactly these eight keys and none of the FHIR keys.
		assertEquals(Map.of("INDEX", "index", "COUNT", "count", "SYSLOG_HOST", "sysloghost", "SOURCE_ID", "auditsourceid",
				"EVENT_ID", "eventid", "EVENT_ACTION_CODE", "eventactioncode", "FROM", "from", "TO", "to"),
				AuditViewerQueryParameterNames.getQueryParameterNames("syslog"));
	}

	@Test
	public void eachFhirVersionNamesItsSearchParameters() {
		HashMap<String, String> r4 = AuditViewerQueryParameterNames.getQueryParameterNames("r4");
		assertEquals(14, r4.size());
		// Both date bounds are sent under the one name date.
		assertEquals("date", r4.get("FHIR_DATE_FROM"));
		assertEquals("date", r4.get("FHIR_DATE_TO"));
		assertEquals("patient.identifier", r4.get("FHIR_PATIENT_ID"));
		assertEquals("subtype", r4.get("FHIR_EVENT_ACTION_CODE"));
		assertEquals("_getpagesoffset", r4.get("FHIR_GET_PAGES_OFFSET"));
		assertEquals("agent.identifier", r4.get("FHIR_USER_ID"));
		assertEquals("agent-name", r4.get("FHIR_USERNAME"));

		// dstuv3 is the r4 table with only FHIR_USER_ID changed, and dstuv2 also changes
		// FHIR_USERNAME; expected is edited one step at a time to show this.
		HashMap<String, String> dstuv3 = AuditViewerQueryParameterNames.getQueryParameterNames("dstuv3");
		HashMap<String, String> expected = new HashMap<>(r4);
		expected.put("FHIR_USER_ID", "user");
		assertEquals(expected, dstuv3);

		expected.put("FHIR_USERNAME", "name");
		assertEquals(expected, AuditViewerQueryParameterNames.getQueryParameterNames("dstuv2"));
	}

	@Test
	public void unknownTypeHasNoNames() {
		// The lookup matches the type exactly: R4 is unknown, and null gives null rather than an
		// exception.
		assertNull(AuditViewerQueryParameterNames.getQueryParameterNames("R4"));
		assertNull(AuditViewerQueryParameterNames.getQueryParameterNames(null));
	}

	@Test
	public void versionIsDetectedFromTheUrl() {
		// Detection ignores case and whatever follows the version: R4, baseR4 with a query string
		// and baseDstu3 are all recognized, while a 4 that appears only in the host name is not.
		assertEquals("dstuv2", AuditViewerQueryParameterNames.getRestfulFhirVersion("http://localhost:8888/fhir/dstu2"));
		assertEquals("dstuv3", AuditViewerQueryParameterNames.getRestfulFhirVersion("https://host/baseDstu3"));
		assertEquals("r4", AuditViewerQueryParameterNames.getRestfulFhirVersion("https://host/fhir/R4/"));
		assertEquals("r4", AuditViewerQueryParameterNames.getRestfulFhirVersion("https://host/baseR4?x=1"));
		assertNull(AuditViewerQueryParameterNames.getRestfulFhirVersion("http://fhirserver4/fhir"));
		assertNull(AuditViewerQueryParameterNames.getRestfulFhirVersion(null));
	}
}
