/*
 * Base for survey questions: each instance pairs fixed text with a UserSurvey.QuestionType and an
 * AnswerOption. findAnswer is the shared lookup that subclasses use to turn a stored integer into
 * one of their answer constants. Equality and hashing cover all three fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * Abstract class for Questions. A question can be answered with a {@link AnswerOption} type.
 * If you need more Question types, implement this abstract class.
 *
 */
public abstract class Question {
    protected final String text;
    protected final UserSurvey.QuestionType type;
    protected AnswerOption answer;

    protected Question(String text, UserSurvey.QuestionType type, AnswerOption answer) {
        this.text = text;
        this.type = type;
        this.answer = answer;
    }


    public UserSurvey.QuestionType getType() {
        return type;
    }

    public AnswerOption getAnswer() {
        return answer;
    }

    /**
     * Scans values in array order and returns the first option whose getValue equals answerInt. If
     * nothing matches, it throws instead of returning null. For example, with the positioning
     * answers, -1 resolves to UNDEFINED and 2 throws.
     */
    public static AnswerOption findAnswer(int answerInt, AnswerOption[] values) throws SLIndoorLocationException {
        AnswerOption answer = null;
        for (AnswerOption option : values) {
            if (option.getValue() == answerInt) {
                answer = option;
                break;
            }
        }
        if (answer == null) {
            throw new SLIndoorLocationException("answer int " + answerInt + " is undefined.");
        }
        return answer;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((answer == null) ? 0 : answer.hashCode());
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because getClass is compared, two questions of different subclasses are never equal,
        // even with the same text and answer.
        if (getClass() != obj.getClass())
            return false;
        Question other = (Question) obj;
        if (answer == null) {
            if (other.answer != null)
                return false;
        } else if (!answer.equals(other.answer))
            return false;
        if (text == null) {
            if (other.text != null)
                return false;
        } else if (!text.equals(other.text))
            return false;
        // The type is compared by reference, which matches its equality since QuestionType is an
        // enum.
        if (type != other.type)
            return false;
        return true;
    }

}
