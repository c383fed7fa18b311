// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.mvp.presenter;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.gwt.module.Module;
import com.lanbelor.gwt.module.clientconfiguration.base.SpiritGwtApplicationModuleConfig;
import com.lanbelor.gwt.module.context.ModuleContext;
import com.lanbelor.gwt.mvp.view.View;

public abstract class PresenterBase<P, V extends View<?>> implements Presenter<P, V> {

	protected final ModuleContext<P, SpiritGwtApplicationModuleConfig> moduleContext;
	protected V view;

	public PresenterBase(ModuleContext<P, SpiritGwtApplicationModuleConfig> moduleContext, V view) throws Exception {
		this.moduleContext = moduleContext;
		this.view = view;
	}

	@Override
	public void initialize(AsyncCallback<Boolean> initializeCallback) {
		initializeInternal(initializeCallback);
	}

	protected abstract void initializeInternal(AsyncCallback<Boolean> initializeCallback);

	@Override
	public V getView() {
		return view;
	}

	@Override
	public Module<?> getModule() {
		return moduleContext.getModule();
	}

	protected SpiritGwtApplicationModuleConfig getModuleClientConfig() {
		return moduleContext.getModuleClientConfig();
	}
}
