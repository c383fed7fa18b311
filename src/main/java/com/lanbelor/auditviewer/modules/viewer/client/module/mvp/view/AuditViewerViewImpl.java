/*
 * Builds and runs a GWT search screen for audit records from two sources: a syslog-based store
 * shown in one grid, and a RESTful FHIR store shown in another. initializeInternal must run first.
 * It creates the provided grids and pagers, binds the template, sets default date ranges, and
 * decides for each source whether the host is picked from a drop-down of configured URLs or typed
 * into a text box, based on the URL lists set before it runs. A search, started by button or Enter
 * key, checks the form, detaches the old data provider and attaches a new one, which loads pages
 * into the grid through the shared communication object. Clicking a row opens a dialog with the
 * raw record: base64-decoded XML for syslog, or prettified JSON for FHIR.
 */
package com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view;

import com.google.gwt.cell.client.SafeHtmlCell;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.datepicker.client.CalendarUtil;
import com.google.gwt.user.datepicker.client.DateBox;
import com.google.gwt.view.client.NoSelectionModel;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.lanbelor.auditviewer.modules.viewer.client.gui.widget.pager.NextPreviousPager;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.Audit;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirAgent;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirAudit;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirCoding;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.model.FhirRole;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AsyncAuditDataProviderBase;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AsyncFHIRAuditDataProviderBase;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerCommunication;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerCommunicationBrowser;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerCommunicationRpc;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.presenter.AuditViewerPresenter;
import com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.resources.ResourcesAuditViewerView;
import com.lanbelor.auditviewer.modules.viewer.client.util.UtilAuditViewerGwt;
import com.lanbelor.ehr.base.plugin.auditviewergwtmodule.data.AuditViewerQueryParameterNames;
import com.lanbelor.gwt.events.language.LanguageEvent;
import com.lanbelor.gwt.gui.client.widget.datagrid.resources.ResourcesDataGrid;
import com.lanbelor.gwt.gui.client.widget.dialogbox.dialogbox.info.textarea.SpiritDialogBoxInfoTextArea;
import com.lanbelor.gwt.javascript.client.api.json.JSON;
import com.lanbelor.gwt.module.clientconfiguration.base.SpiritGwtApplicationModuleConfig;
import com.lanbelor.gwt.module.clientconfiguration.module.auditviewer.AuditViewerModuleConfig;
import com.lanbelor.gwt.module.context.ModuleContext;
import com.lanbelor.gwt.mvp.view.ViewResizeBase;
import com.lanbelor.gwt.time.TimeUnit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements AuditViewerView
 *
 */
public class AuditViewerViewImpl extends ViewResizeBase<AuditViewerPresenter, ResourcesAuditViewerView> implements AuditViewerView
  {

  /**
   * Serves as both the first entry of the FHIR version drop-down and the marker that
   * getFHIRVersion compares against, so both uses must stay equal.
   */
  protected static final String FHIR_VERSION_AUTO_DETECT = "auto detect (via url)";
  private static AuditViewerViewImplUiBinder uiBinder = GWT.create(AuditViewerViewImplUiBinder.class);
  @UiField
  ResourcesAuditViewerView resources = null;
  @UiField
  TextBox tbSyslogHost;
  @UiField
  TextBox tbAuditSourceID;
  @UiField
  TextBox tbEventID;
  @UiField
  TextBox tbEventActionCode;
  /**
   * Not bound by the template: initializeInternal creates it only when no syslog URL list was
   * supplied, so it stays null in drop-down mode.
   */
  TextBox tbAuditHost;
  @UiField
  TextBox tbFHIRAuditSourceID;
  @UiField
  TextBox tbFHIREventID;
  @UiField
  TextBox tbFHIREventTypeCode;
  @UiField
  TextBox tbFHIRPatientID;
  @UiField
  TextBox tbFHIRUserID;
  @UiField
  TextBox tbFHIRUserName;
  @UiField
  TextBox tbFHIRTimeFrom;
  @UiField
  TextBox tbFHIRTimeTo;
  /**
   * Like tbAuditHost, this is created only when no RESTful URL list was supplied and stays null
   * otherwise.
   */
  TextBox tbFHIRAuditHost;
  @UiField
  DateBox dbDateFrom;
  @UiField
  DateBox dbDateTo;
  @UiField
  DateBox dbFHIRDateFrom;
  @UiField
  DateBox dbFHIRDateTo;
  @UiField
  VerticalPanel searchPanel;
  @UiField
  VerticalPanel fhirSearchPanel;
  /**
   * Provided fields must be constructed before createAndBindUi runs, which is why
   * initializeInternal builds the grids and pagers first.
   */
  @UiField(provided = true)
  DataGrid<Audit> auditTable;
  @UiField(provided = true)
  DataGrid<FhirAudit> fhirAuditTable;
  @UiField(provided = true)
  SimplePager pager;
  @UiField(provided = true)
  NextPreviousPager fhirPager;
  /**
   * Used both as the FHIR grid's page size and as the provisional row count when the total number
   * of FHIR results is unknown.
   */
  int fhirPageSize = 50;
  protected AsyncAuditDataProviderBase dataProvider;
  /**
   * Blocks a second syslog search while the count request is pending; it is cleared in both
   * callbacks of that request.
   */
  protected boolean auditQueryInProgress = false;
  protected AuditViewerCommunication auditViewerCommunication;
  private AsyncFHIRAuditDataProviderBase dataProviderFhir;
  /**
   * Filled by setAvailableSyslogAtnaUrls and read once in initializeInternal to choose between
   * drop-down and text box.
   */
  protected List<String> availableSyslogAtnaUrls;
  protected List<String> availableRestfulAtnaUrls;
  protected boolean viaServer = false;
  protected boolean addIheSaml = true;
  protected ListBox listBoxAvailableSyslogAtnaUrls;
  protected ListBox listBoxAvailableRestfulAtnaUrls;
  @UiField
  protected FlowPanel panelAuditHost;
  @UiField
  protected FlowPanel panelFhirAuditHost;
  @UiField
  protected FlowPanel panelFhirVersion;
  protected ListBox listBoxFhirVersion;
  /**
   * Set only in initializeInternal and never reset here; it decides which widget getAuditHost
   * reads and whether setSyslogAuditViewerHostURL has any effect.
   */
  protected boolean syslogAtnaUrlsAvailable;
  /**
   * The RESTful counterpart of syslogAtnaUrlsAvailable, read by getFHIRAuditHost and
   * setFHIRAuditViewerHostURL.
   */
  protected boolean restfulAtnaUrlsAvailable;


  public AuditViewerViewImpl(ModuleContext<AuditViewerPresenter, SpiritGwtApplicationModuleConfig> moduleContext)
    {
    super(GWT.<ResourcesAuditViewerView>create(ResourcesAuditViewerView.class), moduleContext);
    }


  /**
   * Completes the view setup and reports success through the callback. Steps that touch template
   * fields must come after createAndBindUi, and the grids must exist before it.
   */
  protected void initializeInternal(AsyncCallback<Boolean> callback)
    {
    // Points the typed field at the resources instance the base class holds, so the template and
    // the code share one bundle.
    resources = (ResourcesAuditViewerView)super.resources;

    resources.css().ensureInjected();

    AuditViewerModuleConfig config = getModuleClientConfig();
    viaServer = config.isViaServer();
    logger.debug("Config value 'viaServer': "+viaServer);
    addIheSaml = config.isAddIheSaml();
    logger.debug("Config value 'addIheSaml': "+addIheSaml);

    auditTable = new DataGrid<Audit>(50, ResourcesDataGrid.INSTANCE);
    initSyslogAuditTableColumns();
    auditTable.setWidth("100%");
    auditTable.setEmptyTableWidget(new Label("No data to display"));

    fhirAuditTable = new DataGrid<FhirAudit>(fhirPageSize, ResourcesDataGrid.INSTANCE);
    initFHIRAuditTableColumns();
    fhirAuditTable.setWidth("100%");
    fhirAuditTable.setEmptyTableWidget(new Label("No data to display"));
    // An empty visible range means the FHIR grid asks for no rows until a search attaches a
    // provider and the pager resets the range.
    fhirAuditTable.setVisibleRange(0, 0);

    // A NoSelectionModel keeps nothing selected, so every row click fires a change event, even a
    // repeated click on the same row.
    final NoSelectionModel<Audit> selectionModel = new NoSelectionModel<Audit>();
    selectionModel.addSelectionChangeHandler(new SelectionChangeEvent.Handler()
    {
    @Override
    public void onSelectionChange(SelectionChangeEvent event)
      {
      Audit audit = selectionModel.getLastSelectedObject();
      // The stored record is base64 text; it is decoded through the browser's atob before it is
      // shown.
      SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Audit", base64decode(audit.getXml64()));
      dialog.center();
      }

    });

    auditTable.setSelectionModel(selectionModel);

    final NoSelectionModel<FhirAudit> fhirAuditSelectionModel = new NoSelectionModel<FhirAudit>();
    fhirAuditSelectionModel.addSelectionChangeHandler(new SelectionChangeEvent.Handler()
    {
    @Override
    public void onSelectionChange(SelectionChangeEvent event)
      {
      FhirAudit audit = fhirAuditSelectionModel.getLastSelectedObject();
      // When prettifying fails or the entry is blank, the dialog shows the entry exactly as
      // received, and a failure is only logged.
      String jsonString = audit.getEntry();
      try
        {
        if(jsonString!=null && !jsonString.trim().isEmpty())
          {
          jsonString = JSON.prettify(jsonString);
          }
        }
      catch(Exception e)
        {
        logger.error("Failed to prettify JSON string", e);
        }
      SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Audit", jsonString);
      dialog.center();
      }

    });

    fhirAuditTable.setSelectionModel(fhirAuditSelectionModel);

    pager = new SimplePager();
    pager.setDisplay(auditTable);
    
    fhirPager = new NextPreviousPager();
    fhirPager.setDisplay(fhirAuditTable);

    // Binding fills all @UiField members, so the date boxes, panels and text fields below are
    // usable only from this point on.
    initWidget(uiBinder.createAndBindUi(this)
                       .asWidget());

    DateTimeFormat dateFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
    dbDateFrom.setFormat(new DateBox.DefaultFormat(dateFormat));
    dbDateTo.setFormat(new DateBox.DefaultFormat(dateFormat));
    dbDateFrom.getDatePicker()
              .setYearAndMonthDropdownVisible(true);
    dbDateTo.getDatePicker()
            .setYearAndMonthDropdownVisible(true);
    // The default range runs from the same time of day yesterday to now. For a FHIR search only
    // the date part is used, because the time comes from the separate time boxes.
    Date date = new Date();
    CalendarUtil.addDaysToDate(date, -1);
    dbDateFrom.setValue(date);
    dbDateTo.setValue(new Date());

    dbFHIRDateFrom.setFormat(new DateBox.DefaultFormat(dateFormat));
    dbFHIRDateTo.setFormat(new DateBox.DefaultFormat(dateFormat));
    dbFHIRDateFrom.getDatePicker()
              .setYearAndMonthDropdownVisible(true);
    dbFHIRDateTo.getDatePicker()
            .setYearAndMonthDropdownVisible(true);
    dbFHIRDateFrom.setValue(date);
    dbFHIRDateTo.setValue(new Date());
    // These defaults make a FHIR query cover whole days, from the first to the last second.
    tbFHIRTimeFrom.setValue("00:00:00");
    tbFHIRTimeTo.setValue("23:59:59");

    KeyDownHandler keyDownHandler = new KeyDownHandler()
    {
    @Override
    public void onKeyDown(KeyDownEvent event)
      {
      // Enter anywhere inside the search panel starts the same search as the button, with a null
      // click event, which the handler ignores.
      if(event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
        {
        searchForAudits(null);
        }
      }

    };

    searchPanel.addDomHandler(keyDownHandler, KeyDownEvent.getType());
    // A row count of zero makes the grid show its empty-table label until a search sets a real
    // count.
    auditTable.setRowCount(0);

    KeyDownHandler fhirKeyDownHandler = new KeyDownHandler()
    {
    @Override
    public void onKeyDown(KeyDownEvent event)
      {
      if(event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
        {
        searchForFHIRAudits(null);
        }
      }

    };

    fhirSearchPanel.addDomHandler(fhirKeyDownHandler, KeyDownEvent.getType());
    fhirAuditTable.setRowCount(0);

    // The lists are only consulted here, so URL lists supplied after initialization never switch
    // the widgets.
    if(availableSyslogAtnaUrls!=null && !availableSyslogAtnaUrls.isEmpty()){
      syslogAtnaUrlsAvailable = true;
    }
    if(syslogAtnaUrlsAvailable)
      {
      listBoxAvailableSyslogAtnaUrls = new ListBox();
      listBoxAvailableSyslogAtnaUrls.addStyleName(resources.css().inputFlowPanel__TextInput__Large());
      panelAuditHost.add(listBoxAvailableSyslogAtnaUrls);
      if(availableSyslogAtnaUrls!=null && !availableSyslogAtnaUrls.isEmpty()) {
        for(String currentUrl : availableSyslogAtnaUrls)
          { 
          // Blank or null entries are skipped, so the drop-down can end up with fewer items than
          // the list.
          if(currentUrl!=null && !currentUrl.trim().isEmpty())
            {
            listBoxAvailableSyslogAtnaUrls.addItem(currentUrl);
            }
          }
        }
      }
    else
      {
      tbAuditHost = new TextBox();
      tbAuditHost.addStyleName(resources.css().inputFlowPanel__TextInput__Large());
      panelAuditHost.add(tbAuditHost);
      }
    if(availableRestfulAtnaUrls!=null && !availableRestfulAtnaUrls.isEmpty()){
      restfulAtnaUrlsAvailable = true;
    }
    if(restfulAtnaUrlsAvailable)
      {
      listBoxAvailableRestfulAtnaUrls = new ListBox(); 
      listBoxAvailableRestfulAtnaUrls.addStyleName(resources.css().inputFlowPanel__TextInput__Large());
      panelFhirAuditHost.add(listBoxAvailableRestfulAtnaUrls);
      if(availableRestfulAtnaUrls!=null && !availableRestfulAtnaUrls.isEmpty()) {
        for(String currentUrl : availableRestfulAtnaUrls)
          {
          if(currentUrl!=null && !currentUrl.trim().isEmpty()) {
            listBoxAvailableRestfulAtnaUrls.addItem(currentUrl);
          }
        }
      }
    }
    else
      {
      tbFHIRAuditHost = new TextBox();
      tbFHIRAuditHost.addStyleName(resources.css().inputFlowPanel__TextInput__Large());
      panelFhirAuditHost.add(tbFHIRAuditHost);
      }
    // Item text doubles as the item value, so getSelectedValue returns these literal strings to
    // getFHIRVersion.
    listBoxFhirVersion = new ListBox();
    listBoxFhirVersion.addStyleName(resources.css().inputFlowPanel__TextInput());
    listBoxFhirVersion.addItem(FHIR_VERSION_AUTO_DETECT);
    listBoxFhirVersion.addItem("dstuv2");
    listBoxFhirVersion.addItem("dstuv3");
    listBoxFhirVersion.addItem("r4");

    panelFhirVersion.add(listBoxFhirVersion);

    // Must run after the config values are read, because they choose the RPC or the browser-side
    // implementation.
    auditViewerCommunication = createAndGetAuditViewerCommunication(viaServer, addIheSaml);

    callback.onSuccess(true);
    }
    
  
  /**
   * @see ViewResizeBase#getModuleClientConfig()
   */
  @Override
  protected AuditViewerModuleConfig getModuleClientConfig()
    {
    return (AuditViewerModuleConfig)super.getModuleClientConfig();
    }

  /**
   * Uses the browser's atob, which returns one character per decoded byte and throws on input that
   * is not valid base64.
   */
  private static native String base64decode(String encoded)
  /*-{
       var decoded =  atob(encoded);
       return decoded;
  }-*/;

  /**
   * Uses the browser's btoa, which accepts only characters in the single-byte range.
   */
  private static native String base64encode(String decoded)
  /*-{
       var encoded = btoa(decoded);
       return encoded;
  }-*/;


  /**
   * Init columns of the table
   */
  private void initSyslogAuditTableColumns()
    {
    // EventDateTime column
    Column<Audit, String> eventDateTimeColumn = new Column<Audit, String>(new TextCell())
    {
    @Override
    public String getValue(Audit audit)
      {
      if(audit!=null && audit.getEventDateTime()!=null)
        {
        return audit.getEventDateTime();
        }

      return "-";
      }

    };

    // Syslog Host column
    Column<Audit, String> eventSyslogHostColumn = new Column<Audit, String>(new TextCell())
    {
    @Override
    public String getValue(Audit audit)
      {
      if(audit!=null && audit.getSyslogHost()!=null)
        {
        return audit.getSyslogHost();
        }

      return "-";
      }

    };

    // AuditSourceID column
    Column<Audit, String> auditSourceIDColumn = new Column<Audit, String>(new TextCell())
    {
    @Override
    public String getValue(Audit audit)
      {
      if(audit!=null && audit.getAuditSourceID()!=null)
        {
        return audit.getAuditSourceID();
        }
      return "-";
      }

    };

    // EventID column
    Column<Audit, String> eventIDColumn = new Column<Audit, String>(new TextCell())
    {
    @Override
    public String getValue(Audit audit)
      {
      if(audit!=null && audit.getEventID()!=null)
        {
        return audit.getEventID();
        }

      return "-";
      }

    };

    // EventActionCode column
    Column<Audit, String> eventActionCodeColumn = new Column<Audit, String>(new TextCell())
    {
    @Override
    public String getValue(Audit audit)
      {
      if(audit!=null && audit.getEventActionCode()!=null)
        {
        return audit.getEventActionCode();
        }

      return "-";
      }

    };

    // Audit Outcome
    Column<Audit, String> eventOutcomeColumn = new Column<Audit, String>(new TextCell())
    {
    @Override
    public String getValue(Audit audit)
      {
      if(audit!=null && audit.getOutcome()!=null && !audit.getOutcome()
                                                          .trim()
                                                          .isEmpty())
        {
        return audit.getOutcome();
        }

      return "undefined";
      }

    };

    auditTable.addColumn(eventDateTimeColumn, "Event Date Time");
    auditTable.setColumnWidth(eventDateTimeColumn, 20.0, Style.Unit.PCT);

    auditTable.addColumn(eventSyslogHostColumn, "Syslog Host");
    auditTable.setColumnWidth(eventSyslogHostColumn, 20.0, Style.Unit.PCT);

    auditTable.addColumn(auditSourceIDColumn, "Audit Source ID");
    auditTable.setColumnWidth(auditSourceIDColumn, 20.0, Style.Unit.PCT);

    auditTable.addColumn(eventIDColumn, "Event ID");
    auditTable.setColumnWidth(eventIDColumn, 20.0, Style.Unit.PCT);

    auditTable.addColumn(eventActionCodeColumn, "Event Action Code");
    auditTable.setColumnWidth(eventActionCodeColumn, 20.0, Style.Unit.PCT);

    auditTable.addColumn(eventOutcomeColumn, "Outcome");
    auditTable.setColumnWidth(eventOutcomeColumn, 20.0, Style.Unit.PCT);
    }
    
  /**
   * Init columns of the table
   */
  private void initFHIRAuditTableColumns()
    {
    // EventDateTime column
    Column<FhirAudit, String> eventDateTimeColumn = new Column<FhirAudit, String>(new TextCell())
    {
    @Override
    public String getValue(FhirAudit audit)
      {
      String dateToReturn = "-";
      if(audit!=null && audit.getEventDateTime()!=null && !audit.getEventDateTime().trim().isEmpty())
        {
        // A null result from the formatter leaves "-" in place instead of an empty cell.
        String formattedDate = UtilAuditViewerGwt.formatDate(audit.getEventDateTime());
        if(formattedDate!=null) {
          dateToReturn = formattedDate;
        }
        }
      return dateToReturn;
      }

    };


    // AuditSourceID column
    Column<FhirAudit, String> auditSourceIDColumn = new Column<FhirAudit, String>(new TextCell())
    {
    @Override
    public String getValue(FhirAudit audit)
      {
      if(audit!=null && audit.getAuditSourceID()!=null)
        {
        return audit.getAuditSourceID();
        }
      return "-";
      }

    };

    // EventID column
    Column<FhirAudit, SafeHtml> eventIDColumn = new Column<FhirAudit, SafeHtml>(new SafeHtmlCell())
      {
        @Override
        public SafeHtml getValue(FhirAudit audit)
          {
          SafeHtmlBuilder htmlBuilder = new SafeHtmlBuilder();
          if(audit == null)
            {
            htmlBuilder.appendHtmlConstant("<div>-</div>");
            }
          else
            {
            // Event ID and type code are codings, so these columns render HTML with a tooltip
            // instead of plain text.
            appendFhirCodingDisplay(htmlBuilder, audit.getEventID());
            }

          return htmlBuilder.toSafeHtml();
          }

      };

    // EventTypeCode column
    Column<FhirAudit, SafeHtml> eventTypeCodeColumn = new Column<FhirAudit, SafeHtml>(new SafeHtmlCell())
      {
        @Override
        public SafeHtml getValue(FhirAudit audit)
          {
          SafeHtmlBuilder htmlBuilder = new SafeHtmlBuilder();
          if(audit == null)
            {
            htmlBuilder.appendHtmlConstant("<div>-</div>");
            }
          else
            {
            appendFhirCodingDisplay(htmlBuilder, audit.getEventTypeCode());
            }

          return htmlBuilder.toSafeHtml();
          }

      };


    //UserID column
    Column<FhirAudit, String> userIDColumn = new Column<FhirAudit, String>(new TextCell())
    {
    @Override
    public String getValue(FhirAudit audit)
      {
      String userId = "-";

      // Both user columns pick the agent the same way, so the ID and name shown always come from
      // the same agent.
      FhirAgent agent = getAgentToDisplay(audit);
      if(agent!=null)
        {
        // The agent's user ID is passed on as is; a null ID replaces the "-" default.
        userId = agent.getUserId();
        }
      return userId;
      }

    };

    //UserName column
    Column<FhirAudit, String> userNameColumn = new Column<FhirAudit, String>(new TextCell())
    {
    @Override
    public String getValue(FhirAudit audit)
      {
      String userName = "-";

      FhirAgent agent = getAgentToDisplay(audit);
      if(agent!=null)
        {
        userName = agent.getName();
        }
      return userName;
      }

    };

    // Audit Outcome
    Column<FhirAudit, String> eventOutcomeColumn = new Column<FhirAudit, String>(new TextCell())
    {
    @Override
    public String getValue(FhirAudit audit)
      {
      if(audit!=null && audit.getOutcome()!=null && !audit.getOutcome()
                                                          .trim()
                                                          .isEmpty())
        {
        return audit.getOutcome();
        }

      return "undefined";
      }

    };

    fhirAuditTable.addColumn(eventDateTimeColumn, "Event Date Time");
    fhirAuditTable.setColumnWidth(eventDateTimeColumn, 20.0, Style.Unit.PCT);
    
    fhirAuditTable.addColumn(userIDColumn, "UserID");
    fhirAuditTable.setColumnWidth(userIDColumn, 20.0, Style.Unit.PCT);

    fhirAuditTable.addColumn(userNameColumn, "Username");
    fhirAuditTable.setColumnWidth(userNameColumn, 20.0, Style.Unit.PCT);

    fhirAuditTable.addColumn(auditSourceIDColumn, "Audit Source ID");
    fhirAuditTable.setColumnWidth(auditSourceIDColumn, 20.0, Style.Unit.PCT);

    fhirAuditTable.addColumn(eventIDColumn, "Event ID");
    fhirAuditTable.setColumnWidth(eventIDColumn, 20.0, Style.Unit.PCT);

    fhirAuditTable.addColumn(eventTypeCodeColumn, "Event Type Code");
    fhirAuditTable.setColumnWidth(eventTypeCodeColumn, 20.0, Style.Unit.PCT);

    fhirAuditTable.addColumn(eventOutcomeColumn, "Outcome");
    fhirAuditTable.setColumnWidth(eventOutcomeColumn, 20.0, Style.Unit.PCT);
    }


  /**
   * Writes one div for a coding. A usable code gives the code text, followed by the display in
   * brackets when one exists, with the coding's full toString as tooltip. For example, code "A1"
   * with display "Login" renders as "A1 (Login)". A null coding or blank code renders "-". All
   * coding text goes through appendEscaped, and only the fixed tags are appended as constants.
   */
  protected void appendFhirCodingDisplay(SafeHtmlBuilder htmlBuilder, FhirCoding coding)
    {
    if(coding!=null && coding.getCode()!=null && !coding.getCode().trim().isEmpty())
      {
      htmlBuilder.appendHtmlConstant("<div title=\"");
      htmlBuilder.appendEscaped(coding.toString());
      htmlBuilder.appendHtmlConstant("\">");
      htmlBuilder.appendEscaped(coding.getCode());
      if(coding.getDisplay()!=null && !coding.getDisplay().trim().isEmpty())
        {
        htmlBuilder.appendEscaped(" (");
        htmlBuilder.appendEscaped(coding.getDisplay());
        htmlBuilder.appendEscaped(")");
        }
      htmlBuilder.appendHtmlConstant("</div>");
      }
    else
      {
      htmlBuilder.appendHtmlConstant("<div>-</div>");
      }
    }


  /**
   * @see AuditViewerView#setSyslogAuditViewerHostURL(String)
   */
  @Override
  public void setSyslogAuditViewerHostURL(String syslogAuditViewerHostURL)
    {
    // Has an effect only in text-box mode and only after initializeInternal created the box; in
    // drop-down mode the preset host is ignored.
    if(!syslogAtnaUrlsAvailable && tbAuditHost != null)
      {
      tbAuditHost.setText(syslogAuditViewerHostURL);
      }
    }

  @Override
  public void setFHIRAuditViewerHostURL(String fhirAuditViewerHostURL)
    {
    // Applies the same rule to the FHIR host: the preset host is ignored in drop-down mode or
    // before initialization.
    if(!restfulAtnaUrlsAvailable && tbFHIRAuditHost != null)
      {
      tbFHIRAuditHost.setText(fhirAuditViewerHostURL);
      }
    }

  /**
   * Starts the search for audits
   *
   * @param e the click event
   */
  @UiHandler("searchButton")
  void searchForAudits(ClickEvent e)
    {
    // Requests only the total count here; the rows are fetched later by the data provider, page by
    // page.
    if(auditQueryInProgress)
      {
      return; // Query probably already in progress
      }

    // In drop-down mode this is null when nothing is selected, which fails the check below just as
    // an empty text box does.
    final String auditHost = getAuditHost();
    if(auditHost == null || auditHost.isEmpty())
      {
      SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", "Please enter an Audit Host");
      dialog.center();
      return;
      }

    if(dbDateFrom.getValue() == null)
      {
      SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", "Please set a date for 'Date from'");
      dialog.center();
      return;
      }

    if(dbDateTo.getValue() == null)
      {
      SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", "Please set a date for 'Date to'");
      dialog.center();
      return;
      }

    // The user's base64 identity assertion is fetched once and passed on with the count query and
    // the data provider.
    final String base64Assertion = presenter.getModule()
                                            .getModuleManager()
                                            .getUser()
                                            .getBase64IdentityAssertion();

    // Detaching the old provider first stops its page loads from writing into the grid while the
    // new search is built.
    if(dataProvider != null && dataProvider.getDataDisplays()
                                           .contains(auditTable))
      {
      dataProvider.removeDataDisplay(auditTable);
      }

    // Clears the rows and forces a range change event for the current range.
    auditTable.setVisibleRangeAndClearData(auditTable.getVisibleRange(), true);
    pager.firstPage();

    final HashMap<String, String> queryParameters = new HashMap<>(8);
    queryParameters.put("SYSLOG_HOST", tbSyslogHost.getText());
    queryParameters.put("SOURCE_ID", tbAuditSourceID.getText());
    queryParameters.put("EVENT_ID", tbEventID.getText());
    queryParameters.put("EVENT_ACTION_CODE", tbEventActionCode.getText());

    // Both bounds are sent as local date-time strings without a zone.
    DateTimeFormat searchDateTimeFormat = DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ss");
    queryParameters.put("FROM", searchDateTimeFormat.format(dbDateFrom.getValue()));

    // The To bound moves 23:59:59 past the chosen value. A date picked in the box (midnight)
    // becomes 23:59:59 on the same day, but the default value taken at 10:00 becomes 09:59:59 on
    // the following day.
    queryParameters.put("TO", searchDateTimeFormat.format(new Date(dbDateTo.getValue()
                                                                    .getTime() + TimeUnit.HOURS.toMillis(23) + TimeUnit.MINUTES.toMillis(59) + TimeUnit.SECONDS.toMillis(59))));

    auditQueryInProgress = true;

    auditViewerCommunication.queryAuditSyslogCount(auditHost, queryParameters, base64Assertion, new AsyncCallback<AuditViewerCommunication.AuditViewerCommunicationResponse>()
    {

    @Override
    public void onSuccess(AuditViewerCommunication.AuditViewerCommunicationResponse result)
      {
      // Reset before parsing, so a malformed reply does not leave the form locked.
      auditQueryInProgress = false;
      try
        {
        String jsonFromResponse = result.getContent();
        // Expects an object with a "count" member. A missing member, non-JSON text or a
        // non-integer count throws and lands in the catch below.
        JSONObject json = (JSONObject)JSONParser.parseStrict(jsonFromResponse);
        JSONValue count = json.get("count");

        // A fresh provider per search carries the host, context path, parameters and assertion.
        // Attaching it to the grid triggers the first page load.
        dataProvider = new AsyncAuditDataProviderBase(auditViewerCommunication, base64Assertion);
        dataProvider.setAuditHost(auditHost);
        dataProvider.setContext("/auditview/audit");

        // The count is marked exact, so the pager knows the real number of pages.
        dataProvider.updateRowCount(Integer.parseInt(count.toString()), true);
        dataProvider.setQueryParameters(queryParameters);

        dataProvider.addDataDisplay(auditTable);
        }
      catch(Exception e)
        {
        SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error",
            "Could not parse audit count JSON response from Server - probably a 404 Error so check console and if your responding host is up and the URL is correct!");
        dialog.center();
        }
      }

    @Override
    public void onFailure(Throwable caught)
      {
      auditQueryInProgress = false;
      // On failure the grid shows its empty label, and the thrown message goes straight into the
      // dialog.
      auditTable.setRowCount(0);
      SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Syslog ATNA query failed", caught.getMessage());
      dialog.center();
      }

    });
    }

  /**
   * Starts the search for audits
   *
   * @param e the click event
   */
  @UiHandler("fhirSearchButton")
  void searchForFHIRAudits(ClickEvent e)
    {
    // Unlike the syslog search, this method has no in-progress flag, so each trigger replaces the
    // FHIR provider straight away.
    final String fhirAuditHost = getFHIRAuditHost();

    if(fhirAuditHost == null || fhirAuditHost.isEmpty())
      {
      SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", "Please enter an Audit Host");
      dialog.center();
      return;
      }

    if(dbFHIRDateFrom.getValue() == null)
      {
      SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", "Please set a date for 'Date from'");
      dialog.center();
      return;
      }

    if(dbFHIRDateTo.getValue() == null)
      {
      SpiritDialogBoxInfoTextArea dialog = new SpiritDialogBoxInfoTextArea("Error", "Please set a date for 'Date to'");
      dialog.center();
      return;
      }


    if(dataProviderFhir != null && dataProviderFhir.getDataDisplays()
                                           .contains(fhirAuditTable))
      {
      dataProviderFhir.removeDataDisplay(fhirAuditTable);
      }

    // Clears the FHIR rows without forcing a range change event. The pager reset then moves the
    // range back to the first page.
    fhirAuditTable.setVisibleRangeAndClearData(fhirAuditTable.getVisibleRange(), false);
    fhirPager.firstPage();
    // The lower-case variant, defined below, reads the form and builds the provider.
    searchForFhirAudits();
    }

  /**
   * Gathers the FHIR form values and builds a provider with an unknown total.
   */
  protected void searchForFhirAudits()
    {
    String auditHost = getFHIRAuditHost();
    String patientID = tbFHIRPatientID.getText();
    String userID = tbFHIRUserID.getText();
    String userName = tbFHIRUserName.getText();
    String sourceID = tbFHIRAuditSourceID.getText();
    String eventID = tbFHIREventID.getText();
    // The event type code box feeds the parameter named eventActionCode, and the provider's
    // setEventActionCode receives it.
    String eventActionCode = tbFHIREventTypeCode.getText();

    DateTimeFormat searchDateTimeFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
    // The date part comes from the picker and the time part from the free text box, which is not
    // checked. With the defaults, the result looks like the formatted date followed by
    // "T00:00:00".
    String dateFrom = searchDateTimeFormat.format(dbFHIRDateFrom.getValue())+"T"+tbFHIRTimeFrom.getValue();
    String dateTo = searchDateTimeFormat.format(dbFHIRDateTo.getValue())+"T"+tbFHIRTimeTo.getValue();

    createFhirDataProvider(auditHost, patientID, userID, userName, sourceID, eventID, eventActionCode, dateFrom, dateTo);
    }

  /**
   * Passes -1 as total count, which the overload below reads as unknown.
   */
  protected void createFhirDataProvider(String auditHost, String patientID, String userID, String userName, String sourceID, String eventID, String eventActionCode, String from, String to)
    {
    createFhirDataProvider(auditHost, patientID, userID, userName, sourceID, eventID, eventActionCode, from, to, -1);
    }

  /**
   * Builds and attaches a new FHIR provider. The FHIR version and the identity assertion are read
   * again on every call, so a changed version selection applies to the next search.
   */
  protected void createFhirDataProvider(String auditHost, String patientID, String userID, String userName, String sourceID, String eventID, String eventActionCode, String dateFrom,
      String dateTo, int totalCount)
    {
    fhirAuditTable.setPageSize(fhirPageSize);

    String fhirVersion = getFHIRVersion();

    dataProviderFhir = new AsyncFHIRAuditDataProviderBase(auditViewerCommunication, presenter.getModule()
      .getModuleManager()
      .getUser()
      .getBase64IdentityAssertion(), fhirVersion);
    dataProviderFhir.setAuditHost(auditHost);
    dataProviderFhir.setPatientID(patientID);
    dataProviderFhir.setUserID(userID);
    dataProviderFhir.setUserName(userName);
    dataProviderFhir.setSourceID(sourceID);
    dataProviderFhir.setEventID(eventID);
    dataProviderFhir.setEventActionCode(eventActionCode);
    dataProviderFhir.setDateFrom(dateFrom);
    dataProviderFhir.setDateTo(dateTo);
    // With no known total, the row count is set to one page and marked inexact, so the pager lets
    // the user move on. For example, -1 gives 50 rows, inexact.
    if (totalCount < 0)
      {
      dataProviderFhir.updateRowCount(fhirPageSize, false);
      }
    else
      {
      dataProviderFhir.updateRowCount(totalCount, true);
      }
    // Attaching the display makes the provider load the grid's current visible range.
    dataProviderFhir.addDataDisplay(fhirAuditTable);
    }


  public void onLanguageChange(LanguageEvent languageEvent)
    {
    }


  interface AuditViewerViewImplUiBinder extends UiBinder<IsWidget, AuditViewerViewImpl>
    {

    }

  /**
   * @see com.lanbelor.auditviewer.modules.viewer.client.module.mvp.view.AuditViewerView#setDateFrom(java.util.Date)
   */
  @Override
  public void setDateFrom(Date dateFrom)
    {
    // One call sets the start date in both search forms.
    dbDateFrom.setValue(dateFrom);
    dbFHIRDateFrom.setValue(dateFrom);
    }

  /**
   * Creates the communication object only once and returns the cached one after that, so both data
   * providers share a single instance. The server flag picks the RPC variant, otherwise the
   * browser variant is used.
   */
  protected AuditViewerCommunication createAndGetAuditViewerCommunication(boolean isServer, boolean addIheSaml)
    {
    if(this.auditViewerCommunication == null)
      {
      if(isServer)
        {
        this.auditViewerCommunication = new AuditViewerCommunicationRpc(addIheSaml);
        }
      else
        {
        this.auditViewerCommunication = new AuditViewerCommunicationBrowser(addIheSaml);
        }
      }

    return auditViewerCommunication;
    }

  @Override
  public void setAvailableSyslogAtnaUrls(List<String> urls)
    {
    // The same list instance is reused: it is cleared and refilled, and a null or empty argument
    // leaves it empty rather than null.
    if(availableSyslogAtnaUrls == null) {
      availableSyslogAtnaUrls = new ArrayList<>(0);
    }
    availableSyslogAtnaUrls.clear();
    if(urls!=null && !urls.isEmpty()){
      availableSyslogAtnaUrls.addAll(urls);
    }
    }

  @Override
  public void setAvailableRestfulAtnaUrls(List<String> urls)
    {
    // The same reuse-and-refill rule applies to the RESTful URL list.
    if(availableRestfulAtnaUrls == null) {
      availableRestfulAtnaUrls = new ArrayList<>(0);
    }
    availableRestfulAtnaUrls.clear();
    if(urls!=null && !urls.isEmpty()){
      availableRestfulAtnaUrls.addAll(urls);
    }
    }

  /**
   * Returns the selected drop-down text, null when nothing is selected, or the raw text-box
   * content, which may be empty.
   */
  protected String getAuditHost()
    {
    String host = null;
    if(syslogAtnaUrlsAvailable)
      {
      if(listBoxAvailableSyslogAtnaUrls.getSelectedIndex()>-1){
        host = listBoxAvailableSyslogAtnaUrls.getItemText(listBoxAvailableSyslogAtnaUrls.getSelectedIndex());
      }
      }
    else {
      host = tbAuditHost.getText();
    }

    return host;
    }

  /**
   * The FHIR counterpart: the selected drop-down text, null with no selection, or the text-box
   * content.
   */
  protected String getFHIRAuditHost()
    {
    String host = null;
    if(restfulAtnaUrlsAvailable)
      {
      if(listBoxAvailableRestfulAtnaUrls.getSelectedIndex()>-1){
        host = listBoxAvailableRestfulAtnaUrls.getItemText(listBoxAvailableRestfulAtnaUrls.getSelectedIndex());
      }
      }
    else {
      host = tbFHIRAuditHost.getText();
    }
    return host;
    }

  protected String getFHIRVersion()
    {
    logger.debug("Get the fhir version to use");
    
    String fhirVersionToUse = null;

    // First: Check if fhir version is stated in user interface.
    String selectedFhirVersion = this.listBoxFhirVersion.getSelectedValue();
    
    // Only the auto-detect entry triggers URL detection. Any other entry is returned as its
    // literal text, for example "dstuv3".
    if(FHIR_VERSION_AUTO_DETECT.equals(selectedFhirVersion))
      {
      // Second: Check if fhir version is stated in url
      fhirVersionToUse = detectFhirVersion(getFHIRAuditHost());
      }
    else
      {
      fhirVersionToUse = selectedFhirVersion;
      }

    logger.debug("Return '"+fhirVersionToUse+"' as fhir version to use");
    
    return fhirVersionToUse;
    }

  /**
   * Asks AuditViewerQueryParameterNames to find a FHIR version in the host URL, and falls back to
   * "r4" when it finds none.
   */
  protected String detectFhirVersion(String auditHost)
    {
    logger.debug("Detect fhir version for url: "+auditHost);
    String fhirVersionToReturn = AuditViewerQueryParameterNames.getRestfulFhirVersion(auditHost);
    if(fhirVersionToReturn==null){
      logger.debug("No fhir version has been found -> use default fhir version");
      fhirVersionToReturn = "r4";
    }
    logger.debug("Return '"+fhirVersionToReturn+"' as detected fhir version");
    
    return fhirVersionToReturn;
    }
    
  /**
   * Picks the agent whose user data the grid shows. It tries the first requestor, then an agent
   * with a role coded "USR", then the first list entry. It returns null for a null audit or a null
   * or empty agent list.
   */
  protected FhirAgent getAgentToDisplay(FhirAudit audit)
    {
    FhirAgent toReturn = null;
    if(audit!=null)
      {
      List<FhirAgent> agents = audit.getAgents();
      if(agents!=null && !agents.isEmpty())
        {
        toReturn = this.getAgentRequestor(agents);
        if(toReturn==null){
          toReturn = this.getAgentRoleCodeUsr(agents);
        }
        if(toReturn==null){
          toReturn = this.getAgentFirst(agents);
        }
        }
      }
    return toReturn;
    }
  


  /**
   * Returns the first non-null agent flagged as requestor, or null if none is.
   */
  protected FhirAgent getAgentRequestor(List<FhirAgent> agents)
    {
    FhirAgent toReturn =  null;
    if(agents!=null && !agents.isEmpty())
      {
      for(FhirAgent currentAgent: agents)
        { 
        if(currentAgent!=null && currentAgent.isRequestor())
          {
          toReturn = currentAgent;
          break;
          }
        }
      }
    return toReturn;
    }

  /**
   * Walks every agent, role and coding, and compares codes with "USR".equals, so null codes do not
   * match.
   */
  protected FhirAgent getAgentRoleCodeUsr(List<FhirAgent> agents)
    {
    FhirAgent toReturn =  null;
    if(agents!=null && !agents.isEmpty())
      {
      for(FhirAgent currentAgent: agents)
        {
        if(currentAgent!=null)
          {
          List<FhirRole> roles = currentAgent.getFhirRoles();
          if(roles!=null)
            {
            for(FhirRole role: roles)
              {
              List<FhirCoding> codings = role.getCodings();
              if(codings!=null)
                {
                for(FhirCoding coding: codings)
                  {
                  if("USR".equals(coding.getCode()))
                    {
                    toReturn = currentAgent;
                    // This break leaves only the codings loop. Later roles and agents are still
                    // scanned, so the last agent holding a "USR" coding is returned.
                    break;
                    }
                  }
                }
              }
            }
          }
        }
      }
    return toReturn;
    }

  /**
   * Returns element 0 as is, which can itself be null.
   */
  protected FhirAgent getAgentFirst(List<FhirAgent> agents)
    {
    FhirAgent toReturn =  null;
    if(agents!=null && !agents.isEmpty())
      {
      toReturn = agents.get(0);
      } 
    return toReturn; 
    } 
  
  }
