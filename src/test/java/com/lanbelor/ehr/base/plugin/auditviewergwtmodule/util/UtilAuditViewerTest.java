/*
 * getEndpointUrls keeps the non-blank URLs in their given order, dropping null, empty and
 * whitespace-only entries, and returns an empty list for a null list.
 */
package com.lanbelor.ehr.base.plugin.auditviewergwtmodule.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilAuditViewerTest {

	@Test
	public void keepsTheNonBlankUrlsInOrder() {
		assertEquals(List.of("http://b", "http://a"),
				UtilAuditViewer.getEndpointUrls(Arrays.asList("http://b", null, " ", "", "http://a")));
		assertEquals(List.of(), UtilAuditViewer.getEndpointUrls(null));
	}
}
