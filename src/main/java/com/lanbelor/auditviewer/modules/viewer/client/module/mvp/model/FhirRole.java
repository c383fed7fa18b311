/*
 * Holds the codings of one agent role; the list is created once and filled through getCodings.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class FhirRole
{

    List<FhirCoding> codings;

    public FhirRole()
    {
        this.codings = new ArrayList<FhirCoding>();
    }

    public List<FhirCoding> getCodings()
    {
        return codings;
    }

}
