// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.mvp.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Composite;
import com.lanbelor.gwt.module.clientconfiguration.base.SpiritGwtApplicationModuleConfig;
import com.lanbelor.gwt.module.context.ModuleContext;

/**
 * A module's view: a composite with its resources, its presenter and a logger.
 */
public abstract class ViewResizeBase<P, R extends ClientBundle> extends Composite implements View<P> {

	protected R resources;
	protected P presenter;
	protected final ModuleContext<P, SpiritGwtApplicationModuleConfig> moduleContext;
	protected final Logger logger = new Logger();

	public ViewResizeBase(R resources, ModuleContext<P, SpiritGwtApplicationModuleConfig> moduleContext) {
		this.resources = resources;
		this.moduleContext = moduleContext;
	}

	@Override
	public void setPresenter(P presenter) {
		this.presenter = presenter;
	}

	@Override
	public void initialize(AsyncCallback<Boolean> callback) {
		initializeInternal(callback);
	}

	protected abstract void initializeInternal(AsyncCallback<Boolean> callback);

	protected SpiritGwtApplicationModuleConfig getModuleClientConfig() {
		return moduleContext.getModuleClientConfig();
	}

	/**
	 * Writes to the GWT log.
	 */
	public static class Logger {

		public void debug(String message) {
			GWT.log(message);
		}

		public void error(String message, Throwable caught) {
			GWT.log(message, caught);
		}
	}
}
