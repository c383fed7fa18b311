package com.lanbelor.auditviewer.modules.viewer.client.gui.widget.example.resources.css;

import com.google.gwt.resources.client.CssResource;

/**
 * Example widget style sheet resource.
 *
 * NOTE: Element names is CamelCase; Layout is dash-case.
 */
public interface ResourceCssExampleWidget extends CssResource {

    /**
     * Constants
     */
    public static final String DEFAULT_CSS_PATH
        = "com/lanbelor/auditviewer/modules/viewer/client/gui/widget/example/resources/css/ExampleWidget.css";

    /**
     * Text color (design).
     */
    @ClassName("textColor-design")
    public String textColorDesign();

    /**
     * Wrapper (layout).
     */
    @ClassName("wrapper-layout")
    public String wrapperLayout();

    /**
     * Container (layout).
     */
    @ClassName("container-layout")
    public String containerLayout();

    /**
     * Container.Header (layout)
     */
    @ClassName("containerHeader-layout")
    public String containerHeaderLayout();

    /**
     * Container.Content (Layout)
     */
    @ClassName("containerContent-layout")
    public String containerContentLayout();

    /**
     * Container.Image (layout).
     */
    @ClassName("containerImage-layout")
    public String containerImageLayout();

    /**
     * Container.DescriptionText (design).
     */
    @ClassName("containerDescriptionText-design")
    public String containerDescriptionTextDesign();
}
