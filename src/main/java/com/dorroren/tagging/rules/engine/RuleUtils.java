package com.dorroren.tagging.rules.engine;

import com.dorroren.tagging.rules.constraints.BooleanSearchConstraint;
import com.dorroren.tagging.rules.constraints.PhraseConstraint;
import com.dorroren.tagging.rules.constraints.TextPhraseConstraint;
import com.dorroren.tagging.rules.impl.TagAction;
import com.dorroren.tagging.rules.interfaces.Action;
import com.dorroren.tagging.rules.interfaces.StandardCondition;
import com.dorroren.utils.Parm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What tagging rules can be made of: the condition fields, the operators each field allows (an
 * operator is stored as its index in getAllConditionOperators()), the phrase each field takes, and
 * the action types; plus the HTML controls of the rule editor.
 */
public class RuleUtils {
    public static final String FIELD_SUBJECT = "subject";
    public static final String FIELD_SENDER = "sender";
    public static final String FIELD_RECIPIENT = "recipient";
    public static final String FIELD_ATTACHMENT_NAME = "attachment name";
    public static final String FIELD_ATTACHMENT_COUNT = "attachment count";
    public static final String FIELD_CONFIDENTIAL = "confidential";
    public static final String FIELD_READ = "read";

    public static final String OP_CONTAINS = "contains";
    public static final String OP_DOES_NOT_CONTAIN = "does not contain";
    public static final String OP_IS = "is";
    public static final String OP_IS_NOT = "is not";
    public static final String OP_BEGINS_WITH = "begins with";
    public static final String OP_ENDS_WITH = "ends with";
    public static final String OP_GREATER_THAN = "greater than";
    public static final String OP_LESS_THAN = "less than";

    public static final String ACTION_TAG = "tag";

    private static final int MAX_TEXT_PHRASE = 255;
    private static final int MAX_NUMBER_PHRASE = 10;

    private static final List<String> OPERATORS = Collections.unmodifiableList(Arrays.asList(OP_CONTAINS, OP_DOES_NOT_CONTAIN, OP_IS, OP_IS_NOT,
            OP_BEGINS_WITH, OP_ENDS_WITH, OP_GREATER_THAN, OP_LESS_THAN));
    private static final List<String> TEXT_OPERATORS = Collections.unmodifiableList(Arrays.asList(OP_CONTAINS, OP_DOES_NOT_CONTAIN, OP_IS, OP_IS_NOT,
            OP_BEGINS_WITH, OP_ENDS_WITH));
    private static final List<String> NUMBER_OPERATORS = Collections.unmodifiableList(Arrays.asList(OP_IS, OP_IS_NOT, OP_GREATER_THAN, OP_LESS_THAN));
    private static final List<String> BOOLEAN_OPERATORS = Collections.unmodifiableList(Arrays.asList(OP_IS, OP_IS_NOT));
    private static final List<String> ACTIONS = Collections.unmodifiableList(Arrays.asList(ACTION_TAG));

    /** made after the operator lists, which its constructor reads */
    public static final RuleUtils INSTANCE = new RuleUtils();

    /** field -> operators it allows */
    private final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();

    private RuleUtils() {
        fields.put(FIELD_SUBJECT, TEXT_OPERATORS);
        fields.put(FIELD_SENDER, TEXT_OPERATORS);
        fields.put(FIELD_RECIPIENT, TEXT_OPERATORS);
        fields.put(FIELD_ATTACHMENT_NAME, TEXT_OPERATORS);
        fields.put(FIELD_ATTACHMENT_COUNT, NUMBER_OPERATORS);
        fields.put(FIELD_CONFIDENTIAL, BOOLEAN_OPERATORS);
        fields.put(FIELD_READ, BOOLEAN_OPERATORS);
    }

    public Collection<String> getValidConditionFields() {
        return Collections.unmodifiableCollection(fields.keySet());
    }

    public List<String> getAllConditionOperators() {
        return OPERATORS;
    }

    /**
     * @return the operators of the field, an empty list for an unknown field
     */
    public List<String> getValidOperatorsForField(String field) {
        List<String> ops = fields.get(field);
        return ops == null ? Collections.<String> emptyList() : ops;
    }

    /**
     * @return the index of the operator, -1 for an unknown one
     */
    public int convertConditionStringToInt(String operator) {
        return OPERATORS.indexOf(operator);
    }

    /**
     * @return the operator of the index, "" for an unknown index
     */
    public String convertConditionOperatorIntToString(int operator) {
        return operator >= 0 && operator < OPERATORS.size() ? OPERATORS.get(operator) : "";
    }

    /**
     * A new condition able to test the field; when the field is unknown its list of fields
     * doesn't contain it.
     */
    public StandardCondition getConditionForField(String field) {
        return new StandardCondition();
    }

    public List<String> getActions() {
        return ACTIONS;
    }

    /**
     * @return the action of the type with the value, null for an unknown type
     */
    public Action getAction(String type, String value) {
        if (ACTION_TAG.equals(type)) {
            return new TagAction(value);
        }
        return null;
    }

    /**
     * Text fields and the attachment count take typed text, the yes/no fields a choice of true or
     * false; an unknown field or an operator it doesn't allow takes nothing (null).
     */
    public PhraseConstraint getPhraseConstraintsForFieldAndOperator(String field, String operator) {
        List<String> ops = fields.get(field);
        if (ops == null || !ops.contains(operator)) {
            return null;
        }
        if (ops == BOOLEAN_OPERATORS) {
            return new BooleanSearchConstraint();
        }
        if (ops == NUMBER_OPERATORS) {
            return new TextPhraseConstraint(MAX_NUMBER_PHRASE);
        }
        return new TextPhraseConstraint(MAX_TEXT_PHRASE);
    }

    /**
     * A text input named and identified controlName.
     * 
     * @param value the value, already HTML-quoted
     */
    public String getHTMLInputControlForConstraint(TextPhraseConstraint constraint, String controlName, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append("<input type=\"text\" name=\"");
        sb.append(Parm.quote(controlName));
        sb.append("\" id=\"");
        sb.append(Parm.quote(controlName));
        sb.append("\" maxlength=\"");
        sb.append(constraint.getMaxLength());
        sb.append("\" value=\"");
        sb.append(value == null ? "" : value);
        sb.append("\" onchange=\"SetDirty()\" />");
        return sb.toString();
    }

    /**
     * A select named and identified controlName with one option per NameValue; the option whose
     * value is selectedValue is selected.
     */
    public String getHTMLSelectControlForConstraint(String controlName, List<NameValue> options, String selectedValue) {
        StringBuilder sb = new StringBuilder();
        sb.append("<select name=\"");
        sb.append(Parm.quote(controlName));
        sb.append("\" id=\"");
        sb.append(Parm.quote(controlName));
        sb.append("\" onchange=\"SetDirty()\">");
        for (NameValue nv : options) {
            sb.append("<option value=\"");
            sb.append(Parm.quote(nv.getValue()));
            sb.append("\"");
            if (nv.getValue().equals(selectedValue)) {
                sb.append(" selected");
            }
            sb.append(">");
            sb.append(Parm.quote(nv.getName()));
            sb.append("</option>");
        }
        sb.append("</select>");
        return sb.toString();
    }
}
