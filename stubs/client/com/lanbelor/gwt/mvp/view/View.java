// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.mvp.view;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;

public interface View<P> extends IsWidget {

	void setPresenter(P presenter);

	void initialize(AsyncCallback<Boolean> callback);
}
