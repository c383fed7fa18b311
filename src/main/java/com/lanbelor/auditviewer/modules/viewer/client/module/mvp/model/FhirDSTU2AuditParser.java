/*
 * Reads DSTU2 AuditEvent entries, where type, action, subtype, time and outcome sit under the
 * resource's event object while source and agents sit on the resource itself. It reuses the base
 * helpers and overrides where the layout differs: time from dateTime, source id from
 * source.identifier.value, agents from the participant array, and user id from userId.value.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model;

import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;

import java.util.List;

public class FhirDSTU2AuditParser extends FhirAuditParser {

	protected FhirAudit parseEntry(JSONObject entry) {
		FhirAudit audit = new FhirAudit(); 

		JSONObject resource = getJsonObject(entry, "resource");
		if (resource != null) {			
			audit.setAuditSourceID(getAuditSourceId(resource));
			
			// Rest of information in 'event'
			JSONObject event = getJsonObject(resource, "event");
			// If event is missing, only the source id is set and entry stays null.
			if (event != null) {
				// NOTE:  Nearly all data below is under the "event" heading
				
				// audit event type
				JSONObject type = getJsonObject(event, "type");
				audit.setEventID(getEventId(type));
				
				// audit action
				audit.setEventActionCode(getEventActionCode(event));
				
				// audit Event Type Code; only the first subtype is taken
				JSONArray subtypes = getJsonArray(event, "subtype");
				if (subtypes != null && subtypes.size() > 0) {
					// The cast expects an object; later subtypes are ignored.
					JSONObject subtype = (JSONObject)subtypes.get(0);
					audit.setEventTypeCode(getEventTypeCode(subtype));
				}
				
				// event date and time
				audit.setEventDateTime(getEventDateTime(event));

				// outcome - Success or failure level
				audit.setOutcome(getOutcome(event));
				
				// Participants are read from the resource, not from event; the result is null when
				// there are none, hence the check.
				List<FhirAgent> participants = getParticipants(resource);
				if (participants != null 
						&& !participants.isEmpty()) {
					audit.getAgents().addAll(participants);
				}
				
				// Stores the whole bundle entry, not just the resource, as JSON text.
				audit.setEntry(entry.toString());
		    }
		}
		
		return audit;
	}
	
	
	/////  Methods for this audit's parsing  /////
	
	// DSTU2 keeps the event time in 'dateTime'
	protected String getEventDateTime(JSONObject parent) {
		return getStringValue(getJsonValue(parent, "dateTime"));
	}
	
	protected String getUsername(JSONObject parent) {
		// Reads a plain string name; null when absent or not a string.
		return getStringValue(getJsonValue(parent, "name"));
	}


	protected FhirAgent getParticipant(JSONObject parent) {
		// Goes through this class's getFhirAgent override, so the user id comes from userId.value.
		return getFhirAgent(parent);
	}
	
	// DSTU2 lists agents under 'participant'
	protected List<FhirAgent> getParticipants(JSONObject parent) {
		return getAgents(parent, "participant");
	}

	protected String getAuditSourceId(JSONObject parent) {
		// Unlike the base version there is no observer level: the path is source.identifier.value.
		String auditSourceId = null;
		JSONObject source = getJsonObject(parent, "source");
		JSONObject identifier = getJsonObject(source, "identifier");
		auditSourceId = getStringValue(getJsonValue(identifier, "value"));
		return auditSourceId;
	}

	protected FhirAgent getFhirAgent(JSONObject parent) {
		// Same as the base version except the user id comes from userId.value rather than
		// who.identifier.value; the base getAgents reaches this override for each participant.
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
