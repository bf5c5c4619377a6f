package com.dorroren.tagging.rules.interfaces;

import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNMessage;
import com.dorroren.tagging.rules.engine.RuleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition "field operator phrase" on a message, e.g. "subject contains invoice". The fields
 * and operators are the ones RuleUtils lists. Text comparisons ignore case. For fields with
 * several values (recipients, attachment names) a positive operator holds when one value matches,
 * a negative one ("is not", "does not contain") when none does.
 */
public class StandardCondition implements Condition {
    private String fieldName;
    private int fieldOperator;
    private String fieldPhrase;
    private int order;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getFieldOperator() {
        return fieldOperator;
    }

    public void setFieldOperator(int fieldOperator) {
        this.fieldOperator = fieldOperator;
    }

    public String getFieldPhrase() {
        return fieldPhrase;
    }

    public void setFieldPhrase(String fieldPhrase) {
        this.fieldPhrase = fieldPhrase;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * @return the fields this condition can test
     */
    public List<String> getListOfFields() {
        return new ArrayList<String>(RuleUtils.INSTANCE.getValidConditionFields());
    }

    public List<String> getValidOperatorsForField(String field) {
        return RuleUtils.INSTANCE.getValidOperatorsForField(field);
    }

    public boolean matches(RTNMessage message) {
        String op = RuleUtils.INSTANCE.convertConditionOperatorIntToString(fieldOperator);
        if (fieldName == null || fieldPhrase == null || !getValidOperatorsForField(fieldName).contains(op)) {
            return false;
        }

        if (RuleUtils.FIELD_ATTACHMENT_COUNT.equals(fieldName)) {
            return matchNumber(message.getAttachmentCount(), op);
        }
        if (RuleUtils.FIELD_CONFIDENTIAL.equals(fieldName)) {
            return matchBoolean(message.isConfidential(), op);
        }
        if (RuleUtils.FIELD_READ.equals(fieldName)) {
            return matchBoolean(message.isRead(), op);
        }

        List<String> values = new ArrayList<String>();
        if (RuleUtils.FIELD_SUBJECT.equals(fieldName)) {
            values.add(message.getName());
        } else if (RuleUtils.FIELD_SENDER.equals(fieldName)) {
            values.add(message.getSender());
            values.add(message.getSenderDisplay());
        } else if (RuleUtils.FIELD_RECIPIENT.equals(fieldName)) {
            for (RTNAddress a : message.getRecipients()) {
                values.add(a.getRecipientMail());
                values.add(a.getRecipientDisplay());
            }
        } else if (RuleUtils.FIELD_ATTACHMENT_NAME.equals(fieldName)) {
            for (RTNAttachment a : message.getAttachments()) {
                values.add(a.getName());
            }
        }

        boolean negative = RuleUtils.OP_IS_NOT.equals(op) || RuleUtils.OP_DOES_NOT_CONTAIN.equals(op);
        String positive = RuleUtils.OP_IS_NOT.equals(op) ? RuleUtils.OP_IS : RuleUtils.OP_DOES_NOT_CONTAIN.equals(op) ? RuleUtils.OP_CONTAINS : op;
        boolean any = false;
        for (String value : values) {
            if (value != null && matchText(value, positive)) {
                any = true;
                break;
            }
        }
        return negative ? !any : any;
    }

    private boolean matchText(String value, String op) {
        String v = value.toLowerCase();
        String p = fieldPhrase.toLowerCase();
        if (RuleUtils.OP_IS.equals(op)) {
            return v.equals(p);
        }
        if (RuleUtils.OP_CONTAINS.equals(op)) {
            return v.contains(p);
        }
        if (RuleUtils.OP_BEGINS_WITH.equals(op)) {
            return v.startsWith(p);
        }
        if (RuleUtils.OP_ENDS_WITH.equals(op)) {
            return v.endsWith(p);
        }
        return false;
    }

    private boolean matchNumber(long value, String op) {
        long p;
        try {
            p = Long.parseLong(fieldPhrase.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (RuleUtils.OP_IS.equals(op)) {
            return value == p;
        }
        if (RuleUtils.OP_IS_NOT.equals(op)) {
            return value != p;
        }
        if (RuleUtils.OP_GREATER_THAN.equals(op)) {
            return value > p;
        }
        if (RuleUtils.OP_LESS_THAN.equals(op)) {
            return value < p;
        }
        return false;
    }

    private boolean matchBoolean(boolean value, String op) {
        boolean p = "true".equalsIgnoreCase(fieldPhrase.trim());
        if (RuleUtils.OP_IS.equals(op)) {
            return value == p;
        }
        if (RuleUtils.OP_IS_NOT.equals(op)) {
            return value != p;
        }
        return false;
    }

    @Override
    public String toString() {
        return fieldName + " " + RuleUtils.INSTANCE.convertConditionOperatorIntToString(fieldOperator) + " " + fieldPhrase;
    }
}
