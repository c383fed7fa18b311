/*
 * Sends audit queries from the browser as HTTP GET requests. Every public query method goes
 * through query, which joins host and context and renames the generic parameter keys to the names
 * used by the given ATNA type ("syslog" or the FHIR version string). It appends those parameters
 * URL-encoded, then adds an IHE-SAML Authorization header when enabled and an assertion is
 * present. Only status 200 reaches onSuccess, with the body as content; any other outcome reaches
 * onFailure.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter;

import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.AuditViewerQueryParameterNames;

import java.util.HashMap;
import java.util.Map;

public class AuditViewerCommunicationBrowser extends AuditViewerCommunication {

    public AuditViewerCommunicationBrowser() {
        super();
    }

    public AuditViewerCommunicationBrowser(boolean addIheSaml) {
        super(addIheSaml);
    }

    @Override
    public void queryAuditSyslogCount(String host, HashMap<String, String> queryParameters, String base64Assertion, AsyncCallback<AuditViewerCommunicationResponse> callback) {
        // The count query and the audit query differ only in the context path that is appended to
        // the host.
        querySyslog(host, CONTEXT_SYSLOG_COUNT, queryParameters, base64Assertion, callback);
    }

    @Override
    public void queryAuditsSyslog(String host, HashMap<String, String> queryParameters, String base64Assertion, AsyncCallback<AuditViewerCommunicationResponse> callback) {
        querySyslog(host, CONTEXT_SYSLOG_QUERY, queryParameters, base64Assertion, callback);
    }

    @Override
    public void querySyslog(String host, String context, HashMap<String, String> queryParameters, String base64Assertion, AsyncCallback<AuditViewerCommunicationResponse> callback) {
        query(host, context, queryParameters, "syslog", base64Assertion,
                callback);
    }

    protected void query(String host, String context, HashMap<String, String> queryParameters, String atnaType, String
            base64Assertion, final AsyncCallback<AuditViewerCommunicationResponse> callback) {
        String url = host;
        if(context != null && !context.isEmpty()) {
            url += context;
        }
        boolean isFirstParameter = true;

        // A null mapping means the ATNA type is unknown; the callback fails immediately and no
        // request is sent.
        HashMap<String, String> queryParameterNames = AuditViewerQueryParameterNames.getQueryParameterNames(atnaType);
        if(queryParameterNames == null) {
            callback.onFailure(new Exception("The given atna type '" + atnaType + "' is unknown -> Cannot perform a query!"));
            return;
        }

        // Map the generic parameter names to the names of the given atna type, unknown ones are skipped
        for (Map.Entry<String, String> current : queryParameters.entrySet()) {
            String parameterNameFromArgument = current.getKey();
            String parameterValue = current.getValue();
            String parameterName = queryParameterNames.get(parameterNameFromArgument);

            if(parameterName == null)
                continue;

            url = appendParameter(url, isFirstParameter, parameterName, parameterValue);
            // The flag is cleared only after a mapped parameter, so the first mapped one gets '?'
            // even if earlier keys were skipped.
            isFirstParameter = false;
        }

        RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, url);
        // The header is added only when addIheSaml is true and the assertion is non-null and
        // non-empty.
        if(addIheSaml && base64Assertion != null && (!base64Assertion.isEmpty())) {
            builder.setHeader("Authorization", "IHE-SAML " + base64Assertion);
        }

        try {
            builder.sendRequest(null, new RequestCallback() {
                public void onResponseReceived(Request request, Response response) {
                    String content = "";
                    int statusCode = -1;
                    String statusText = "";

                    // A null response leaves the status at -1, so it is reported through onFailure
                    // with the generic message.
                    if(response != null) {
                        content = response.getText();
                        statusCode = response.getStatusCode();
                        statusText = response.getStatusText();
                    }

                    // Only exactly 200 counts as success, so other 2xx codes also fail. The
                    // success response keeps the default status code of -1.
                    if(statusCode == 200) {
                        callback.onSuccess(new AuditViewerCommunicationResponse(content));
                    } else {
                        callback.onFailure(new Exception(createErrorMessage(statusCode, statusText)));
                    }
                }

                public void onError(Request request, Throwable exception) {
                    callback.onFailure(exception);
                }
            });
        } catch (RequestException ex) {
            callback.onFailure(ex);
        }
    }

    @Override
    public void queryAuditsRestful(String host, String context, HashMap<String, String> queryParameters,
                                   String fhirVersion, String base64Assertion, final AsyncCallback<AuditViewerCommunicationResponse> callback) {
        // The FHIR version string serves as the ATNA type for the parameter name mapping, so an
        // unknown version fails before any request is made.
        query(host, context, queryParameters, fhirVersion, base64Assertion, callback);
    }

    /**
     * The first parameter gets '?' and all later ones '&', the value is URL-encoded. The given URL
     * is assumed to have no query part yet. For example, "h/AuditEvent" plus a=1 and b="x y" gives
     * "h/AuditEvent?a=1&b=x+y".
     */
    protected String appendParameter(String url, boolean firstParameter, String parameterName, String parameterValue) {
        String urlWithAppendedParameter = url;
        // String.valueOf turns a null value into the text "null" before it is encoded.
        String parameterValueToAppend = URL.encodeQueryString(String.valueOf(parameterValue));
        GWT.log("Parameter name to append: " + parameterName);
        GWT.log("Parameter value to append: " + parameterValueToAppend);
        if(firstParameter) {
            urlWithAppendedParameter += "?" + parameterName + "=" + parameterValueToAppend;
        } else {
            urlWithAppendedParameter += "&" + parameterName + "=" + parameterValueToAppend;
        }
        return urlWithAppendedParameter;
    }

    /**
     * For example, 404 with "Not Found" gives "An Not Found (Status-Code 404) occurred - …".
     * Status 0 with empty text gives "An Error (Status-Code 0) occurred - …", and -1 gives "An
     * error occurred - …".
     */
    protected String createErrorMessage(int statusCode, String statusText) {
        String error = "error";
        if (statusCode >= 0) {
            StringBuilder stringBuilder = new StringBuilder();
            if (statusText != null && !statusText.trim().isEmpty()) {
                stringBuilder.append(statusText);
            } else {
                stringBuilder.append("Error");
            }
            stringBuilder.append(" (Status-Code ");
            stringBuilder.append(Integer.toString(statusCode));
            stringBuilder.append(")");

            error = stringBuilder.toString();
        }

        return "An " + error + " occurred - check the browser console for more details!";
    }

}
