// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.codesplit.client.asynccreation;

public interface CallbackCreateAsync<T> {

	void onSuccess(T created);

	void onFailure(Throwable reason);
}
