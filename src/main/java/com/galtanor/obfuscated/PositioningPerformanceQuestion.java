/*
 * Fixes the question text and the POSITIONING_PERFORMANCE type, and supplies the Answer enum whose
 * integer values are the answers stored in JSON.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * Question about positioning performance which must have answer with {@link Answer}
 *
 */
public class PositioningPerformanceQuestion extends Question {

    public PositioningPerformanceQuestion(Answer answer) {
        super("How did the positioning work?", UserSurvey.QuestionType.POSITIONING_PERFORMANCE, answer);
    }

    /**
     * Maps a stored integer back to an Answer through Question.findAnswer. For example, 3 gives
     * DECENT, while 2 matches no constant and throws SLIndoorLocationException. The cast holds
     * because the only candidates passed in are Answer.values().
     */
    public PositioningPerformanceQuestion(int answerInt) throws SLIndoorLocationException {
        this((Answer)findAnswer(answerInt, Answer.values()));
    }

    public PositioningPerformanceQuestion() {
        // The unanswered default carries the value -1.
        this(Answer.UNDEFINED);
    }

    @Override
    public String toString() {
        return "PositioningPerformanceQuestion [answer=" + answer + "]";
    }

    /**
     * Answer type that must be used for a {@link PositioningPerformanceQuestion}.
     *
     */
    public enum Answer implements AnswerOption {
        /**
         * The JSON values are 5, 4, 3, 1, 0 and -1 with no 2, so only these six integers can be
         * read back.
         */
        EXCELLENT("Excellent", 5, true),
        GOOD("Good", 4, true),
        DECENT("Decent", 3, true),
        BAD("Bad", 1, true),
        IGNORE("Ignore", 0, true),
        UNDEFINED("Undefined", -1, false);

        private final String label;
        private final boolean selectable;
        private final int value;

        Answer(String label, int value, boolean selectable) {
            this.label = label;
            this.value = value;
            this.selectable = selectable;
        }

        @Override
        public int getValue() {
            return value;
        }

    }

}
