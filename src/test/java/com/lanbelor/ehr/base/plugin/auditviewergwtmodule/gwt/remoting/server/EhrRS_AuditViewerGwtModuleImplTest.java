/*
 * Runs EhrRS_AuditViewerGwtModuleImpl against a JDK HttpServer that is started on a free local
 * port before each test and stopped after it. The server records every request URI in requests and
 * answers {"count": 3}, with status 404 for paths under /missing and 200 otherwise. This lets the
 * tests check the exact URL each query builds and how a failure surfaces. loadSharedConfig is
 * checked through system properties instead.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.gwt.remoting.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.AuditViewerSharedConfig;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.LoadSharedConfigRq;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.QueryAuditsRq;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EhrRS_AuditViewerGwtModuleImplTest {

	private final EhrRS_AuditViewerGwtModuleImpl service = new EhrRS_AuditViewerGwtModuleImpl();
	private final List<String> requests = new ArrayList<>();
	private HttpServer server;
	private String host;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and host is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			byte[] body = "{\"count\": 3}".getBytes(StandardCharsets.UTF_8);
			// The body length is sent first, and a 404 carries the same body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		host = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Arguments alternate key and value, and LinkedHashMap keeps their order, which fixes the
	 * order of the query string. An odd number of arguments throws ArrayIndexOutOfBoundsException.
	 */
	private static LinkedHashMap<String, String> parameters(String... keysAndValues) {
		LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			parameters.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return parameters;
	}

	@Test
	public void syslogQueryAsksHostContextAndSyslogNames() throws Exception {
		// The URL is host plus context. INDEX, SYSLOG_HOST and FROM take their syslog names, while
		// FHIR_COUNT has no syslog name and is dropped. The empty host stays as sysloghost=, and
		// the colons in FROM are encoded as %3A.
		String content = service.queryAtnaSyslog(new QueryAuditsRq(host + "/syslog", "/auditview/audit/count",
				parameters("INDEX", "50", "FHIR_COUNT", "9", "SYSLOG_HOST", "", "FROM", "2026-12-01T00:00:00"))).getContent();

		assertEquals("{\"count\": 3}", content);
		assertEquals(List.of("/syslog/auditview/audit/count?index=50&sysloghost=&from=2026-12-01T00%3A00%3A00"), requests);
	}

	@Test
	public void restfulQueryUsesTheNamesOfItsVersionAndNoEmptyContext() throws Exception {
		// A null context and an empty one both add nothing to the host URL. Names follow the given
		// version, so FHIR_USER_ID becomes user for dstuv3 and agent.identifier for r4, and INDEX,
		// which the FHIR tables lack, is dropped.
		service.queryAtnaRestful(new QueryAuditsRq(host + "/fhir/dstu3", null,
				parameters("FHIR_GET_PAGES", "abc", "FHIR_USER_ID", "jdoe", "INDEX", "0"), "dstuv3"));
		service.queryAtnaRestful(new QueryAuditsRq(host + "/fhir/r4", "",
				parameters("FHIR_USER_ID", "jdoe"), "r4"));

		assertEquals(List.of("/fhir/dstu3?_getpages=abc&user=jdoe", "/fhir/r4?agent.identifier=jdoe"), requests);
	}

	@Test
	public void failedQueriesNameTheirCause() throws Exception {
		try {
			// A 404 answer becomes an exception that names the status code.
			service.queryAtnaSyslog(new QueryAuditsRq(host + "/missing", "/auditview/audit", parameters()));
			fail("404 must fail");
		} catch (Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("(Status-Code 404)"));
		}
		try {
			// An unknown version fails before any request is made, so requests holds only the
			// /missing call.
			service.queryAtnaRestful(new QueryAuditsRq(host, "/AuditEvent", parameters(), "stu3"));
			fail("an unknown version must fail");
		} catch (Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("'stu3' is unknown"));
		}
		assertEquals(List.of("/missing/auditview/audit"), requests);
	}

	@Test
	public void sharedConfigComesFromTheSettings() {
		// Syslog endpoints come from a comma separated property with blank entries dropped. The
		// restful property is cleared so its list comes out empty, and finally clears the syslog
		// one so no other test sees it.
		System.setProperty(EhrRS_AuditViewerGwtModuleImpl.PROPERTY_ENDPOINTS_SYSLOG, "http://a/syslog, ,http://b/syslog");
		System.clearProperty(EhrRS_AuditViewerGwtModuleImpl.PROPERTY_ENDPOINTS_RESTFUL);
		try {
			AuditViewerSharedConfig config = service.loadSharedConfig(new LoadSharedConfigRq()).getSharedConfig();
			assertEquals(List.of("http://a/syslog", "http://b/syslog"), config.getEndpointsSyslog());
			assertEquals(List.of(), config.getEndpointsRestful());
		} finally {
			System.clearProperty(EhrRS_AuditViewerGwtModuleImpl.PROPERTY_ENDPOINTS_SYSLOG);
		}
	}
}
