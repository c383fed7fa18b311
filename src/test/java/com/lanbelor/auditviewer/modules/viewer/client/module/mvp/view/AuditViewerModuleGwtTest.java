/*
 * Builds the view from different module configs and checks what the view makes of them. Endpoint
 * lists turn the host fields into list boxes with blank entries dropped, single endpoints give
 * text boxes holding their URL, and dateFromPastInDays sets both start dates that many days back.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.datepicker.client.CalendarUtil;
import com.lanbelor.gwt.module.clientconfiguration.module.auditviewer.AuditViewerModuleConfig;

import java.util.Date;

/**
 * The module as its host starts it: configuration, life cycle, the view's host fields and dates.
 */
public class AuditViewerModuleGwtTest extends AuditViewerGwtTestBase {

	public void testEndpointListsBecomeListBoxesAndDateFromGoesBack() {
		// When lists are given, these single endpoints do not show up in the view; the lists
		// decide the hosts.
		AuditViewerModuleConfig config = config("http://ignored/syslog", "http://ignored/fhir");
		config.getEndpointsSyslog().add("http://a/syslog");
		// A blank entry is dropped, so the syslog list box ends up with two items.
		config.getEndpointsSyslog().add(" ");
		config.getEndpointsSyslog().add("http://b/syslog");
		config.getEndpointsRestful().add("http://c/fhir/r4");
		config.setDateFromPastInDays(7);

		AuditViewerViewImpl view = createView(config);

		assertNull(view.tbAuditHost);
		assertEquals(2, view.listBoxAvailableSyslogAtnaUrls.getItemCount());
		assertEquals("http://a/syslog", view.listBoxAvailableSyslogAtnaUrls.getItemText(0));
		assertEquals("http://b/syslog", view.listBoxAvailableSyslogAtnaUrls.getItemText(1));
		// The host is the list box's selected item, which is the first one until the user picks
		// another.
		assertEquals("http://a/syslog", view.getAuditHost());
		assertNull(view.tbFHIRAuditHost);
		assertEquals("http://c/fhir/r4", view.getFHIRAuditHost());

		// Compared as yyyy-MM-dd text, so the time of day inside the date values does not matter;
		// both searches start 7 days before today.
		Date expected = new Date();
		CalendarUtil.addDaysToDate(expected, -7);
		DateTimeFormat day = DateTimeFormat.getFormat("yyyy-MM-dd");
		assertEquals(day.format(expected), day.format(view.dbDateFrom.getValue()));
		assertEquals(day.format(expected), day.format(view.dbFHIRDateFrom.getValue()));
		assertEquals(day.format(new Date()), view.dbDateTo.getTextBox().getText());
	}

	public void testWithoutListsTheHostsAreTextBoxesHoldingTheConfiguredUrls() {
		AuditViewerViewImpl view = createView(config("http://h/syslog", "http://h/fhir/dstu3"));

		assertNull(view.listBoxAvailableSyslogAtnaUrls);
		assertEquals("http://h/syslog", view.tbAuditHost.getText());
		assertNull(view.listBoxAvailableRestfulAtnaUrls);
		assertEquals("http://h/fhir/dstu3", view.getFHIRAuditHost());
		// config() never calls setViaServer, and in that case the view uses
		// AuditViewerCommunicationBrowser.
		assertTrue(view.auditViewerCommunication instanceof com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerCommunicationBrowser);
	}
}
