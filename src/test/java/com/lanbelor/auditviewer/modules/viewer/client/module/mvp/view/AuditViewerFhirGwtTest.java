/*
 * Exercises the FHIR half of the audit viewer view against FakeCommunication. Each test builds the
 * view with a Responder that answers its queries, then drives searchForFHIRAudits or the pager. It
 * checks the queries sent, the table's row count and the dialogs shown. bundle and server imitate
 * a FHIR server that pages 50 entries at a time, and the parser test feeds each version's parser
 * directly.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirAgent;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirAudit;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirDSTU2AuditParser;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirDSTU3AuditParser;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirR4AuditParser;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerCommunicationBrowser;

import java.util.HashMap;
import java.util.List;

/**
 * The FHIR search: first query and _getpages paging, version choice, the parsers, the row count
 * rules and the failure paths.
 */
public class AuditViewerFhirGwtTest extends AuditViewerGwtTestBase {

	/**
	 * An R4 search set holding entries first to first + count - 1, with a total when total is
	 * not null and a next link when next is set.
	 */
	private static String bundle(Integer total, int first, int count, boolean next) {
		// Leaving total out makes the view work out the row count from the pages, as
		// testRowCountFollowsThePagesWhenTheServerGivesNoTotal checks.
		StringBuilder bundle = new StringBuilder("{'resourceType': 'Bundle'" + (total == null ? "" : ", 'total': " + total)
				+ ", 'link': [{'relation': 'self', 'url': 'http://h/fhir/r4/AuditEvent'}");
		if (next) {
			// The next link always carries the page id PID and offset 50. The paging query is
			// expected to reuse this page id, while the offset it sends follows the page the pager
			// asks for.
			bundle.append(", {'relation': 'next', 'url': 'http://h/fhir/r4?_getpages=PID&_getpagesoffset=50&_count=50&_format=json'}");
		}
		bundle.append("], 'entry': [");
		// Each entry's only agent is a requestor whose user id is u plus the entry's index, so the
		// first row of a page reveals its offset, for example u50 on the second page.
		for (int i = first; i < first + count; i++) {
			bundle.append(i > first ? ", " : "").append("{'resource': {'resourceType': 'AuditEvent', 'outcome': '0',"
					+ " 'agent': [{'who': {'identifier': {'value': 'u" + i + "'}}, 'requestor': true}]}}");
		}
		return json(bundle.append("]}").toString());
	}

	/**
	 * A server holding size AuditEvents, with a total when withTotal is set.
	 */
	private static FakeCommunication.Responder server(final int size, final boolean withTotal) {
		return new FakeCommunication.Responder() {
			@Override
			public String answer(FakeCommunication.Query query) {
				// Only paging queries carry FHIR_GET_PAGES_OFFSET; the first search has none and
				// starts at 0.
				String offset = query.parameters.get("FHIR_GET_PAGES_OFFSET");
				int first = offset == null ? 0 : Integer.parseInt(offset);
				// For 120 entries: offset 0 gives 50 entries and a next link, since 50 < 120.
				// Offset 50 gives 50 entries and a next link, since 100 < 120. Offset 100 gives 20
				// entries and no link. An offset past the end gives 0 entries.
				int count = Math.max(0, Math.min(50, size - first));
				return bundle(withTotal ? Integer.valueOf(size) : null, first, count, first + 50 < size);
			}
		};
	}

	/**
	 * The pager's label, such as 1-50 of 120.
	 */
	private String pagerText() {
		return view.fhirPager.getElement().getInnerText();
	}

	public void testSearchPagesThroughTheServersResultSetAndShowsARowsJson() {
		createView(server(120, true));
		view.tbFHIRUserID.setText("jdoe");

		view.searchForFHIRAudits(null);

		// The first search goes to the host with /AuditEvent as context and r4 as type. It asks
		// for 50 rows and carries the typed user id, but has no key for the empty patient field.
		FakeCommunication.Query first = communication.queries.get(0);
		assertEquals("http://h/fhir/r4", first.host);
		assertEquals("/AuditEvent", first.context);
		assertEquals("r4", first.atnaType);
		assertEquals("50", first.parameters.get("FHIR_COUNT"));
		assertEquals("jdoe", first.parameters.get("FHIR_USER_ID"));
		assertFalse(first.parameters.containsKey("FHIR_PATIENT_ID"));
		// The default dates bound whole days: from midnight with ge, up to 23:59:59 with lt.
		assertTrue(first.parameters.get("FHIR_DATE_FROM").matches("ge\\d{4}-\\d\\d-\\d\\dT00:00:00"));
		assertTrue(first.parameters.get("FHIR_DATE_TO").matches("lt\\d{4}-\\d\\d-\\d\\dT23:59:59"));
		view.fhirAuditTable.flush();
		// The bundle's total of 120 sets the row count, although only the first 50 rows are
		// loaded.
		assertEquals(120, view.fhirAuditTable.getRowCount());
		assertEquals(50, view.fhirAuditTable.getVisibleItemCount());
		assertTrue(pagerText(), pagerText().contains("1-50 of 120"));

		click(view.fhirPager, "Next");

		// The paging query is expected to carry exactly the page id, offset and count, with JSON
		// format, pretty printing and the searchset bundle type, and no context. None of the
		// search filters, such as the user id, is repeated.
		HashMap<String, String> paging = new HashMap<String, String>();
		paging.put("FHIR_GET_PAGES", "PID");
		paging.put("FHIR_GET_PAGES_OFFSET", "50");
		paging.put("FHIR_COUNT", "50");
		paging.put("FHIR_FORMAT", "json");
		paging.put("FHIR_PRETTY", "true");
		paging.put("FHIR_BUNDLE_TYPE", "searchset");
		assertEquals(paging, communication.last().parameters);
		assertNull(communication.last().context);
		assertEquals("http://h/fhir/r4", communication.last().host);
		view.fhirAuditTable.flush();
		// u50 shows the table now holds the entries from offset 50.
		assertEquals("u50", view.getAgentToDisplay(view.fhirAuditTable.getVisibleItem(0)).getUserId());
		assertTrue(pagerText(), pagerText().contains("51-100 of 120"));

		// Keeps the test open for up to 5000 ms until finishTest is called, because the check
		// below runs later.
		delayTestFinish(5000);
		view.fhirAuditTable.getSelectionModel().setSelected(view.fhirAuditTable.getVisibleItem(0), true);
		// The command is deferred so the dialog check runs after the current event handling,
		// including the selection change, has finished. The dialog is expected to show the
		// selected row's entry as indented JSON.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				String dialog = lastDialog();
				assertTrue(dialog, dialog.startsWith("Audit: {\n  \"resource\": {\n    \"resourceType\": \"AuditEvent\","));
				finishTest();
			}
		});
	}

	public void testTheBrowsersQueryUrlCarriesFilterValuesEncoded() {
		// The anonymous subclass calls appendParameter from inside. Its arguments are the URL so
		// far, whether this is the first parameter, a name and a value.
		String url = new AuditViewerCommunicationBrowser() {
			String url() {
				return appendParameter(appendParameter("h/AuditEvent", true, "agent-name", "Max Miller#2"), false, "date", "ge2026-12-01T08:00:00+01:00&x");
			}
		}.url();
		// Values are form encoded: a space becomes +, and #, :, + and & become percent escapes, so
		// none of them can end or split the parameter.
		assertEquals("h/AuditEvent?agent-name=Max+Miller%232&date=ge2026-12-01T08%3A00%3A00%2B01%3A00%26x", url);
	}

	public void testVersionIsChosenOrDetectedFromTheUrl() {
		createView(new FakeCommunication.Responder() {
			@Override
			public String answer(FakeCommunication.Query query) {
				// The entry carries both a DSTU2 participant and an R4 agent with different user
				// ids, so the user id shown tells which parser ran.
				return json("{'resourceType': 'Bundle', 'link': [], 'entry': [{'resource': {'resourceType': 'AuditEvent',"
						+ " 'event': {}, 'participant': [{'userId': {'value': 'dstu-user'}}], 'agent': [{'who': {'identifier': {'value': 'r4-user'}}}]}}]}");
			}
		});

		// With the version list on its first entry, the type comes from the URL: a baseDstu2
		// segment gives dstuv2, and the DSTU2 parser reads the participant.
		view.tbFHIRAuditHost.setText("http://h/baseDstu2");
		view.searchForFHIRAudits(null);
		assertEquals("dstuv2", communication.last().atnaType);
		view.fhirAuditTable.flush();
		assertEquals("dstu-user", view.getAgentToDisplay(view.fhirAuditTable.getVisibleItem(0)).getUserId());

		// Index 3 picks R4 whatever the URL says, and the R4 parser reads agent.who instead.
		view.listBoxFhirVersion.setSelectedIndex(3);
		view.searchForFHIRAudits(null);
		assertEquals("r4", communication.last().atnaType);
		view.fhirAuditTable.flush();
		assertEquals("r4-user", view.getAgentToDisplay(view.fhirAuditTable.getVisibleItem(0)).getUserId());

		view.listBoxFhirVersion.setSelectedIndex(0);
		view.tbFHIRAuditHost.setText("http://h/fhir/dstu3");
		view.searchForFHIRAudits(null);
		assertEquals("dstuv3", communication.last().atnaType);
		// A URL that names no version is expected to give r4.
		view.tbFHIRAuditHost.setText("http://h/fhir");
		view.searchForFHIRAudits(null);
		assertEquals("r4", communication.last().atnaType);
	}

	private static List<FhirAudit> parse(com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirAuditParser parser, String entries) {
		// Wraps the entries in a minimal Bundle and hands the parsed object straight to the
		// parser, with no view or server involved.
		return parser.parse((JSONObject) JSONParser.parseStrict(json("{'resourceType': 'Bundle', 'entry': [" + entries + "]}")));
	}

	/**
	 * All parsed audits share one coded part: type gives the event id, and the first subtype gives
	 * the event type code, here ITI-18 of the two subtypes.
	 */
	private static void assertAudit(FhirAudit audit, String dateTime, String sourceId, String outcome, String action) {
		assertEquals(dateTime, audit.getEventDateTime());
		assertEquals(sourceId, audit.getAuditSourceID());
		assertEquals(outcome, audit.getOutcome());
		assertEquals(action, audit.getEventActionCode());
		assertEquals("110112", audit.getEventID().getCode());
		assertEquals("Query", audit.getEventID().getDisplay());
		assertEquals("ITI-18", audit.getEventTypeCode().getCode());
		assertEquals("http://dicom", audit.getEventID().getSystem());
	}

	public void testEachParserReadsTheElementsOfItsVersion() {
		// The same type and subtype JSON is fed to every version, while the other elements sit
		// where each version keeps them.
		String coded = "'type': {'system': 'http://dicom', 'code': '110112', 'display': 'Query'},"
				+ " 'subtype': [{'code': 'ITI-18'}, {'code': 'ITI-43'}], ";
		List<FhirAudit> r4 = parse(new FhirR4AuditParser(), "{'resource': {" + coded + "'action': 'E', 'recorded': '2026-12-01T10:00:00+01:00',"
				+ " 'outcome': '8', 'source': {'observer': {'identifier': {'value': 'HIS-1'}}}, 'agent': ["
				+ "{'who': {'identifier': {'value': 'sys'}}, 'requestor': false},"
				+ "{'who': {'identifier': {'value': 'usr'}}, 'name': 'User', 'role': [{'coding': [{'code': 'USR'}]}]},"
				+ "{'who': {'identifier': {'value': 'req'}}, 'name': 'Requestor', 'requestor': true}]}},"
				+ "{'resource': {'agent': [{'who': {'identifier': {'value': 'sys'}}}, {'who': {'identifier': {'value': 'usr'}}, 'role': [{'coding': [{'code': 'USR'}]}]}]}},"
				+ "{'resource': {'agent': [{'who': {'identifier': {'value': 'sys'}}}, {'who': {'identifier': {'value': 'other'}}}]}}, {}");
		// In R4 the action E reads as Execute and outcome 8 as Serious failure, and the source id
		// comes from source.observer.identifier.
		assertAudit(r4.get(0), "2026-12-01T10:00:00+01:00", "HIS-1", "Serious failure", "Execute");
		assertEquals(3, r4.get(0).getAgents().size());
		// The second agent's role coding shows that roles are read per agent.
		assertEquals("USR", r4.get(0).getAgents().get(1).getFhirRoles().get(0).getCodings().get(0).getCode());
		// The audit keeps its entry's raw JSON, which is checked here through the recorded key.
		assertTrue(r4.get(0).getEntry().contains("\"recorded\""));
		// Only getAgentToDisplay is used from this view.
		AuditViewerViewImpl agentRules = new AuditViewerViewImpl(null);
		FhirAgent shown = agentRules.getAgentToDisplay(r4.get(0));
		// Agent choice: a requestor wins (req over sys and usr); without one, an agent with a role
		// wins (usr); without that, the first agent (sys). The empty entry gives no agent and no
		// entry JSON.
		assertEquals("req", shown.getUserId());
		assertEquals("Requestor", shown.getName());
		assertEquals("usr", agentRules.getAgentToDisplay(r4.get(1)).getUserId());
		assertEquals("sys", agentRules.getAgentToDisplay(r4.get(2)).getUserId());
		assertNull(agentRules.getAgentToDisplay(r4.get(3)));
		assertNull(r4.get(3).getEntry());

		List<FhirAudit> dstu3 = parse(new FhirDSTU3AuditParser(), "{'resource': {" + coded + "'action': 'R', 'recorded': '2026-12-02T10:00:00Z',"
				+ " 'outcome': '0', 'source': {'identifier': {'value': 'RIS-1'}}, 'agent': [{'userId': {'value': 'u3'}, 'requestor': true}]}}");
		// DSTU3 keeps the source id in source.identifier and the user in agent.userId; R reads as
		// Read/View/Print and outcome 0 as Success.
		assertAudit(dstu3.get(0), "2026-12-02T10:00:00Z", "RIS-1", "Success", "Read/View/Print");
		assertEquals("u3", agentRules.getAgentToDisplay(dstu3.get(0)).getUserId());

		List<FhirAudit> dstu2 = parse(new FhirDSTU2AuditParser(), "{'resource': {'event': {" + coded + "'action': 'C',"
				+ " 'dateTime': '2026-12-03T10:00:00Z', 'outcome': ''}, 'source': {'identifier': {'value': 'LAB-1'}},"
				+ " 'participant': [{'userId': {'value': 'u2'}, 'name': 'Two', 'requestor': true}]}}");
		// DSTU2 nests type, action, date and outcome under event and names agents participant; an
		// empty outcome reads as Unknown and C as Create.
		assertAudit(dstu2.get(0), "2026-12-03T10:00:00Z", "LAB-1", "Unknown", "Create");
		assertEquals("u2", agentRules.getAgentToDisplay(dstu2.get(0)).getUserId());
	}

	public void testRowCountFollowsThePagesWhenTheServerGivesNoTotal() {
		createView(server(70, false));
		view.searchForFHIRAudits(null);
		view.fhirAuditTable.flush();
		// Without a total, the first page of 50 with a next link gives an estimated count of 50,
		// and the pager shows no total.
		assertEquals(50, view.fhirAuditTable.getRowCount());
		assertFalse(view.fhirAuditTable.isRowCountExact());
		assertTrue(pagerText(), pagerText().contains("1-50") && !pagerText().contains("of"));
		click(view.fhirPager, "Next");
		view.fhirAuditTable.flush();
		// Offset 50 returns 20 entries and no next link, so the count becomes exact at 50 + 20 =
		// 70, and the pager shows the last full page, 21-70.
		assertEquals(70, view.fhirAuditTable.getRowCount());
		assertTrue(view.fhirAuditTable.isRowCountExact());
		assertTrue(pagerText(), pagerText().contains("21-70 of 70"));

		communication.responder = server(100, false);
		view.searchForFHIRAudits(null);
		click(view.fhirPager, "Next");
		click(view.fhirPager, "Next");
		// The second Next asks for offset 100, which returns no entries, and one more query
		// follows it. The view is expected to end with an exact count of 100 and the range
		// starting at 50.
		assertEquals("100", communication.queries.get(communication.queries.size() - 2).parameters.get("FHIR_GET_PAGES_OFFSET"));
		assertEquals(100, view.fhirAuditTable.getRowCount());
		assertTrue(view.fhirAuditTable.isRowCountExact());
		assertEquals(50, view.fhirAuditTable.getVisibleRange().getStart());

		communication.responder = server(7, false);
		view.searchForFHIRAudits(null);
		// Seven entries with no next link give an exact count of 7 from the first page alone.
		assertEquals(7, view.fhirAuditTable.getRowCount());
		assertTrue(view.fhirAuditTable.isRowCountExact());

		communication.responder = server(0, false);
		view.searchForFHIRAudits(null);
		// A server with no entries gives 0 rows.
		assertEquals(0, view.fhirAuditTable.getRowCount());
	}

	public void testFailedAndUnreadableAnswersEmptyTheTableWithADialog() {
		// The one-element array lets the responder return the answer the test changes between
		// searches.
		final String[] answer = {null};
		createView(new FakeCommunication.Responder() {
			@Override
			public String answer(FakeCommunication.Query query) {
				return answer[0];
			}
		});

		view.searchForFHIRAudits(null);
		// With a null answer, the test expects the failure dialog naming status 404 and an empty
		// table.
		assertEquals("RESTful ATNA query failed: An Not Found (Status-Code 404) occurred", lastDialog());
		assertEquals(0, view.fhirAuditTable.getRowCount());

		answer[0] = "Not Found";
		view.searchForFHIRAudits(null);
		// A body that is not JSON gives the parse error dialog and again an empty table.
		assertTrue(lastDialog().startsWith("Error: Could not parse audit JSON response"));
		assertEquals(0, view.fhirAuditTable.getRowCount());
	}
}
