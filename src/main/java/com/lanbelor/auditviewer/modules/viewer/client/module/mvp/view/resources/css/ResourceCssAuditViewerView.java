/*
 * Typed access to the class names of the audit viewer stylesheet. Each method returns the name GWT
 * assigns to the CSS class given in its ClassName annotation, so a Java method name can differ
 * from the hyphenated class name.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.resources.css;

import com.google.gwt.resources.client.CssResource;

public interface ResourceCssAuditViewerView extends CssResource {
	@ClassName("input-flowpanel-row")
	public String inputFlowPanelRow();
	
	@ClassName("input-flowpanel")
	public String inputFlowPanel();
	
	@ClassName("input-flowpanel__textinput")
	public String inputFlowPanel__TextInput();
	
	@ClassName("input-flowpanel__dateinput")
	public String inputFlowPanel__DateInput();
	
	@ClassName("input-flowpanel__textinput__large")
	public String inputFlowPanel__TextInput__Large();
	
	@ClassName("input-flowpanel__large")
	public String inputFlowPanel__Large();
	
	@ClassName("searchbutton")
	public String searchButton();
}
