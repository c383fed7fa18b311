/*
 * Builds the audit viewer's view and presenter on first request and keeps them in static fields.
 * Later calls return the same objects, whatever context they pass. The presenter is built with the
 * view from getView, so both come from the first context supplied.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.clientfactory;

import com.google.gwt.core.client.GWT;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerPresenter;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerPresenterImpl;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.AuditViewerView;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.AuditViewerViewImpl;
import com.lanbelor.gwt.clientfactory.ClientFactory;
import com.lanbelor.gwt.module.clientconfiguration.base.SpiritGwtApplicationModuleConfig;
import com.lanbelor.gwt.module.context.ModuleContext;

public class ClientFactoryAuditViewerImpl implements ClientFactoryAuditViewer {

	/**
	 * Shared application client factory, created through deferred binding.
	 */
	protected static ClientFactory clientFactory = GWT.create(ClientFactory.class);

	/**
	 * Static, so every instance of this factory shares one view.
	 */
	protected static AuditViewerView view;

	protected static AuditViewerPresenter presenter;

	public ClientFactoryAuditViewerImpl() {
	}

	@Override
	public AuditViewerView getView(ModuleContext<AuditViewerPresenter, SpiritGwtApplicationModuleConfig> moduleContext) {

		// Only the first call's context is used; later contexts are ignored once the view exists.
		if (view == null) {
			view = new AuditViewerViewImpl(moduleContext);
		}
		return view;

	}

	@Override
	public AuditViewerPresenter getPresenter(ModuleContext<AuditViewerPresenter, SpiritGwtApplicationModuleConfig> moduleContext) throws Exception 
	{

		if (presenter == null) {
			// Goes through getView so the presenter is paired with the cached view rather than
			// with a new one.
			presenter = new AuditViewerPresenterImpl(moduleContext, getView(moduleContext));
		}
		return presenter;

	}

}
