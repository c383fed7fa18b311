// Start of the stand-in host application: serves the war, its RPC servlet and the stand-in audit servers.
package com.lanbelor.stubs.server;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.rest.server.FifoMemoryPagingProvider;
import ca.uhn.fhir.rest.server.RestfulServer;

import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.gwt.remoting.server.EhrRS_AuditViewerGwtModuleImpl;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

import java.io.File;
import java.util.Map;

/**
 * One origin, http://localhost:PORT: / the exploded war (host page, compiled module, GWT RPC
 * servlet), /syslog the syslog audit repository, /fhir/dstu2, /fhir/dstu3 and /fhir/r4 the FHIR
 * servers. Settings are system properties: port, war, syslogData, fhirDstu2Data, fhirDstu3Data,
 * fhirR4Data, and the RPC servlet's endpoint lists.
 */
public class StartServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("port", 8888);
		String base = "http://localhost:" + port;
		setDefault(EhrRS_AuditViewerGwtModuleImpl.PROPERTY_ENDPOINTS_SYSLOG, base + "/syslog");
		setDefault(EhrRS_AuditViewerGwtModuleImpl.PROPERTY_ENDPOINTS_RESTFUL, base + "/fhir/dstu2," + base + "/fhir/dstu3," + base + "/fhir/r4");

		WebAppContext webApp = new WebAppContext(System.getProperty("war", "target/auditviewer"), "/");
		webApp.setParentLoaderPriority(true);

		ServletContextHandler syslog = new ServletContextHandler();
		syslog.setContextPath("/syslog");
		syslog.addServlet(new ServletHolder(new SyslogAuditRepositoryServlet(
				new File(System.getProperty("syslogData", "stubs/data/syslog-audits.json")))), "/*");

		ServletContextHandler fhir = new ServletContextHandler();
		fhir.setContextPath("/fhir");
		addFhirServer(fhir, "dstu2", FhirContext.forDstu2(), Map.of(
				"date", "AuditEvent.event.dateTime",
				"patient.identifier", "AuditEvent.object.identifier.value",
				"user", "AuditEvent.participant.userId.value",
				"name", "AuditEvent.participant.name",
				"source", "AuditEvent.source.identifier.value",
				"type", "AuditEvent.event.type.code",
				"subtype", "AuditEvent.event.subtype.code"));
		addFhirServer(fhir, "dstu3", FhirContext.forDstu3(), Map.of(
				"date", "AuditEvent.recorded",
				"patient.identifier", "AuditEvent.entity.identifier.value",
				"user", "AuditEvent.agent.userId.value",
				"agent-name", "AuditEvent.agent.name",
				"source", "AuditEvent.source.identifier.value",
				"type", "AuditEvent.type.code",
				"subtype", "AuditEvent.subtype.code"));
		addFhirServer(fhir, "r4", FhirContext.forR4(), Map.of(
				"date", "AuditEvent.recorded",
				"patient.identifier", "AuditEvent.entity.what.identifier.value",
				"agent.identifier", "AuditEvent.agent.who.identifier.value",
				"agent-name", "AuditEvent.agent.name",
				"source", "AuditEvent.source.observer.identifier.value",
				"type", "AuditEvent.type.code",
				"subtype", "AuditEvent.subtype.code"));

		Server server = new Server(port);
		server.setHandler(new ContextHandlerCollection(syslog, fhir, webApp));
		server.start();
		System.out.println("Audit viewer host page: " + base + "/ , example widget: " + base + "/example.html");
		server.join();
	}

	protected static void setDefault(String property, String value) {
		if (System.getProperty(property) == null) {
			System.setProperty(property, value);
		}
	}

	protected static void addFhirServer(ServletContextHandler handler, String version, FhirContext context, Map<String, String> searchPaths) throws Exception {
		String dataProperty = "fhir" + Character.toUpperCase(version.charAt(0)) + version.substring(1) + "Data";
		RestfulServer restfulServer = new RestfulServer(context);
		restfulServer.setResourceProviders(new FhirAuditEventProvider(context, searchPaths,
				System.getProperty(dataProperty, "stubs/data/fhir-" + version + "-bundle.json")));
		restfulServer.setPagingProvider(new FifoMemoryPagingProvider(100));
		handler.addServlet(new ServletHolder(restfulServer), "/" + version + "/*");
	}
}
