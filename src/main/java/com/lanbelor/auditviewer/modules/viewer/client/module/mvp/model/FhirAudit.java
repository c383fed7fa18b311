/*
 * Holds one parsed audit event for display: string fields for time, source id, action, outcome and
 * users, two FhirCoding values for event type and subtype, the entry's JSON text, and a list of
 * agents. The parsers fill it through the setters and append agents to the list that getAgents
 * returns.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class FhirAudit {

	private String eventDateTime;
	private String auditSourceID;
	/**
	 * Set from the event's type coding; eventTypeCode below comes from the first subtype only and
	 * stays null when there is no subtype.
	 */
	private FhirCoding eventID;
	private FhirCoding eventTypeCode;
	private String eventActionCode;
	private String outcome;
	private String patientID;
	private String userID;
	private String userName;
	/**
	 * JSON text of the whole bundle entry, as the parsers store it.
	 */
	private String entry;
	/**
	 * Created empty with the object and never replaced; there is no setter, so callers add to the
	 * returned list directly.
	 */
	private List<FhirAgent> agents = new ArrayList<>();
	
	public String getEventDateTime() {
		return eventDateTime;
	}
	public void setEventDateTime(String eventDateTime) {
		this.eventDateTime = eventDateTime;
	}
	public String getAuditSourceID() {
		return auditSourceID;
	}
	public void setAuditSourceID(String auditSourceID) {
		this.auditSourceID = auditSourceID;
	}
	public FhirCoding getEventID() {
		return eventID;
	}
	public void setEventID(FhirCoding eventID) {
		this.eventID = eventID;
	}
	public String getEventActionCode() {
		return eventActionCode;
	}
	public void setEventActionCode(String eventActionCode) {
		this.eventActionCode = eventActionCode;
	}
	public String getOutcome() {
		return outcome;
	}
	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}
	public String getPatientID() {
		return patientID;
	}
	public void setPatientID(String patientID) {
		this.patientID = patientID;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getEntry() {
		return entry;
	}
	public void setEntry(String entry) {
		this.entry = entry;
	}
	public FhirCoding getEventTypeCode() {
		return eventTypeCode;
	}
	public void setEventTypeCode(FhirCoding eventTypeCode) {
		this.eventTypeCode = eventTypeCode;
	}
	public List<FhirAgent> getAgents() {
		return agents;
	}
	
	
}
