package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model;

import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;

import java.util.List;

/**
 * FHIR STU audit parser.
 */
public class FhirStuAuditParser extends FhirAuditParser
{


    /**
     * In the STU layout, event fields sit directly on the resource with no nested event object.
     * Without "resource", an empty audit is returned and the entry text is not stored.
     */
    @Override
    protected FhirAudit parseEntry( final JSONObject entry )
    {
        // create the audit
        final FhirAudit audit = new FhirAudit();

        // get the resource
        final JSONObject resource = getJsonObject( entry,
                "resource" );
        if ( resource != null )
        {
            // resource found, set the audit source id
            audit.setAuditSourceID( getAuditSourceId( resource ) );

            // get the event type
            final JSONObject type = getJsonObject( resource,
                    "type" );

            // set the event id
            audit.setEventID( getEventId( type ) );


            // set the event action code
            audit.setEventActionCode( getEventActionCode( resource ) );

            // get the event subtype
            final JSONArray subtypes = getJsonArray( resource,
                    "subtype" );
            // Only the first subtype is used. The element is cast to JSONObject, so a non-object
            // element fails the cast.
            if (( subtypes != null ) && ( subtypes.size() > 0 ))
            {
                // set the event type code from the first subtype
                audit.setEventTypeCode( getEventTypeCode( (JSONObject)subtypes.get( 0 ) ) );
            }

            // set the event date-time
            audit.setEventDateTime( getEventDateTime( resource ) );

            // set the outcome
            audit.setOutcome( getOutcome( resource ) );

            // get the agents
            final List<FhirAgent> agents = getAgents( resource );
            // A null or empty list leaves the audit's agents unchanged.
            if ( agents != null )
            {
                // agents found, ensure you have data
                if (agents.isEmpty() == false)
                {
                    // agents found, add the agents
                    audit.getAgents().addAll( agents );
                }
            }
            // store the event
            audit.setEntry( entry.toString() );
        }
        return audit;
    }


    /**
     * Fixes the key to "agent" for the inherited two-argument lookup.
     */
    protected List<FhirAgent> getAgents( final JSONObject parent )
    {
        // return the agents
        return getAgents( parent,
                "agent" );
    }
}
