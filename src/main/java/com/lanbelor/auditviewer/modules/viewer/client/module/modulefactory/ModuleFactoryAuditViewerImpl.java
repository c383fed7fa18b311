/*
 * Supplies the audit viewer's modules: each getModules call builds a new list holding a single new
 * AuditViewerModule, so callers never share a list.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.modulefactory;

import com.lanbelor.auditviewer.modules.viewer.client.module.AuditViewerModule;
import com.lanbelor.gwt.module.Module;
import com.lanbelor.gwt.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.Collection;

public class ModuleFactoryAuditViewerImpl implements ModuleFactoryAuditViewer {

	public Collection<Module<? extends Presenter<?,?>>> getModules() {
		// Capacity 1 matches the single module added below.
		Collection<Module<? extends Presenter<?, ?>>> modules = new ArrayList<Module<? extends Presenter<?, ?>>>(1);
		modules.add(new AuditViewerModule());
		return modules;
	}

}
