/*
 * Pairs a Beacon measurement with a SerializationId and reads and writes it as JSON with "uid",
 * "type" and "data" fields. The writer emits type before data because the reader picks the codec
 * for "data" from the type already read, and a data field met before any type fails. Unknown type
 * names decode as UNDEFINED with the data skipped, and validate then requires all three fields and
 * that the declared type matches the decoded data's own type.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class QuantityWrapper implements JsonModel {
    private SerializationId uid;
    private Beacon data;

    public QuantityWrapper(SerializationId uid, Beacon data) {
        this.uid = uid;
        this.data = data;
    }

    /**
     * Derived from the wrapped data rather than stored, so a null data throws NullPointerException
     * here.
     */
    public RadioSourceType getType() {
        return data.getType();
    }

    public Beacon getData() {
        return data;
    }

    public SerializationId getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "QuantityWrapper [uid=" + uid + ", data=" + data + "]";
    }

    @Override
    public int hashCode() {
        // Combines both fields, each null-tolerant, in line with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass with the same fields is not equal.
        if (getClass() != obj.getClass())
            return false;
        QuantityWrapper other = (QuantityWrapper) obj;
        if (data == null) {
            if (other.data != null)
                return false;
        } else if (!data.equals(other.data))
            return false;
        if (uid == null) {
            if (other.uid != null)
                return false;
        } else if (!uid.equals(other.uid))
            return false;
        return true;
    }

    public static class QuantityWrapperBuilder extends JsonCodec {
        private SerializationId uid;
        /**
         * Held only while decoding, to choose the data codec and to check it in validate; the
         * built wrapper takes its type from the data.
         */
        private RadioSourceType type;
        private Beacon data;

        public QuantityWrapper build() throws SLIndoorLocationException {
            return new QuantityWrapper(uid, data);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            if(uid == null) {
                throw new SLMissingJsonFieldException("uid field is missing");
            }
            if(type == null) {
                throw new SLMissingJsonFieldException("type field is missing");
            }
            if(data == null) {
                throw new SLMissingJsonFieldException("data field is missing");
            }

            // Catches data whose own getType disagrees with the declared type, reported with the
            // same exception type as a missing field.
            if(!type.equals(data.getType())) {
                throw new SLMissingJsonFieldException("log data type mismatch");
            }
        }

        @Override
        public boolean readField(String field, JsonReader jsonReader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if("uid".equals(field)) {
                uid = new SerializationId(jsonReader.readInt());
            } else if ("type".equals(field)) {
                try {
                    // fromName throws IllegalArgumentException for an unknown or null name;
                    // mapping that to UNDEFINED lets the record load with its data skipped instead
                    // of failing.
                    type = RadioSourceType.fromName(jsonReader.readString());
                } catch (IllegalArgumentException e) {
                    type = RadioSourceType.UNDEFINED;
                }
            } else if ("data".equals(field)) {
                if (type == null) {
                    throw new SLIndoorLocationException("type field is missing!");
                }
                // There is a case for each of the eight enum constants, so data is assigned
                // whenever the chosen codec reads without throwing.
                switch (type) {
                    case UNDEFINED:
                        data = new UndefinedData();
                        // The raw value must still be consumed so the reader moves on to the next
                        // field.
                        jsonReader.skipValue();
                        break;
                    case WIFI_2p4GHz:
                        data = new Wifi2p4GHzData.Wifi2p4GHzDataCodec().readObject(jsonReader);
                        break;
                    case WIFI_5GHz:
                        data = new Wifi5GHzData.Wifi5GHzDataCodec().readObject(jsonReader);
                        break;
                    case WIFI_GENERIC:
                        data = new WifiGenericData.WifiGenericDataCodec().readObject(jsonReader);
                        break;
                    case BLE_IBEACON:
                        data = new IdentifiedBeacon.IdentifiedBeaconCodec().readObject(jsonReader);
                        break;
                    case BLE_SLGENERIC:
                        data = new SLNamedBeacon.SLNamedBeaconCodec().readObject(jsonReader);
                        break;
                    case BLE_GENERIC:
                        data = new NamedBeacon.NamedBeaconCodec().readObject(jsonReader);
                        break;
                    case BLE_SENIONBEACON:
                        data = new SenionBeaconData.SenionBeaconDataCodec().readObject(jsonReader);
                        break;
                }

            } else {
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<QuantityWrapper> newParser() {
            return new QuantityWrapperBuilder();
        }

        public void writeFields(JsonStreamWriter jsonWriter, QuantityWrapper object) throws JsonWriteException, IOException {
            // Writes the uid as an int and the type by its enum name, which fromName reads back
            // ignoring case.
            jsonWriter.writeField("uid", object.uid.getUid());
            jsonWriter.writeField("type", object.getType().getName());

            // The data goes in a nested object that the Beacon writes itself, after the type
            // field.
            jsonWriter.writeObjectStart("data");
            object.getData().write(jsonWriter);
            jsonWriter.writeEndObject();
        }

        @Override
        public void writeFields(JsonStreamWriter jsonWriter, JsonModel object) throws JsonWriteException, IOException {
            writeFields(jsonWriter, (QuantityWrapper) object);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }
    }

}
