// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.module.modulefactory;

import com.lanbelor.gwt.module.Module;
import com.lanbelor.gwt.mvp.presenter.Presenter;

import java.util.Collection;

/**
 * What a plug-in hands the host: its modules.
 */
public interface ModuleFactory {

	Collection<Module<? extends Presenter<?, ?>>> getModules();
}
