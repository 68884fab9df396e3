package com.galtanor.obfuscated;

import com.fasterxml.jackson.core.JsonEncoding;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class JsonCodec<T extends JsonModel> {

    public abstract T create() throws SLIndoorLocationException;

    public abstract void validate() throws SLIndoorLocationException, SLIncompatibleVersionException;

    /**
     * Reads mandatory and optional fields of the json object.
     * <p>
     * Implementations need to read the current value and advance the reader.
     *
     * @param currentField Name of the field.
     * @param p            current {@link JsonReader} that is positioned to the value position.
     * @return true if {@code currentField} was recognized
     */
    public abstract boolean readField(String currentField, JsonReader p) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException, SLIndoorLocationException;

    public abstract JsonCodec<T> newParser();

    /**
     * Validate and create T.
     *
     * @return JsonModel object
     * @throws SLMissingJsonFieldException
     * @throws SLIndoorLocationException
     */
    public T finish() throws SLMissingJsonFieldException,
            SLIndoorLocationException, SLIncompatibleVersionException {

        validate();
        return create();
    }

    public T parse(InputStream is) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        JsonStreamFactory factory = new JsonStreamFactory();
        JsonReader reader = factory.createReader(is);
        try {
            return readRoot(reader);
        } finally {
            reader.close();
        }
    }

    public List<T> readList(JsonReader p) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        List<T> models = new ArrayList<T>();
        while (p.nextToken() != JsonToken.END_ARRAY) {
            T model = newParser().readObject(p);
            models.add(model);
        }
        return models;
    }

    public T readRoot(JsonReader p) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        p.nextToken();
        return readObject(p);
    }

    public T readObject(JsonReader p) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {

        if (p.currentToken() != JsonToken.START_OBJECT) {
            throw new SLJsonProcessingException("Malformed json: START_OBJECT expected.");
        } else {
            // forward parser to next field
            while (p.nextToken() != JsonToken.END_OBJECT) {

                String fieldname = p.currentName();
                p.nextToken(); // move to value position so it can be read

                if (readField(fieldname, p)) {
                    continue;
                }

                // if can't be parsed, skip it.
                JsonToken next = p.currentToken();
                if (next == null) {
                    throw new SLJsonProcessingException("Malformed json: current token is null");
                }
                p.skipChildren();

            }
        }

        return finish();
    }


    /**
     * Serialize model into JSON string.
     *
     * @param model being serialized
     * @return String JSON.
     */
    public String toJsonString(T model) throws JsonWriteException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        write(baos, model);
        return new String(baos.toByteArray(), "UTF-8");
    }

    /**
     * Serialize model into an JSON output stream.
     *
     * @param os    Output stream.
     * @param model Model that should be serialized.
     * @throws IOException
     */
    public void write(OutputStream os, T model) throws IOException, JsonWriteException {
        JsonStreamFactory factory = new JsonStreamFactory();
        JsonStreamWriter jg = factory.createEncodedWriter(os, JsonEncoding.UTF8);
        writeItem(jg, model);
        jg.close();
    }

    /**
     * Writes list of models into given writer field under fieldname
     *
     * @param jg
     * @param models
     * @param fieldname
     * @throws JsonWriteException
     */
    public void writeList(JsonStreamWriter jg, List<T> models, String fieldname) throws JsonWriteException, IOException {
        jg.writeArrayFieldStart(fieldname);
        for (T model : models) {
            writeItem(jg, model);
        }
        jg.writeEndArray();
    }

    public void writeItem(JsonStreamWriter jg, T model) throws JsonWriteException, IOException {
        jg.writeStartObject();
        writeFields(jg, model);
        jg.writeEndObject();
    }

    // Serialize data (json is open and closed outside)
    public abstract void writeFields(JsonStreamWriter jg, T model) throws JsonWriteException, IOException;

}
