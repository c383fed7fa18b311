/*
 * GWT client bundle whose shared INSTANCE, created with GWT.create, exposes the stylesheet
 * css/AuditViewer.css as the typed CSS resource returned by css().
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.resources.css.ResourceCssAuditViewerView;

public interface ResourcesAuditViewerView extends ClientBundle {

	ResourcesAuditViewerView INSTANCE = GWT.create(ResourcesAuditViewerView.class);
	@Source("css/AuditViewer.css")
	ResourceCssAuditViewerView css();
}
