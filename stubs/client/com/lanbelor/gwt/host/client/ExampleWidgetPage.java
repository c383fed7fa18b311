// Example page of ExampleWidget (an example, not a stand-in): shows one widget with both names.
package com.lanbelor.gwt.host.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.ui.RootPanel;
import com.lanbelor.auditviewer.modules.viewer.client.gui.widget.example.ExampleWidget;

public class ExampleWidgetPage implements EntryPoint {

	@Override
	public void onModuleLoad() {
		ExampleWidget exampleWidget = new ExampleWidget();
		exampleWidget.setFamilyName("Doe");
		exampleWidget.setGivenName("Jane");
		RootPanel.get().add(exampleWidget);
	}
}
