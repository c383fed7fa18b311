/*
 * Collects the viewer's GWT test cases into one suite: the module, syslog and FHIR view tests and
 * the two widget tests. JUnit finds the suite through the static suite method.
 */
package com.lanbelor.auditviewer.modules.viewer.client;

import com.google.gwt.junit.tools.GWTTestSuite;
import com.lanbelor.auditviewer.modules.viewer.client.gui.widget.example.ExampleWidgetGwtTest;
import com.lanbelor.auditviewer.modules.viewer.client.gui.widget.pager.NextPreviousPagerGwtTest;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.AuditViewerFhirGwtTest;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.AuditViewerModuleGwtTest;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.AuditViewerSyslogGwtTest;

import junit.framework.Test;

/**
 * All GWTTestCases, run in one module compile.
 */
public class AuditViewerGwtTestSuite extends GWTTestSuite {

	public static Test suite() {
		// A test case runs in this suite only once it is added below; a case missing from this
		// list is not run here.
		GWTTestSuite suite = new GWTTestSuite("Audit viewer GWT tests");
		suite.addTestSuite(AuditViewerModuleGwtTest.class);
		suite.addTestSuite(AuditViewerSyslogGwtTest.class);
		suite.addTestSuite(AuditViewerFhirGwtTest.class);
		suite.addTestSuite(NextPreviousPagerGwtTest.class);
		suite.addTestSuite(ExampleWidgetGwtTest.class);
		return suite;
	}
}
