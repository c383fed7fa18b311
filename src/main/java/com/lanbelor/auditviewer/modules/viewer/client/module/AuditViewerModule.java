/*
 * Registers the audit viewer as an application module with its id, authorization rule name, texts
 * and SVG icon. The presenter is obtained from a client factory chosen through GWT deferred
 * binding and handed this module's context. Asynchronous creation is delegated to the base class
 * helper.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.lanbelor.auditviewer.modules.viewer.client.module.clientfactory.ClientFactoryAuditViewer;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerPresenter;
import com.lanbelor.auditviewer.modules.viewer.client.resources.images.ResourceImagesAuditViewerModule;
import com.lanbelor.gwt.authorizations.client.ModuleAuthorizationRule;
import com.lanbelor.gwt.authorizations.client.ModuleResource;
import com.lanbelor.gwt.codesplit.client.asynccreation.CallbackCreateAsync;
import com.lanbelor.gwt.module.ModuleBase;
import com.lanbelor.gwt.module.clientconfiguration.module.auditviewer.AuditViewerModuleConfig;
import com.lanbelor.gwt.mvp.presenter.Presenter;

import org.vectomatic.dom.svg.ui.SVGResource;

public class AuditViewerModule extends ModuleBase<AuditViewerPresenter> {

	/**
	 * Id taken from the shared module resource name, so it matches the name used for authorization
	 * lookups.
	 */
	public static final String ID = ModuleResource.MODULE_AUDIT_VIEWER.getName();

	/**
	 * GWT.create picks the factory implementation at compile time through deferred binding.
	 */
	protected ClientFactoryAuditViewer clientFactoryModule = GWT.create(ClientFactoryAuditViewer.class);


	public AuditViewerModule() {
		this.toolTip = "AuditViewer";
		this.description = "AuditViewer";
		this.displayName = "AuditViewer";

	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getAuthorizationRule() {
		return ModuleAuthorizationRule.ACCESS_MODULE_AUDIT_VIEWER.name();
	}

	@Override
	public ImageResource getIcon() {
		// No raster icon; the module's icon comes from getIconSvg.
		return null;
	}
	
	public SVGResource getIconSvg() {
		return ResourceImagesAuditViewerModule.ACCESS.moduleIcon();
	}	

	@Override
	protected AuditViewerPresenter createPresenter() throws Exception {
		// Passes the module context so the factory can build the view and presenter around it.
		return clientFactoryModule.getPresenter(getModuleContext());
	}

	@Override
	public void createAsync(final CallbackCreateAsync<Presenter<?, ?>> callback) {
		createAsyncPresenter(callback);
	}

	@Override
	public AuditViewerModuleConfig getModuleClientConfig() {
		// Casts the base config, so it relies on the config set on this module being an
		// AuditViewerModuleConfig; anything else throws ClassCastException.
		return (AuditViewerModuleConfig) moduleClientConfig;
	}

}
