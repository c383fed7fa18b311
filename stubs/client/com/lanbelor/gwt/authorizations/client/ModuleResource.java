// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.authorizations.client;

public enum ModuleResource {
	MODULE_AUDIT_VIEWER("auditviewer");

	private final String name;

	ModuleResource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
