/*
 * Names the audit viewer's module factory type; it declares nothing beyond ModuleFactory.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.modulefactory;

import com.lanbelor.gwt.module.modulefactory.ModuleFactory;

public interface ModuleFactoryAuditViewer extends ModuleFactory {
  
}
