// Stand-in for a FHIR server's AuditEvent search (DSTU2, DSTU3 or R4), on HAPI FHIR's plain server.
package com.lanbelor.stubs.server;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.rest.annotation.RawParam;
import ca.uhn.fhir.rest.annotation.Search;
import ca.uhn.fhir.rest.api.server.IBundleProvider;
import ca.uhn.fhir.rest.param.DateParam;
import ca.uhn.fhir.rest.param.ParamPrefixEnum;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.SimpleBundleProvider;
import ca.uhn.fhir.rest.server.exceptions.InvalidRequestException;
import ca.uhn.fhir.util.BundleUtil;
import ca.uhn.fhir.util.FhirTerser;

import org.hl7.fhir.instance.model.api.IBase;
import org.hl7.fhir.instance.model.api.IBaseBundle;
import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.instance.model.api.IPrimitiveType;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds the AuditEvents of a Bundle file and searches them: each search parameter is matched
 * on the element that the viewer's parser of that version reads (a FhirTerser path); date takes
 * prefixed bounds; an unknown parameter answers 400.
 */
public class FhirAuditEventProvider implements IResourceProvider {

	private final FhirContext context;
	private final Map<String, String> searchPaths;
	private final List<IBaseResource> auditEvents;

	public FhirAuditEventProvider(FhirContext context, Map<String, String> searchPaths, String bundleFile) throws IOException {
		this.context = context;
		this.searchPaths = searchPaths;
		try (Reader reader = new FileReader(bundleFile)) {
			auditEvents = BundleUtil.toListOfResources(context, (IBaseBundle) context.newJsonParser().parseResource(reader));
		}
	}

	@Override
	public Class<? extends IBaseResource> getResourceType() {
		return context.getResourceDefinition("AuditEvent").getImplementingClass();
	}

	@Search(allowUnknownParams = true)
	public IBundleProvider search(@RawParam Map<String, List<String>> parameters) {
		for (String name : parameters.keySet()) {
			if (!searchPaths.containsKey(name)) {
				throw new InvalidRequestException("Unknown search parameter '" + name + "'");
			}
		}
		List<IBaseResource> matches = new ArrayList<>();
		for (IBaseResource auditEvent : auditEvents) {
			if (matches(auditEvent, parameters)) {
				matches.add(auditEvent);
			}
		}
		return new SimpleBundleProvider(matches);
	}

	protected boolean matches(IBaseResource auditEvent, Map<String, List<String>> parameters) {
		FhirTerser terser = context.newTerser();
		for (Map.Entry<String, List<String>> parameter : parameters.entrySet()) {
			List<IBase> values = terser.getValues(auditEvent, searchPaths.get(parameter.getKey()));
			for (String wanted : parameter.getValue()) {
				if (wanted.isEmpty()) {
					continue;
				}
				boolean found = false;
				for (IBase value : values) {
					IPrimitiveType<?> primitive = (IPrimitiveType<?>) value;
					// Values are compared whole, unlike FHIR search, where commas give
					// alternatives, tokens may be system|code and strings match any
					// case-insensitive start.
					found |= "date".equals(parameter.getKey())
							? inRange((Date) primitive.getValue(), new DateParam(wanted))
							: wanted.equals(primitive.getValueAsString());
				}
				if (!found) {
					return false;
				}
			}
		}
		return true;
	}

	protected boolean inRange(Date date, DateParam bound) {
		int comparison = date.compareTo(bound.getValue());
		switch (bound.getPrefix() == null ? ParamPrefixEnum.EQUAL : bound.getPrefix()) {
			case GREATERTHAN: return comparison > 0;
			case GREATERTHAN_OR_EQUALS: return comparison >= 0;
			case LESSTHAN: return comparison < 0;
			case LESSTHAN_OR_EQUALS: return comparison <= 0;
			// Plain dates and every other prefix, ne and ap included, need the exact instant,
			// unlike FHIR, where eq matches anything within the given precision, such as all of
			// 2020-01-01, and ne excludes it.
			default: return comparison == 0;
		}
	}
}
