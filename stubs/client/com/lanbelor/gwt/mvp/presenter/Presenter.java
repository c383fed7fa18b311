// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.mvp.presenter;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.gwt.module.Module;
import com.lanbelor.gwt.mvp.view.View;

public interface Presenter<P, V extends View<?>> {

	V getView();

	Module<?> getModule();

	void initialize(AsyncCallback<Boolean> initializeCallback);

	void afterInitialized(AsyncCallback<Boolean> afterInitCallback);

	void bind();

	void onFirstActivate();

	void onActivate();

	void onPassivate();
}
