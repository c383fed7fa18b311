// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.javascript.client.api.json;

public class JSON {

	/**
	 * The JSON text indented by two spaces; invalid JSON throws.
	 */
	public static native String prettify(String json)
	/*-{
		return JSON.stringify(JSON.parse(json), null, 2);
	}-*/;
}
