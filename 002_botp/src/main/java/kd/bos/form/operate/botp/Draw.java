/*
 * Runs the draw operation on a bill form: it reads its options from the operation parameters,
 * builds a ConvertOpParameter listing source bills and their enabled conversion rules, and checks
 * it before the operation runs. On desktop with the draw form shown, it opens the botp_convertop
 * modal and passes the parameter as JSON. Otherwise doBeforeDraw asks the convert service for a
 * filter and opens the source list, either the desktop list or a mobile F7 list. The parameter is
 * cached in the page cache under a generated action id. closedCallBack reads it back from there,
 * runs the convert service draw with the selected rows and pushes the result into the target bill.
 */
package kd.bos.form.operate.botp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.bill.IBillView;
import kd.bos.data.BusinessDataReader;
import kd.bos.data.ParameterHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.SelectedDisplayField;
import kd.bos.entity.botp.BillTypeMapParser;
import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.ConvertOpType;
import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.runtime.BeforeDrawArgs;
import kd.bos.entity.botp.runtime.BeforeDrawOpResult;
import kd.bos.entity.botp.runtime.ConvertOpParameter;
import kd.bos.entity.botp.runtime.ConvertOpRule;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.DrawArgs;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.param.BillParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.DefaultDynamicFormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.mservice.sysparam.SystemParamService;
import kd.bos.mvc.bill.MobileBillView;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;

/**
 * Also serves as the close callback target: doBeforeDraw registers this class by name, so rows
 * picked in the desktop source list come back through closedCallBack.
 */
public class Draw extends DefaultDynamicFormOperate implements ICloseCallBack
{
  /**
   * Rule id value that initialize treats as no preset rule. It is cleared to blank, which in turn
   * forces the draw form to show.
   */
  public static final String AllRule = "@all";
  /**
   * Built by beforeInvokeOperation and read by invokeOperation and the mobile list builders;
   * closedCallBack replaces it with the copy from the page cache.
   */
  private ConvertOpParameter opParameter;
  private boolean duplicateRemove;
  /**
   * When true, the source and rule are preset and no choice form is shown. initialize resets it to
   * false whenever the preset source or rule is blank.
   */
  private boolean hideDrawForm = false;
  private String defSourceBill = "";
  private String defRuleId = "";
  /**
   * Entry keys the draw clears before filling them. A non-empty list makes beforeInvokeOperation
   * refuse bills already loaded from the database.
   */
  private List<String> clearEntrys = new ArrayList<>(0);
  private static final String BOS_FORM_BUSINESS = "bos-botp-business";
  /**
   * Shared by all instances and looked up once when the class loads; it is used only to read the
   * mobile list switch.
   */
  private static SystemParamService systemParamService = (SystemParamService)ServiceFactory.getService(SystemParamService.class);
  /**
   * Public system parameter that switches mobile draw to the simplified list form named by
   * BOTP_MOBILEDRAW_SIMPLIFY.
   */
  private static final String BOTP_MOBILEDRAW_SIMPLIFY_PARAM = "botp_mobiledraw_new_param";
  private static final String BOTP_MOBILEDRAW_SIMPLIFY = "botp_mobiledraw_moblist";
  
  public boolean isHideDrawForm()
  {
    return this.hideDrawForm;
  }
  
  public void setHideDrawForm(boolean hideDrawForm)
  {
    this.hideDrawForm = hideDrawForm;
  }
  
  public boolean isDuplicateRemove()
  {
    return this.duplicateRemove;
  }
  
  public void setDuplicateRemove(boolean duplicateRemove)
  {
    this.duplicateRemove = duplicateRemove;
  }
  
  public String getDefSourceBill()
  {
    return this.defSourceBill;
  }
  
  public void setDefSourceBill(String defSourceBill)
  {
    this.defSourceBill = defSourceBill;
  }
  
  public String getDefRuleId()
  {
    return this.defRuleId;
  }
  
  public void setDefRuleId(String defRuleId)
  {
    this.defRuleId = defRuleId;
  }
  
  public List<String> getClearEntrys()
  {
    return this.clearEntrys;
  }
  
  public void setClearEntrys(List<String> clearEntrys)
  {
    this.clearEntrys = clearEntrys;
  }
  
  /**
   * Reads options from the map stored under the key parameter; without that map every field keeps
   * its default. Boolean options are cast directly, so they must be stored as Boolean values.
   */
  public void initialize(Map<String, Object> opParameter)
  {
    super.initialize(opParameter);
    Map<String, Object> parameters = (Map) opParameter.get("parameter");
    if (parameters != null)
    {
      if (parameters.containsKey("hidedrawform")) {
        this.hideDrawForm = (Boolean) parameters.get("hidedrawform");
      }
      if (parameters.containsKey("duplicateremove")) {
        this.duplicateRemove = (Boolean) parameters.get("duplicateremove");
      }
      if (parameters.containsKey("sourcebill"))
      {
        this.defSourceBill = (String) parameters.get("sourcebill");
        if (StringUtils.isBlank(this.defSourceBill)) {
          this.hideDrawForm = false;
        }
      }
      if (parameters.containsKey("ruleid"))
      {
        this.defRuleId = (String) parameters.get("ruleid");
        // For example, ruleid @ALL matches case-insensitively and becomes blank, and the next
        // check then turns hideDrawForm off.
        if (StringUtils.equalsIgnoreCase(this.defRuleId, AllRule)) {
          this.defRuleId = "";
        }
        if (StringUtils.isBlank(this.defRuleId)) {
          this.hideDrawForm = false;
        }
      }
      // The keys are comma-separated and blank pieces are skipped, so both a,,b and a, ,b yield
      // [a, b].
      String entrykeys = (String) parameters.get("clearentrys");
      if (StringUtils.isNotBlank(entrykeys))
      {
        String[] keys = entrykeys.split(",");
        for (String key : keys) {
          if (StringUtils.isNotBlank(key)) {
            this.clearEntrys.add(key);
          }
        }
      }
    }
  }
  
  /**
   * Shows a tip and returns false unless the view is a bill view, the overwrite rule holds, and at
   * least one source bill with a usable rule was found.
   */
  protected boolean beforeInvokeOperation(OperationResult result)
  {
    if (!super.beforeInvokeOperation(result)) {
      return false;
    }
    if (!(getView() instanceof IBillView))
    {
      getView().showTipNotification(
        ResManager.loadKDString("只允许在单据维护界面上执行选单", "Draw_3", BOS_FORM_BUSINESS));
      return false;
    }
    IBillView billView = (IBillView)getView();
    DynamicObject billObj = billView.getModel().getDataEntity();
    // Overwriting draw is allowed only when the bill's data state does not come from the database.
    if (!this.clearEntrys.isEmpty() && billObj.getDataEntityState().getFromDatabase()) {
      getView().showTipNotification(
        ResManager.loadKDString("单据已经保存，不允许进行覆盖式选单", "Draw_4", BOS_FORM_BUSINESS));
      return false;
    }
    // Built here so that both checks below and invokeOperation work on the same parameter.
    this.opParameter = buildParameter();
    if (this.hideDrawForm)
    {
      if (StringUtils.isBlank(this.opParameter.getDefSourceBill()) || StringUtils.isBlank(this.opParameter.getDefRuleId()))
      {
        getView().showTipNotification(
          ResManager.loadKDString("请先在选单操作上配置好源单、转换规则", "Draw_5", BOS_FORM_BUSINESS));
        return false;
      }
      // With a hidden form, buildParameter adds a bill only when the preset rule is found and
      // enabled, so an empty list means that rule is missing or disabled.
      if (this.opParameter.getBills().isEmpty())
      {
        getView().showTipNotification(ResManager.loadKDString("选单操作上指定的规则已经禁用，请修改选单操作，重新指定规则", "Draw_6", BOS_FORM_BUSINESS));
        
        return false;
      }
    }
    // Applies in both modes. With the form shown, it means no source bill has an enabled rule that
    // passes the bill type filter.
    if (this.opParameter.getBills().isEmpty())
    {
      getView().showTipNotification(ResManager.loadKDString("没有找到正常启用的转换路线。", "Draw_0", BOS_FORM_BUSINESS));
      return false;
    }
    return true;
  }
  
  /**
   * Returns null in both paths, because any result comes only after a form closes.
   */
  protected OperationResult invokeOperation()
  {
    // Desktop with a visible draw form opens the botp_convertop modal. A hidden form, or any
    // mobile bill view, goes straight to doBeforeDraw.
    if (!this.hideDrawForm && !(getView() instanceof MobileBillView))
    {
      String opParameterJson = SerializationUtils.toJsonString(this.opParameter);
      FormShowParameter showParameter = new FormShowParameter();
      showParameter.setFormId("botp_convertop");
      showParameter.getCustomParams().put("ServiceAppId", getView().getFormShowParameter().getServiceAppId());
      showParameter.getCustomParams().put("opparam", opParameterJson);
      showParameter.getCustomParams().put("duplicateremove", this.duplicateRemove);
      
      showParameter.getOpenStyle().setShowType(ShowType.Modal);
      showParameter.setCaption(
        ResManager.loadKDString("选单", "Draw_2", BOS_FORM_BUSINESS));
      getView().showForm(showParameter);
      return null;
    }
    doBeforeDraw(this.opParameter);
    return null;
  }
  
  /**
   * Returns silently on a missing view, on missing or non-row return data, or when no parameter is
   * cached for the action id. The view from the event is set first, so later notifications and
   * reports go to that view.
   */
  public void closedCallBack(ClosedCallBackEvent e)
  {
    if (e.getView() == null) {
      return;
    }
    setView(e.getView());
    if (e.getReturnData() == null) {
      return;
    }
    if (!(e.getReturnData() instanceof ListSelectedRowCollection)) {
      return;
    }
    String actionId = e.getActionId();
    // The action id is the key doBeforeDraw used to cache the parameter JSON, so the parameter is
    // restored from the cache rather than taken from the field.
    IPageCache pageCache = (IPageCache)e.getView().getService(IPageCache.class);
    String opParameterJson = pageCache.get(actionId);
    if (StringUtils.isBlank(opParameterJson)) {
      return;
    }
    this.opParameter = SerializationUtils.fromJsonString(opParameterJson, ConvertOpParameter.class);
    ListSelectedRowCollection rows = (ListSelectedRowCollection)e.getReturnData();
    doDraw(e.getView(), this.opParameter, rows);
  }
  
  /**
   * Left empty, so no extra step runs after invokeOperation.
   */
  protected void afterInvokeOperation(OperationResult opResult) {}
  
  /**
   * In hidden mode, the bill list holds at most one bill: the preset source with only the preset
   * rule, and only if that rule is enabled. Otherwise it holds every source bill kept by
   * loadSourceBills.
   */
  protected ConvertOpParameter buildParameter()
  {
    ConvertOpParameter opParameter = new ConvertOpParameter();
    opParameter.setOpType(ConvertOpType.Draw);
    String entityNumber = getEntityId();
    opParameter.setEntityNumber(entityNumber);
    opParameter.setTargetBillPageId(getView().getPageId());
    opParameter.setDefSourceBill(this.defSourceBill);
    opParameter.setDefRuleId(this.defRuleId);
    opParameter.getClearEntrys().addAll(this.clearEntrys);
    if (this.hideDrawForm)
    {
      List<ConvertRuleElement> rules = loadRules(this.defSourceBill, entityNumber);
      ConvertRuleElement defRule = null;
      // Matches the preset rule id exactly and case-sensitively among enabled rules; the bill type
      // filter is not applied on this path.
      for (ConvertRuleElement rule : rules) {
        if (rule.isEnabled() && StringUtils.equals(rule.getId(), this.defRuleId))
        {
          defRule = rule;
          break;
        }
      }
      if (defRule != null)
      {
        ConvertBill bill = new ConvertBill();
        bill.setEntityNumber(this.defSourceBill);
        // The display name is set to the entity number as well.
        bill.setEntityName(this.defSourceBill);
        ConvertOpRule opRule = new ConvertOpRule();
        opRule.setRuleId(defRule.getId());
        bill.getRules().add(opRule);
        opParameter.getBills().add(bill);
      }
    }
    else
    {
      List<ConvertBill> bills = loadSourceBills(entityNumber);
      if (bills != null) {
        opParameter.getBills().addAll(bills);
      }
    }
    // Option variables flow through customParams into both BeforeDrawArgs and DrawArgs.
    if (getOption() != null) {
      opParameter.getCustomParams().putAll(getOption().getVariables());
    }
    return opParameter;
  }
  
  /**
   * Keeps a source bill only if it has at least one enabled rule that also passes filterBillType
   * for the target's current bill type. Each kept bill gets those op rules appended.
   */
  private List<ConvertBill> loadSourceBills(String targetEntityNumber)
  {
    List<ConvertBill> list = new ArrayList<>(10);
    // Read once, before the loop, so every source is filtered against the same target bill type,
    // which may be null.
    DynamicObject targetBillTypeObj = getTargetBillTypeObj();
    List<ConvertBill> bills = ConvertMetaServiceHelper.loadConvertBills(targetEntityNumber, ConvertOpType.Draw);
    for (ConvertBill bill : bills)
    {
      List<ConvertRuleElement> rules = loadRules(bill.getEntityNumber(), targetEntityNumber);
      if (!rules.isEmpty())
      {
        List<ConvertOpRule> opRules = filterBillType(bill, rules, targetBillTypeObj);
        if (!opRules.isEmpty())
        {
          bill.getRules().addAll(opRules);
          list.add(bill);
        }
      }
    }
    return list;
  }
  
  /**
   * For each enabled rule, the parser decides from the rule's bill type map policy which source
   * bill types may be drawn. Cannot-draw-any drops the rule. Can-draw-all marks it as all types,
   * minus the parser's excluded ids. Otherwise the rule keeps the listed ids, and it is dropped if
   * there are none.
   */
  private List<ConvertOpRule> filterBillType(ConvertBill bill, List<ConvertRuleElement> rules, DynamicObject targetBillTypeObj)
  {
    List<ConvertOpRule> opRules = new ArrayList<>();
    // One parser is reused across all rules; its outputs are read right after each
    // tryGetSourceBillTypeIds call.
    BillTypeMapParser parser = new BillTypeMapParser();
    for (ConvertRuleElement rule : rules)
    {
      if (rule.isEnabled())
      {
        boolean enabled = false;
        ConvertOpRule opRule = new ConvertOpRule(rule.getId(), rule.getName().toString());
        opRule.setVisibled(rule.isVisibled());
        
        parser.tryGetSourceBillTypeIds(rule.getBillTypeMapPolicy(), targetBillTypeObj);
        if (!parser.isCannotDrawAnyOne()) {
          if (parser.isCanDrawAll())
          {
            enabled = true;
            opRule.setAllBillType(true);
            opRule.getInvalidBillTypeIds().addAll(parser.getOutCannotDrawBillTypeIds());
          }
          else if (!parser.getOutBillTypeIds().isEmpty())
          {
            enabled = true;
            opRule.getBillTypeIds().addAll(parser.getOutBillTypeIds());
          }
        }
        if (enabled) {
          opRules.add(opRule);
        }
      }
    }
    return opRules;
  }
  
  /**
   * Returns the value of the bill type field on the open bill. It returns null when the view is
   * not a bill view or the entity has no bill type field.
   */
  private DynamicObject getTargetBillTypeObj()
  {
    if (getView() instanceof IBillView)
    {
      String billTypeKey = ((BillEntityType)getView().getModel().getDataEntityType()).getBillType();
      if (StringUtils.isNotBlank(billTypeKey))
      {
        return (DynamicObject)getView().getModel().getValue(billTypeKey);
      }
    }
    return null;
  }
  
  /**
   * Returns only the enabled rules from ConvertRuleCache for this source and target pair; an empty
   * list means nothing can be drawn from that source.
   */
  private List<ConvertRuleElement> loadRules(String sourceEntityNumber, String targetEntityNumber)
  {
    List<ConvertRuleElement> rules = ConvertRuleCache.loadRules(sourceEntityNumber, targetEntityNumber);
    List<ConvertRuleElement> enableRules = new ArrayList<>();
    for (ConvertRuleElement rule : rules) {
      if (rule.isEnabled()) {
        enableRules.add(rule);
      }
    }
    return enableRules;
  }
  
  /**
   * Fills in any blank source or rule: the source from the first bill, the rule from the first rule
   * of the preset source's bill, or else of the first bill. The values as configured are saved
   * first as the Src* fields. Then it asks the convert service for a filter and opens the source
   * list.
   */
  private void doBeforeDraw(ConvertOpParameter opParameter)
  {
    String ruleId = "";
    opParameter.setSrcDefSourceBill(opParameter.getDefSourceBill());
    opParameter.setSrcDefRuleId(opParameter.getDefRuleId());
    if (StringUtils.isBlank(opParameter.getDefSourceBill()) || StringUtils.isBlank(opParameter.getDefRuleId()))
    {
      List<ConvertBill> bills = opParameter.getBills();
      if (bills.size() == 0) {
        getView().showTipNotification(
          ResManager.loadKDString("请配置源单。", "Draw_7", BOS_FORM_BUSINESS));
      }
      // For example, bills [A(r1), B(r2, r3)] with preset source B and a blank rule give source B
      // and rule r2; with both blank they give source A and rule r1.
      ConvertBill convertBill = bills.get(0);
      for (ConvertBill bill : bills) {
        if (StringUtils.equals(bill.getEntityNumber(), opParameter.getDefSourceBill()))
        {
          convertBill = bill;
          break;
        }
      }
      // Replaces the rule even when one was preset, if the source was blank.
      ruleId = convertBill.getRules().get(0).getRuleId();
      if (StringUtils.isBlank(opParameter.getDefSourceBill())) {
        opParameter.setDefSourceBill(bills.get(0).getEntityNumber());
      }
      opParameter.setDefRuleId(ruleId);
    }
    String sourceEntityNumber = opParameter.getDefSourceBill();
    ruleId = opParameter.getDefRuleId();
    
    BeforeDrawArgs args = new BeforeDrawArgs();
    args.setSourceEntityNumber(sourceEntityNumber);
    args.setTargetEntityNumber(opParameter.getEntityNumber());
    args.setTargetPageId(opParameter.getTargetBillPageId());
    args.setRuleId(ruleId);
    args.setDuplicateRemove(this.duplicateRemove);
    args.getCustomParams().putAll(opParameter.getCustomParams());
    // The service returns the filter, layout, selected entity and main org used to build the
    // source list, or a failure message that is shown as an error.
    BeforeDrawOpResult result = (BeforeDrawOpResult)ConvertServiceHelper.beforeDraw(args);
    if (!result.isSuccess()) {
      getView().showErrorNotification(result.getMessage());
    } else {
      // A fresh id for each draw keys both the cached parameter JSON and the close callback, so
      // closedCallBack can find the matching parameter.
      String callBackActionId = DBServiceHelper.genStringId();
      FormShowParameter showParameter = buildDrawSourceListParameter(sourceEntityNumber, result, callBackActionId);
      
      String opParameterJson = SerializationUtils.toJsonString(opParameter);
      IPageCache pageCache = (IPageCache)getView().getService(IPageCache.class);
      pageCache.put(callBackActionId, opParameterJson);
      
      // Registers this class by name together with the action id, so closing the list calls
      // closedCallBack here.
      CloseCallBack closeCallBack = new CloseCallBack(getClass().getName(), callBackActionId);
      showParameter.setCloseCallBack(closeCallBack);
      showParameter.setCustomParam("ServiceAppId", getView().getFormShowParameter().getServiceAppId());
      getView().showForm(showParameter);
    }
  }
  
  /**
   * Uses the layout from the before-draw result as the form id when one is given, otherwise the
   * source entity number, and applies the service filter to the list.
   */
  private FormShowParameter buildDrawSourceListParameter(String sourceEntityNumber, BeforeDrawOpResult beforeDrawResult, String callBackActionId)
  {
    String filter = beforeDrawResult.getDrawFilter();
    String sourceFormId;
    if (StringUtils.isNotBlank(beforeDrawResult.getDrawSourceLayout())) {
      sourceFormId = beforeDrawResult.getDrawSourceLayout();
    } else {
      sourceFormId = sourceEntityNumber;
    }
    ListShowParameter listShowParameter = ShowFormHelper.createShowListForm(sourceFormId, true);
    listShowParameter.getCustomParams().put("isIgnoreLicense", Boolean.valueOf(true));
    listShowParameter.getCustomParams().put("bos_call_source_type", "botp_draw");
    
    listShowParameter.getListFilterParameter().setQFilter(filter);
    // Only the last entry of the selected entity list is used; for example [head, entry] selects
    // entry. Row merging is turned off whenever an entity is chosen.
    if (beforeDrawResult.getDrawSelectedEntity().size() > 0)
    {
      String selectEntity = 
        (String)beforeDrawResult.getDrawSelectedEntity().get(beforeDrawResult.getDrawSelectedEntity().size() - 1);
      listShowParameter.getListFilterParameter().setSelectEntity(selectEntity);
      listShowParameter.getCustomParams().put("ismergerows", false);
    }
    // A source main org from the service turns on org isolation with that org; without one,
    // isolation is off.
    if (beforeDrawResult.getSrcMainOrgId() != null)
    {
      listShowParameter.setIsolationOrg(true);
      listShowParameter.setUseOrgId(beforeDrawResult.getSrcMainOrgId());
    }
    else
    {
      listShowParameter.setIsolationOrg(false);
    }
    // Mobile bill views get the list wrapped in a mobile F7 form instead.
    if (getView() instanceof MobileBillView) {
      return buildMobileF7ListParameter(sourceEntityNumber, listShowParameter, callBackActionId);
    }
    return listShowParameter;
  }
  
  /**
   * Takes the display fields, icon, modality and page size from the source bill's mobile F7
   * settings. Unless the simplified mobile draw parameter is true, it returns the general F7 draw
   * form. Otherwise it builds the botp_mobiledraw_moblist list and copies over the filter,
   * selection flags and draw options.
   */
  private FormShowParameter buildMobileF7ListParameter(String sourceEntityNumber, ListShowParameter listShowParameter, String callBackActionId)
  {
    BillParam billParam = ParameterHelper.getBillParam(sourceEntityNumber);
    String primaryField = billParam.getMobileListF7Config().getPrimaryField();
    String secondField = billParam.getMobileListF7Config().getSecondField();
    String iconField = billParam.getMobileListF7Config().getIconField();
    boolean showModal = billParam.getMobileListF7Config().isShowModal();
    int pageRow = billParam.getMobileListF7Config().getPageRow();
    // With no primary field configured, falls back to the source bill number as the primary field
    // and the main org as the second field, replacing any configured second field.
    if (StringUtils.isBlank(primaryField))
    {
      BillEntityType srcMainType = (BillEntityType)EntityMetadataCache.getDataEntityType(sourceEntityNumber);
      primaryField = srcMainType.getBillNo();
      secondField = srcMainType.getMainOrg();
    }
    FormShowParameter createGeneralF7ShowForm = ShowFormHelper.createMobListF7DrawShowForm(callBackActionId, listShowParameter, primaryField, secondField, iconField, showModal, pageRow, 
      this.opParameter == null ? "" : SerializationUtils.toJsonString(this.opParameter));
    createGeneralF7ShowForm.setCustomParam("showFrequent", false);
    createGeneralF7ShowForm.setCaption(listShowParameter.getCaption());
    createGeneralF7ShowForm.setCustomParam("hideDrawForm", this.hideDrawForm);
    createGeneralF7ShowForm.setCustomParam("duplicateremove", this.duplicateRemove);
    
    Object botpMobiledrawNewParam = systemParamService.loadPublicParameterFromCache(BOTP_MOBILEDRAW_SIMPLIFY_PARAM);
    // Boolean.parseBoolean is true only for the text true, in any letter case, so a missing value
    // or any other value keeps the general form.
    if (botpMobiledrawNewParam == null || !Boolean.parseBoolean(botpMobiledrawNewParam.toString())) {
      return createGeneralF7ShowForm;
    }
    MobileListShowParameter mobileListShowParameter = new MobileListShowParameter();
    FormConfig formConfig = FormMetadataCache.getMobListFormConfig(sourceEntityNumber);
    mobileListShowParameter.setCaption(formConfig.getCaption().toString());
    mobileListShowParameter.setLookUp(true);
    mobileListShowParameter.setBillFormId(sourceEntityNumber);
    // Floating by default; showModal switches it to modal.
    mobileListShowParameter.getOpenStyle().setShowType(ShowType.Floating);
    if (showModal) {
      mobileListShowParameter.getOpenStyle().setShowType(ShowType.Modal);
    }
    SelectedDisplayField selectedDisplayField = new SelectedDisplayField();
    selectedDisplayField.setMainField(primaryField);
    mobileListShowParameter.setSelectedDisplayField(selectedDisplayField);
    mobileListShowParameter.setFormId(BOTP_MOBILEDRAW_SIMPLIFY);
    mobileListShowParameter.setListFilterParameter(listShowParameter.getListFilterParameter());
    mobileListShowParameter.setCustomParam("opparam", this.opParameter == null ? "" : SerializationUtils.toJsonString(this.opParameter));
    mobileListShowParameter.setCustomParam("callBackActionId", callBackActionId);
    mobileListShowParameter.setCustomParam("hideDrawForm", this.hideDrawForm);
    mobileListShowParameter.setCustomParam("pageRow", pageRow);
    mobileListShowParameter.setCustomParam("duplicateremove", this.duplicateRemove);
    mobileListShowParameter.setMultiSelect(listShowParameter.isMultiSelect());
    mobileListShowParameter.setMustInput(listShowParameter.isMustInput());
    
    // Both the control key and the action id are set to the generated id; no class name is set,
    // unlike the desktop callback.
    CloseCallBack closeCallBack = new CloseCallBack();
    closeCallBack.setControlKey(callBackActionId);
    closeCallBack.setActionId(callBackActionId);
    mobileListShowParameter.setCloseCallBack(closeCallBack);
    
    mobileListShowParameter.setShowFrequent(false);
    
    return mobileListShowParameter;
  }
  
  /**
   * An empty selection does nothing. Otherwise it runs the convert service draw with the cached
   * source, rule, clear entries and custom params, and asks for data mutex and a conversion
   * report.
   */
  private void doDraw(IFormView targetBillView, ConvertOpParameter opParameter, ListSelectedRowCollection srcRows)
  {
    if (srcRows == null || srcRows.size() == 0) {
      return;
    }
    String sourceEntityNumber = opParameter.getDefSourceBill();
    String ruleId = opParameter.getDefRuleId();

    DrawArgs args = new DrawArgs();
    args.setSourceEntityNumber(sourceEntityNumber);
    args.setTargetEntityNumber(opParameter.getEntityNumber());
    args.addCustomParam("botp_requiredatamutex", String.valueOf(true));
    args.getSelectedRows().addAll(srcRows);
    args.setTargetPageId(opParameter.getTargetBillPageId());
    args.setRuleId(ruleId);
    args.setBuildConvReport(true);
    args.getClearEntrys().addAll(opParameter.getClearEntrys());
    args.getCustomParams().putAll(opParameter.getCustomParams());
    ConvertOperationResult result = ConvertServiceHelper.draw(args);
    // On success with cached target pages, only the first loaded target object is pushed into the
    // bill model; the view is then refreshed and the service result released. A failure, or
    // success with no pages, shows the conversion report instead.
    if (result.isSuccess() && result.getCachePageIds().size() != 0)
    {
      IBillView billView = (IBillView)targetBillView;
      
      // References on the loaded targets are filled by BusinessDataReader through this provider;
      // the same provider is later passed to release.
      IRefrencedataProvider refProvider = new IRefrencedataProvider()
      {
        public void fillReferenceData(Object[] dataEntitys, IDataEntityType type)
        {
          BusinessDataReader.loadRefence(dataEntitys, type);
        }
      };
      List<DynamicObject> dataEntitys = result.loadTargetDataObjects(refProvider, (BillEntityType)billView.getModel().getDataEntityType());
      ((IBillModel)billView.getModel()).push(dataEntitys.get(0));
      billView.updateView();
      
      result.release(refProvider, (BillEntityType)billView.getModel().getDataEntityType());
    }
    else
    {
      Push.showReport(targetBillView, args, result);
    }
  }
  
  /**
   * Writes the list parameter as JSON with a serializer registered with the list, mobile list and
   * selected-row types.
   */
  private static String serializeListShowParameter(ListShowParameter listShowParameter)
  {
    List<IDataEntityType> dataEntityTypes = new ArrayList<>();
    dataEntityTypes.add(OrmUtils.getDataEntityType(ListShowParameter.class));
    dataEntityTypes.add(OrmUtils.getDataEntityType(MobileListShowParameter.class));
    dataEntityTypes.add(OrmUtils.getDataEntityType(ListSelectedRowCollection.class));
    dataEntityTypes.add(OrmUtils.getDataEntityType(ListSelectedRow.class));
    DcJsonSerializer dcJsonSerializer = new DcJsonSerializer(dataEntityTypes);
    return dcJsonSerializer.serializeToString(listShowParameter, null);
  }
}
