/*
 * Holds one coded value of an audit, such as its event type or a role coding, and prints all three
 * parts for a tooltip.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model;

/**
 * One FHIR Coding: system, code and display, each possibly null.
 */
public class FhirCoding {

	private String system;
	private String code;
	private String display;

	public String getSystem() {
		return system;
	}
	public void setSystem(String system) {
		this.system = system;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}

	/**
	 * The whole coding, as the view shows it for a tooltip.
	 */
	@Override
	public String toString() {
		// A missing part prints as the word null, so a coding with only a code reads "system:
		// null, code: ITI-18, display: null".
		return "system: " + system + ", code: " + code + ", display: " + display;
	}
}
