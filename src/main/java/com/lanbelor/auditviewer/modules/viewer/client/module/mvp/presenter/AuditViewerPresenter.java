/*
 * Presenter contract for the audit viewer, typed to itself and to AuditViewerView.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter;

import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.AuditViewerView;
import com.lanbelor.gwt.mvp.presenter.Presenter;

public interface AuditViewerPresenter extends Presenter<AuditViewerPresenter, AuditViewerView> {
	
}
