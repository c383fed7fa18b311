/*
 * Operations the presenter calls on the audit viewer view: it sets the syslog and FHIR host URLs,
 * a default start date, and the selectable syslog and RESTful ATNA endpoint URLs.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view;

import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerPresenter;
import com.lanbelor.gwt.mvp.view.View;

import java.util.Date;
import java.util.List;

public interface AuditViewerView extends View<AuditViewerPresenter> {
	public void setSyslogAuditViewerHostURL(String url);
	public void setFHIRAuditViewerHostURL(String url);
	public void setDateFrom(Date dateFrom);
	public void setAvailableSyslogAtnaUrls(List<String> urls);
	public void setAvailableRestfulAtnaUrls(List<String> urls);
}
