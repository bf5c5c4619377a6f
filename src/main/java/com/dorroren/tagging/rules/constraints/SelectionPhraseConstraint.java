package com.dorroren.tagging.rules.constraints;

/**
 * A phrase chosen from a list of values.
 */
public class SelectionPhraseConstraint extends PhraseConstraint {
}
