/*
 * Loads one page of audit records for a GWT data display by sending an HTTP GET to the audit host
 * and turning the JSON array in the reply into Audit rows. The display's visible range supplies
 * the index and count, and the stored filter strings are appended to the query as they stand. The
 * setters must fill auditHost and the filters before a range change, because onRangeChanged reads
 * them at that moment. Replies arrive asynchronously: rows go back through updateRowData at the
 * start captured when the request was sent, and failures are shown in a dialog rather than thrown.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.Audit;
import com.lanbelor.gwt.gui.client.widget.dialogbox.dialogbox.info.textarea.SpiritDialogBoxInfoTextArea;

import java.util.ArrayList;

@Deprecated
public class AsyncAuditDataProvider extends AsyncDataProvider<Audit> {
	
	/**
	 * Filter values are appended to the URL without names or encoding, so each must already hold a
	 * complete "key=value" piece; an unset one is written into the query as the text "null".
	 */
	private String from;
	private String to;
	private String auditHost;
	private String syslogHost;
	private String username;
	private String organizationalUnit;
	private String sourceID;
	private String eventID;
	private String eventActionCode;
	/**
	 * Optional SAML assertion; when it is null or empty no Authorization header is sent.
	 */
	private String base64Assertion = null;

	public AsyncAuditDataProvider(String base64Assertion) {
		this.base64Assertion = base64Assertion;

	}

	@Override
	protected void onRangeChanged(HasData<Audit> display) {
		// The range comes from the display that changed, so the offset and page size follow
		// whatever the pager asked for.
		Range range = display.getVisibleRange();
		final int start = range.getStart();
		int length = range.getLength();

		String url = auditHost + "/auditview/audit?";
		url = url + "index=" + start + "&";
		url = url + "count=" + length + "&";
		url = url + syslogHost + "&";
		url = url + sourceID + "&";
		url = url + eventID + "&";
		url = url + eventActionCode + "&";
		url = url + username + "&";
		url = url + organizationalUnit + "&";
		url = url + from + "&";
		url = url + to;

		final RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, url);
		
		// Only a non-empty assertion produces the header, so a query can also go out with no
		// credentials.
		if ((this.base64Assertion != null) && (!this.base64Assertion.isEmpty())) {
			builder.setHeader("Authorization", "IHE-SAML " + this.base64Assertion);
		}
		
		try {

			// The GET carries no body, and the callback runs later, after this method has
			// returned.
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onError(Request request, Throwable exception) {
					SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Audit Query Request Error", "Something went wrong, make sure the server is up and running and check to console log for more information\n\nAdditional Error Info: " + exception.getMessage());
					dialog.center();
				}

				@Override
				public void onResponseReceived(Request request, Response response) {
					
					// A null response leaves the display unchanged and shows no message.
					if (response != null) { 
						try {
							ArrayList<Audit> audits = new ArrayList<Audit>();
							// A reply that is not a JSON array fails the cast and, like a parse
							// error, ends in the catch below.
							JSONArray jsonAudits = (JSONArray) JSONParser.parseStrict(response.getText());
							
							if ((jsonAudits != null) && (jsonAudits.size() != 0)) { 							
								for (int i = 0; i < jsonAudits.size(); i++) {
						
									JSONObject obj = (JSONObject) jsonAudits.get(i);
								 
									Audit audit = new Audit();
									
									// toString on a JSON string keeps its surrounding quotes, so
									// every double quote is removed, including any inside the
									// value.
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
									// Translate outcome numeric back into a code meaning for DataTable
									if (obj.get("outcome") != null) {
										// The outcome text is compared without stripping quotes,
										// so only unquoted JSON numbers or booleans match: 8
										// becomes "Serious failure" and true becomes "Success",
										// while a quoted "8" falls through and is stored with its
										// quotes.
										if (obj.get("outcome").toString().equals("0"))
											audit.setOutcome("Success");
										else if (obj.get("outcome").toString().equals("4"))
											audit.setOutcome("Minor failure");
										else if (obj.get("outcome").toString().equals("8"))
											audit.setOutcome("Serious failure");
										else if (obj.get("outcome").toString().equals("12"))
											audit.setOutcome("Major failure");
										else if (obj.get("outcome").toString().equalsIgnoreCase("true"))
											audit.setOutcome("Success");
										else if (obj.get("outcome").toString().equalsIgnoreCase("false"))
											audit.setOutcome("Failure");
										else
											audit.setOutcome(obj.get("outcome").toString());
										}
									
									audit.setXml64(obj.get("xml") != null ? obj.get("xml").toString().replaceAll("\"", "")
											: null);
									
									audit.setEventID(obj.get("eventid") != null
											? obj.get("eventid").toString().replaceAll("\"", "")
											: null);
										audit.setEventActionCode(obj.get("eventactioncode") != null
											? obj.get("eventactioncode").toString().replaceAll("\"", "")
											: null);
		
									audits.add(audit);
			
								}
							}
								
							// Rows are placed at the start captured before the request, so an
							// empty or missing array still updates that page, with an empty list.
							updateRowData(start, audits);
						
						} catch (Exception e) {
							SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", "Could not parse audit JSON response from Server - probably a 404 Error so check console and if your responding host is up and the URL is correct!");
							dialog.center();
						}
						
					} 
				}
			});
		} catch (RequestException ex) {
			// This is raised when the request cannot be sent at all, before any callback runs.
			SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Audit Query Request Error", "Something went wrong, make sure the server is up and running and check to console log for more information\n\nAdditional Error Info: " + ex.getMessage());
			dialog.center();
		}
	}

	// Getters and setters

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSyslogHost() {
		return syslogHost;
	}

	public void setSyslogHost(String syslogHost) {
		this.syslogHost = syslogHost;
	}

	public String getSourceID() {
		return sourceID;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getEventActionCode() {
		return eventActionCode;
	}

	public void setEventActionCode(String eventActionCode) {
		this.eventActionCode = eventActionCode;
	}

	public String getAuditHost() {
		return auditHost;
	}

	public void setAuditHost(String auditHost) {
		this.auditHost = auditHost;
	}

	public void setUsername(String username) {
		this.username = username;		
	}

	public void setOrganizationalUnit(String organizationalUnit) {
		this.organizationalUnit = organizationalUnit;		
	}


}
