package com.lanbelor.auditviewer.modules.viewer.client.gui.widget.example;

import com.lanbelor.gwt.gui.client.widget.spiritwidgetcomposite.SpiritCompositeView;
import com.lanbelor.gwt.gui.client.widget.spiritwidgetcomposite.SpiritWidgetComposite;

/**
 * Example widget.
 */
public class ExampleWidget extends SpiritWidgetComposite<ExampleWidget.ExampleWidgetView> {

    /**
     * Example widget constructor.
     */
    public ExampleWidget() {
        // The no-argument constructor builds the default view; the second constructor lets a
        // different view implementation be supplied.
        this(new ExampleWidgetViewImpl());
    }

    /**
     * Example widget constructor.
     */
    public ExampleWidget(ExampleWidgetView view) {
        super(view);
    }

    /**
     * Example widget view.
     */
    public interface ExampleWidgetView extends SpiritCompositeView<ExampleWidget> {

        /**
         * Sets the family name.
         *
         * @param familyName The family name.
         */
        void setFamilyName(String familyName);

        /**
         * Returns the family name.
         *
         * @return The family name.
         */
        String getFamilyName();

        /**
         * Sets the given name.
         *
         * @param givenName The given name.
         */
        void setGivenName(String givenName);

        /**
         * Returns the given name.
         *
         * @return The given name.
         */
        String getGivenName();
    }

    /**
     * Sets the family name.
     *
     * @param familyName The family name.
     */
    public void setFamilyName(String familyName) {
        // The widget keeps no copy of the names. Each setter and getter delegates to the view, so
        // a getter returns whatever the view currently holds.
        view.setFamilyName(familyName);
    }

    /**
     * Returns the family name.
     *
     * @return The family name.
     */
    public String getFamilyName() {
        return view.getFamilyName();
    }

    /**
     * Sets the given name.
     *
     * @param givenName The given name.
     */
    public void setGivenName(String givenName) {
        view.setGivenName(givenName);
    }

    /**
     * Returns the given name.
     *
     * @return The given name.
     */
    public String getGivenName() {
        return view.getGivenName();
    }
}
