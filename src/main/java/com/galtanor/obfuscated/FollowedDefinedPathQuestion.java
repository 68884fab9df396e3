package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * Question whether the user followed the defined path, which must have an answer with
 * {@link Answer}.
 *
 */
public class FollowedDefinedPathQuestion extends Question {

    /**
     * Looks up the answer by its int value; a value no answer has throws.
     */
    public FollowedDefinedPathQuestion(int answerInt) throws SLIndoorLocationException {
        super("Did you follow the defined path?", UserSurvey.QuestionType.FOLLOWED_DEFINED_PATH, findAnswer(answerInt, Answer.values()));
    }

    @Override
    public String toString() {
        return "FollowedDefinedPathQuestion [answer=" + answer + "]";
    }

    /**
     * Answer type that must be used for a {@link FollowedDefinedPathQuestion}.
     *
     */
    public enum Answer implements AnswerOption {
        YES(1),
        NO(0),
        UNDEFINED(-1);

        private final int value;

        Answer(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }
}
