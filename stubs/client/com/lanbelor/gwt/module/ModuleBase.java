// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.module;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.gwt.codesplit.client.asynccreation.CallbackCreateAsync;
import com.lanbelor.gwt.module.clientconfiguration.base.SpiritGwtApplicationModuleConfig;
import com.lanbelor.gwt.module.context.ModuleContext;
import com.lanbelor.gwt.module.manager.ModuleManager;
import com.lanbelor.gwt.mvp.presenter.Presenter;

public abstract class ModuleBase<P extends Presenter<?, ?>> implements Module<P> {

	protected String toolTip;
	protected String description;
	protected String displayName;
	protected SpiritGwtApplicationModuleConfig moduleClientConfig;
	protected ModuleManager moduleManager;
	private final ModuleContext<P, SpiritGwtApplicationModuleConfig> moduleContext = new ModuleContext<P, SpiritGwtApplicationModuleConfig>(this);

	protected abstract P createPresenter() throws Exception;

	/**
	 * Creates the presenter and runs its life cycle: the presenter's initialization, the view's,
	 * the presenter's afterInitialized, then the callback with the presenter.
	 */
	protected void createAsyncPresenter(final CallbackCreateAsync<Presenter<?, ?>> callback) {
		final P presenter;
		try {
			presenter = createPresenter();
		} catch (Exception e) {
			callback.onFailure(e);
			return;
		}
		presenter.initialize(new Step(callback) {
			@Override
			public void onSuccess(Boolean result) {
				presenter.getView().initialize(new Step(callback) {
					@Override
					public void onSuccess(Boolean result) {
						presenter.afterInitialized(new Step(callback) {
							@Override
							public void onSuccess(Boolean result) {
								callback.onSuccess(presenter);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * A step of the life cycle; its failure ends the creation.
	 */
	private abstract static class Step implements AsyncCallback<Boolean> {

		private final CallbackCreateAsync<Presenter<?, ?>> callback;

		Step(CallbackCreateAsync<Presenter<?, ?>> callback) {
			this.callback = callback;
		}

		@Override
		public void onFailure(Throwable caught) {
			callback.onFailure(caught);
		}
	}

	public ModuleContext<P, SpiritGwtApplicationModuleConfig> getModuleContext() {
		return moduleContext;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getToolTip() {
		return toolTip;
	}

	@Override
	public SpiritGwtApplicationModuleConfig getModuleClientConfig() {
		return moduleClientConfig;
	}

	@Override
	public void setModuleClientConfig(SpiritGwtApplicationModuleConfig moduleClientConfig) {
		this.moduleClientConfig = moduleClientConfig;
	}

	@Override
	public ModuleManager getModuleManager() {
		return moduleManager;
	}

	@Override
	public void setModuleManager(ModuleManager moduleManager) {
		this.moduleManager = moduleManager;
	}
}
