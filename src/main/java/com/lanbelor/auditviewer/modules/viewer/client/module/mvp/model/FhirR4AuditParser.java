/*
 * Reads R4 AuditEvent entries laid out like DSTU3 but keeps every base default: source id from
 * source.observer.identifier.value, time from recorded, and agent user ids from
 * who.identifier.value.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model;

import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;

import java.util.List;

public class FhirR4AuditParser extends FhirAuditParser {



    protected FhirAudit parseEntry(JSONObject entry) {
        FhirAudit audit = new FhirAudit(); 

        JSONObject resource = getJsonObject(entry, "resource");
        // Without a resource the returned FhirAudit has every field null, no agents and no entry
        // text.
        if (resource != null) {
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

            // Null when the agent array is missing or empty; the base getFhirAgent reads each
            // element.
            List<FhirAgent> agents = getAgents(resource);
            if (agents != null 
                    && !agents.isEmpty()) {
                audit.getAgents().addAll(agents);
            }

            audit.setEntry(entry.toString());
        }

        return audit;
    }

    
    // R4 lists agents under 'agent'
    protected List<FhirAgent> getAgents(JSONObject parent) {
        return getAgents(parent,  "agent");
    }

    

}
