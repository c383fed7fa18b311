package com.lanbelor.auditviewer.modules.viewer.client.resources.images;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.resources.client.ClientBundle;

import org.vectomatic.dom.svg.ui.SVGResource;

/**
 * Interface for the SVG resources ({@link SVGResource})
 * used by the Audit Viewer Module.
 */
public interface ResourceImagesAuditViewerModule extends ClientBundle {
	/**
	 * Single shared instance created by GWT deferred binding. Callers use ACCESS rather than
	 * creating the bundle again. The SVG source path below is resolved relative to this package,
	 * so moving the interface means moving the icon file too.
	 */
	ResourceImagesAuditViewerModule ACCESS = GWT
			.<ResourceImagesAuditViewerModule>create(ResourceImagesAuditViewerModule.class);
	
	
	// #########################################################################
	// #########################################################################
	// module ResourceImagesAuditViewer specific methods --> BEGIN
	/**
	 * Returns the module's main {@link SVGResource} to get a good scaling SVG icon
	 * for usage in buttons or navigation bar icons or side bars.
	 * 
	 * @return Returns the module's main {@link SVGResource} to get a good
	 *         scaling SVG icon.
	 */
	@Source("moduleIconAuditViewer.svg")
	SVGResource moduleIcon();
	// module ResourceImagesAuditViewer specific methods --> END
	// #########################################################################
	// #########################################################################
}
