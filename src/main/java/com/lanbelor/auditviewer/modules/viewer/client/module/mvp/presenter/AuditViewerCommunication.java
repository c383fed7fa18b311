package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.HashMap;

/**
 * Classes, that extend this one acts as communication component to the given
 * server. The base implementation simply declares the methods it should
 * provide - for this reason this class is designed as abstract class. For
 * concrete implementations create classes, which extends this one like the
 * {@link AuditViewerCommunicationBrowser} does.
 * @see AuditViewerCommunicationBrowser
 */
public abstract class AuditViewerCommunication {

    /**
     * URL context to query for the amount only audits! - without loading and
     * returning the audits.
     */
    final static String CONTEXT_SYSLOG_COUNT = "/auditview/audit/count";
    /**
     * URL context to query for audits in the backend using ATNA syslog style.
     */
    final static String CONTEXT_SYSLOG_QUERY = "/auditview/audit";

    /**
     * <code>true</code> if the SAML token should be added in the authorization
     * header, the default value is <code>true</code>.
     */
    protected boolean addIheSaml = true;

    /**
     * @return <code>true</code> if the SAML token should be added in the
     * authorization header.
     */
    public boolean isAddIheSaml() {
        // The browser implementation reads this flag on every request, so changing it affects
        // later queries.
        return addIheSaml;
    }

    /**
     * Sets if the SAML token should be added in the authorization header.
     * @param addIheSaml <code>true</code> for adding the SAML token in the
     * authorization header - <code>false</code> to not do this.
     */
    public void setAddIheSaml(boolean addIheSaml) {
        this.addIheSaml = addIheSaml;
    }

    /**
     * Standard constructor. Sets the {@link #addIheSaml} property to <code>true</code>.
     */
    public AuditViewerCommunication() {
        // Delegates so that the default constructor always adds the SAML token.
        this(true);
    }

    /**
     * Constructor for setting the {@link #addIheSaml} property.
     * @param addIheSaml <code>true</code> if the SAML token should be added
     * in the authorization header.
     */
    public AuditViewerCommunication(boolean addIheSaml) {
        this.addIheSaml = addIheSaml;
    }

    /**
     * Tries to query the amount of audits in the backend using ATNA-Syslog.
     * @param host the URL of the host, which URL should be used.
     * @param queryParameters the parameter for filtering for the audits.
     * @param base64Assertion Base64 encoded SAML token.
     * @param callback asynchronous callback interface for receiving the
     * query response.
     */
    public abstract void queryAuditSyslogCount(String host, HashMap<String, String> queryParameters,
                                               String base64Assertion, AsyncCallback<AuditViewerCommunicationResponse> callback);

    /**
     * Tries to query the audits in the backend using ATNA-Syslog.
     * @param host the URL of the host, which URL should be used.
     * @param queryParameters the parameter for filtering for the audits.
     * @param base64Assertion Base64 encoded SAML token.
     * @param callback asynchronous callback interface for receiving the
     * query response.
     */
    public abstract void queryAuditsSyslog(String host, HashMap<String, String> queryParameters,
                                           String base64Assertion, AsyncCallback<AuditViewerCommunicationResponse> callback);

    /**
     * Tries to query for something in the backend using the given context
     * and the ATNA-Syslog query parameter.
     * @param host the URL of the host, which URL should be used.
     * @param context the URL context, which should be used for the request.
     * @param queryParameters the parameter for filtering for the audits.
     * @param base64Assertion Base64 encoded SAML token.
     * @param callback asynchronous callback interface for receiving the
     * query response.
     */
    public abstract void querySyslog(String host, String context, HashMap<String, String> queryParameters,
                                     String base64Assertion, AsyncCallback<AuditViewerCommunicationResponse> callback);

    /**
     * Tries to query the audits in the backend using the RESTful (FHIR) style.
     * @param host the URL of the host, which URL should be used.
     * @param context the URL context, which should be used for the request.
     * @param queryParameters the parameter for filtering for the audits.
     * @param fhirVersion the FHIR version.
     * @param base64Assertion Base64 encoded SAML token.
     * @param callback asynchronous callback interface for receiving the
     * query response.
     */
    public abstract void queryAuditsRestful(String host, String context, HashMap<String, String> queryParameters, String fhirVersion,
                                            String base64Assertion, AsyncCallback<AuditViewerCommunicationResponse> callback);

    /**
     * Inner helper class, that encapsulates the server response.
     */
    public static class AuditViewerCommunicationResponse {

        /**
         * Contains the response.
         */
        protected String content;
        /**
         * Contains the HTTP status code of the given response.
         * Default is -1 for no response.
         */
        protected int statusCode;

        /**
         * Standard constructor.
         */
        public AuditViewerCommunicationResponse() {
            // Content defaults to null and the status code to -1.
            this(null);
        }

        /**
         * Constructor with the used response string.
         * @param content the response content as string.
         */
        public AuditViewerCommunicationResponse(String content) {
            // -1 marks an unknown status. The browser implementation uses this constructor for its
            // successful responses, so even a 200 response arrives here with status code -1.
            this(content, -1);
        }

        /**
         * Constructor with the used response string and the HTTP status code.
         * @param content the response content as string.
         * @param statusCode the HTTP status code.
         */
        public AuditViewerCommunicationResponse(String content, int statusCode) {
            this.content = content;
            this.statusCode = statusCode;
        }

        /**
         * Returns the content as string.
         * @return the content as string.
         */
        public String getContent() {
            // Can be null when the no-argument constructor was used. The FHIR data provider parses
            // this text as strict JSON and reports any failure in a dialog.
            return content;
        }

        /**
         * Sets the content string.
         * @param content the content as string.
         */
        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns the HTTP status code.
         * @return the HTTP status code.
         */
        public int getStatusCode() {
            return statusCode;
        }

        /**
         * Sets the HTTP status code.
         * @param statusCode HTTP status code.
         */
        public void setStatusCode(int statusCode) {
            // The value is stored as given; no range is checked.
            this.statusCode = statusCode;
        }
    }

}
