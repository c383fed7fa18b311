package com.lanbelor.auditviewer.modules.viewer.client.gui.widget.example.resources.images;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * Example widget image resources.
 */
public interface ResourceImagesExampleWidget extends ClientBundle {

    /**
     * Bundle.
     */
    public static final ResourceImagesExampleWidget INSTANCE = GWT.create(ResourceImagesExampleWidget.class);

    /**
     * User does not have a picture!
     *
     * @return Image reference.
     */
    @Source("noUserImage.jpg")
    ImageResource noUser();
}
