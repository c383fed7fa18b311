package com.lanbelor.auditviewer.modules.viewer.client.gui.widget.example.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.lanbelor.auditviewer.modules.viewer.client.gui.widget.example.resources.css.ResourceCssExampleWidget;
import com.lanbelor.auditviewer.modules.viewer.client.gui.widget.example.resources.images.ResourceImagesExampleWidget;

/**
 * Example widget resources.
 */
public interface ResourcesExampleWidget extends ClientBundle {

    /**
     * Bundle.
     */
    public static final ResourcesExampleWidget INSTANCE = GWT.create(ResourcesExampleWidget.class);

    /**
     * Style sheet
     *
     * @return CSS resource.
     */
    @Source("css/ExampleWidget.css")
    ResourceCssExampleWidget css();

    /**
     * Images.
     *
     * @return Image resources.
     */
    ResourceImagesExampleWidget images();
}
