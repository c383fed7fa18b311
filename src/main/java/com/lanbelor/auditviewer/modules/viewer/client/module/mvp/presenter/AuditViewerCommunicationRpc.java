/*
 * Runs the audit viewer's queries through a GWT RPC service. Each query puts the host, context and
 * parameters into a QueryAuditsRq and sends it through the shared service instance. The service's
 * QueryAuditsRsp is then turned into an AuditViewerCommunicationResponse for the caller's
 * callback. The two syslog shortcuts only pick a context constant and delegate to querySyslog,
 * while the RESTful query also sends a FHIR version.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.QueryAuditsRq;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.QueryAuditsRsp;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.gwt.remoting.client.EhrRS_AuditViewerGwtModule;

import java.util.HashMap;

/**
 * This is the RPC communication implementation of the
 * {@link AuditViewerCommunication}.
 */
public class AuditViewerCommunicationRpc extends AuditViewerCommunication {
	
	public AuditViewerCommunicationRpc() {
		super();
	}
	
	/**
	 * Passes the flag unchanged to the base class constructor.
	 */
	public AuditViewerCommunicationRpc(boolean addIheSaml) {
		super(addIheSaml);
	}
	
	@Override
	public void queryAuditSyslogCount(
			String host,
			final HashMap<String, String> queryParameters,
			final String base64Assertion,
			final AsyncCallback<AuditViewerCommunicationResponse> callback) {
		// Takes the same path as an audit query; only the context constant CONTEXT_SYSLOG_COUNT
		// differs.
		querySyslog(host, CONTEXT_SYSLOG_COUNT, queryParameters, base64Assertion, callback);
	}
	
	@Override
	public void queryAuditsSyslog(
			String host,
			final HashMap<String, String> queryParameters,
			final String base64Assertion,
			final AsyncCallback<AuditViewerCommunicationResponse> callback) {
		querySyslog(host, CONTEXT_SYSLOG_QUERY, queryParameters, base64Assertion, callback);
	}
	
	@Override
	public void querySyslog(
			String host,
			String context,
			final HashMap<String, String> queryParameters,
			final String base64Assertion,
			final AsyncCallback<AuditViewerCommunicationResponse> callback) {
		
		QueryAuditsRq request = new QueryAuditsRq(host, context, queryParameters);
		
		// The call returns at once, and the reply arrives later on the anonymous callback, which
		// converts between the two response types.
		EhrRS_AuditViewerGwtModule.Util.getInstance().queryAtnaSyslog(
				request,
				new AsyncCallback<QueryAuditsRsp>() {
					@Override public void onSuccess(QueryAuditsRsp result) {
						// A null reply becomes empty content rather than null, so the caller's
						// onSuccess always receives a response object.
						String content = "";
						if (result != null) {
							content = result.getContent();
						}
						callback.onSuccess(new AuditViewerCommunicationResponse(content));
					}
					@Override public void onFailure(Throwable caught) {
						// Errors reach the caller unchanged, with no wrapping or retry.
						callback.onFailure(caught);
					}
				});
	}
	
	
	@Override
	public void queryAuditsRestful(
			String host,
			String context,
			final HashMap<String, String> queryParameters,
			final String fhirVersion,
			final String base64Assertion,
			final AsyncCallback<AuditViewerCommunicationResponse> callback) {
		
		// Unlike the syslog request, this one also carries fhirVersion, which goes to
		// queryAtnaRestful.
		QueryAuditsRq request = new QueryAuditsRq(
				host,
				context,
				queryParameters,
				fhirVersion);
		
		EhrRS_AuditViewerGwtModule.Util.getInstance().queryAtnaRestful(
				request,
				new AsyncCallback<QueryAuditsRsp>() {
					@Override public void onSuccess(QueryAuditsRsp result) {
						String content = "";
						if (result != null) {
							content = result.getContent();
						}
						callback.onSuccess(new AuditViewerCommunicationResponse(content));
					}
					@Override public void onFailure(Throwable caught) {
						callback.onFailure(caught);
					}
				});
	}
}
