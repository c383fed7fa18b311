// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.module.context;

import com.lanbelor.gwt.module.Module;
import com.lanbelor.gwt.module.clientconfiguration.base.SpiritGwtApplicationModuleConfig;

/**
 * What a module's presenter and view know of it.
 */
public class ModuleContext<P, C extends SpiritGwtApplicationModuleConfig> {

	private final Module<?> module;

	public ModuleContext(Module<?> module) {
		this.module = module;
	}

	public Module<?> getModule() {
		return module;
	}

	@SuppressWarnings("unchecked")
	public C getModuleClientConfig() {
		return (C) module.getModuleClientConfig();
	}
}
