// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.gui.client.widget.spiritwidgetcomposite;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * The view of a SpiritWidgetComposite W.
 */
public interface SpiritCompositeView<W> extends IsWidget {
}
