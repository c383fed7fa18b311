/*
 * Filters a configured endpoint list down to its non-blank entries and keeps each entry as given,
 * surrounding spaces included; null entries and a null list are tolerated.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.util;

import java.util.ArrayList;
import java.util.List;

public class UtilAuditViewer {

	/**
	 * Returns the non-blank URLs of the configured endpoints, in their order; a null list gives an
	 * empty one.
	 */
	public static List<String> getEndpointUrls(List<String> endpoints) {
		List<String> urls = new ArrayList<String>();
		if (endpoints != null) {
			for (String endpoint : endpoints) {
				if (endpoint != null && !endpoint.trim().isEmpty()) {
					urls.add(endpoint);
				}
			}
		}
		return urls;
	}
}
