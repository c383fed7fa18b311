/*
 * Connects the audit viewer view to its module configuration. During initialization it fills the
 * view's lists of syslog and RESTful endpoints, then signals success on initializeCallback. The
 * lists come from a server call when the config sets viaServer, and otherwise from the client
 * config. afterInitialized then binds the presenter and fills in the host URLs and the default
 * start date. The activation hooks do nothing.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.datepicker.client.CalendarUtil;
import com.lanbelor.auditviewer.modules.viewer.client.module.AuditViewerModule;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.AuditViewerView;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.AuditViewerSharedConfig;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.LoadSharedConfigRq;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.LoadSharedConfigRsp;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.gwt.remoting.client.EhrRS_AuditViewerGwtModule;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.util.UtilAuditViewer;
import com.lanbelor.gwt.gui.client.widget.dialogbox.dialogbox.info.details.SpiritDialogBoxInfoDetails;
import com.lanbelor.gwt.module.clientconfiguration.base.SpiritGwtApplicationModuleConfig;
import com.lanbelor.gwt.module.clientconfiguration.module.auditviewer.AuditViewerModuleConfig;
import com.lanbelor.gwt.module.context.ModuleContext;
import com.lanbelor.gwt.mvp.presenter.PresenterBase;

import java.util.Date;
import java.util.List;

public class AuditViewerPresenterImpl extends
		PresenterBase<AuditViewerPresenter, AuditViewerView> implements AuditViewerPresenter {
	
	public AuditViewerPresenterImpl(
			ModuleContext<AuditViewerPresenter, SpiritGwtApplicationModuleConfig> moduleContext,
			AuditViewerView view)
			throws Exception {
		super(moduleContext, view);
	}
	
	@Override
	protected void initializeInternal(final AsyncCallback<Boolean> initializeCallback) {
		//---------------------------------------------------------------------
		// Set presenter in view
		( (AuditViewerView) this.view ).setPresenter(this);
		
		AuditViewerModuleConfig moduleClientConfig = this.getModule().getModuleClientConfig();
		// This flag decides whether the endpoint lists come from an asynchronous server call or
		// synchronously from the client config.
		boolean viaServer = moduleClientConfig.isViaServer();
		
		if (viaServer) {
			/*
			 * Set the available ATNA endpoints
			 * from the server side client configuration
			 */
			EhrRS_AuditViewerGwtModule.Util.getInstance().loadSharedConfig(
					new LoadSharedConfigRq(),
					new AsyncCallback<LoadSharedConfigRsp>() {
						@Override public void onSuccess(LoadSharedConfigRsp result) {
							if (result != null) {
								AuditViewerSharedConfig sharedConfig = result.getSharedConfig();
								if (sharedConfig != null) {
									// Set the available ATNA endpoints
									( (AuditViewerView) AuditViewerPresenterImpl.this.view ).setAvailableSyslogAtnaUrls(sharedConfig.getEndpointsSyslog());
									( (AuditViewerView) AuditViewerPresenterImpl.this.view ).setAvailableRestfulAtnaUrls(sharedConfig.getEndpointsRestful());
								}
							}
							// Success is reported even when the result or its shared config is
							// null; the view's lists then stay as they were.
							initializeCallback.onSuccess(Boolean.TRUE);
						}
						
						@Override public void onFailure(Throwable caught) {
							final String errorTitle = "Error";
							String errorText = caught.getMessage();
							SpiritDialogBoxInfoDetails dialog = new SpiritDialogBoxInfoDetails(
									errorTitle,
									errorText,
									"No details available");
							dialog.center();
							// A failed load shows the exception message in a dialog but still
							// reports TRUE, so module initialization goes on without server
							// endpoints.
							initializeCallback.onSuccess(Boolean.TRUE);
						}
					});
		}
		else {
			/*
			 * Set the available ATNA endpoints
			 * from the client side client configuration
			 */
			
			// Syslog Url(s)
			List<String> availableSyslogAtnaUrls = UtilAuditViewer.
					getEndpointUrls( moduleClientConfig.getEndpointsSyslog() );
			// Only a non-empty list is passed on, so a null or empty config leaves the view's
			// current list unchanged.
			if (availableSyslogAtnaUrls != null && !availableSyslogAtnaUrls.isEmpty() ) {
				( (AuditViewerView) this.view ).setAvailableSyslogAtnaUrls(availableSyslogAtnaUrls);
			}
			
			// RESTful Url(s)
			List<String> availableRestfulAtnaUrls = UtilAuditViewer.
					getEndpointUrls( moduleClientConfig.getEndpointsRestful() );
			if (availableRestfulAtnaUrls != null && !availableRestfulAtnaUrls.isEmpty() ) {
				( (AuditViewerView) this.view ).setAvailableRestfulAtnaUrls(availableRestfulAtnaUrls);
			}
			
			// Initialize Callback
			initializeCallback.onSuccess(Boolean.TRUE);
		}
	}
	
	@Override
	public void afterInitialized(AsyncCallback<Boolean> afterInitCallback) {
		// bind sets the presenter on the view again, and init then fills the view from config;
		// both assume initializeInternal has already run.
		this.bind();
		this.init();
		afterInitCallback.onSuccess(Boolean.TRUE);
	}
	
	@Override
	protected SpiritGwtApplicationModuleConfig getModuleClientConfig() {
		return super.getModuleClientConfig();
	}
	
	@Override
	public AuditViewerView getView() {
		// The view field has a generic type, so the cast gives callers the specific
		// AuditViewerView methods.
		return (AuditViewerView) this.view;
	}
	
	@Override
	public void bind() {
		// Set presenter in view
		( (AuditViewerView) this.view ).setPresenter(this);
	}
	
	@Override
	public void onFirstActivate() {
	}

	@Override
	public void onActivate() {
	}

	@Override
	public void onPassivate() {
	}

	/**
	 * Copies the config defaults into the view; a null config leaves the view unchanged.
	 */
	protected void init() {
		AuditViewerModuleConfig clientCfg = this.getModule().getModuleClientConfig();
		
		if (clientCfg != null) {
			if (clientCfg.getSyslogAuditViewerEndpoint() != null) {
				String syslogAuditViewerHostUrl = clientCfg.getSyslogAuditViewerEndpoint().url();
				// A null or empty URL is skipped, so any value already in the view is kept.
				if (syslogAuditViewerHostUrl != null && !syslogAuditViewerHostUrl.isEmpty()) {
					( (AuditViewerView) this.view ).setSyslogAuditViewerHostURL(syslogAuditViewerHostUrl);
				}
			}
			
			if (clientCfg.getFhirAuditViewerEndpoint() != null) {
				String fhirAuditViewerHostUrl = clientCfg.getFhirAuditViewerEndpoint().url();
				if (fhirAuditViewerHostUrl != null && !fhirAuditViewerHostUrl.isEmpty()) {
					( (AuditViewerView) this.view ).setFHIRAuditViewerHostURL(fhirAuditViewerHostUrl);
				}
			}
			
			// Starts from the current moment; addDaysToDate changes this same Date object, so the
			// time of day is kept.
			Date dateFrom = new Date();
			int pastInDaysFromConfig = clientCfg.getDateFromPastInDays();
			// The configured count is negated to move backwards: 7 gives a date seven days ago,
			// and 0 leaves the current date.
			CalendarUtil.addDaysToDate(dateFrom, (-pastInDaysFromConfig));
			( (AuditViewerView) this.view ).setDateFrom(dateFrom);
		}
	}
	
	@Override
	public AuditViewerModule getModule() {
		// The cast lets getModuleClientConfig return the AuditViewerModuleConfig that holds the
		// endpoint and date settings.
		return (AuditViewerModule) super.getModule();
	}

}
