/*
 * Checks that ExampleWidget returns the family and given names it was given and shows both in its
 * text.
 */
package com.lanbelor.auditviewer.modules.viewer.client.gui.widget.example;

import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.RootPanel;

public class ExampleWidgetGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		// The GWT module the test compiles and runs in; it has to contain ExampleWidget.
		return "com.lanbelor.auditviewer.modules.viewer.AuditViewer";
	}

	public void testShowsAndReturnsTheNames() {
		ExampleWidget exampleWidget = new ExampleWidget();
		// The widget is attached so its element is part of the page while its text is read, and it
		// is removed at the end so it does not stay on the page for later tests.
		RootPanel.get().add(exampleWidget);

		exampleWidget.setFamilyName("Doe");
		exampleWidget.setGivenName("Jane");

		assertEquals("Doe", exampleWidget.getFamilyName());
		assertEquals("Jane", exampleWidget.getGivenName());
		String shown = exampleWidget.getElement().getInnerText();
		assertTrue(shown, shown.contains("Doe") && shown.contains("Jane"));
		RootPanel.get().remove(exampleWidget);
	}
}
