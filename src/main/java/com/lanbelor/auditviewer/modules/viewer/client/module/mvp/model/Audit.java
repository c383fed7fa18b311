/*
 * A flat record of one audit event with eight string fields, each reachable both as a public field
 * and through a getter and setter pair. Nothing is converted or validated: setters store the value
 * as given, including null.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model;

public class Audit {

	/**
	 * Fields are public, so code can read or write them without the accessors; both routes see the
	 * same stored value.
	 */
	public String eventDateTime;
	public String syslogHost;
	public String auditSourceID;
	public String eventID;
	public String eventActionCode;
	public String outcome;
	public String username;
	public String xml64;
	
	public String getEventDateTime() {
		return eventDateTime;
	}
	public void setEventDateTime(String eventDateTime) {
		this.eventDateTime = eventDateTime;
	}
	public String getSyslogHost() {
		return syslogHost;
	}
	public void setSyslogHost(String syslogHost) {
		this.syslogHost = syslogHost;
	}
	public String getAuditSourceID() {
		return auditSourceID;
	}
	public void setAuditSourceID(String auditSourceID) {
		this.auditSourceID = auditSourceID;
	}
	public String getEventID() {
		return eventID;
	}
	public void setEventID(String eventID) {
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
	public String getXml64() {
		return xml64;
	}
	public void setXml64(String xml64) {
		this.xml64 = xml64;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
}
