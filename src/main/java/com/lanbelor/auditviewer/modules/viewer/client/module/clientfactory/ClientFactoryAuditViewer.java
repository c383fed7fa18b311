/*
 * Declares how the audit viewer obtains its view and presenter, each built from a module context
 * typed to this presenter and the general application module config.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.clientfactory;

import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerPresenter;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.AuditViewerView;
import com.lanbelor.gwt.module.clientconfiguration.base.SpiritGwtApplicationModuleConfig;
import com.lanbelor.gwt.module.context.ModuleContext;

public interface ClientFactoryAuditViewer {

	public AuditViewerView getView(ModuleContext<AuditViewerPresenter, SpiritGwtApplicationModuleConfig> moduleContext);

	/**
	 * May throw any exception raised while constructing the presenter.
	 */
	public AuditViewerPresenter getPresenter(ModuleContext<AuditViewerPresenter, SpiritGwtApplicationModuleConfig> moduleContext) throws Exception;

}
