/*
 * Represents a user survey record: a free-text comment plus a list of questions, each of which
 * carries a type and an integer answer. UserSurveyAdapter writes the comment, writes every
 * question as an object holding questionType and answerInt, and then appends a fixed objectId and
 * objectVersion. When reading, it rebuilds each question from its type and integer through the
 * matching Question subclass. A question whose type is not recognised is skipped. Equality and
 * hashing cover only the comment and the question list.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a UserSurvey in a logfile.
 *
 */
public class UserSurvey implements LogRecord {
    /**
     * Shared by all instances and written with every survey. readField does not match objectId or
     * objectVersion, so it returns false for them.
     */
    private static String objectId = "24fce496-3514-44c7-9da6-15f0d17c44c1";
    private static Version objectVersion = new Version("1.0.0");
    public static final RecordType TYPE = RecordType.ANDROID_USER_SURVEY;

    /**
     * Free-text comment of the survey.
     */
    protected String comment = "";

    /**
     * List of questions, each with a type and an answer.
     */
    protected List<Question> questions = new ArrayList<>();

    public UserSurvey() {
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list show
     * up in this survey.
     */
    public UserSurvey(String comment, List<Question> questions) {
        this.comment = comment;
        this.questions = questions;
    }

    @Override
    public String toString() {
        return "LogDataUserSurvey [comment=" + comment + ", questions=" + questions + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((comment == null) ? 0 : comment.hashCode());
        result = prime * result + ((questions == null) ? 0 : questions.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UserSurvey other = (UserSurvey) obj;
        if (comment == null) {
            if (other.comment != null)
                return false;
        } else if (!comment.equals(other.comment))
            return false;
        if (questions == null) {
            if (other.questions != null)
                return false;
        } else if (!questions.equals(other.questions))
            return false;
        return true;
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }


    /**
     * Writes the object into a JSON string using a JsonStreamWriter.
     *
     * @param writer the JsonStreamWriter to write to
     * @throws IOException
     * @throws JsonWriteException
     */
    @Override
    public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
        UserSurveyAdapter adapter = new UserSurveyAdapter();
        adapter.writeFields(writer, this);
    }


    /**
     * Questions types. Must have an answer implementation of type {@link AnswerOption} and implement a Question class.
     * Currently there are two question types:
     * {@link FollowedDefinedPathQuestion} and {@link PositioningPerformanceQuestion}.
     *
     */
    public enum QuestionType {
        FOLLOWED_DEFINED_PATH("FOLLOWED_DEFINED_PATH"),
        POSITIONING_PERFORMANCE("POSITIONING_PERFORMANCE"),
        UNKNOWN("UNKNOWN");

        private final String value;

        QuestionType(String v) {
            value = v;
        }

        public String getValue() {
            return value;
        }


        /**
         * Matches case-insensitively against each constant's value. When nothing matches,
         * including when v is null, it throws IllegalArgumentException; readField catches that and
         * uses UNKNOWN instead.
         */
        public static QuestionType fromValue(String v) {
            for (QuestionType type : QuestionType.values()) {
                if (type.getValue().equalsIgnoreCase(v)) {
                    return type;
                }
            }
            throw new IllegalArgumentException();
        }

    }


    /**
     * Codec class for LogDataUserSurvey. (Parser/Builder pattern)
     *
     */
    public static class UserSurveyAdapter extends JsonCodec {
        /**
         * Both fields start null, so validate rejects input that lacks either key, even an empty
         * comment.
         */
        String comment = null;
        List<Question> questions = null;

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }

        public UserSurvey build() throws SLIndoorLocationException {
            return new UserSurvey(comment, questions);
        }

        public UserSurveyAdapter createAdapter() {
            return new UserSurveyAdapter();
        }

        @Override
        public JsonCodec newParser() {
            return createAdapter();
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            if (comment == null)
                throw new SLMissingJsonFieldException("comment object is missing");
            if (questions == null)
                throw new SLMissingJsonFieldException("questions object is missing");
        }

        /**
         * Returns false for any other name and leaves its value unread. For "questions", it walks
         * the array itself, so this branch must consume tokens up to and including END_ARRAY.
         */
        @Override
        public boolean readField(String name, JsonReader reader) throws JsonReadException, IOException,
                SLIndoorLocationException, SLIncompatibleVersionException {
            if ("comment".equals(name)) {
                comment = reader.readString();
            } else if ("questions".equals(name)) {
                // Each occurrence of the key starts a new list, so a repeated questions key
                // replaces the earlier one.
                questions = new ArrayList<>();
                Question question = null;
                // Declared outside both loops, so the type carries over into later question
                // objects that omit questionType.
                QuestionType type = null;
                // Each outer nextToken steps either onto a question's opening token or onto
                // END_ARRAY, where the loop ends.
                while (reader.nextToken() != JsonToken.END_ARRAY) { // array of questions
                    while (reader.nextToken() != JsonToken.END_OBJECT) { // single question object containing answer and type elements
                        String key = reader.currentName();

                        // Moves from the field name onto its value before that value is read or
                        // skipped.
                        reader.nextToken();
                        if ("questionType".equals(key)) {
                            try {
                                type = QuestionType.fromValue(reader.readString());
                            } catch (IllegalArgumentException ex) {
                                type = QuestionType.UNKNOWN;
                            }
                        } else if ("answerInt".equals(key)) {
                            // questionType must come before answerInt within an object. If the
                            // first question has answerInt first, parsing fails here.
                            if (type == null)
                                throw new SLIndoorLocationException("type field is missing!");
                            question = null;
                            // An answer integer that the question class cannot map throws from its
                            // constructor and aborts the whole parse.
                            switch (type) {
                                case FOLLOWED_DEFINED_PATH:
                                    question = new FollowedDefinedPathQuestion(reader.readInt());
                                    break;
                                case POSITIONING_PERFORMANCE:
                                    question = new PositioningPerformanceQuestion(reader.readInt());
                                    break;
                                default:
                                    // The answer value is still consumed, so the token stream
                                    // stays aligned, but no question is added for an UNKNOWN type.
                                    reader.skipValue(); // skip unknown answer type
                                    break;
                            }
                            if (question != null) { // add answered question to questions array
                                questions.add(question);
                            }
                        } else {
                            // Any other key's value is skipped as a whole, whether it is a scalar,
                            // object or array.
                            reader.skipValue(); // skip unknown key - must not be answerInt.
                        }
                    }
                }
            } else {
                return false;
            }
            return true;
        }

        /**
         * Writes comment, the questions array and then objectId and objectVersion, with no raw
         * newlines between them. Each question must have a non-null type and answer, since both
         * are dereferenced.
         */
        public void writeFields(JsonStreamWriter writer, UserSurvey userSurvey) throws JsonWriteException, IOException {

            writer.writeField("comment", userSurvey.comment);

            writer.startArrayField("questions");
            for (Question question : userSurvey.questions) {
                writer.startObject();
                // getValue returns the same text that fromValue matches, so the type reads back
                // unchanged.
                writer.writeField("questionType", question.getType().getValue());
                // Writes the answer's integer, for example 4 for GOOD, which findAnswer maps back
                // to the same constant.
                writer.writeField("answerInt", question.getAnswer().getValue());
                writer.endObject();
            }
            writer.endArray();
            writer.writeField("objectId", objectId);
            writer.writeField("objectVersion", objectVersion.toString());
        }

        @Override
        public void writeFields(JsonStreamWriter writer, JsonModel model) throws JsonWriteException, IOException {
            writeFields(writer, (UserSurvey) model);
        }

    }

}
