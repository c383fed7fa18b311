/*
 * Wraps the shared configuration the server built so the RPC call can return it; the no-argument
 * constructor serves GWT RPC deserialisation.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data;

import java.io.Serializable;

public class LoadSharedConfigRsp implements Serializable {

	private static final long serialVersionUID = 1L;

	private AuditViewerSharedConfig sharedConfig;

	public LoadSharedConfigRsp() {
	}

	public LoadSharedConfigRsp(AuditViewerSharedConfig sharedConfig) {
		this.sharedConfig = sharedConfig;
	}

	public AuditViewerSharedConfig getSharedConfig() {
		return sharedConfig;
	}
}
