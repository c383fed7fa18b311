// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.gui.client.widget.spiritwidgetcomposite;

import com.google.gwt.user.client.ui.Composite;

/**
 * A widget that shows its view and leaves the work to it.
 */
public abstract class SpiritWidgetComposite<V extends SpiritCompositeView<?>> extends Composite {

	protected V view;

	public SpiritWidgetComposite(V view) {
		this.view = view;
		initWidget(view.asWidget());
	}
}
