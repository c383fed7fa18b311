/*
 * Converts a date string of unknown precision into a display string. It tries each pattern in a
 * fixed order, from full timestamp with milliseconds down to year only, and formats the first
 * successful parse with the audit entry pattern. parseDate turns a failed parse into null so
 * formatDate can move on to the next pattern. formatDate returns null when no pattern fits.
 */
package com.lanbelor.auditviewer.modules.viewer.client.util;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UtilAuditViewerGwt {

	public static final DateTimeFormat DTF_DATE_TIME_MILLIS = DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");
	public static final DateTimeFormat DTF_DATE_TIME = DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZZZ");
	public static final DateTimeFormat DTF_DATE = DateTimeFormat.getFormat("yyyy-MM-dd");
	public static final DateTimeFormat DTF_YEAR_MONTH = DateTimeFormat.getFormat("yyyy-MM");
	public static final DateTimeFormat DTF_YEAR = DateTimeFormat.getFormat("yyyy");

	/**
	 * List order decides the order of attempts, and the first pattern giving a non-null date wins.
	 */
	protected static final List<DateTimeFormat> DATE_TIME_FORMATS;
	static {
		DATE_TIME_FORMATS = new ArrayList<>(5);
		DATE_TIME_FORMATS.add(DTF_DATE_TIME_MILLIS);
		DATE_TIME_FORMATS.add(DTF_DATE_TIME);
		DATE_TIME_FORMATS.add(DTF_DATE);
		DATE_TIME_FORMATS.add(DTF_YEAR_MONTH);
		DATE_TIME_FORMATS.add(DTF_YEAR);
	}

	public static final DateTimeFormat DTF_AUDIT_EVENT_ENTRY = DateTimeFormat.getFormat("dd.MM.yyyy 'at' HH:mm:ss");

	public static String formatDate(String date) {
		GWT.log("Trying to format '" + date + "'");
		String formattedDate = null;
		Date parsedDate = null;
		for (DateTimeFormat currentDateTimeFormat : DATE_TIME_FORMATS) {
			parsedDate = parseDate(date, currentDateTimeFormat);
			if (parsedDate != null) {
				break;
			}
		}
		if (parsedDate != null) {
			// Any input precision ends up in the same day, month, year and time layout.
			formattedDate = DTF_AUDIT_EVENT_ENTRY.format(parsedDate);
		} else {
			GWT.log("Could not parse date string '" + date + "'");
		}
		GWT.log("Formatted date:  '" + formattedDate + "'");
		return formattedDate;
	}

	/**
	 * Catches every exception and only logs it, so null means this pattern could not read the
	 * string.
	 */
	protected static Date parseDate(String date, DateTimeFormat dateFormat) {
		Date parsedDate = null;
		try {
			parsedDate = dateFormat.parse(date);
		} catch (Exception e) {
			GWT.log("Error while parsing '" + date + "' with date time format '" + dateFormat.getPattern() + "'");
		}
		return parsedDate;
	}
}
