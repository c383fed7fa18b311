/*
 * Pages FHIR AuditEvent search results into a GWT data display, one HTTP GET per visible range.
 * onRangeChanged calls doRequest, which sends the URL from createUrl and handles the JSON bundle
 * asynchronously. The first successful bundle fills urlSelf, urlNext, urlPrevious and pagesId.
 * From then on createUrl builds paging queries from pagesId and the range offset and ignores the
 * filter fields, so filters must be set before the first request or urlSelf reset to null.
 * Row-count fields estimate the total from the pages seen until a short or empty page makes it
 * exact. Failures are shown in dialog boxes.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirAudit;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirAuditParser;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirR4AuditParser;
import com.lanbelor.gwt.gui.client.widget.dialogbox.dialogbox.info.textarea.SpiritDialogBoxInfoTextArea;

import java.util.ArrayList;

/**
 * An <code>AsyncDataProvider</code> that pages through FHIR AuditEvent search results.
 * 
 * @deprecated Old implementation.
 *
 */
@Deprecated
public class AsyncFHIRAuditDataProvider extends AsyncDataProvider<FhirAudit> {
	/**
	 * Search filters, each added to the first query only when non-null and non-empty.
	 */
	private String dateFrom;
	private String dateTo;
	private String auditHost;
	private String patientID;
	private String userID;
	private String userName;
	private String sourceID;
	private String eventID;
	private String eventActionCode;
	
	/**
	 * Each constant carries the label string returned by version().
	 */
	public static enum FhirVersion {
		DSTU2V102("dstu2v102"),
		DSTU3("dstu3"),
		R4("R4");
		private String version;
	    private FhirVersion(String version) {
	    	this.version = version;
	    }
	    public String version() { 
	    	return version; }
	  }
	
	/**
	 * Turns a bundle into FhirAudit rows; the constructor sets it to the R4 parser.
	 */
	private FhirAuditParser auditParser = null;
	
	/**
	 * Filled from the first bundle's "link" array; a non-null urlSelf switches createUrl to the
	 * paging form and stops further link parsing.
	 */
	private String urlPrevious = null;
	private String urlSelf = null;
	private String urlNext = null;
	/**
	 * Value of the _getpages parameter in the first bundle's next link; stays null when there is
	 * no next link.
	 */
	private String pagesId = null;
	
	/**
	 * lastRangeWithEntries stays null until a page with entries arrives. highestRangeWithEntries
	 * is the range with the largest start that had entries, and totalNumberOfEntries sums the
	 * entries up to and including that page.
	 */
	private Range lastRangeWithEntries = null;
	private Range highestRangeWithEntries = null;
	private int totalNumberOfEntries = 0;
	
	/**
	 * Sent as an "IHE-SAML" Authorization header when non-null and non-empty.
	 */
	private String base64Assertion = null;
	
    public AsyncFHIRAuditDataProvider(final String _base64Assertion) {
    	base64Assertion = _base64Assertion;
    	auditParser = new FhirR4AuditParser();
    }


	@Override
	protected void onRangeChanged(final HasData<FhirAudit> display) {
		final Range range = display.getVisibleRange();
		
		// A zero-length range needs no rows, so no request is sent.
		if (range.getLength() < 1) {
			return;
		}

		doRequest(display);

	}
	
	
	protected void doRequest(final HasData<FhirAudit> display) {
		final Range range = display.getVisibleRange();
		final int start = range.getStart();
		final int pageSize = range.getLength();
		
		
		final String url = createUrl(start, pageSize);
		
		final RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, url);
		
		if(base64Assertion != null && !base64Assertion.isEmpty()) {
			builder.setHeader("Authorization", "IHE-SAML " + base64Assertion);
		}
		
		try {
			// sendRequest returns at once with no request body; the callback runs later, so the
			// display is updated only inside it.
			builder.sendRequest(null, new RequestCallback() {
				public void onError(Request request, Throwable exception) {
					SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Audit Query Request Error", "Something went wrong, make sure the server is up and running and check to console log for more information"
							+ "\n\nAdditional Error Info: " + exception.getMessage());	
					dialog.center();
				}

				public void onResponseReceived(Request request,	Response response) {
					
					// check for response and HTTP status code 200 (OK) before proceeding
					if (response == null || response.getStatusCode() != 200) {
						//not good - maybe not found (404)
						// display HTTP status code as dialog box info
						String errorText = "";
						if(response == null) {
							errorText = "The response is null!";
						} else {
							errorText = "HTTP Status Code: " + response.getStatusCode() + ".\nCheck if the URL of the Audit Host is correct and it is reachable.";
						}
						display.setRowCount(0);
						
			    		SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", errorText);
			    		dialog.center();
			    		return;
					}

					try {
						// parseStrict rejects lenient JSON; a top-level value that is not an
						// object fails the cast, and the catch below handles it.
						final JSONObject json = (JSONObject) JSONParser.parseStrict(response.getText());

						// Links are read from the first bundle only. A bundle without a "link"
						// array throws here and is reported by the catch below.
						if (urlSelf == null && json != null) {
							final JSONArray jsonLinks = (JSONArray)json.get("link");

							for(int i = 0; i < jsonLinks.size(); i++) {
								final JSONObject linkObject = (JSONObject)jsonLinks.get(i);
								final JSONValue jsonValueLinkRelation = linkObject.get("relation");
								final JSONValue jsonValueLinkUrl = linkObject.get("url");
								if (jsonValueLinkRelation == null || jsonValueLinkUrl == null) {
									continue;
								}

								final JSONString jsonStringLinkRelation = jsonValueLinkRelation.isString();
								final JSONString jsonStringLinkUrl = jsonValueLinkUrl.isString();
								if (jsonStringLinkRelation == null || jsonStringLinkUrl == null) {
									continue;
								}

								final String linkRelation = jsonStringLinkRelation.stringValue();
								final String linkUrl = jsonStringLinkUrl.stringValue();
								// Any entry may match one of the three relations; a later entry
								// with the same relation overwrites an earlier one.
								if (linkRelation.equals("self")) {
									urlSelf = linkUrl;
								}
								if (linkRelation.equals("next")) {
									urlNext = linkUrl;
								}
								if (linkRelation.equals("previous")) {
									urlPrevious = linkUrl;
								}
							}

							// extract the paging id from the "next" link
							if (urlNext != null && !urlNext.isEmpty()) {
								// Example: a next link "h/fhir?_getpages=abc&_getpagesoffset=10"
								// splits into its query part, then into "_getpages=abc" and
								// "_getpagesoffset=10". Only the first contains "_getpages=", so
								// pagesId becomes "abc". A link with no "?" or more than one
								// leaves pagesId null.
								String[] urlSplit = urlNext.split("\\?");
								if (urlSplit.length == 2) {
									urlSplit = urlSplit[1].split("\\&");
									for(int i = 0; i < urlSplit.length; i++) {
										if (urlSplit[i].contains("_getpages=")) {
											pagesId = urlSplit[i].replaceAll("_getpages=", "");
											break;
										}
									}
								}
							}
						}
						
						final ArrayList<FhirAudit> audits = new ArrayList<FhirAudit>();
						
						final JSONArray jsonAudits = (JSONArray)json.get("entry");
						int numberOfAudits = 0;
						if (jsonAudits != null) {
							numberOfAudits = jsonAudits.size();
						}
						// An empty page after earlier pages means the end was passed: the count is
						// fixed at the total seen and the view jumps back to the last page with
						// rows.
						if (jsonAudits == null || numberOfAudits == 0) {
							if (lastRangeWithEntries == null) {
								display.setRowCount(0);
							} else {
								// Set the row count to the entries counted so far, which will fire an event,
								// and then move the range back to the highest page with entries.
								if (!display.isRowCountExact() && highestRangeWithEntries != null) {
									updateRowCount(totalNumberOfEntries, true);
									display.setVisibleRange(highestRangeWithEntries);
								}
							}
						} else {
							// Counting runs only while the count is estimated; once exact, pages
							// just show their rows.
							if (!display.isRowCountExact()) {
								if (lastRangeWithEntries == null) {
									totalNumberOfEntries = numberOfAudits;
									highestRangeWithEntries = range;
									// A page shorter than the requested size, or a first page
									// without a next link, is taken as the last page, so the count
									// becomes exact. Example: pageSize 10, pages at 0 and 10 full,
									// page at 20 with 4 entries gives an exact total of 24.
									if (numberOfAudits < pageSize || pagesId == null) {
										updateRowCount(totalNumberOfEntries, true);
									}
								} else if (range.getStart() > highestRangeWithEntries.getStart()) {
									highestRangeWithEntries = range;
									totalNumberOfEntries += numberOfAudits;
									if (numberOfAudits < pageSize) {
										updateRowCount(totalNumberOfEntries, true);
									}
								}
							}
							
							lastRangeWithEntries = range;
							
							// The parser reads the whole bundle, not the entries array counted
							// above.
							audits.addAll(auditParser.parse(json));
							
							// Rows are placed at the range start, matching the offset the request
							// asked for.
							updateRowData(start, audits);
						}
						

					} catch (Exception e) {
						// Any failure while reading the bundle, including a failed cast or a
						// missing field, clears the rows and shows one generic message.
						display.setRowCount(0);
						
						SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", "Could not parse audit JSON response from Server - probably a 404 Error, so check the console and if your responding host is up and the URL is correct!");
						dialog.center();
					}

				}

			});
		} catch (RequestException ex) {
			// Thrown when the request cannot be sent at all; no callback follows, so the display
			// is left as it was.
			SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Audit Query Request Error", "Something went wrong, make sure the server is up and running and check the console log for more information"
					+ "\n\nAdditional Error Info: " + ex.getMessage());	
			dialog.center();
		}
	}
	
	

	public String getDateFrom() {
		return dateFrom;
	}


	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}


	public String getDateTo() {
		return dateTo;
	}


	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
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


	/**
	 * @return the base audit server URL 
	 */
	public String getAuditHost() {
		return auditHost;
	}


	/**
	 * @param auditHost base URL of the audit server.
	 */
	public void setAuditHost(String auditHost) {
		this.auditHost = auditHost;
	}



	public void setPatientID(String patientID) {
		this.patientID = patientID;
	}



	public void setUserID(String userID) {
		this.userID = userID;
		
	}



	public void setUserName(String userName) {
		this.userName = userName;
		
	}

	public String getUrlPrevious() {
		return urlPrevious;
	}

	public void setUrlPrevious(String urlPrevious) {
		this.urlPrevious = urlPrevious;
	}

	public String getUrlSelf() {
		return urlSelf;
	}

	/**
	 * Setting null makes the next request a fresh filtered search, and the next bundle's links are
	 * read again.
	 */
	public void setUrlSelf(String urlSelf) {
		this.urlSelf = urlSelf;
	}

	public String getUrlNext() {
		return urlNext;
	}

	public void setUrlNext(String urlNext) {
		this.urlNext = urlNext;
	}
	
	

	/**
	 * Builds a first search query or a paging query, both prefixed by auditHost with nothing
	 * between host and query.
	 */
	private String createUrl(final int start, final int pageSize) {
		final StringBuilder stringBuilderUrl = new StringBuilder();
		
		stringBuilderUrl.append(auditHost);
		
		// Example with pageSize 10 and only patientID "P1" set: auditHost +
		// "/AuditEvent?_count=10&patient.identifier=P1&_format=json&_pretty=true". Filter values
		// are query-encoded and names are fixed.
		if (urlSelf == null)	{
			stringBuilderUrl.append("/AuditEvent?");
			stringBuilderUrl.append("_count=");
			stringBuilderUrl.append(pageSize);
			if (dateFrom != null && !dateFrom.isEmpty()) {
				// "ge" and "lt" prefixes make dateFrom inclusive and dateTo exclusive.
				stringBuilderUrl.append("&date=ge");
				stringBuilderUrl.append(URL.encodeQueryString(dateFrom));
			}
			if (dateTo != null && !dateTo.isEmpty()) {
				stringBuilderUrl.append("&date=lt");
				stringBuilderUrl.append(URL.encodeQueryString(dateTo));
			}
			if (patientID != null && !patientID.isEmpty()) {
				stringBuilderUrl.append("&patient.identifier=");
				stringBuilderUrl.append(URL.encodeQueryString(patientID));
			}
			if (userID != null && !userID.isEmpty()) {
				stringBuilderUrl.append("&agent.identifier=");
				stringBuilderUrl.append(URL.encodeQueryString(userID));
			}
			if (userName != null && !userName.isEmpty()) {
				stringBuilderUrl.append("&agent-name=");
				stringBuilderUrl.append(URL.encodeQueryString(userName));
			}
			if (sourceID != null && !sourceID.isEmpty()) {
				stringBuilderUrl.append("&source=");
				stringBuilderUrl.append(URL.encodeQueryString(sourceID));
			}
			if (eventID != null && !eventID.isEmpty()) {
				stringBuilderUrl.append("&type=");
				stringBuilderUrl.append(URL.encodeQueryString(eventID));
			}
			if (eventActionCode != null && !eventActionCode.isEmpty()) {
				stringBuilderUrl.append("&subtype=");
				stringBuilderUrl.append(URL.encodeQueryString(eventActionCode));
			}
			stringBuilderUrl.append("&");
			stringBuilderUrl.append("_format=json");
			stringBuilderUrl.append("&_pretty=");
			stringBuilderUrl.append("true");
		} else {
			// Example with start 20, pageSize 10 and pagesId "abc": auditHost +
			// "?_getpages=abc&_getpagesoffset=20&_count=10&_format=json&_pretty=true&_bundletype=searchset".
			// A null pagesId is appended as the text "null".
			stringBuilderUrl.append("?");
			stringBuilderUrl.append("_getpages=");
			stringBuilderUrl.append(pagesId);
			stringBuilderUrl.append("&_getpagesoffset=");
			stringBuilderUrl.append(start);
			stringBuilderUrl.append("&_count=");
			stringBuilderUrl.append(pageSize);
			stringBuilderUrl.append("&_format=");
			stringBuilderUrl.append("json");
			stringBuilderUrl.append("&_pretty=");
			stringBuilderUrl.append("true");
			stringBuilderUrl.append("&_bundletype=");
			stringBuilderUrl.append("searchset");
		}
		
		return stringBuilderUrl.toString();
	}
}
