/*
 * Builds the example widget's view from a UiBinder template, injects its style sheet first, and
 * keeps the family and given names only as the text of two labels, so each getter returns what its
 * label currently shows.
 */
package com.lanbelor.auditviewer.modules.viewer.client.gui.widget.example;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.lanbelor.auditviewer.modules.viewer.client.gui.widget.example.resources.ResourcesExampleWidget;
import com.lanbelor.gwt.gui.client.widget.spiritwidgetcomposite.SpiritWidgetCompositeView;

/**
 * Example widget view implementation.
 */
public class ExampleWidgetViewImpl extends SpiritWidgetCompositeView<ExampleWidget> implements
    ExampleWidget.ExampleWidgetView {

    @UiField
    ResourcesExampleWidget resources = null;

    @UiField
    HTMLPanel mainPanel = null;

    @UiField
    Label labelFamilyName = null;

    @UiField
    Label labelGivenName = null;

    private static ExampleWidgetViewImplUiBinder uiBinder = GWT
        .create(ExampleWidgetViewImplUiBinder.class);

    interface ExampleWidgetViewImplUiBinder extends UiBinder<IsWidget, ExampleWidgetViewImpl> {

    }

    /**
     * Example widget view implementation constructor.
     */
    public ExampleWidgetViewImpl() {
        // Creates the resource bundle through GWT; the other constructor lets a caller pass its
        // own bundle.
        this(GWT.<ResourcesExampleWidget>create(ResourcesExampleWidget.class));
    }

    /**
     * Example widget view implementation constructor.
     */
    public ExampleWidgetViewImpl(ResourcesExampleWidget resources) {
        this.resources = resources;
        // The style sheet is injected before binding so its class names already apply when the
        // template's widgets appear.
        this.resources.css().ensureInjected();
        // Binding fills the UiField labels, which stay null until this runs, so every setter and
        // getter depends on it.
        initWidget(uiBinder.createAndBindUi(this).asWidget());
    }

    @Override
    public void setFamilyName(String familyName) {
        labelFamilyName.setText(familyName);
    }

    @Override
    public String getFamilyName() {
        // No separate copy is kept; the label text is the stored value.
        return labelFamilyName.getText();
    }

    @Override
    public void setGivenName(String givenName) {
        labelGivenName.setText(givenName);
    }

    @Override
    public String getGivenName() {
        return labelGivenName.getText();
    }
}
