// Stand-in for the syslog audit repository's REST interface (the real one is not here).
package com.lanbelor.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the audit records of a JSON file: GET /auditview/audit/count answers {"count": N} and
 * GET /auditview/audit the page [index, index + count) of the matching records. sysloghost,
 * auditsourceid, eventid and eventactioncode match exactly, from and to bound eventdatetime;
 * empty parameters are ignored.
 */
public class SyslogAuditRepositoryServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final String[] EXACT_PARAMETERS = {"sysloghost", "auditsourceid", "eventid", "eventactioncode"};

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode records;

	public SyslogAuditRepositoryServlet(File dataFile) throws IOException {
		records = mapper.readTree(dataFile);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		List<JsonNode> matches = new ArrayList<>();
		for (JsonNode record : records) {
			if (matches(record, request)) {
				matches.add(record);
			}
		}
		Object answer;
		if ("/auditview/audit/count".equals(request.getPathInfo())) {
			answer = mapper.createObjectNode().put("count", matches.size());
		} else if ("/auditview/audit".equals(request.getPathInfo())) {
			int index = Integer.parseInt(parameter(request, "index", "0"));
			int count = Integer.parseInt(parameter(request, "count", String.valueOf(matches.size())));
			ArrayNode page = mapper.createArrayNode();
			page.addAll(matches.subList(Math.min(index, matches.size()), Math.min(index + count, matches.size())));
			answer = page;
		} else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/json");
		mapper.writeValue(response.getOutputStream(), answer);
	}

	protected boolean matches(JsonNode record, HttpServletRequest request) {
		for (String name : EXACT_PARAMETERS) {
			String value = parameter(request, name, "");
			if (!value.isEmpty() && !value.equals(record.path(name).asText())) {
				return false;
			}
		}
		LocalDateTime eventDateTime = LocalDateTime.parse(record.path("eventdatetime").asText().substring(0, 19));
		String from = parameter(request, "from", "");
		String to = parameter(request, "to", "");
		return (from.isEmpty() || !eventDateTime.isBefore(LocalDateTime.parse(from)))
				&& (to.isEmpty() || !eventDateTime.isAfter(LocalDateTime.parse(to)));
	}

	protected String parameter(HttpServletRequest request, String name, String defaultValue) {
		String value = request.getParameter(name);
		return value == null ? defaultValue : value.trim();
	}
}
