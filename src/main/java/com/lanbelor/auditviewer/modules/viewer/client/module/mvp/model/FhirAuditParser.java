/*
 * Turns a FHIR bundle in GWT JSON form into a list of FhirAudit objects. parse walks the bundle's
 * entry array and hands each element to parseEntry, which each subclass implements for its own
 * resource layout. The protected helpers do null-tolerant lookups, so a missing element at any
 * level of a chain yields null instead of an exception. Default lookups for source id, event time
 * and agent user id follow one layout, and subclasses override those that differ. The parser keeps
 * no fields, so one instance can parse several bundles.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model;

import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONBoolean;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;

import java.util.ArrayList;
import java.util.List;

public abstract class FhirAuditParser {

	public List<FhirAudit> parse(JSONObject json) {
		List<FhirAudit> audits = new ArrayList<FhirAudit>();
		JSONArray entries = getEntries(json);
		// A bundle without results has no "entry" array
		if (entries != null) {
			for(int i = 0; i < entries.size(); i++) {
				// Each element is cast to JSONObject, so a non-object element throws
				// ClassCastException; the result is added even when it is an empty FhirAudit.
				FhirAudit audit = parseEntry((JSONObject) entries.get(i));			
				audits.add(audit);
			}
		}
		return audits;
	}
	
	protected abstract FhirAudit parseEntry(JSONObject entry);
	
	protected JSONArray getEntries(JSONObject json) {
		// Gives null when the key is absent; a value that is not an array fails the cast.
		return (JSONArray) json.get("entry");
	}
	
	
	//////  JSON Wrappers  //////
	
	protected JSONObject getElement(JSONObject parent, String elementName) {
		// A null parent yields null, which lets calls chain through missing levels.
		JSONObject element = null;
		if (parent != null) {
			element = (JSONObject)parent.get(elementName);
		}
		return element;
	}

	protected JSONValue getJsonValue(JSONObject parent, String elementName) {
		JSONValue value = null;
		if (parent != null) {
			value = parent.get(elementName);
		}
		return value;
	}



	protected JSONBoolean getJsonBoolean(JSONObject parent, String elementName) {
		JSONBoolean booleanValue = null;
		if (parent != null
				&& parent.get(elementName) != null) {
			// isBoolean gives null for anything but a real JSON boolean, so a string such as
			// "true" yields null here.
			booleanValue = parent.get(elementName).isBoolean();
		}
		return booleanValue;
	}

	protected JSONObject getJsonObject(JSONObject parent, String elementName) {
		JSONObject jsonObject = null;
		if (parent != null) {
			jsonObject = (JSONObject)parent.get(elementName);
		}
		return jsonObject;
	}

	protected JSONArray getJsonArray(JSONObject parent, String elementName) {
		JSONArray jsonArray = null;
		if (parent != null) {
			jsonArray = (JSONArray)parent.get(elementName);
		}
		return jsonArray;
	}

	
	
	
	//////  JSON Helpers  //////
	
	protected String getStringValue(JSONValue value) {
		String stringValue = null;
		if (value != null) {
			// isString is null for numbers, booleans and objects, so a numeric value such as 0
			// gives null, not "0".
			JSONString jsonString = value.isString();
			if (jsonString != null) {
				stringValue = jsonString.stringValue();
			}
		}
		return stringValue;
	}
	
	protected boolean getBooleanValue(JSONValue value) {
		boolean booleanValueToReturn = false;
		String stringValue = getStringValue(value);
		if (stringValue != null) {
			// Only the exact string "1" counts as true; "true", "0" or a missing value give false.
			if (stringValue.equals("1")) {
				booleanValueToReturn = true;
			}
		}
		return booleanValueToReturn;
	}
	
	protected boolean getBooleanValue(JSONBoolean booleanValue) {
		boolean booleanValueToReturn = false;
		if (booleanValue != null) {
			booleanValueToReturn = booleanValue.booleanValue();
		}
		return booleanValueToReturn;
	}
	
	protected String getCodeAndDisplay(JSONObject parent) {
		// With display "Name" and code "C1" the result is "Name (C1)"; code alone gives "C1",
		// display alone gives "Name", and both missing or empty gives null.
		String string = null;
		String display = getStringValue(getJsonValue(parent, "display"));
		String code = getStringValue(getJsonValue(parent, "code"));
		if (code != null 
				&& !code.isEmpty() 
				&& display != null 
				&& !display.isEmpty()) {
			string = display + " (" + code + ")";
		} else if (code != null 
				&& !code.isEmpty() ) {
			string = code;
		} else if (display != null 
				&& !display.isEmpty() ) {
			string = display;
		}
		return string;
	}
	

	protected String getOutcome(JSONObject parent) {
		String outcome = getStringValue(getJsonValue(parent, "outcome"));
		// Blank or missing becomes "Unknown"; the four listed codes map to labels and any other
		// string, such as "3", passes through unchanged. Because only JSON strings are read, a
		// numeric outcome also ends up as "Unknown".
		if (outcome == null || outcome.trim().isEmpty()) {
			outcome = "Unknown";
		} else {			
			// FHIR Outcomes
			if (outcome.equals("0")) {
				outcome = "Success";
			} else if (outcome.equals("4")) {
				outcome = "Minor failure";
			} else if (outcome.equals("8")) {
				outcome = "Serious failure";
			} else if (outcome.equals("12")) {
				outcome = "Major failure";
			}
		}
		return outcome;
	}

	protected String getEventDateTime(JSONObject parent) {
		return getStringValue(getJsonValue(parent, "recorded"));
	}
	
	protected String getUser(JSONObject parent) {
		return null;
	}
	
	protected String getOrganization(JSONObject parent) {
		return null;
	}

	protected String getAuditSourceId(JSONObject parent) {
		// Follows source.observer.identifier.value; a missing level anywhere gives null.
		String auditSourceId = null;
		JSONObject source = getJsonObject(parent, "source");
		JSONObject observer = getJsonObject(source, "observer");
		JSONObject identifier = getJsonObject(observer, "identifier");
		auditSourceId = getStringValue(getJsonValue(identifier, "value"));
		return auditSourceId;
	}
	
	
	protected FhirCoding getEventId(JSONObject parent) {
		// Both this and getEventTypeCode simply read the given object as a coding.
		return getFhirCoding(parent);
	}
	
	
	protected FhirCoding getEventTypeCode(JSONObject parent) {
		return getFhirCoding(parent);
	}
	
	
	protected String getEventActionCode(JSONObject parent) {
		String action = getStringValue(getJsonValue(parent, "action"));
		// TODO:  Confirm which action codes are possible
		if (action != null) {
			if (action.equals("C")) {
				action = "Create";
			} else if (action.equals("R")) {
				action = "Read/View/Print";
			} else if (action.equals("U")) {
				action = "Update";
			} else if (action.equals("D")) {
				action = "Delete";
			} else if (action.equals("E")) {
				action = "Execute";
			}
		}
		return action;
	}
	
	
	protected FhirCoding getFhirCoding(JSONObject parent) {
		// Always returns a FhirCoding, even for a null parent, in which case system, display and
		// code are all null.
		FhirCoding fhirCode = new FhirCoding();
		
		String system = getStringValue(getJsonValue(parent, "system"));
		String display = getStringValue(getJsonValue(parent, "display"));
		String code = getStringValue(getJsonValue(parent, "code"));
		
		fhirCode.setSystem(system);
		fhirCode.setDisplay(display);
		fhirCode.setCode(code);
		
		return fhirCode;
	}

	
	protected FhirAgent getFhirAgent(JSONObject parent) {
		// Returns null only for a null parent. Roles are collected in array order, then name, the
		// requestor flag (false when absent or not a JSON boolean) and the user id from
		// who.identifier.value.
		FhirAgent fhirAgent = null;
		
		if (parent != null) {
			fhirAgent = new FhirAgent(); 
			
			JSONArray roles = getJsonArray(parent, "role");
			if (roles != null && roles.size() > 0) {
		
				for (int i = 0; i < roles.size(); i++) {
					// Each role element must be an object or the cast throws.
					FhirRole roleToAdd = getFhirRole((JSONObject)roles.get(i));
					if (roleToAdd != null) {					
						fhirAgent.getFhirRoles().add(roleToAdd);
					}		
				}
			}
			
			fhirAgent.setName(getStringValue(getJsonValue(parent, "name")));
			fhirAgent.setRequestor(getBooleanValue(getJsonBoolean(parent, "requestor")));
			JSONObject who = getJsonObject(parent, "who");
			JSONObject identifier = getJsonObject(who, "identifier");
			String userID = getStringValue(getJsonValue(identifier, "value"));
			fhirAgent.setUserId(userID);
		}
		
		return fhirAgent;
	}


	protected FhirRole getFhirRole(JSONObject parent) {
		// Null only for a null parent; otherwise a role holding one coding per element of its
		// coding array, possibly none.
		FhirRole fhirRole = null;
		
		if (parent != null) {
			fhirRole = new FhirRole(); 
			
			JSONArray codings = getJsonArray(parent, "coding");
			if (codings != null && codings.size() > 0) {
		
				for (int i = 0; i < codings.size(); i++) {
					FhirCoding codingToAdd = getFhirCoding((JSONObject)codings.get(i));
					if (codingToAdd != null) {					
						fhirRole.getCodings().add(codingToAdd);
					}		
				}
			}
		}
		return fhirRole;
	}


	protected List<FhirAgent> getAgents(JSONObject parent, String elementName) {
		// Returns null, not an empty list, when the parent is null or the array is missing or
		// empty, so callers check for null. getFhirAgent is dispatched virtually, so a subclass
		// override decides how each agent is read.
		List<FhirAgent> fhirAgents = null;
		
		if (parent != null) {
			JSONArray agents = getJsonArray(parent, elementName);
			
			if (agents != null && agents.size() > 0) {
				fhirAgents = new ArrayList<FhirAgent>();
		
				for (int i = 0; i < agents.size(); i++) {
					FhirAgent agentToAdd = getFhirAgent((JSONObject)agents.get(i));
					if (agentToAdd != null) {					
						fhirAgents.add(agentToAdd);
					}		
				}
			}
		}

		
		return fhirAgents;
	}
}
