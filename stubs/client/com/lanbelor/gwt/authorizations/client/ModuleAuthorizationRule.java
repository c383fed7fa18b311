// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.authorizations.client;

public enum ModuleAuthorizationRule {
	ACCESS_MODULE_AUDIT_VIEWER
}
