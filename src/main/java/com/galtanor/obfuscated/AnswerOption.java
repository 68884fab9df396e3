package com.galtanor.obfuscated;

/**
 * Interface class for building QuestionAnswers that are used in Questions.
 * For each Question type one Answer implementation should be provided.
 *
 */
public interface AnswerOption {

    /**
     * @return the int that is used in the json structure.
     */
    int getValue();

    /**
     * Redeclared so that implementations provide the equality that Question.equals and hashCode
     * depend on.
     */
    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();

}
