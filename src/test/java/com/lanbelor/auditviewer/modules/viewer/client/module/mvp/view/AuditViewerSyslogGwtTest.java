/*
 * Drives the syslog search against FakeCommunication responders: a count query first, then one
 * page query of 50 records for each page the pager shows. It checks the parameters the view sends,
 * the rows and their outcome labels, and the dialogs for failed or unreadable answers. It also
 * checks that a missing host or date stops both the syslog search and the FHIR search before any
 * query is sent.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.Audit;

import java.util.Date;

/**
 * The syslog search: count, pages, the detail dialog, and the rules and checks it rests on.
 */
public class AuditViewerSyslogGwtTest extends AuditViewerGwtTestBase {

	/**
	 * The same xml value goes into every record REPOSITORY builds.
	 */
	private static final String XML64 = "PEF1ZGl0TWVzc2FnZS8+";

	/**
	 * A repository of 120 records; record i happened on minute i.
	 */
	private static final FakeCommunication.Responder REPOSITORY = new FakeCommunication.Responder() {
		@Override
		public String answer(FakeCommunication.Query query) {
			// Count queries get 120; any other query is treated as a page.
			if (query.context.endsWith("/count")) {
				return json("{'count': 120}");
			}
			// INDEX and COUNT arrive as decimal strings; a missing one makes parseInt throw
			// NumberFormatException.
			int index = Integer.parseInt(query.parameters.get("INDEX"));
			int count = Integer.parseInt(query.parameters.get("COUNT"));
			StringBuilder records = new StringBuilder("[");
			// Records run from INDEX up to, but not including, min(INDEX + COUNT, 120). For
			// example, INDEX 50 with COUNT 50 gives records 50 to 99 with user50 first, while
			// INDEX 100 would give only 20.
			for (int i = index; i < Math.min(index + count, 120); i++) {
				// The comma goes before every record except the first, which keeps the array valid
				// JSON; outcome 0 in each record shows as Success.
				records.append(i > index ? "," : "").append(json("{'sysloghost': 'his', 'eventdatetime': '2026-12-01T10:"
						+ (i < 10 ? "0" : "") + (i % 60) + ":00', 'auditsourceid': 'HIS-1', 'outcome': 0, 'xml': '" + XML64
						+ "', 'eventid': '110112', 'eventactioncode': 'R', 'activeparticipant': 'user" + i + "'}"));
			}
			return records.append("]").toString();
		}
	};

	public void testSearchShowsFiftyAuditsAPageAndARowsXml() {
		createView(REPOSITORY);
		view.tbAuditSourceID.setText("HIS-1");
		// Only Date to is set; the view sends it as the last second of that day, 23:59:59.
		view.dbDateTo.setValue(DateTimeFormat.getFormat("yyyy-MM-dd").parse("2026-12-15"));

		view.searchForAudits(null);

		// The count query comes first, before any page query.
		FakeCommunication.Query count = communication.queries.get(0);
		assertEquals("http://h/syslog", count.host);
		assertEquals("/auditview/audit/count", count.context);
		assertEquals("HIS-1", count.parameters.get("SOURCE_ID"));
		// An empty syslog host field is still sent, as an empty string.
		assertEquals("", count.parameters.get("SYSLOG_HOST"));
		assertEquals("2026-12-15T23:59:59", count.parameters.get("TO"));
		// FROM is the full value of the start date box, time included, in the same
		// yyyy-MM-dd'T'HH:mm:ss form as TO.
		assertEquals(DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ss").format(view.dbDateFrom.getValue()), count.parameters.get("FROM"));
		assertEquals("/auditview/audit", communication.last().context);
		assertEquals("0", communication.last().parameters.get("INDEX"));
		assertEquals("50", communication.last().parameters.get("COUNT"));
		// flush renders the table's pending changes now, so row count and visible items reflect
		// the answers.
		view.auditTable.flush();
		// The row count comes from the count answer (120) and the visible items from the first
		// page (50).
		assertEquals(120, view.auditTable.getRowCount());
		assertEquals(50, view.auditTable.getVisibleItemCount());

		// The next page sends a new page query with INDEX 50, which the fake answers at once.
		view.pager.nextPage();
		view.auditTable.flush();
		assertEquals("50", communication.last().parameters.get("INDEX"));
		assertEquals("user50", view.auditTable.getVisibleItem(0).getUsername());
		assertEquals("Success", view.auditTable.getVisibleItem(0).getOutcome());

		// The selection change is handled on a scheduled command rather than inside setSelected,
		// so the test turns asynchronous and must call finishTest within 5000 ms or fail.
		delayTestFinish(5000);
		// Row 3 of the second page is record 53.
		view.auditTable.getSelectionModel().setSelected(view.auditTable.getVisibleItem(3), true);
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				assertEquals("Audit: <AuditMessage/>", lastDialog());
				finishTest();
			}
		});
	}

	public void testOutcomesShowTheirLabels() {
		createView(new FakeCommunication.Responder() {
			@Override
			public String answer(FakeCommunication.Query query) {
				// Eight rows whose outcomes are given as booleans, numbers and strings; the last
				// row has none.
				return query.context.endsWith("/count") ? json("{'count': 8}")
						: json("[{'outcome': true}, {'outcome': 'false'}, {'outcome': 0}, {'outcome': '4'}, {'outcome': 8},"
								+ " {'outcome': '12'}, {'outcome': 99}, {}]");
			}
		});

		view.searchForAudits(null);

		view.auditTable.flush();
		// true shows Failure and false shows Success. The codes 0, 4, 8 and 12 show their labels
		// whether sent as a number or a string. An unknown code shows its digits, and a missing
		// outcome gives null.
		String[] labels = {"Failure", "Success", "Success", "Minor failure", "Serious failure", "Major failure", "99", null};
		for (int i = 0; i < labels.length; i++) {
			Audit audit = view.auditTable.getVisibleItem(i);
			assertEquals(labels[i], audit.getOutcome());
		}
	}

	public void testFailedAndUnreadableAnswersShowTheirDialogs() {
		// An array, so the anonymous responder sees the answers changed between searches.
		final String[] answers = new String[2];
		createView(new FakeCommunication.Responder() {
			@Override
			public String answer(FakeCommunication.Query query) {
				return query.context.endsWith("/count") ? answers[0] : answers[1];
			}
		});

		// A failed count query shows the failure dialog with the exception message and leaves the
		// table empty; no page query follows.
		answers[0] = null;
		view.searchForAudits(null);
		assertEquals("Syslog ATNA query failed: An Not Found (Status-Code 404) occurred", lastDialog());
		assertEquals(0, view.auditTable.getRowCount());

		// A count answer that is not JSON ends the search with a parse error dialog.
		answers[0] = "<html>not found</html>";
		view.searchForAudits(null);
		assertTrue(lastDialog().startsWith("Error: Could not parse audit count JSON"));

		answers[0] = json("{'count': 3}");
		// An object where an array of records is expected cannot be parsed either.
		answers[1] = json("{'audits': []}");
		view.searchForAudits(null);
		assertTrue(lastDialog().startsWith("Error: Could not parse audit JSON"));

		// A failed page query leaves the table empty even though the count said 3.
		answers[1] = null;
		view.searchForAudits(null);
		assertEquals("Syslog ATNA query failed: An Not Found (Status-Code 404) occurred", lastDialog());
		assertEquals(0, view.auditTable.getRowCount());
		// The first two searches send only the count and the last two send count plus page: 1 + 1
		// + 2 + 2 = 6.
		assertEquals(6, communication.queries.size());
	}

	public void testSearchesCheckHostAndDatesFirst() {
		createView(REPOSITORY);

		// The checks run in the order host, Date from, Date to, and each one ends the search with
		// its own error dialog; every step restores one value so the next check is reached.
		view.tbAuditHost.setText("");
		view.searchForAudits(null);
		assertEquals("Error: Please enter an Audit Host", lastDialog());
		view.tbAuditHost.setText("http://h/syslog");
		view.dbDateFrom.setValue(null);
		view.searchForAudits(null);
		assertEquals("Error: Please set a date for 'Date from'", lastDialog());
		view.dbDateFrom.setValue(new Date());
		view.dbDateTo.setValue(null);
		view.searchForAudits(null);
		assertEquals("Error: Please set a date for 'Date to'", lastDialog());

		// The FHIR search runs the same checks, with the same messages, on its own fields.
		view.tbFHIRAuditHost.setText("");
		view.searchForFHIRAudits(null);
		assertEquals("Error: Please enter an Audit Host", lastDialog());
		view.tbFHIRAuditHost.setText("http://h/fhir/r4");
		view.dbFHIRDateFrom.setValue(null);
		view.searchForFHIRAudits(null);
		assertEquals("Error: Please set a date for 'Date from'", lastDialog());
		view.dbFHIRDateFrom.setValue(new Date());
		view.dbFHIRDateTo.setValue(null);
		view.searchForFHIRAudits(null);
		assertEquals("Error: Please set a date for 'Date to'", lastDialog());

		// None of the checks let a query through.
		assertTrue(communication.queries.isEmpty());
	}
}
