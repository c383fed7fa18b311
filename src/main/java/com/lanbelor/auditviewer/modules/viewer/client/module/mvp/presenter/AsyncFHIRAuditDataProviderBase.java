/*
 * Feeds a GWT cell display with FHIR AuditEvent records that are fetched page by page from an
 * audit host. When the visible range changes, doRequest builds query parameters and sends them
 * through the AuditViewerCommunication. The first request carries the filter fields and the
 * AuditEvent context. Once a self link has been stored, later requests page through the server's
 * result set using the pages id taken from the next link. The callback parses the JSON bundle and
 * updates the row count and row data, and the link URLs, pages id and range counters persist as
 * state across requests.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter;

import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirAudit;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirAuditParser;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirDSTU2AuditParser;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirDSTU3AuditParser;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirR4AuditParser;
import com.lanbelor.gwt.gui.client.widget.dialogbox.dialogbox.info.textarea.SpiritDialogBoxInfoTextArea;

import java.util.ArrayList;
import java.util.HashMap;

public class AsyncFHIRAuditDataProviderBase extends AsyncDataProvider<FhirAudit> {

    /**
     * Filter values: each is sent only on the initial query, and only when it is non-null and
     * non-empty (see createQueryParameter).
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
     * Chosen once in the constructor from fhirVersion; it turns a whole response bundle into
     * FhirAudit rows.
     */
    private FhirAuditParser auditParser = null;
    private String urlPrevious = null;
    /**
     * Null until a response carries a "self" link. While it is null, doRequest sends the initial
     * filtered query, and afterwards only page requests; within this class only setUrlSelf can set
     * it back.
     */
    private String urlSelf = null;
    private String urlNext = null;
    /**
     * Value of the _getpages parameter cut from the next link; it is sent as FHIR_GET_PAGES on
     * every follow-up query.
     */
    private String pagesId = null;
    /**
     * Range of the most recent response that had entries. Null means no page has returned entries
     * yet, which the empty-response branch reads as an empty result.
     */
    private Range lastRangeWithEntries = null;
    /**
     * Range with the highest start that has returned entries so far. It keeps a page from being
     * counted twice in totalNumberOfEntries and is shown again when a later page comes back empty.
     */
    private Range highestRangeWithEntries = null;
    /**
     * Running sum of entries over distinct pages in paged mode; it becomes the row count when the
     * server sent no total.
     */
    private int totalNumberOfEntries = 0;
    /**
     * Passed with every query; the communication layer decides whether it goes into an
     * Authorization header.
     */
    private String base64Assertion = null;

    /**
     * Appended to the host only for the initial query; follow-up queries pass a null context.
     */
    protected String context;
    /**
     * Holds the parameters of the latest request and is replaced on every doRequest call.
     */
    protected HashMap<String, String> queryParameters;
    protected AuditViewerCommunication auditViewerCommunication;
    /**
     * Also passed to the communication layer as the parameter naming scheme, so that layer must
     * know this value.
     */
    protected String fhirVersion;

    /**
     * @return the date from as string.
     */
    public String getDateFrom() {
        return dateFrom;
    }

    /**
     * @param dateFrom the date from as string.
     */
    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    /**
     * @return the date to as string.
     */
    public String getDateTo() {
        return dateTo;
    }

    /**
     * @param dateTo the date to as string.
     */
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
     * @return the url to the host to be used.
     * @see #setAuditHost(String)
     */
    public String getAuditHost() {
        return auditHost;
    }

    /**
     * @param auditHost the url to the host to be used.
     */
    public void setAuditHost(String auditHost) {
        this.auditHost = auditHost;
    }

    /**
     * Sets the ID of the Patient that audits should be retrieved for.
     * @param patientID the ID of the Patient, that audits should be loaded for.
     * If this parameter is null, then audits for any Patient will be retrieved!
     */
    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    /**
     * Sets the user ID, that audits should be retrieved for.
     * @param userID the ID of the user, that audits should be loaded for.
     * If this parameter is null, then audits for any user will be retrieved!
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Sets the user name, that audits should be retrieved for.
     * @param userName the name of the user, that audits should be loaded for.
     * If this parameter is null, then audits for any user will be retrieved!
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @SuppressWarnings("WeakerAccess")
    public String getUrlPrevious() {
        return urlPrevious;
    }

    @SuppressWarnings("unused")
    public void setUrlPrevious(String urlPrevious) {
        this.urlPrevious = urlPrevious;
    }

    @SuppressWarnings("WeakerAccess")
    public String getUrlSelf() {
        return urlSelf;
    }

    @SuppressWarnings("unused")
    public void setUrlSelf(String urlSelf) {
        this.urlSelf = urlSelf;
    }

    @SuppressWarnings("WeakerAccess")
    public String getUrlNext() {
        return urlNext;
    }

    @SuppressWarnings("unused")
    public void setUrlNext(String urlNext) {
        this.urlNext = urlNext;
    }

    public AsyncFHIRAuditDataProviderBase(AuditViewerCommunication auditViewerCommunication, String base64Assertion, String fhirVersion) {
        this.auditViewerCommunication = auditViewerCommunication;
        this.base64Assertion = base64Assertion;
        this.fhirVersion = fhirVersion;
        this.context = "/AuditEvent";
        // The comparison is exact and case-sensitive; any value other than these two strings,
        // including null, gets the R4 parser.
        if ("dstuv2".equals(fhirVersion)) {
            auditParser = new FhirDSTU2AuditParser();
        } else if("dstuv3".equals(fhirVersion)) {
            auditParser = new FhirDSTU3AuditParser();
        } else {
            // By default we create a parser for FHIR R4!
            auditParser = new FhirR4AuditParser();
        }
    }

    protected void onRangeChanged(final HasData<FhirAudit> display) {
        Range range = display.getVisibleRange();
        // A zero-length range sends no request.
        if (range.getLength() < 1) {
            return;
        }
        doRequest(display);
    }

    /**
     * Captures start and length from the visible range at call time, so the callback writes rows
     * to the range that was requested even if the display has moved since then.
     */
    protected void doRequest(final HasData<FhirAudit> display) {
        final Range range = display.getVisibleRange();
        final int start = range.getStart();
        final int pageSize = range.getLength();

        // The initial query uses the context, follow-up queries page through the server-side result set
        String contextToUse = null;
        // A null context makes the browser communication use the host alone as the URL base. For
        // example, a follow-up with start 20 and length 10 sends the pages id, offset 20 and count
        // 10.
        if(this.urlSelf == null) {
            contextToUse = this.context;
            this.queryParameters = createQueryParameter(true, start, pageSize);
        } else {
            this.queryParameters = createQueryParameter(false, start, pageSize);
        }

        auditViewerCommunication.queryAuditsRestful(this.auditHost, contextToUse, this.queryParameters, this.fhirVersion, this.base64Assertion, new AsyncCallback<AuditViewerCommunication.AuditViewerCommunicationResponse>() {
            @Override
            public void onSuccess(AuditViewerCommunication.AuditViewerCommunicationResponse result) {
                // A null result clears the rows and shows an error dialog with empty text.
                if(result != null) {
                    try {
                        String jsonFromRespose = result.getContent();
                        // parseStrict throws on invalid JSON, and the cast throws if the top-level
                        // value is not an object; both cases reach the catch below, which clears
                        // the rows and shows a dialog.
                        JSONObject json = (JSONObject) JSONParser.parseStrict(jsonFromRespose);

                        // Runs only while no self link is stored, so normally just for the first
                        // response.
                        if (urlSelf == null && json != null) {
                            JSONValue jsonTotal = json.get("total");
                            if(jsonTotal != null) {
                                JSONNumber jsonNumberTotal = jsonTotal.isNumber();
                                if(jsonNumberTotal != null) {
                                    // Only a positive total is taken as the exact row count, for
                                    // example 137 gives 137 rows. A missing or zero total leaves
                                    // the count to the entry-based logic further down.
                                    int total = (int)jsonNumberTotal.doubleValue();
                                    if(total > 0) {
                                        updateRowCount(total, true);
                                    }
                                }
                            }

                            // Each matching relation overwrites the field, so if a relation
                            // appears more than once the last link wins.
                            JSONArray jsonLinks = (JSONArray) json.get("link");
                            for (int i = 0; i < jsonLinks.size(); i++) {
                                JSONObject linkObject = (JSONObject) jsonLinks.get(i);
                                JSONValue jsonValueLinkRelation = linkObject.get("relation");
                                JSONValue jsonValueLinkUrl = linkObject.get("url");
                                if (jsonValueLinkRelation != null && jsonValueLinkUrl != null) {
                                    JSONString jsonStringLinkRelation = jsonValueLinkRelation.isString();
                                    JSONString jsonStringLinkUrl = jsonValueLinkUrl.isString();
                                    if (jsonStringLinkRelation != null && jsonStringLinkUrl != null) {
                                        String linkRelation = jsonStringLinkRelation.stringValue();
                                        String linkUrl = jsonStringLinkUrl.stringValue();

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
                                }
                            }
                            // Check if we have the 'next' url, that also contains the pages id that must be used!
                            if (urlNext != null && !urlNext.isEmpty()) {
                                // Split off the query part of the url
                                String[] urlSplit = urlNext.split("\\?");
                                // Requires exactly one '?'. For example,
                                // "h/AuditEvent?_getpages=abc&_getpagesoffset=10" splits into
                                // "_getpages=abc" and "_getpagesoffset=10". Only the first of
                                // these contains "_getpages=", so pagesId becomes "abc".
                                if (urlSplit.length == 2) {
                                    /** every URL-param */
                                    final String QUERY_PARAMETER_SEPERATOR_REGEX = "\\&";
                                    /** _getpages-param: prefix */
                                    final String URL_PARAMETER_NAME_PAGES = "_getpages=";

                                    urlSplit = urlSplit[1].split(QUERY_PARAMETER_SEPERATOR_REGEX);
                                    for (int i = 0; i < urlSplit.length; i++) {
                                        if (urlSplit[i].contains(URL_PARAMETER_NAME_PAGES)) {
                                            pagesId = urlSplit[i].replaceAll(URL_PARAMETER_NAME_PAGES, "");
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        ArrayList<FhirAudit> audits = new ArrayList<>();
                        JSONArray jsonAudits = (JSONArray) json.get("entry");
                        int numberOfAudits = 0;
                        if (jsonAudits != null) {
                            numberOfAudits = jsonAudits.size();
                        }

                        // A missing or empty entry array goes to the else branch, which handles an
                        // empty result or paging past the end.
                        if (jsonAudits != null && numberOfAudits != 0) {

                            // Show incremental size in footer if the row count is not exact.
                            if (!display.isRowCountExact()) {
                                // Paged responses accumulate the row count over the pages
                                if (pagesId != null && !pagesId.trim().isEmpty()) {
                                    // The first page with entries starts the sum. A page shorter
                                    // than pageSize is taken as the last one, so the sum becomes
                                    // exact: with pageSize 10 and pages of 10, 10 and 4 entries,
                                    // the sum goes 10, 20, 24, and 24 is set as exact.
                                    if (lastRangeWithEntries == null) {
                                        totalNumberOfEntries = numberOfAudits;
                                        highestRangeWithEntries = range;
                                        if (numberOfAudits < pageSize) {
                                            updateRowCount(totalNumberOfEntries, true);
                                        }
                                    } else if (range.getStart() > highestRangeWithEntries.getStart()) {
                                        // Only a page whose start is beyond every earlier page
                                        // adds its entries, so paging back to an already loaded
                                        // page does not count it again.
                                        highestRangeWithEntries = range;
                                        totalNumberOfEntries = totalNumberOfEntries + numberOfAudits;
                                        if (numberOfAudits < pageSize) {
                                            updateRowCount(totalNumberOfEntries, true);
                                        }
                                    }
                                } else {
                                    // Without a pages id the response is treated as the complete
                                    // result, and its entry count becomes the exact row count.
                                    updateRowCount(numberOfAudits, true);
                                }
                            }

                            lastRangeWithEntries = range;
                            audits.addAll(auditParser.parse(json));
                            // Rows are placed from the requested start, so start 20 with 7 parsed
                            // audits fills rows 20 to 26.
                            updateRowData(start, audits);
                        } else {
                            // If no page has ever had entries, the result is empty and zero rows
                            // are shown. Otherwise the request went past the end, so the
                            // accumulated sum is fixed as the count and the view moves back to the
                            // highest page that had entries.
                            if (lastRangeWithEntries == null) {
                                display.setRowCount(0);
                            } else {
                                if (!display.isRowCountExact()) {
                                    if (highestRangeWithEntries != null) {
                                        updateRowCount(totalNumberOfEntries, true);
                                        display.setVisibleRange(highestRangeWithEntries);
                                    }
                                }
                            }
                        }
                    } catch(Exception ex) {
                        // Reached by any exception thrown while parsing or handling the response,
                        // not only JSON errors.
                        display.setRowCount(0);

                        SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", "Could not parse audit JSON " +
                                "response from Server - probably a 404 Error, so " +
                                "check the console and if your responding host is up and the URL is correct!");
                        dialog.center();
                    }
                } else {
                    display.setRowCount(0);

                    SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", "");
                    dialog.center();
                }
            }

            @Override
            public void onFailure(Throwable caught) {
                // Reached for a non-200 status, a transport error, a send exception, or an ATNA
                // type the communication layer does not know; the cause's message is shown to the
                // user.
                display.setRowCount(0);
                updateRowData(0, new ArrayList<FhirAudit>(0));

                SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("RESTful ATNA query failed", caught.getMessage());
                dialog.center();
            }
        });
    }

    /**
     * Uses generic keys that the communication layer maps to server names, dropping any it cannot
     * map. The date bounds get the FHIR search prefixes "ge" and "lt", so the from date is
     * inclusive and the to date exclusive.
     */
    protected HashMap<String, String> createQueryParameter(boolean isInitalQuery, int start, int pageSize) {
        HashMap<String, String> queryParameter = new HashMap<>();

        if (isInitalQuery) {
            // The start offset is not sent on the initial query, only the page size.
            queryParameter.put("FHIR_COUNT", Integer.toString(pageSize));
            if (dateFrom != null && !dateFrom.isEmpty()) {
                queryParameter.put("FHIR_DATE_FROM", "ge" + dateFrom);
            }
            if (dateTo != null && !dateTo.isEmpty()) {
                queryParameter.put("FHIR_DATE_TO", "lt" + dateTo);
            }
            if (patientID != null && !patientID.isEmpty()) {
                queryParameter.put("FHIR_PATIENT_ID", patientID);
            }
            if (userID != null && !userID.isEmpty()) {
                queryParameter.put("FHIR_USER_ID", userID);
            }
            if (userName != null && !userName.isEmpty()) {
                queryParameter.put("FHIR_USERNAME", userName);
            }
            if (sourceID != null && !sourceID.isEmpty()) {
                queryParameter.put("FHIR_SOURCE_ID", sourceID);
            }
            if (eventID != null && !eventID.isEmpty()) {
                queryParameter.put("FHIR_EVENT_ID", eventID);
            }
            if(eventActionCode != null && !eventActionCode.isEmpty()) {
                queryParameter.put("FHIR_EVENT_ACTION_CODE", eventActionCode);
            }
            queryParameter.put("FHIR_FORMAT", "json");
            queryParameter.put("FHIR_PRETTY", "true");
        } else {
            // Follow-ups send no filter values, only the pages id, start as the offset and the
            // page size, plus the format settings.
            queryParameter.put("FHIR_GET_PAGES", pagesId);
            queryParameter.put("FHIR_GET_PAGES_OFFSET", Integer.toString(start));
            queryParameter.put("FHIR_COUNT", Integer.toString(pageSize));
            queryParameter.put("FHIR_FORMAT", "json");
            queryParameter.put("FHIR_PRETTY", "true");
            queryParameter.put("FHIR_BUNDLE_TYPE", "searchset");
        }

        return queryParameter;
    }

}
