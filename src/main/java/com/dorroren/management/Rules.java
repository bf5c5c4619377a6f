/*
 * Edits one tagging rule at a time and renders the HTML pieces of its editor. A rule enters
 * currentRule either from form parameters through loadFromMap, which parses pipe-encoded
 * conditions and actions and drops invalid ones, or from the RuleEngine by GUID through
 * loadFromDB. saveToDB then merges currentRule into a sorted copy of the engine's rule list and
 * persists it inside a transaction. deleteFromDB removes a rule the same way without a
 * transaction. The generate methods build select and input controls with localized labels for the
 * condition and action panels.
 */
package com.dorroren.management;

import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.dao.social.TagDef;
import com.dorroren.search.table.Localizer;
import com.dorroren.tagging.SessionTagResolver;
import com.dorroren.tagging.TagBean;
import com.dorroren.tagging.TagDefinitionResolver;
import com.dorroren.tagging.rules.constraints.BooleanSearchConstraint;
import com.dorroren.tagging.rules.constraints.PhraseConstraint;
import com.dorroren.tagging.rules.constraints.SelectionPhraseConstraint;
import com.dorroren.tagging.rules.constraints.TextPhraseConstraint;
import com.dorroren.tagging.rules.engine.NameValue;
import com.dorroren.tagging.rules.engine.RuleEngine;
import com.dorroren.tagging.rules.engine.RuleUtils;
import com.dorroren.tagging.rules.impl.StandardRule;
import com.dorroren.tagging.rules.impl.TagAction;
import com.dorroren.tagging.rules.interfaces.Action;
import com.dorroren.tagging.rules.interfaces.Condition;
import com.dorroren.tagging.rules.interfaces.Rule;
import com.dorroren.tagging.rules.interfaces.StandardCondition;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Rules {
	
	protected static final MNLogger log = MNLoggerImpl.getMNLogger(Rules.class);
	/**
	 * The rule being edited; it stays null until a load call, and saveToDB refuses to save while
	 * it is null.
	 */
	private Rule currentRule;
	private Localizer localizer;
	public Rule getCurrentRule() {
		return currentRule;
	}
	
	/**
	 * Returns the localized not-saved text in demo mode or with no current rule, the saved text on
	 * success, and an empty string when a RuntimeException was raised and handed to the
	 * transaction holder.
	 */
	public String saveToDB() {
		
		if (AppController.getInstance().isDemo()) {
			return localizer.localize("config.notsaved");
		}
		
		if (currentRule == null)
			return localizer.localize("config.notsaved");
		
		String DivText = "";    	
		ITransactionHolder txMgr = new TransactionHolder();
		
		try {
			
			txMgr.begin();
			
			// Copied so that sorting and replacing act on a new list; the engine sees the change
			// only through setRules.
			List<Rule> currentRules = new ArrayList<Rule>(RuleEngine.getInstance().getRules());
			Collections.sort(currentRules);
			
			int foundAt = findRule(currentRules,currentRule);
			if (foundAt == -1) {
				//rule does not exists add it
				int order = currentRules.isEmpty() ? 0 : currentRules.get(currentRules.size() - 1).getOrder() + 1;
				currentRule.setOrder(order);
				currentRules.add(currentRule);
			} else {
				// An existing rule keeps its old position and its entry is replaced in place, so
				// other rules keep their order values.
				currentRule.setOrder(currentRules.get(foundAt).getOrder());
				currentRules.set(foundAt,currentRule);
			}
			
			RuleEngine.getInstance().setRules(currentRules);			
			RuleEngine.getInstance().saveToDB();
			
			DivText = localizer.localize("rule.saved");
			
			
		} 
		catch (RuntimeException ex) {
			txMgr.setExceptionObject(ex);
		}
		finally {
			// Runs in finally so the transaction is always closed: committed on success, or rolled
			// back once setExceptionObject has recorded the error.
			txMgr.commitOrRollback();
		}
		
		return DivText;
		
	}
	
	/**
	 * Linear scan that compares GUIDs only and returns the first matching index, or -1 when no
	 * rule matches.
	 */
	private int findRule(List<Rule> currentRules, Rule findIt) {
		int foundAt = -1;
		for (int i = 0; i < currentRules.size(); i++) {
			Rule r = currentRules.get(i);
			if (r.getGUID().equals(findIt.getGUID())) {
				foundAt = i;
				break;
			}
		}
		
		return foundAt;
		
	}
	
	public void loadFromRequest(HttpServletRequest request) {
		loadFromMap(request.getParameterMap());
	}
	
	/**
	 * Any earlier currentRule is replaced, and nothing is persisted until saveToDB is called.
	 * enabled is true only for the exact string "true".
	 */
	public void loadFromMap(Map<String,?> parameterMap) {
		
		//if no guid create a new rule
		
		String guid = Parm.returnMapMemberString(parameterMap,"rule.guid");
		// An empty or missing guid makes a fresh rule, which saveToDB then appends as new; a given
		// guid lets saveToDB replace the stored rule that has it.
		Rule r = StringUtils.isEmpty(guid) ? new StandardRule() : new StandardRule(guid);
		r.setEnabled(Parm.returnMapMemberString(parameterMap,"rule.enabled").equals("true") ? true : false);
		r.setName(Parm.returnMapMemberString(parameterMap,"rule.name"));
		
		List<Condition> c = getConditions(parameterMap);
		List<Action> a = getActions(parameterMap);
		
		r.setActions(a);
		r.setConditions(c);
		
		currentRule = r;
		
	}
	
	/**
	 * Each parameter is "type|value". Entries with an empty type, tag actions without a value, and
	 * types RuleUtils cannot build are dropped. Orders count only the kept actions, so they run
	 * 0..n-1 without gaps.
	 */
	private List<Action> getActions(Map<String, ?> parameterMap) {
		
		List<Action> a = new ArrayList<Action>();
		
		String encodedActionsStr[] = Parm.returnMapMemberArray(parameterMap,"rule.actions");
		if (encodedActionsStr.length == 0) {
			return a;
		}
		
		int order = 0;
		for (String encodedAction : encodedActionsStr) {
			
			
			// The pipe is escaped because split takes a regex. Trailing empty parts are discarded,
			// so "tag|" yields one element and actionValue becomes null.
			String[] decodedA = encodedAction.split("\\|");
			String actionType = decodedA[0].trim() ;
			if (StringUtils.isEmpty(actionType)) {
				continue;
			}
			
			String actionValue = decodedA.length > 1 ? decodedA[1].trim() : null;
			if (StringUtils.isEmpty(actionValue) && "tag".equals(actionType)) {
				continue;
			}
			
			Action aa = RuleUtils.INSTANCE.getAction(actionType,actionValue);
			
			if (aa instanceof TagAction) {
				
			}
			
			if (aa != null) {
				aa.setOrder(order++);
				a.add(aa);
			}
			
		}
	
	return a;

}
	
	/**
	 * Each parameter must split into exactly three parts, "field|operator|phrase". A trailing
	 * empty phrase such as "a|b|" splits into two parts and is skipped.
	 */
	private List<Condition> getConditions(Map<String, ?> parameterMap) {
	
		List<Condition> c = new ArrayList<Condition>();
		
		String conditionA[] = Parm.returnMapMemberArray(parameterMap,"rule.conditions");
		if (conditionA.length == 0) {
			return c;
		}
		
		int order = 0;
		for (String conditionEncoded : conditionA) {
			
			String conditionEncodedA[] = conditionEncoded.split("\\|");
			if (conditionEncodedA.length != 3)
				continue;
			
			String fieldName = conditionEncodedA[0].trim();
			String fieldOperator = conditionEncodedA[1].trim();
			String fieldPhrase = conditionEncodedA[2].trim();
			
			if (StringUtils.isEmpty(fieldName) || StringUtils.isEmpty(fieldPhrase) || StringUtils.isEmpty(fieldOperator))
				continue;
			
			// The condition object is chosen by field name, and the same name must then appear in
			// its own field list, or the entry is skipped.
			StandardCondition st = RuleUtils.INSTANCE.getConditionForField(fieldName);
			//check to make sure the field is valid
			if (!st.getListOfFields().contains(fieldName))
				continue;
			st.setFieldName(fieldName);
			
			//now check the field operator
			
			List<String> validOps = st.getValidOperatorsForField(fieldName);
			if(!validOps.contains(fieldOperator))
				continue;
			// The operator is validated as a string against the field's allowed list and only then
			// stored in its int form.
			st.setFieldOperator(RuleUtils.INSTANCE.convertConditionStringToInt(fieldOperator));
			
			//everything looks ok store it
			st.setFieldPhrase(fieldPhrase);
			st.setOrder(order++);
			
			c.add(st);
			
		}
		
		return c;
		
	}
	

	
	/**
	 * Matches by GUID through a throwaway rule that has only the GUID set. When nothing matches it
	 * returns an empty string and leaves currentRule unchanged; otherwise the loaded message takes
	 * the rule name as its parameter.
	 */
	public String loadFromDB(String ruleGUID) {
		
		List<Rule> currentRules = RuleEngine.getInstance().getRules();
		Rule fake = new StandardRule(ruleGUID);
		int i = findRule(currentRules,fake);
		
		if (i == -1) {
			return "";
		}
		
		currentRule = currentRules.get(i);
		
		//now localize the message
		
		return localizer.localize("rule.loaded", new String [] {currentRule.getName() } );
		
	}
	
	/**
	 * Tab labels in display order: core, conditions, actions.
	 */
	public String[] getTabList() {
		return new String[] { 
				localizer.localize("rule.core"),  
				localizer.localize("rule.conditions"), 
				localizer.localize("rule.actions")};
	}
	
	/**
	 * Mirrors saveToDB on a copied list: it finds by GUID, removes the rule, hands the list back
	 * to the engine and persists it. An unknown GUID returns an empty string and changes nothing.
	 */
	public String deleteFromDB(String ruleGUID) {
		
		if (AppController.getInstance().isDemo())
			return "Not Saved - Demo Mode";
		
		List<Rule> currentRules = new ArrayList<Rule>(RuleEngine.getInstance().getRules());
		Rule fake = new StandardRule(ruleGUID);
		int i = findRule(currentRules,fake);
		
		if (i == -1) {
			return "";
		}
		
		Rule deletedRule = currentRules.remove(i);
		RuleEngine.getInstance().setRules(currentRules);
		RuleEngine.getInstance().saveToDB();
		
		//now localize the message
		
		return localizer.localize("rule.deleted", new String [] {deletedRule.getName() } );
		
	}
		
	public Rules(Localizer localizer) {
		this.localizer = localizer ;
	}
	
	public List<Rule> getAllRules() {
		return RuleEngine.getInstance().getRules();
	}
	
	/**
	 * A text constraint yields an input control; a selection constraint yields a select filled by
	 * getValidItems. Any other constraint, including none, yields null.
	 */
	public String generateHTMLConditionControl(String fieldName,String operator, String controlName, String selectedValue) {
		
		PhraseConstraint constraint = RuleUtils.INSTANCE.getPhraseConstraintsForFieldAndOperator(fieldName, operator);
		if (constraint instanceof TextPhraseConstraint) {
			TextPhraseConstraint text = (TextPhraseConstraint) constraint;
			return RuleUtils.INSTANCE.getHTMLInputControlForConstraint(text,controlName,selectedValue);
			
		} else if (constraint instanceof SelectionPhraseConstraint) {
			
			SelectionPhraseConstraint select = (SelectionPhraseConstraint) constraint;
			List<NameValue> options = getValidItems(select,fieldName,operator);
			return RuleUtils.INSTANCE.getHTMLSelectControlForConstraint(controlName,options,selectedValue);
			
		}
		
		return null;
		
	}
	
	/**
	 * Only boolean constraints have options here, a localized true and false with values "true"
	 * and "false". Every other selection constraint gets an empty list, so its select has no
	 * options.
	 */
	private List<NameValue> getValidItems(SelectionPhraseConstraint constraint, String fieldName, String operator) {
		
	
		if (constraint instanceof BooleanSearchConstraint) {
			
			return Arrays.asList(new NameValue[] { new NameValue(localizer.localize("profile.itemstatus.value.true"),"true"),
																 new NameValue(localizer.localize("profile.itemstatus.value.false"),"false")});
			
		}
		
		return new ArrayList<NameValue>();

	}
	
	/**
	 * Spaces are removed to form the localization keys, so field "a b" looks up
	 * "rule.conditions.field.possible.ab". The int operator is turned back into its string name,
	 * and the result reads "field operator phrase".
	 */
	public String getFriendlyCondition(String fieldName, int fieldOp, String fieldPhrase) {
		return localizer.localize("rule.conditions.field.possible." + fieldName.replace(" ", ""))  + " " + 
		localizer.localize("rule.conditions.operator.possible." + RuleUtils.INSTANCE.convertConditionOperatorIntToString(fieldOp).replace(" ", ""))  + " " +
		fieldPhrase;
		
	}
	
	/**
	 * Prints how split treats a trailing pipe: "sds|" gives the single element "sds", the case the
	 * action and condition parsers rely on.
	 */
	public static void main(String[] args) {
		String a = "sds|";
		String aa[] = a.split("\\|");
		for (String string : aa) {
			System.out.println("^^" + string);
			
		}
		
	}
	
	public List<TagDef> getTags(HttpSession session,TagDefinitionResolver resolver) {
		TagBean tb = new TagBean();
		Map<String,List<TagDef>> map = tb.loadTagDefinitions(resolver, session);
		// Returns only the "global" group of the loaded tag definitions, or null when that key is
		// absent.
		return map.get("global");
	}
	
	
	//html generation routines per section
	
	public String generateConditionsSection(List<String> validConditions,String fieldName,String fieldOperator,String fieldPhrase) {
		
		StringBuilder sb = new StringBuilder(16 * 1024);
		
		sb.append("<select name=\"myCondition\" id='myCondition' onchange=\"ajaxCondition()\")>");
		for (String conditionString : validConditions) {
			
			sb.append("<option value=\"");
			sb.append(conditionString);
			sb.append("\" ");
			
			// fieldName must not be null, and it marks which field option is preselected.
			if (fieldName.equals(conditionString)) {
				sb.append("selected");
			}
			sb.append(" >");
			sb.append(localizer.localize("rule.conditions.field.possible." + conditionString.replace(" ", "")));
			sb.append("</option>");
			
		}
		sb.append("</select>");
		sb.append("&nbsp;&nbsp;");
		
		
		//generate operators
		sb.append("<select name=\"myOperator\" id=\"myOperator\" onchange=\"ajaxCondition()\">");
		// Copied before sorting so the list from RuleUtils keeps its own order; the options then
		// appear in alphabetical order.
		List<String> validOperators = new ArrayList<String>(RuleUtils.INSTANCE.getValidOperatorsForField(fieldName));
		Collections.sort(validOperators);
		
		for (String operatorString : validOperators) {
			
			sb.append("<option value=\"");
			sb.append(operatorString);
			sb.append("\"");
			
			if (operatorString.equals(fieldOperator)) {
				sb.append(" selected ");
			}
			
			sb.append(">");
			sb.append(localizer.localize("rule.conditions.operator.possible." + operatorString.replace(" ", "")));
			sb.append("</option>");
			
		}
		
		sb.append("</select>");
		sb.append("&nbsp;&nbsp;");
		
		
		//generate control for condition
		String html = generateHTMLConditionControl(fieldName,fieldOperator,"myPhrase",Parm.quote(fieldPhrase)) ;
		sb.append(html);
		sb.append("&nbsp;&nbsp;");
		
		return sb.toString();
	}
	
	public String generateActionsSection(String actionType,HttpSession session) {
		
		StringBuilder sb = new StringBuilder(16 * 1024);
		
		sb.append("<select name=\"myActions.type\" id='myActions.type' onchange=\"ajaxActions()\">");
		
		List<String> possibleActions = RuleUtils.INSTANCE.getActions();
		
		for (String possibleAction : possibleActions) {
			sb.append("<option value=\"");
			sb.append(possibleAction);
			sb.append("\"");
			
			if (possibleAction.equals(actionType)) {
				sb.append(" selected ");
			}
			
			sb.append(">");
			sb.append(localizer.localize("rule.actions.possible." + possibleAction.replace(" ", "")));
			sb.append("</option>");	
		}
		
		sb.append("</select>");
		
		// actionType must not be null. A tag action gets a select of global tags with each tag's
		// natural key as the value; other actions get an empty hidden field, so the form always
		// submits myActions.value.
		if (actionType.equals("tag")) {
		
			//show tags
			sb.append("<select name=\"myActions.value\" id=\"myActions.value\" onchange=\"SetDirty()\">");
			
			List<TagDef> allGlobalTags = getTags(session,new SessionTagResolver(session));
			for (TagDef tagDef : allGlobalTags) {
				
				sb.append("<option value=\"");
				sb.append(tagDef.getNaturalKey());
				sb.append("\" ");
				sb.append(">");
				sb.append(Parm.quote(tagDef.getName()));
				sb.append("</option>");
					
			}		
		
			sb.append("</select>");
			
		} else {
			sb.append("<input type=\"hidden\" name=\"myActions.value\" id=\"myActions.value\" value=\"\" />");
		}
		
		return sb.toString();
		
	}

}
