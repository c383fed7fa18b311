/*
 * Empty request of the shared configuration call; the server reads nothing from it.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data;

import java.io.Serializable;

/**
 * Request of EhrRS_AuditViewerGwtModule.loadSharedConfig; it carries nothing.
 */
public class LoadSharedConfigRq implements Serializable {

	private static final long serialVersionUID = 1L;

	public LoadSharedConfigRq() {
	}
}
