package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model;

import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;

import java.util.List;

/**
 * FHIR DSTU Audit parser.
 */
public class FhirDstuAuditParser extends FhirAuditParser
{


    /**
     * In the DSTU layout, event details sit in a nested "event" object and agents come from
     * "participant". Without "resource", an empty audit is returned. Without "event", only the
     * audit source id is set and the entry text is not stored.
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

            // get the event
            final JSONObject event = getJsonObject( resource,
                    "event" );
            if ( event != null )
            {
                // event found, get the event type
                final JSONObject type = getJsonObject( event,
                        "type" );

                // set the event id
                audit.setEventID( getEventId( type ) );

                // set the event action code
                audit.setEventActionCode( getEventActionCode( event ) );

                // get the event subtype
                final JSONArray subtypes = getJsonArray( event,
                        "subtype" );
                // Only the first subtype is used and the others are ignored. The element is cast
                // to JSONObject, so a non-object element fails the cast.
                if (( subtypes != null ) && ( subtypes.size() > 0 ))
                {
                    // set the event type code from the first subtype
                    audit.setEventTypeCode( getEventTypeCode( (JSONObject)subtypes.get( 0 ) ) );
                }

                // set the event date-time
                audit.setEventDateTime( getEventDateTime( event ) );

                // set the outcome
                audit.setOutcome( getOutcome( event ) );

                // look for participants
                final List<FhirAgent> participants = getParticipants( resource );
                // A null or empty list leaves the audit's agents unchanged.
                if ( participants != null )
                {
                    // participants exist, see if any exist
                    if ( participants.isEmpty() == false )
                    {
                        // participants found, add them to the audit agents
                        audit.getAgents().addAll( participants );
                    }
                }

                // store the event
                audit.setEntry( entry.toString() );
            }
        }
        // Never returns null. Missing data yields a partly filled audit instead.
        return audit;
    }


    @Override
    protected String getEventDateTime( final JSONObject parent )
    {
        // In this layout the time is in the event's "dateTime" field.
        return getStringValue( getJsonValue( parent,
                "dateTime" ) );
    }


    protected String getUsername( final JSONObject parent )
    {
        return getStringValue( getJsonValue( parent,
                "name" ) );
    }


    protected FhirAgent getParticipant( final JSONObject parent )
    {
        return getFhirAgent( parent );
    }


    /**
     * Reads the "participant" array with the same agent parsing that the STU parser applies to
     * "agent".
     */
    protected List<FhirAgent> getParticipants( final JSONObject parent )
    {
        // participants are read as agents
        return getAgents( parent,
                "participant" );
    }
}
