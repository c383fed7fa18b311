/*
 * Drives NextPreviousPager over a fifty-row CellList by clicking its buttons. The tests check the
 * visible range and the range label for an exact row count and for an estimated one.
 */
package com.lanbelor.auditviewer.modules.viewer.client.gui.widget.pager;

import com.google.gwt.cell.client.TextCell;
import com.google.gwt.user.cellview.client.CellList;
import com.google.gwt.user.client.ui.RootPanel;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.AuditViewerGwtTestBase;

public class NextPreviousPagerGwtTest extends AuditViewerGwtTestBase {

	private CellList<String> display;
	private NextPreviousPager pager;

	@Override
	protected void gwtSetUp() {
		display = new CellList<String>(new TextCell());
		// A page size of 50 makes the expected ranges below follow from steps of 50.
		display.setPageSize(50);
		pager = new NextPreviousPager();
		pager.setDisplay(display);
		RootPanel.get().add(pager);
	}

	private void click(String button) {
		click(pager, button);
	}

	private String label() {
		return pager.getElement().getInnerText();
	}

	public void testExactCountPagesToTheEndAndBack() {
		display.setRowCount(120, true);
		assertTrue(label(), label().contains("1-50 of 120"));
		// On the first page, Previous and First leave the start at 0.
		click("Previous");
		click("First");
		assertEquals(0, display.getVisibleRange().getStart());

		click("Next");
		assertEquals(50, display.getVisibleRange().getStart());
		assertTrue(label(), label().contains("51-100 of 120"));
		click("Last");
		// Last shows a full page: with 120 rows the range starts at 120 - 50 = 70, giving 71-120
		// rather than 101-120.
		assertEquals(70, display.getVisibleRange().getStart());
		assertTrue(label(), label().contains("71-120 of 120"));
		// On the last page, Next and Last keep the start at 70, and Previous then goes to 70 - 50
		// = 20.
		click("Next");
		click("Last");
		assertEquals(70, display.getVisibleRange().getStart());
		click("Previous");
		assertEquals(20, display.getVisibleRange().getStart());
		click("First");
		assertEquals(0, display.getVisibleRange().getStart());
	}

	public void testEstimatedCountAllowsNextButNotLast() {
		display.setRowCount(50, false);
		// An inexact count leaves the total out of the label; Last keeps the start at 0, yet Next
		// moves past the known rows to 50.
		assertTrue(label(), label().contains("1-50") && !label().contains("of"));
		click("Last");
		assertEquals(0, display.getVisibleRange().getStart());
		click("Next");
		assertEquals(50, display.getVisibleRange().getStart());

		// With exactly 7 rows, all on the first page, Next has nowhere to go.
		display.setRowCount(7, true);
		display.setVisibleRange(0, 50);
		assertTrue(label(), label().contains("1-7 of 7"));
		click("Next");
		assertEquals(0, display.getVisibleRange().getStart());
	}
}
