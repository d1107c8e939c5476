/*
 * Drives a two-step mobile form: first the user picks a source bill and a conversion rule, then
 * the form's list is filtered to the source rows that can be drawn. afterCreateNewData fills the
 * source combo from the bills in the ConvertOpParameter. propertyChanged and setConvertOpRule
 * refill the rule combo whenever the source changes. On the next-step click, the choices are
 * cached and doBeforeDraw asks ConvertServiceHelper.beforeDraw for a filter. The resulting list
 * parameter is applied to this form's MobileListShowParameter and also serialized into the page
 * cache, so initialize can reapply it on later requests. The updated ConvertOpParameter is handed
 * to the parent view through the parent's page cache.
 */
package kd.bos.form.plugin.botp;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.ConvertOpType;
import kd.bos.entity.botp.runtime.BeforeDrawArgs;
import kd.bos.entity.botp.runtime.BeforeDrawOpResult;
import kd.bos.entity.botp.runtime.ConvertOpParameter;
import kd.bos.entity.botp.runtime.ConvertOpRule;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.Steps;
import kd.bos.form.control.events.PullRefreshEvent;
import kd.bos.form.control.events.PullRefreshListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.botp.ConvertServiceHelper;

/**
 * Form plugin whose shared state is the opParameter field and three page-cache entries; the
 * entries, unlike the field, are read back across requests by initialize and beforeBindData.
 */
public class ConvertOpMobFormEditNew extends AbstractFormPlugin implements PullRefreshListener {

	private static Log log = LogFactory.getLog(ConvertOpMobFormEditNew.class);

	/**
	 * Page-cache keys; initialize restores the list filter only when all three of these are
	 * non-blank.
	 */
	private static final String sourceBill = "sourceBill";
	private static final String ruleId = "ruleId";
	private static final String mobFormShowParameter = "mobFormShowParameter";
	/**
	 * Control keys for the step bar, toolbars, panel, entry and combos that beforeBindData and
	 * click show or hide.
	 */
	private static final String steps_ap = "stepsap";
	private static final String lstFilterParameter = "listFilterParameter";
	private static final String bp_cancel = "cancel";
	private static final String nextstep1 = "nextstep1";
	private static final String mToolbar_ap = "mtoolbarap";
	private static final String drawmToolBar_ap = "drawmtoolbarap"; 
	private static final String flexPanel_ap2 = "flexpanelap2";
	private static final String entry = "entryentity";
	private static final String combofield = "combofield";
	private static final String combofield1 = "combofield1";
	/**
	 * Custom parameter keys of the form show parameter: the ConvertOpParameter JSON and the
	 * Boolean that skips the selection step.
	 */
	private static final String cust_opparam = "opparam";
	private static final String hide_draw_form = "hideDrawForm";

	/**
	 * Filled lazily by getConvertOpParameter; after the next-step click it also carries the chosen
	 * default source and rule.
	 */
	private ConvertOpParameter opParameter;

	private static final String BOS_BOTP_FORMPLUGIN = "bos-botp-formplugin";
	
	/**
	 * Runs on each request; once a source, a rule and the serialized list parameter are cached,
	 * the list filter from doBeforeDraw is deserialized and set on this form's show parameter
	 * again.
	 */
	@Override
	public void initialize() {
		super.initialize();

		String sourceBillValue = getPageCache().get(sourceBill);
		String ruleIdValue = getPageCache().get(ruleId);
		String mobFormShowParameterStr = getPageCache().get(mobFormShowParameter);
		if (StringUtils.isNotBlank(sourceBillValue) && StringUtils.isNotBlank(ruleIdValue)
				&& StringUtils.isNotBlank(mobFormShowParameterStr)) {
			// The cached JSON is the map built in doBeforeDraw, holding the DcJson text of a
			// ListShowParameter under listFilterParameter.
			Map<String, Object> mobParamMap = (Map<String, Object>) SerializationUtils.fromJsonString(mobFormShowParameterStr, Map.class);
			initMobileList(mobParamMap);
		}
	}

	/**
	 * Only the next-step button is acted on: it validates both combos, moves the step bar, builds
	 * the filtered list, passes the chosen defaults to the parent and swaps the selection widgets
	 * for the list panel.
	 */
	@Override
	public void click(EventObject evt) {
		super.click(evt);

		Control srcCtrl = (Control) evt.getSource();

		// step1next
		if (nextstep1.equalsIgnoreCase(srcCtrl.getKey())) {
			String entityNumber = (String) this.getModel().getValue(combofield);
			// A blank source combo stops here with an error, before any cache or step change.
			if (StringUtils.isBlank(entityNumber)) {
				log.info("please select sourcebill...");
				this.getView().showErrorNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u6e90\u5355\u636e\u3002", "ConvertOpMobFormEditNew_0", BOS_BOTP_FORMPLUGIN));
				return;
			}

			String ruleNumber = (String) this.getModel().getValue(combofield1);
			if (StringUtils.isBlank(ruleNumber)) {
				log.info("please select ruleId...");
				this.getView().showErrorNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u8f6c\u6362\u89c4\u5219\u3002", "ConvertOpMobFormEditNew_1", BOS_BOTP_FORMPLUGIN));
				return;
			}
			
			// Step 0 is used for selection and 1 for the list stage.
			setStep(1);
			
			opParameter = getConvertOpParameter();

			// Caching both values makes beforeBindData return early on later binds and lets
			// initialize restore the list.
			getPageCache().put(sourceBill, entityNumber);
			getPageCache().put(ruleId, ruleNumber);
			
			String srcNumber = getPageCache().get(sourceBill);
			// When the service check fails, doBeforeDraw has already shown the service's message;
			// a null here also comes from createShowListForm returning nothing.
			ListShowParameter listShowParameter = doBeforeDraw(srcNumber, ruleNumber, opParameter);
			if (null == listShowParameter) {
				this.getView().showErrorNotification(ResManager.loadKDString("\u83b7\u53d6\u79fb\u52a8\u5217\u8868\u663e\u793a\u53c2\u6570\u5931\u8d25\u3002", "ConvertOpMobFormEditNew_2", BOS_BOTP_FORMPLUGIN));
				return;
			}
			
			this.initMobileList(listShowParameter);
			opParameter.setDefSourceBill(srcNumber);
			opParameter.setDefRuleId(ruleNumber);
			// The parent view finds the JSON of opParameter, now with the defaults, in its own
			// page cache under the callback action id given as a custom parameter.
			String callBackActionId = (String) this.getView().getFormShowParameter().getCustomParam("callBackActionId");
			IPageCache pageCache = (IPageCache) this.getView().getParentView().getService(IPageCache.class);
			pageCache.put(callBackActionId, SerializationUtils.toJsonString(opParameter));
			// The list panel is shown and the view refreshed before the entry, cancel, next-step
			// button and draw toolbar are hidden.
			this.getView().setVisible(Boolean.TRUE, new String[] { flexPanel_ap2 });
			this.getView().updateView();
			this.getView().setVisible(Boolean.FALSE, new String[] { entry, bp_cancel, nextstep1, drawmToolBar_ap });
			this.getModel().updateCache();
		}

	}
	
	/**
	 * Adds one source item per ConvertBill in list order, with captions in the current language;
	 * when a source-side default exists, the rule combo is prefilled for it too.
	 */
	@Override
	public void afterCreateNewData(EventObject e) {
		ConvertOpParameter convertOpParameter = getConvertOpParameter();
		List<ConvertBill> convertBills = convertOpParameter.getBills();

		List<ComboItem> items = new ArrayList<>();
		for (ConvertBill convertBill : convertBills) {
			String entityNumber = convertBill.getEntityNumber();
			String entityName = convertBill.getEntityName();
			addComboItem(items, entityNumber, new LocaleString(Lang.get().toString(), entityName));
		}

		ComboEdit comboField = (ComboEdit) this.getView().getControl(combofield);
		comboField.setComboItems(items);

		String defSourceBill = this.getConvertOpParameter().getSrcDefSourceBill();
		if (StringUtils.isNotBlank(defSourceBill)) {
			setConvertOpRule(defSourceBill);
		}
	}

	/**
	 * Picks the stage to show, always hiding the main toolbar. In hidden-draw mode the default
	 * source and rule are cached and the form opens straight on the list panel. Otherwise a cached
	 * source and rule mean the list stage was already reached, so the method returns without
	 * resetting to step 0.
	 */
	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);

		this.getView().setVisible(Boolean.FALSE, new String[] { mToolbar_ap });
		
		if (isHideDrawForm()) {
			String defSourceBill = this.getConvertOpParameter().getDefSourceBill();
			String defRuleId = this.getConvertOpParameter().getDefRuleId();
			this.getPageCache().put(sourceBill, defSourceBill);
			this.getPageCache().put(ruleId, defRuleId);

			this.getView().setVisible(Boolean.FALSE, new String[] { steps_ap, entry, nextstep1, drawmToolBar_ap });
			this.getView().setVisible(Boolean.TRUE, new String[] { flexPanel_ap2 });
		} else {
			String sourceBillValue = getPageCache().get(sourceBill);
			String ruleIdValue = getPageCache().get(ruleId);

			if (StringUtils.isNotBlank(sourceBillValue) && StringUtils.isNotBlank(ruleIdValue)) {
				// Returning here also skips the combo prefill below.
				return;
			}
			setStep(0);
			this.getView().setVisible(Boolean.FALSE, new String[] { flexPanel_ap2 });
			this.getView().setVisible(Boolean.TRUE, new String[] { bp_cancel, nextstep1 });
		}

		// Only the source-side defaults prefill the combos; their items were set up in
		// afterCreateNewData.
		if (StringUtils.isNotBlank(this.getConvertOpParameter().getSrcDefSourceBill())) {
			this.getModel().setValue(combofield, this.getConvertOpParameter().getSrcDefSourceBill());
			this.getModel().setValue(combofield1, this.getConvertOpParameter().getSrcDefRuleId());
		}
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);

		// Cancel gets a listener too, but click acts on the next-step key alone.
		this.addClickListeners(new String[] { nextstep1, bp_cancel });
	}

	public void pullRefesh(PullRefreshEvent pullRefreshEvent) {
		
	}
	
	/**
	 * Clearing the source combo shows an error and empties the rule combo; any other source value
	 * rebuilds the rule items.
	 */
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		String name = e.getProperty().getName();
		
		if (StringUtils.equalsIgnoreCase(combofield, name)) {
			String entityNumberSel = (String) this.getModel().getValue(combofield);
			if (StringUtils.isBlank(entityNumberSel)) {
				this.getView().showErrorNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u6e90\u5355\u636e\u3002", "ConvertOpMobFormEditNew_0", BOS_BOTP_FORMPLUGIN));
				this.getModel().setValue(combofield1, "");
				return;
			}
			
			setConvertOpRule(entityNumberSel);
		}
	}

	/**
	 * Rebuilds the rule combo from the first bill whose entity number matches, ignoring case. The
	 * source-side default rule is selected only when this source is the default source. Example:
	 * defaults X and r2, and bill X has visible rules r1 and r2; selecting X gives items r1, r2
	 * with r2 selected, while selecting another bill selects blank.
	 */
	private void setConvertOpRule(String sourceEntityNumberSel) {
		String defRuleId = "";

		boolean isDefSourceBill = StringUtils.equalsIgnoreCase(sourceEntityNumberSel, this.getConvertOpParameter().getSrcDefSourceBill());
		ConvertOpParameter convertOpParameter = getConvertOpParameter();
		List<ConvertBill> convertBills = convertOpParameter.getBills();

		List<ComboItem> ruleItems = new ArrayList<>();
		for (ConvertBill convertBill : convertBills) {
			String entityNumber = convertBill.getEntityNumber();
			if (StringUtils.equalsIgnoreCase(sourceEntityNumberSel, entityNumber)) {
				defRuleId = addRuleItem(convertBill, ruleItems, isDefSourceBill);
				break;
			}
		}

		ComboEdit comboField = (ComboEdit) this.getView().getControl(combofield1);
		comboField.setComboItems(ruleItems);

		// With no matching bill or no visible rules the rule value is cleared.
		if (ruleItems.size() == 0) {
			this.getModel().setValue(combofield1, "");
		} else {
			this.getModel().setValue(combofield1, defRuleId);
		}
	}

	/**
	 * Adds only visible rules and returns the id of the rule equal, ignoring case, to the
	 * source-side default rule id, or empty; if several match, the last one wins.
	 */
	private String addRuleItem(ConvertBill convertBill, List<ComboItem> items, boolean isDefSourceBill) {
		String defRuleId = "";
		
		List<ConvertOpRule> rules = convertBill.getRules();
		if (rules != null && rules.size() > 0) {
			for (ConvertOpRule rule : rules) {
				if (rule.isVisibled() == false) {
					continue;
				}

				String ruleId = rule.getRuleId();
				String ruleName = rule.getRuleName();
				addComboItem(items, ruleId, new LocaleString(Lang.get().toString(), ruleName));
				
				if (isDefSourceBill) {
					if (StringUtils.equalsIgnoreCase(rule.getRuleId(), this.getConvertOpParameter().getSrcDefRuleId())) {
						defRuleId = ruleId;
					}
				}
			}
		}
		
		return defRuleId;
	}

	private void addComboItem(List<ComboItem> items, String value, LocaleString caption) {
		ComboItem comboItem = new ComboItem();
		comboItem.setValue(value);
		comboItem.setCaption(caption);
		items.add(comboItem);
	}

	/**
	 * Parses the ConvertOpParameter JSON from the custom parameter only while the field is null.
	 * Without that JSON, a new parameter with operation type Push is used instead.
	 */
	private ConvertOpParameter getConvertOpParameter() {
		if (opParameter == null) {
			String opParamJson = (String) this.getView().getFormShowParameter().getCustomParam(cust_opparam);
			if (StringUtils.isNotBlank(opParamJson)) {
				opParameter = SerializationUtils.fromJsonString(opParamJson, ConvertOpParameter.class);
			} else {
				opParameter = new ConvertOpParameter();
				opParameter.setOpType(ConvertOpType.Push);
			}
		}

		return opParameter;
	}

	private boolean isHideDrawForm() {
		return (Boolean) this.getView().getFormShowParameter().getCustomParam(hide_draw_form);
	}

	/**
	 * Closes this form whenever a form it opened closes and reports back.
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		this.getView().close();
	}
	
	/**
	 * Marks the given step as current with the process status.
	 */
	private void setStep(int step) {
		Steps steps = (Steps) this.getControl(steps_ap);
		Map<String, Object> currentStepMap = new HashMap<>();
		currentStepMap.put("currentStep", step);
		currentStepMap.put("currentStatus", "process");
		steps.setCurrentStep(currentStepMap);
	}

	/**
	 * Runs the pre-draw check and builds the list show parameter for the source bill.
	 * 
	 * @param sourceEntityNumber
	 *            --source bill entity number
	 */
	private ListShowParameter doBeforeDraw(String sourceEntityNumber, String ruleId, ConvertOpParameter opParameter) {
		// Arguments carry the target entity and page from opParameter, the chosen source and rule,
		// the duplicate-removal flag and every custom param of opParameter.
		BeforeDrawArgs args = new BeforeDrawArgs();
		args.setSourceEntityNumber(sourceEntityNumber);
		args.setTargetEntityNumber(opParameter.getEntityNumber());
		args.setTargetPageId(opParameter.getTargetBillPageId());
		args.setRuleId(ruleId);
		args.setDuplicateRemove((Boolean) this.getView().getFormShowParameter().getCustomParam("duplicateremove"));
		args.getCustomParams().putAll(opParameter.getCustomParams());

		BeforeDrawOpResult convertOperationResult = (BeforeDrawOpResult) ConvertServiceHelper.beforeDraw(args);
		if (!convertOperationResult.isSuccess()) {
			this.getView().showErrorNotification(convertOperationResult.getMessage());
			return null;
		}
		
		String filter = convertOperationResult.getDrawFilter();
		// A non-blank draw source layout from the service replaces the source entity number as the
		// list form id.
		String sourceFormId = StringUtils.isNotBlank(convertOperationResult.getDrawSourceLayout()) ? convertOperationResult.getDrawSourceLayout() : sourceEntityNumber;

		ListShowParameter showParameter = ShowFormHelper.createShowListForm(sourceFormId, true);
		if (null == showParameter) {
			return null;
		}
		
		showParameter.getCustomParams().put("isIgnoreLicense", true);
		showParameter.getListFilterParameter().setQFilter(filter);

		// Only the last entry of the selected-entity list becomes the list's select entity, and
		// row merging is switched off in that case.
		if (convertOperationResult.getDrawSelectedEntity().size() > 0) {
			String selectEntity = (String) convertOperationResult.getDrawSelectedEntity().get(convertOperationResult.getDrawSelectedEntity().size() - 1);
			showParameter.getListFilterParameter().setSelectEntity(selectEntity);
			showParameter.getCustomParams().put("ismergerows", false);
		}

		// A source main org turns on org isolation for that org; without one, isolation is off.
		if (convertOperationResult.getSrcMainOrgId() != null) {
			showParameter.setIsolationOrg(true);
			showParameter.setUseOrgId(convertOperationResult.getSrcMainOrgId());
		} else {
			showParameter.setIsolationOrg(false);
		}

		// This is cached so initialize can restore the list filter on later requests.
		HashMap<String, Object> paramMap = new HashMap<>();
		// The DcJson text is stored as a plain string inside the outer JSON map.
		paramMap.put(lstFilterParameter, serializeListShowParameter(showParameter));
		getPageCache().put(mobFormShowParameter, SerializationUtils.toJsonString(paramMap));

		return showParameter;
	}

	/**
	 * Restores from the map cached by doBeforeDraw; only the list filter part of the deserialized
	 * parameter is copied onto this form's show parameter.
	 */
	private void initMobileList(Map<String, Object> mobParamMap) {
		String listFilterParameterStr = (String) mobParamMap.get(lstFilterParameter);
		
		ListShowParameter listFilterParameter = getListFilterParameter(listFilterParameterStr);
		// The cast expects this form to have been opened with a MobileListShowParameter.
		MobileListShowParameter mobileListShowParameter = (MobileListShowParameter) this.getView().getFormShowParameter();
		mobileListShowParameter.setListFilterParameter(listFilterParameter.getListFilterParameter());
	}
	
	private void initMobileList(ListShowParameter parameter) {
		MobileListShowParameter mobileListShowParameter = (MobileListShowParameter) this.getView().getFormShowParameter();
		mobileListShowParameter.setListFilterParameter(parameter.getListFilterParameter());
	}
	
	/**
	 * Registers the same four entity types as serializeListShowParameter, so text written there
	 * reads back here into the list parameter with its selected-row objects.
	 */
	private ListShowParameter getListFilterParameter(String serializeString) {
		List<IDataEntityType> dataEntityTypes = new ArrayList<>(10);
		dataEntityTypes.add(OrmUtils.getDataEntityType(ListShowParameter.class));
		dataEntityTypes.add(OrmUtils.getDataEntityType(MobileListShowParameter.class));
		dataEntityTypes.add(OrmUtils.getDataEntityType(ListSelectedRowCollection.class));
		dataEntityTypes.add(OrmUtils.getDataEntityType(ListSelectedRow.class));

		DcJsonSerializer dcJsonSerializer = new DcJsonSerializer(dataEntityTypes);
		return (ListShowParameter)dcJsonSerializer.deserializeFromString(serializeString, null);
	}

	/**
	 * Produces the DcJson text that doBeforeDraw caches and getListFilterParameter reads back.
	 */
	private String serializeListShowParameter(ListShowParameter listShowParameter) {
		List<IDataEntityType> dataEntityTypes = new ArrayList<>();
		dataEntityTypes.add(OrmUtils.getDataEntityType(ListShowParameter.class));
		dataEntityTypes.add(OrmUtils.getDataEntityType(MobileListShowParameter.class));
		dataEntityTypes.add(OrmUtils.getDataEntityType(ListSelectedRowCollection.class));
		dataEntityTypes.add(OrmUtils.getDataEntityType(ListSelectedRow.class));

		DcJsonSerializer dcJsonSerializer = new DcJsonSerializer(dataEntityTypes);
		return dcJsonSerializer.serializeToString(listShowParameter, null);
	}
}
