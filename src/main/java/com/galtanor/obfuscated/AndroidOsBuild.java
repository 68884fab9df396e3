/*
 * Holds the device's build fields as a log record payload with value equality over all six fields.
 * It converts to and from JSON through the nested adapter. Writing creates an adapter and emits
 * the six fields in a fixed order. Reading uses a fresh adapter from newParser: readField collects
 * each named value, validate rejects any missing field, and only then may create build the record.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.Objects;

/**
 * Log record of the device's android.os.Build values: manufacturer, model, device, product, OS
 * release and API level.
 */
public class AndroidOsBuild implements LogRecordPayload {

    /**
     * The record type that getSensorType reports for every instance.
     */
    public static final RecordType TYPE = RecordType.ANDROID_BUILD;

    public final String manufacturer;
    public final String model;
    public final String device;
    public final String product;
    public final String release;
    public final int sdkInt;

    public AndroidOsBuild(String manufacturer, String model, String device, String product, String release, int sdkInt) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.device = device;
        this.product = product;
        this.release = release;
        this.sdkInt = sdkInt;
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return "AndroidOsBuild [manufacturer=" + manufacturer + ", model=" + model + ", device=" + device + ", product=" + product
                + ", release=" + release + ", sdkInt=" + sdkInt + "]";
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, keeping the two consistent.
        return Objects.hash(manufacturer, model, device, product, release, sdkInt);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing classes means an instance of a subclass never equals an AndroidOsBuild.
        if (obj == null || getClass() != obj.getClass())
            return false;
        AndroidOsBuild other = (AndroidOsBuild) obj;
        return Objects.equals(manufacturer, other.manufacturer) && Objects.equals(model, other.model) && Objects.equals(device, other.device)
                && Objects.equals(product, other.product) && Objects.equals(release, other.release) && sdkInt == other.sdkInt;
    }

    @Override
    public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
        // writeFields reads only the value passed in, so the new adapter's own fields stay unused
        // here.
        new AndroidOsBuildAdapter().writeFields(writer, this);
    }

    public static class AndroidOsBuildAdapter extends JsonCodec<AndroidOsBuild> {
        /**
         * Null means the field has not been read yet; validate relies on this.
         */
        private String manufacturer = null;
        private String model = null;
        private String device = null;
        private String product = null;
        private String release = null;
        /**
         * Boxed so a missing sdkInt stays null instead of defaulting to 0.
         */
        private Integer sdkInt = null;

        @Override
        public AndroidOsBuild create() throws SLIndoorLocationException {
            // sdkInt is unboxed here, so validate must pass first; otherwise a missing sdkInt
            // throws NullPointerException.
            return new AndroidOsBuild(manufacturer, model, device, product, release, sdkInt);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // Checks run in declaration order, so only the first missing field is named: with
            // model and sdkInt both absent, the message names model.
            if (manufacturer == null)
                throw new SLMissingJsonFieldException("manufacturer field is missing");
            if (model == null)
                throw new SLMissingJsonFieldException("model field is missing");
            if (device == null)
                throw new SLMissingJsonFieldException("device field is missing");
            if (product == null)
                throw new SLMissingJsonFieldException("product field is missing");
            if (release == null)
                throw new SLMissingJsonFieldException("release field is missing");
            if (sdkInt == null)
                throw new SLMissingJsonFieldException("sdkInt field is missing");
        }

        /**
         * Returns true when the name is one of the six and its value was consumed, and false for
         * any other name. A repeated name keeps the last value read.
         */
        @Override
        public boolean readField(String name, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException,
                SLIncompatibleVersionException {
            if ("manufacturer".equals(name)) {
                manufacturer = reader.readString();
            } else if ("model".equals(name)) {
                model = reader.readString();
            } else if ("device".equals(name)) {
                device = reader.readString();
            } else if ("product".equals(name)) {
                product = reader.readString();
            } else if ("release".equals(name)) {
                release = reader.readString();
            } else if ("sdkInt".equals(name)) {
                sdkInt = reader.readInt();
            } else
                return false;
            return true;
        }

        @Override
        public JsonCodec<AndroidOsBuild> newParser() {
            // Each parse needs fresh state, because a used adapter still holds the values it read.
            return new AndroidOsBuildAdapter();
        }

        @Override
        public void writeFields(JsonStreamWriter writer, AndroidOsBuild value) throws JsonWriteException, IOException {
            // Writes the same six names that readField accepts, so written output reads back into
            // an equal record.
            writer.writeField("manufacturer", value.manufacturer);
            writer.writeField("model", value.model);
            writer.writeField("device", value.device);
            writer.writeField("product", value.product);
            writer.writeField("release", value.release);
            writer.writeField("sdkInt", value.sdkInt);
        }
    }
}
