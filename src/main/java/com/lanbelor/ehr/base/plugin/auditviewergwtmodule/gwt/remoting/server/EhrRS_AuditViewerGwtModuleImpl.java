/*
 * Answers the audit viewer's RPC calls on the server. loadSharedConfig reads the endpoint lists
 * from two system properties. For the query calls, an atna type is chosen, createUrl builds the
 * GET URL from the request and that type's parameter names, and query fetches the URL and returns
 * the body. A non-200 status or an unknown atna type ends as an exception, which GWT RPC passes to
 * the client's failure callback.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.gwt.remoting.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.AuditViewerQueryParameterNames;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.AuditViewerSharedConfig;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.LoadSharedConfigRq;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.LoadSharedConfigRsp;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.QueryAuditsRq;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.QueryAuditsRsp;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.gwt.remoting.client.EhrRS_AuditViewerGwtModule;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server side of EhrRS_AuditViewerGwtModule: hands out the endpoint lists of its settings and
 * sends the ATNA queries of the client from the server.
 */
public class EhrRS_AuditViewerGwtModuleImpl extends RemoteServiceServlet implements EhrRS_AuditViewerGwtModule {

	private static final long serialVersionUID = 1L;

	/**
	 * System properties holding the comma separated syslog and RESTful endpoint URLs.
	 */
	public static final String PROPERTY_ENDPOINTS_SYSLOG = "auditviewer.endpointsSyslog";
	public static final String PROPERTY_ENDPOINTS_RESTFUL = "auditviewer.endpointsRestful";

	@Override
	public LoadSharedConfigRsp loadSharedConfig(LoadSharedConfigRq request) {
		// Reads the properties on every call, so a changed property takes effect on the next load.
		return new LoadSharedConfigRsp(new AuditViewerSharedConfig(
				getUrls(PROPERTY_ENDPOINTS_SYSLOG),
				getUrls(PROPERTY_ENDPOINTS_RESTFUL)));
	}

	protected List<String> getUrls(String property) {
		List<String> urls = new ArrayList<String>();
		// An unset property reads as an empty string, which, together with the blank check, gives
		// an empty list. For " a, ,b " the result is [a, b].
		for (String url : System.getProperty(property, "").split(",")) {
			if (!url.trim().isEmpty()) {
				urls.add(url.trim());
			}
		}
		return urls;
	}

	@Override
	public QueryAuditsRsp queryAtnaSyslog(QueryAuditsRq request) throws Exception {
		return query(request, AuditViewerQueryParameterNames.SYSLOG);
	}

	@Override
	public QueryAuditsRsp queryAtnaRestful(QueryAuditsRq request) throws Exception {
		// The client picks the version; a null version makes createUrl throw the unknown-type
		// exception.
		return query(request, request.getFhirVersion());
	}

	/**
	 * GETs host + context + the parameters under the names of the atna type. Only status 200
	 * gives content; any other status fails with a message naming it.
	 */
	protected QueryAuditsRsp query(QueryAuditsRq request, String atnaType) throws Exception {
		String url = createUrl(request, atnaType);
		// Only http and https URLs give an HttpURLConnection; a URL of another scheme fails this
		// cast.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getResponseCode sends the request and reads the status line; connection failures
			// throw here and reach the client as an RPC failure.
			int statusCode = connection.getResponseCode();
			if (statusCode != 200) {
				throw new Exception("The ATNA server answered " + connection.getResponseMessage()
						+ " (Status-Code " + statusCode + ") for " + url);
			}
			// The body is read whole and decoded as UTF-8, whatever charset the server declares.
			try (InputStream inputStream = connection.getInputStream()) {
				return new QueryAuditsRsp(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
			}
		} finally {
			// Runs on success and on both failure paths, so the connection is always released.
			connection.disconnect();
		}
	}

	/**
	 * Unknown parameter names are skipped; the first parameter gets '?', later ones '&'.
	 */
	protected String createUrl(QueryAuditsRq request, String atnaType) throws Exception {
		HashMap<String, String> queryParameterNames = AuditViewerQueryParameterNames.getQueryParameterNames(atnaType);
		if (queryParameterNames == null) {
			throw new Exception("The given atna type '" + atnaType + "' is unknown -> Cannot perform a query!");
		}
		// Host and context are joined without a separator, so the context must bring its own
		// leading slash, as in /AuditEvent; a null or empty context leaves the host alone.
		StringBuilder url = new StringBuilder(request.getHost());
		if (request.getContext() != null && !request.getContext().isEmpty()) {
			url.append(request.getContext());
		}
		// For example, parameters FHIR_COUNT=50 and FOO=1 with type r4 give
		// host+context?_count=50, and FOO, having no name, is dropped. The parameter order follows
		// the HashMap, not the order in which the client put the keys.
		char separator = '?';
		for (Map.Entry<String, String> current : request.getQueryParameters().entrySet()) {
			String parameterName = queryParameterNames.get(current.getKey());
			if (parameterName != null) {
				url.append(separator).append(parameterName).append('=')
						.append(URLEncoder.encode(String.valueOf(current.getValue()), StandardCharsets.UTF_8));
				separator = '&';
			}
		}
		return url.toString();
	}
}
