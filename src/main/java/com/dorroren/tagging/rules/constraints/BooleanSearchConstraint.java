package com.dorroren.tagging.rules.constraints;

/**
 * A phrase chosen from "true" and "false".
 */
public class BooleanSearchConstraint extends SelectionPhraseConstraint {
}
