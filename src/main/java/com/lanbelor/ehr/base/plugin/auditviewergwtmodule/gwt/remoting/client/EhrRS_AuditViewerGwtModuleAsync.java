/*
 * Asynchronous counterpart of EhrRS_AuditViewerGwtModule as GWT RPC requires it: each method
 * mirrors a service call, returns at once, and delivers either the result or the thrown exception
 * to its callback.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.gwt.remoting.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.LoadSharedConfigRq;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.LoadSharedConfigRsp;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.QueryAuditsRq;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.QueryAuditsRsp;

public interface EhrRS_AuditViewerGwtModuleAsync {

	void loadSharedConfig(LoadSharedConfigRq request, AsyncCallback<LoadSharedConfigRsp> callback);

	void queryAtnaSyslog(QueryAuditsRq request, AsyncCallback<QueryAuditsRsp> callback);

	void queryAtnaRestful(QueryAuditsRq request, AsyncCallback<QueryAuditsRsp> callback);
}
