/*
 * Runs AppReleaseInfo.main with -t while System.out writes to an in-memory UTF-8 stream, then
 * compares the printed lines with fixed release data.
 */
package com.lanbelor.releaseinfo.auditviewergwtmodule;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AppReleaseInfoTest {

	@Test
	public void printsTheReleaseInformationWithT() throws Exception {
		PrintStream standardOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// The finally block restores the real System.out even if main throws.
			AppReleaseInfo.main(new String[] {"-t"});
		} finally {
			System.setOut(standardOut);
		}
		// \R splits on any line break, so the check holds whatever separator the platform prints.
		List<String> lines = Arrays.asList(out.toString("UTF-8").split("\\R"));
		// The build date line is built with Date.toString, which follows the default time zone, as
		// the printed line does.
		assertEquals(Arrays.asList(
				"Project: AuditViewerGwtModule",
				"Version: TRUNK-SNAPSHOT",
				"Build number: 3128",
				"Build date: " + new java.util.Date(1742213279718L),
				"Build time stamp: 2025-03-17T11:51:09Z",
				"Build host: build-host.example 203.0.113.187",
				"Company: Example Corp.",
				"Copyright: Example Corp.",
				"Mail: office@company.example",
				"Home: http://www.company.example"), lines);
	}
}
