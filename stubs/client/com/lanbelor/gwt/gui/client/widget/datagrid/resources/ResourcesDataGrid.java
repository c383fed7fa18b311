// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.gui.client.widget.datagrid.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.DataGrid;

/**
 * The host's DataGrid look; the stand-in keeps GWT's default style.
 */
public interface ResourcesDataGrid extends DataGrid.Resources {

	ResourcesDataGrid INSTANCE = GWT.create(ResourcesDataGrid.class);
}
