/*
 * Base class for the view's GWT tests. createView(responder) builds the view through the module's
 * own creation path, mounts it on RootPanel and swaps its communication for a FakeCommunication,
 * leaving both in the protected fields for a subclass to drive. The fake answers each query inside
 * the call, so a search is finished by the time the view's search method returns, and the fake
 * records every query for later checks. dialogs and lastDialog read the dialogs the view opens
 * back from RootPanel. gwtTearDown hides those dialogs and empties RootPanel, so each test starts
 * from a blank page.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.lanbelor.auditviewer.modules.viewer.client.module.clientfactory.ClientFactoryAuditViewerImpl;
import com.lanbelor.auditviewer.modules.viewer.client.module.modulefactory.ModuleFactoryAuditViewer;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerCommunication;
import com.lanbelor.gwt.codesplit.client.asynccreation.CallbackCreateAsync;
import com.lanbelor.gwt.module.Module;
import com.lanbelor.gwt.module.clientconfiguration.module.auditviewer.AuditViewerModuleConfig;
import com.lanbelor.gwt.module.manager.ModuleManager;
import com.lanbelor.gwt.module.modulefactory.ModuleFactory;
import com.lanbelor.gwt.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the view the way the host does, through the module factory and the module's life cycle,
 * and answers its queries with a test double of AuditViewerCommunication.
 */
public abstract class AuditViewerGwtTestBase extends GWTTestCase {

	/**
	 * The view under test; it is set by createView(responder) and stays null in a test that never
	 * calls that method.
	 */
	protected AuditViewerViewImpl view;
	/**
	 * Once it replaces the view's own communication object, its query list holds exactly the
	 * queries the view sent after createView(responder).
	 */
	protected FakeCommunication communication;

	/**
	 * GWTTestCase runs the tests inside this GWT module, so every client class used here must be
	 * reachable from it.
	 */
	@Override
	public String getModuleName() {
		return "com.lanbelor.auditviewer.modules.viewer.AuditViewer";
	}

	@Override
	protected void gwtTearDown() {
		// Hiding removes each shown dialog from the page before RootPanel is cleared of the views,
		// so no widget from one test is left over for the next test's dialogs() or lastDialog().
		for (DialogBox dialog : dialogs()) {
			dialog.hide();
		}
		RootPanel.get().clear();
	}

	/**
	 * Gives one syslog endpoint and one FHIR endpoint and no endpoint lists, which the view shows
	 * as plain text boxes holding these URLs.
	 */
	protected static AuditViewerModuleConfig config(String syslogHost, String fhirHost) {
		AuditViewerModuleConfig config = new AuditViewerModuleConfig();
		config.setSyslogAuditViewerEndpoint(new AuditViewerModuleConfig.Endpoint(syslogHost));
		config.setFhirAuditViewerEndpoint(new AuditViewerModuleConfig.Endpoint(fhirHost));
		return config;
	}

	/**
	 * The view of a new module created with the config; the client factory's cache is emptied first.
	 */
	protected AuditViewerViewImpl createView(AuditViewerModuleConfig config) {
		// The instance is dropped at once. It exists only so that its initializer can set the
		// factory's view and presenter fields to null, which empties the cache the doc comment
		// names, so the module below builds a new view.
		new ClientFactoryAuditViewerImpl() {
			{
				view = null;
				presenter = null;
			}
		};
		ModuleFactory moduleFactory = GWT.create(ModuleFactoryAuditViewer.class);
		// Takes the first module the factory lists; if the list is empty, next() throws
		// NoSuchElementException.
		Module<? extends Presenter<?, ?>> module = moduleFactory.getModules().iterator().next();
		module.setModuleClientConfig(config);
		// Config and manager are set before createAsync, in the same order the host uses; the user
		// holds a fixed base64 value.
		module.setModuleManager(new ModuleManager(new ModuleManager.User("c2FtbA==")));
		// A list rather than a plain local, because the anonymous callback can only change an
		// effectively final reference.
		final List<Presenter<?, ?>> created = new ArrayList<Presenter<?, ?>>();
		module.createAsync(new CallbackCreateAsync<Presenter<?, ?>>() {
			@Override
			public void onSuccess(Presenter<?, ?> presenter) {
				created.add(presenter);
			}

			@Override
			public void onFailure(Throwable reason) {
				fail(reason.getMessage());
			}
		});
		// The presenter is read right after createAsync returns, so this works only when the
		// module calls onSuccess before returning; otherwise get(0) throws
		// IndexOutOfBoundsException.
		AuditViewerViewImpl createdView = (AuditViewerViewImpl) created.get(0).getView();
		// Attaching the view gives its widgets a live DOM, which native clicks and table rendering
		// need; gwtTearDown detaches it again.
		RootPanel.get().add(createdView);
		return createdView;
	}

	/**
	 * A view with text boxes for the hosts whose queries the responder answers.
	 */
	protected void createView(FakeCommunication.Responder responder) {
		// These two endpoints come with no lists, so the view holds the text boxes tbAuditHost and
		// tbFHIRAuditHost, which tests can clear or refill.
		view = createView(config("http://h/syslog", "http://h/fhir/r4"));
		communication = new FakeCommunication(responder);
		// Set after creation, so whatever communication the view chose from the config is replaced
		// and every later query reaches the fake; the field is reachable because this class shares
		// the view's package.
		view.auditViewerCommunication = communication;
	}

	/**
	 * Showing a DialogBox adds it to RootPanel, so RootPanel's children, in order, give the shown
	 * dialogs from first to last; hidden ones are left out.
	 */
	protected static List<DialogBox> dialogs() {
		List<DialogBox> dialogs = new ArrayList<DialogBox>();
		for (Widget widget : RootPanel.get()) {
			if (widget instanceof DialogBox && ((DialogBox) widget).isShowing()) {
				dialogs.add((DialogBox) widget);
			}
		}
		return dialogs;
	}

	/**
	 * Title and text of the dialog shown last, or null.
	 */
	protected static String lastDialog() {
		List<DialogBox> dialogs = dialogs();
		if (dialogs.isEmpty()) {
			return null;
		}
		DialogBox dialog = dialogs.get(dialogs.size() - 1);
		// Relies on a dialog whose widget is a VerticalPanel with the TextArea first; any other
		// layout throws ClassCastException.
		TextArea text = (TextArea) ((VerticalPanel) dialog.getWidget()).getWidget(0);
		// Hiding uses up the dialog, so a test can check several dialogs in turn. For example,
		// title Error and text Please enter an Audit Host return Error: Please enter an Audit
		// Host.
		dialog.hide();
		return dialog.getText() + ": " + text.getText();
	}

	/**
	 * Clicks the pager's anchor of that text as a user does.
	 */
	protected static void click(Widget pager, String button) {
		// Matches an anchor's exact inner text. Every matching anchor gets a native click with
		// detail 1 and no modifier keys, and if nothing matches, nothing is clicked.
		NodeList<Element> anchors = pager.getElement().getElementsByTagName("a");
		for (int i = 0; i < anchors.getLength(); i++) {
			if (button.equals(anchors.getItem(i).getInnerText())) {
				anchors.getItem(i).dispatchEvent(Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
			}
		}
	}

	/**
	 * JSON written with single quotes.
	 */
	protected static String json(String singleQuoted) {
		// Every single quote becomes a double quote, so {'count': 8} turns into {"count": 8}; a
		// value written this way cannot contain an apostrophe.
		return singleQuoted.replace('\'', '"');
	}

	/**
	 * Answers each query with what its responder gives for it; null fails the query.
	 */
	protected static class FakeCommunication extends AuditViewerCommunication {

		/**
		 * Returns the answer body for a query, or null to make the query fail.
		 */
		interface Responder {
			String answer(Query query);
		}

		/**
		 * One recorded call. atnaType is syslog for the syslog queries and otherwise the FHIR
		 * version the view passed.
		 */
		static class Query {
			String host;
			String context;
			HashMap<String, String> parameters;
			String atnaType;
		}

		/**
		 * Every query in call order, including those whose answer was null.
		 */
		final List<Query> queries = new ArrayList<Query>();
		Responder responder;

		FakeCommunication(Responder responder) {
			this.responder = responder;
		}

		/**
		 * The most recent query; throws when none has been sent.
		 */
		Query last() {
			return queries.get(queries.size() - 1);
		}

		/**
		 * Both syslog entry points add their context path and pass through querySyslog, so count
		 * queries and page queries are recorded alike.
		 */
		@Override
		public void queryAuditSyslogCount(String host, HashMap<String, String> queryParameters, String base64Assertion,
				AsyncCallback<AuditViewerCommunicationResponse> callback) {
			querySyslog(host, "/auditview/audit/count", queryParameters, base64Assertion, callback);
		}

		@Override
		public void queryAuditsSyslog(String host, HashMap<String, String> queryParameters, String base64Assertion,
				AsyncCallback<AuditViewerCommunicationResponse> callback) {
			querySyslog(host, "/auditview/audit", queryParameters, base64Assertion, callback);
		}

		@Override
		public void querySyslog(String host, String context, HashMap<String, String> queryParameters, String base64Assertion,
				AsyncCallback<AuditViewerCommunicationResponse> callback) {
			// Passes syslog in the version slot, so a single method records every query.
			queryAuditsRestful(host, context, queryParameters, "syslog", base64Assertion, callback);
		}

		@Override
		public void queryAuditsRestful(String host, String context, HashMap<String, String> queryParameters, String fhirVersion,
				String base64Assertion, AsyncCallback<AuditViewerCommunicationResponse> callback) {
			Query query = new Query();
			query.host = host;
			query.context = context;
			// Copied, so later changes the view makes to its own map cannot alter what the test
			// reads.
			query.parameters = new HashMap<String, String>(queryParameters);
			query.atnaType = fhirVersion;
			queries.add(query);
			// The responder runs and the callback fires before this method returns, which makes
			// the view's searches synchronous here; the assertion argument is ignored.
			String answer = responder.answer(query);
			if (answer == null) {
				// This message is the text the syslog tests expect in the query-failed dialog.
				callback.onFailure(new Exception("An Not Found (Status-Code 404) occurred"));
			} else {
				callback.onSuccess(new AuditViewerCommunicationResponse(answer));
			}
		}
	}
}
