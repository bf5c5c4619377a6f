package com.dorroren.tagging.rules.constraints;

/**
 * A phrase typed as free text of at most maxLength characters.
 */
public class TextPhraseConstraint extends PhraseConstraint {
    private final int maxLength;

    public TextPhraseConstraint(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
