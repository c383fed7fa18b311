// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.module;

import com.google.gwt.resources.client.ImageResource;
import com.lanbelor.gwt.codesplit.client.asynccreation.CallbackCreateAsync;
import com.lanbelor.gwt.module.clientconfiguration.base.SpiritGwtApplicationModuleConfig;
import com.lanbelor.gwt.module.manager.ModuleManager;
import com.lanbelor.gwt.mvp.presenter.Presenter;

import org.vectomatic.dom.svg.ui.SVGResource;

/**
 * A module the host shows: its identity, icon, configuration and presenter.
 */
public interface Module<P extends Presenter<?, ?>> {

	String getId();

	String getDisplayName();

	String getToolTip();

	String getAuthorizationRule();

	ImageResource getIcon();

	SVGResource getIconSvg();

	SpiritGwtApplicationModuleConfig getModuleClientConfig();

	void setModuleClientConfig(SpiritGwtApplicationModuleConfig moduleClientConfig);

	ModuleManager getModuleManager();

	void setModuleManager(ModuleManager moduleManager);

	void createAsync(CallbackCreateAsync<Presenter<?, ?>> callback);
}
