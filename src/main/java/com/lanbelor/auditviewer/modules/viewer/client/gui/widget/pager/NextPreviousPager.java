/*
 * Builds a paging bar for a GWT cell view: First, a separator, Previous, a row-range label, Next,
 * a separator and Last, laid out in one table row. Clicks call the paging methods inherited from
 * AbstractPager, but only while a display is attached. Range and row-count changes come back
 * through onRangeOrRowCountChanged, which sets each button's enabled and visible state and the
 * label text. The separators read the buttons' disabled flags, so they must be restyled after the
 * buttons are updated.
 */
package com.lanbelor.auditviewer.modules.viewer.client.gui.widget.pager;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiConstructor;
import com.google.gwt.user.cellview.client.AbstractPager;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.view.client.HasRows;

public class NextPreviousPager extends AbstractPager {

    /**
     * Single-row table: column 0 is First and column 6 is Last, in the order the constructor
     * places them.
     */
    private final FlexTable layout = new FlexTable();

    private final AnchorButton buttonNext = new AnchorButton("Next");

    private final AnchorButton buttonPrevious = new AnchorButton("Previous");

    private final AnchorButton buttonLastPage = new AnchorButton("Last");

    private final AnchorButton buttonFirstPage = new AnchorButton("First");

    private final Label labelPages = new Label();

    private final Label labelSeparatorNextLastPage = new Label("|");

    private final Label labelSeparatorPreviouesFirstPage = new Label("|");

    @UiConstructor
    public NextPreviousPager() {

        // Makes the table the pager's root widget; the styling and placement below act on widgets
        // inside it.
        initWidget(layout);

        layout.setCellPadding(0);
        layout.setCellSpacing(0);

        // Next button click handler
        this.buttonNext.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Each handler checks for a display before paging, because the buttons exist
                // before any display is attached.
                HasRows display = getDisplay();
                if (display != null) {
                    NextPreviousPager.this.nextPage();
                }
            }
        });

        // Previous button click handler
        this.buttonPrevious.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                HasRows display = getDisplay();
                if (display != null) {
                    NextPreviousPager.this.previousPage();
                }
            }
        });

        // Last page button click handler
        this.buttonLastPage.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                HasRows display = getDisplay();
                if (display != null) {
                    // Moves to the start of the last page rather than one page forward.
                    NextPreviousPager.this.lastPageStart();
                }
            }
        });

        // First page button click handler
        this.buttonFirstPage.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                HasRows display = getDisplay();
                if (display != null) {
                    NextPreviousPager.this.firstPage();
                }
            }
        });

        // Some style defination
        this.labelPages.getElement().getStyle().setPaddingLeft(5, Style.Unit.PX);
        this.labelPages.getElement().getStyle().setPaddingRight(5, Style.Unit.PX);
        this.labelSeparatorPreviouesFirstPage.getElement().getStyle().setPaddingLeft(5, Style.Unit.PX);
        this.labelSeparatorPreviouesFirstPage.getElement().getStyle().setPaddingRight(5, Style.Unit.PX);
        this.labelSeparatorNextLastPage.getElement().getStyle().setPaddingLeft(5, Style.Unit.PX);
        this.labelSeparatorNextLastPage.getElement().getStyle().setPaddingRight(5, Style.Unit.PX);

        // Assembe all the labels etc. in the pager
        this.layout.setWidget(0, 0, this.buttonFirstPage);
        this.layout.setWidget(0, 1, this.labelSeparatorPreviouesFirstPage);
        this.layout.setWidget(0, 2, this.buttonPrevious);
        this.layout.setWidget(0, 3, this.labelPages);
        this.layout.setWidget(0, 4, this.buttonNext);
        this.layout.setWidget(0, 5, this.labelSeparatorNextLastPage);
        this.layout.setWidget(0, 6, this.buttonLastPage);

        // Hide unused data
        this.setDisplay(null);

    }

    /**
     * A null display hides and disables every control. A non-null display changes nothing here;
     * the controls are updated in onRangeOrRowCountChanged.
     */
    @Override
    public void setDisplay(HasRows display) {

        // Disable all buttons if no display is set
        if (display == null) {

            this.buttonNext.setDisabled(true);
            this.buttonNext.setVisible(false);

            this.buttonPrevious.setDisabled(true);
            this.buttonPrevious.setVisible(false);

            this.buttonLastPage.setDisabled(true);
            this.buttonLastPage.setVisible(false);

            this.buttonFirstPage.setDisabled(true);
            this.buttonFirstPage.setVisible(false);

            this.setVisibilityLabelPages(false);
            this.setVisibilitySeparators(false);

        }
        // Stores the display so that getDisplay and the click handlers see it.
        super.setDisplay(display);
    }

    @Override
    public void setPageSize(int pageSize) {
        super.setPageSize(pageSize);
    }

    @Override
    protected void onRangeOrRowCountChanged() {

        // Dereferences the display without a null check, so this relies on being called only while
        // a display is set.
        HasRows display = this.getDisplay();
        int rangeStart = display.getVisibleRange().getStart();
        int pageSize = display.getVisibleRange().getLength();

        if (display.getRowCount() > 0) {

            // With an inexact row count more rows may exist, so Next stays enabled. With start 20,
            // page size 10 and an exact count of 25, 30 < 25 is false and Next is disabled.
            boolean hasNext = !display.isRowCountExact() || (rangeStart + pageSize) < display.getRowCount();
            boolean hasPrevious = display.getVisibleRange().getStart() > 0;
            // Last needs an exact count, because without one the last page's start is unknown.
            boolean hasLastPage = display.isRowCountExact() && (rangeStart + pageSize) < display.getRowCount();

            this.buttonNext.setDisabled(!hasNext);
            this.buttonNext.setVisible(true);
            this.buttonPrevious.setDisabled(!hasPrevious);
            this.buttonPrevious.setVisible(true);
            this.buttonLastPage.setDisabled(!hasLastPage);
            this.buttonLastPage.setVisible(true);
            // First shares the Previous condition: both are usable only when the range does not
            // start at row 0.
            this.buttonFirstPage.setDisabled(!hasPrevious);
            this.buttonFirstPage.setVisible(true);

            // Must come after the setDisabled calls above, since the separator colours depend on
            // them.
            this.setVisibilitySeparators(true);

            // Compares the total row count with the page size, not with the rows left. With start
            // 0, page size 10 and 7 rows, the label reads "1-7 of 7".
            if (display.getRowCount() < pageSize) {

                if (display.isRowCountExact()) {
                    this.labelPages.setText((rangeStart + 1) + "-" + display.getRowCount() + " of "
                            + display.getRowCount());
                } else {
                    this.labelPages.setText((rangeStart + 1) + "-" + display.getRowCount());
                }
                this.setVisibilityLabelPages(true);

            } else {

                // With start 20, page size 10 and an exact count of 25, min(30, 25) gives "21-25
                // of 25".
                if (display.isRowCountExact()) {
                    // The last page may hold fewer rows than the page size
                    this.labelPages.setText((rangeStart + 1) + "-"
                            + Math.min(rangeStart + pageSize, display.getRowCount()) + " of "
                            + display.getRowCount());
                } else {
                    // No total is known, so the label shows the full page span, for example
                    // "21-30".
                    this.labelPages.setText((rangeStart + 1) + "-" + (rangeStart + pageSize));
                }
                this.setVisibilityLabelPages(true);

            }

        } else {

            // A row count of zero or less hides every control, the same as having no display.
            this.buttonNext.setDisabled(true);
            this.buttonNext.setVisible(false);
            this.buttonPrevious.setDisabled(true);
            this.buttonPrevious.setVisible(false);
            this.buttonLastPage.setDisabled(true);
            this.buttonLastPage.setVisible(false);
            this.buttonFirstPage.setDisabled(true);
            this.buttonFirstPage.setVisible(false);

            this.setVisibilityLabelPages(false);
            this.setVisibilitySeparators(false);

        }

    }

    /**
     * Hiding uses CSS visibility rather than removing the element, so the label's cell keeps its
     * width and the buttons do not shift.
     */
    protected void setVisibilityLabelPages(boolean visible) {

        if (visible) {
            this.labelPages.getElement().getStyle().clearVisibility();
        } else {
            this.labelPages.getElement().getStyle().setVisibility(Style.Visibility.HIDDEN);
        }

    }

    protected void setVisibilitySeparators(boolean visible) {

        if (visible) {

            // A separator is grey unless both buttons on its side are enabled. First and Previous
            // are enabled together, but Next can be enabled while Last is not, when the count is
            // inexact.
            if (!this.buttonFirstPage.isDisabled() && !this.buttonPrevious.isDisabled()) {
                this.labelSeparatorPreviouesFirstPage.getElement().getStyle().clearColor();
            } else {
                // Same grey that AnchorButton uses for disabled buttons, so a dimmed separator
                // matches its dimmed neighbours.
                this.labelSeparatorPreviouesFirstPage.getElement().getStyle().setColor("#d6d6d6");
            }

            if (!this.buttonLastPage.isDisabled() && !this.buttonNext.isDisabled()) {
                this.labelSeparatorNextLastPage.getElement().getStyle().clearColor();
            } else {
                this.labelSeparatorNextLastPage.getElement().getStyle().setColor("#d6d6d6");
            }

            this.labelSeparatorNextLastPage.getElement().getStyle().clearVisibility();
            this.labelSeparatorPreviouesFirstPage.getElement().getStyle().clearVisibility();

        } else {

            this.labelSeparatorNextLastPage.getElement().getStyle().setVisibility(Style.Visibility.HIDDEN);
            this.labelSeparatorPreviouesFirstPage.getElement().getStyle().setVisibility(Style.Visibility.HIDDEN);

        }

    }

    /**
     * Only delegates to AbstractPager.
     */
    @Override
    public void firstPage() {
        super.firstPage();
    }

    /**
     * An anchor styled as a button, with its own disabled and visible flags. Hiding uses CSS
     * visibility hidden, so the anchor keeps its space in the row.
     */
    protected static class AnchorButton extends Anchor {

        private boolean disabled = false;
        /**
         * Starts true, so the first call of setVisible(true) changes nothing.
         */
        private boolean visible = true;

        public AnchorButton(String label) {
            super(label);
        }

        public boolean isDisabled() {
            return disabled;
        }

        public boolean isVisible() {
            return visible;
        }

        @Override
        public void onBrowserEvent(Event event) {

            // Prevent any click if button is disabled (as Anchor is no form field)
            if (disabled) {
                // Drops every browser event, not just clicks, so click handlers never run while
                // the button is disabled.
                return;
            }

            super.onBrowserEvent(event);

        }

        public void setDisabled(boolean isDisabled) {

            // Skips restyling when the state is unchanged; the flag starts false, so an initial
            // setDisabled(false) leaves the default style untouched.
            if (disabled == isDisabled) {
                return;
            }

            this.disabled = isDisabled;
            if (disabled) {
                // Grey text and a default cursor mark the anchor as inactive; enabling clears both
                // back to the inherited style.
                getElement().getStyle().setColor("#d6d6d6");
                getElement().getStyle().setCursor(Style.Cursor.DEFAULT);
            } else {
                getElement().getStyle().clearColor();
                getElement().getStyle().clearCursor();
            }

        }

        public void setVisible(boolean isVisible) {

            if (visible == isVisible) {
                return;
            }

            this.visible = isVisible;
            if (visible) {
                getElement().getStyle().clearVisibility();
            } else {
                getElement().getStyle().setVisibility(Style.Visibility.HIDDEN);
            }

        }

    }

}
