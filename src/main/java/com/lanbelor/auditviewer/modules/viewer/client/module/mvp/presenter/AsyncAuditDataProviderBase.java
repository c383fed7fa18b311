/*
 * Loads one page of audit records for a GWT data display through an AuditViewerCommunication call
 * rather than a direct HTTP request, then maps the JSON array in the reply onto Audit rows. Just
 * before the query is issued with the host and assertion held here, the visible range's start and
 * length are written into the shared query parameter map as INDEX and COUNT. Results come back
 * through an AsyncCallback. On success the rows are updated at the captured start; on failure a
 * dialog is shown and the display is emptied.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter;

import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.Audit;
import com.lanbelor.gwt.gui.client.widget.dialogbox.dialogbox.info.textarea.SpiritDialogBoxInfoTextArea;

import java.util.ArrayList;
import java.util.HashMap;

public class AsyncAuditDataProviderBase extends AsyncDataProvider<Audit> {
	
	protected String auditHost;
	protected String context;
	protected String base64Assertion;
	/**
	 * This is the caller's own map, set by reference, so the INDEX and COUNT written on each range
	 * change are visible to its owner and overwrite earlier values.
	 */
	protected HashMap<String, String> queryParameters;
	protected AuditViewerCommunication auditViewerCommunication;

	public AsyncAuditDataProviderBase(AuditViewerCommunication auditViewerCommunication, String base64Assertion) {
		this.auditViewerCommunication = auditViewerCommunication;
		this.base64Assertion = base64Assertion;
	}
	

	@Override
	protected void onRangeChanged(HasData<Audit> display) {
		final Range range = display.getVisibleRange();

		final int start = range.getStart();
		final int length = range.getLength();
		
		// With no map set, the paging values are not recorded and the query receives null
		// parameters.
		if (queryParameters != null) {
			queryParameters.put("INDEX", Integer.toString(start));
			queryParameters.put("COUNT", Integer.toString(length));
		}
		
		// The call returns at once; either onSuccess or onFailure runs later with the outcome.
		auditViewerCommunication.queryAuditsSyslog(auditHost, queryParameters, base64Assertion, new AsyncCallback<AuditViewerCommunication.AuditViewerCommunicationResponse>() {
			
			@Override
			public void onSuccess(AuditViewerCommunication.AuditViewerCommunicationResponse result) {
				// A null result leaves the display as it was.
				if (result != null) {
					try {
						
						String jsonFromRespose = result.getContent(); 
						
						ArrayList<Audit> audits = new ArrayList<Audit>();
						// Anything other than a JSON array fails the cast and is reported by the
						// catch below.
						JSONArray jsonAudits = (JSONArray) JSONParser.parseStrict(jsonFromRespose);
						
						if ((jsonAudits != null) && (jsonAudits.size() != 0)) { 							
							for (int i = 0; i < jsonAudits.size(); i++) {
					
								JSONObject obj = (JSONObject) jsonAudits.get(i);
							 
								Audit audit = new Audit();
								
								audit.setSyslogHost(obj.get("sysloghost") != null
										? obj.get("sysloghost").toString().replaceAll("\"", "")
										: null);
	
								audit.setEventDateTime(obj.get("eventdatetime") != null
										? obj.get("eventdatetime").toString().replaceAll("\"", "")
										: null);
		
								audit.setAuditSourceID(obj.get("auditsourceid") != null
										? obj.get("auditsourceid").toString().replaceAll("\"", "")
										: null);
	
								audit.setUsername(obj.get("activeparticipant") != null
										? obj.get("activeparticipant").toString().replaceAll("\"", "")
										: null);
								
								// Quotes are stripped before comparing, so both 8 and "8" become
								// "Serious failure". Ignoring case, "true" maps to "Failure" and
								// "false" to "Success", and unknown codes are kept as plain text.
								String outcome = obj.get("outcome") != null ? obj.get("outcome").toString().replaceAll("\"", "") : null;
								if (outcome != null) {
									if (outcome.equalsIgnoreCase("true")) {
										audit.setOutcome("Failure");
									} else if (outcome.equalsIgnoreCase("false")) {
										audit.setOutcome("Success");
									} else if (outcome.equals("0")) {
										audit.setOutcome("Success");
									} else if (outcome.equals("4")) {
										audit.setOutcome("Minor failure");
									} else if (outcome.equals("8")) {
										audit.setOutcome("Serious failure");
									} else if (outcome.equals("12")) {
										audit.setOutcome("Major failure");
									} else {
										audit.setOutcome(outcome);
									}
								}
								
								audit.setXml64(obj.get("xml") != null ? obj.get("xml").toString().replaceAll("\"", "") : null);
								
								audit.setEventID(obj.get("eventid") != null ? obj.get("eventid").toString().replaceAll("\"", "") : null);

								audit.setEventActionCode(obj.get("eventactioncode") != null ? obj.get("eventactioncode").toString().replaceAll("\"", "") : null);
								
								audits.add(audit);
		
							}
						}
							
						// An empty array still updates the page, with zero rows placed at start.
						updateRowData(start, audits);
					
					} catch (Exception e) {
						SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", "Could not parse audit JSON response from Server - probably a 404 Error so check console and if your responding host is up and the URL is correct!");
						dialog.center();
					}
					
				}

			}
			
			@Override
			public void onFailure(Throwable caught) {
				SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Syslog ATNA query failed", caught.getMessage());
				dialog.center();
				// Resetting the total to zero before pushing an empty list stops the display from
				// reporting rows from an earlier query.
				display.setRowCount(0);
				updateRowData(0, new ArrayList<Audit>(0));
			}
			
		});

	}

	
	// Getters and setters


	public String getAuditHost() {
		return auditHost;
	}

	public void setAuditHost(String auditHost) {
		this.auditHost = auditHost;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public HashMap<String, String> getQueryParameters() {
		return queryParameters;
	}

	/**
	 * The map is stored without copying, so later changes to it by either side affect the next
	 * query.
	 */
	public void setQueryParameters(HashMap<String, String> queryParameters) {
		this.queryParameters = queryParameters;
	}

	public AuditViewerCommunication getAuditViewerCommunication() {
		return auditViewerCommunication;
	}

	public void setAuditViewerCommunication(AuditViewerCommunication auditViewerCommunication) {
		this.auditViewerCommunication = auditViewerCommunication;
	}

	public String getBase64Assertion() {
		return base64Assertion;
	}

	public void setBase64Assertion(String base64Assertion) {
		this.base64Assertion = base64Assertion;
	}

}
