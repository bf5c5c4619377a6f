package com.dorroren.tagging.rules.constraints;

/**
 * What a condition phrase may be for a field and operator; decides which control edits it.
 */
public abstract class PhraseConstraint {
}
