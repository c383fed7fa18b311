/*
 * Reads DSTU3 AuditEvent entries, where all event fields sit directly on the resource. parseEntry
 * fills a FhirAudit through the base helpers, with overrides for the source id
 * (source.identifier.value) and for agents (the agent array, user id from userId.value).
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model;

import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;

import java.util.List;

public class FhirDSTU3AuditParser extends FhirAuditParser {

	protected FhirAudit parseEntry(JSONObject entry) {

		FhirAudit audit = new FhirAudit(); 

		JSONObject resource = getJsonObject(entry, "resource");
		// A missing resource yields an empty FhirAudit whose entry is null; parse still adds it to
		// the list.
		if (resource != null) {	

			// sending organization
			audit.setAuditSourceID(getAuditSourceId(resource));
			
			// audit event type
			JSONObject type = getJsonObject(resource, "type");
			audit.setEventID(getEventId(type));
			
			// audit action
			audit.setEventActionCode(getEventActionCode(resource));
			
			// audit Event Type Code; only the first subtype is taken
			JSONArray subtypes = getJsonArray(resource, "subtype");
			if (subtypes != null && subtypes.size() > 0) {
				JSONObject subtype = (JSONObject)subtypes.get(0);
				audit.setEventTypeCode(getEventTypeCode(subtype));
			}
			
			// event date and time
			audit.setEventDateTime(getEventDateTime(resource));

			// outcome - Success or failure level
			audit.setOutcome(getOutcome(resource));
			
			// Null when the agent array is missing or empty, hence the check before adding.
			List<FhirAgent> agents = getAgents(resource);
			if (agents != null 
					&& !agents.isEmpty()) {
				audit.getAgents().addAll(agents);
			}
			
			// Stored once a resource exists, even if every other field came back null.
			audit.setEntry(entry.toString());
	    }
		
		return audit;
	}
	
	
	protected List<FhirAgent> getAgents(JSONObject parent) {
		// Overload that fixes the array name; the two-argument base version does the work and
		// calls the getFhirAgent override below.
		return getAgents(parent, "agent");
	}

	protected String getAuditSourceId(JSONObject parent) {
		// No observer level here, unlike the base: source.identifier.value.
		String auditSourceId = null;
		JSONObject source = getJsonObject(parent, "source");
		JSONObject identifier = getJsonObject(source, "identifier");
		auditSourceId = getStringValue(getJsonValue(identifier, "value"));
		return auditSourceId;
	}

	protected FhirAgent getFhirAgent(JSONObject parent) {
		// Same as the base version except the user id comes from userId.value rather than
		// who.identifier.value.
		FhirAgent fhirAgent = null;
		
		if (parent != null) {
			fhirAgent = new FhirAgent(); 
			
			JSONArray roles = getJsonArray(parent, "role");
			if (roles != null && roles.size() > 0) {
		
				for (int i = 0; i < roles.size(); i++) {
					FhirRole roleToAdd = getFhirRole((JSONObject)roles.get(i));
					if (roleToAdd != null) {					
						fhirAgent.getFhirRoles().add(roleToAdd);
					}		
				}
			}
			
			fhirAgent.setName(getStringValue(getJsonValue(parent, "name")));
			fhirAgent.setRequestor(getBooleanValue(getJsonBoolean(parent, "requestor")));
			JSONObject userId = getJsonObject(parent, "userId");
			String userID = getStringValue(getJsonValue(userId, "value"));
			fhirAgent.setUserId(userID);
		}
		
		return fhirAgent;
	}

}
