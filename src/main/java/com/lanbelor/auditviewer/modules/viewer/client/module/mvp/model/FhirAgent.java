/*
 * Holds one agent of an audit event as the FHIR parsers read it: user id, name, the requestor flag
 * and the coded roles. The view shows one agent per audit and prefers the requestor.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An agent (DSTU2: participant) of an AuditEvent.
 */
public class FhirAgent {

	private String name;
	private String userId;
	private boolean requestor;
	/**
	 * Starts empty and is never replaced, so the parsers add to it directly.
	 */
	private List<FhirRole> fhirRoles = new ArrayList<FhirRole>();

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public boolean isRequestor() {
		return requestor;
	}
	public void setRequestor(boolean requestor) {
		this.requestor = requestor;
	}
	/**
	 * Returns the live list itself, so roles added through it land in this agent.
	 */
	public List<FhirRole> getFhirRoles() {
		return fhirRoles;
	}
}
