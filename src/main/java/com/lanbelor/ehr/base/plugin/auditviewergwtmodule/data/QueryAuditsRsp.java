/*
 * Carries the body of a successful ATNA answer back to the client as one string, which the server
 * decoded as UTF-8.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data;

import java.io.Serializable;

/**
 * The body the ATNA server answered.
 */
public class QueryAuditsRsp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	public QueryAuditsRsp() {
	}

	public QueryAuditsRsp(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
