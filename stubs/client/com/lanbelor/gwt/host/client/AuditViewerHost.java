// Stand-in for the host application (com.lanbelor.gwt framework) that loads this module; not the real one.
package com.lanbelor.gwt.host.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.Dictionary;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.lanbelor.auditviewer.modules.viewer.client.module.modulefactory.ModuleFactoryAuditViewer;
import com.lanbelor.gwt.codesplit.client.asynccreation.CallbackCreateAsync;
import com.lanbelor.gwt.module.Module;
import com.lanbelor.gwt.module.clientconfiguration.module.auditviewer.AuditViewerModuleConfig;
import com.lanbelor.gwt.module.manager.ModuleManager;
import com.lanbelor.gwt.module.modulefactory.ModuleFactory;
import com.lanbelor.gwt.mvp.presenter.Presenter;

import org.vectomatic.dom.svg.ui.SVGImage;

import java.util.List;

/**
 * Reads the module configuration and the user from the page's JavaScript object
 * 'auditViewerHostConfig', then shows each module of the plug-in: a header line with its name and
 * icon, then its presenter's view.
 */
public class AuditViewerHost implements EntryPoint {

	@Override
	public void onModuleLoad() {
		Dictionary settings = Dictionary.getDictionary("auditViewerHostConfig");
		AuditViewerModuleConfig config = createConfig(settings);
		ModuleManager moduleManager = new ModuleManager(new ModuleManager.User(get(settings, "base64IdentityAssertion")));
		ModuleFactory moduleFactory = GWT.create(ModuleFactoryAuditViewer.class);
		for (Module<? extends Presenter<?, ?>> module : moduleFactory.getModules()) {
			show(module, config, moduleManager);
		}
	}

	protected static AuditViewerModuleConfig createConfig(Dictionary settings) {
		AuditViewerModuleConfig config = new AuditViewerModuleConfig();
		config.setViaServer(Boolean.parseBoolean(get(settings, "viaServer")));
		config.setAddIheSaml(Boolean.parseBoolean(get(settings, "addIheSaml")));
		config.setSyslogAuditViewerEndpoint(new AuditViewerModuleConfig.Endpoint(get(settings, "syslogAuditViewerEndpoint")));
		config.setFhirAuditViewerEndpoint(new AuditViewerModuleConfig.Endpoint(get(settings, "fhirAuditViewerEndpoint")));
		addUrls(config.getEndpointsSyslog(), get(settings, "endpointsSyslog"));
		addUrls(config.getEndpointsRestful(), get(settings, "endpointsRestful"));
		String days = get(settings, "dateFromPastInDays");
		config.setDateFromPastInDays(days.isEmpty() ? 0 : Integer.parseInt(days));
		return config;
	}

	/**
	 * A missing setting reads as empty.
	 */
	protected static String get(Dictionary settings, String key) {
		return settings.keySet().contains(key) ? settings.get(key) : "";
	}

	/**
	 * Adds the comma separated URLs.
	 */
	protected static void addUrls(List<String> urls, String commaSeparated) {
		for (String url : commaSeparated.split(",")) {
			if (!url.trim().isEmpty()) {
				urls.add(url.trim());
			}
		}
	}

	protected void show(Module<? extends Presenter<?, ?>> module, AuditViewerModuleConfig config, ModuleManager moduleManager) {
		GWT.log("Module '" + module.getId() + "' needs the right " + module.getAuthorizationRule());
		FlowPanel header = new FlowPanel();
		header.getElement().setId(module.getId());
		header.setTitle(module.getToolTip());
		header.setStyleName("host-header");
		SVGImage icon = new SVGImage(module.getIconSvg());
		icon.setStyleName("host-header__icon");
		header.add(icon);
		header.add(new Label(module.getDisplayName()));
		RootPanel.get().add(header);

		module.setModuleClientConfig(config);
		module.setModuleManager(moduleManager);
		module.createAsync(new CallbackCreateAsync<Presenter<?, ?>>() {
			@Override
			public void onSuccess(Presenter<?, ?> presenter) {
				RootPanel.get().add(presenter.getView());
			}

			@Override
			public void onFailure(Throwable reason) {
				RootPanel.get().add(new Label("The module could not be created: " + reason.getMessage()));
			}
		});
	}
}
