package com.galtanor.obfuscated;

/**
 * Writes records as JSON lines, one line per entry.
 */
public class LogRecordWriter {

    /**
     * Writes the wrapped record followed by a newline.
     *
     * @param record the LogRecordWrapper wrapping the JsonModel
     * @return true if write succeeded without exceptions
     */
    public boolean write(LogRecordWrapper record) {
        // Any exception yields false. The newline follows only a completed record, so a failure
        // can leave a partial line.
        try {
            LogRecordWrapper.LogRecordWrapperAdapter adapter = new LogRecordWrapper.LogRecordWrapperAdapter();
            adapter.writeItem(writer, record);
            writer.writeRaw("\n");
            return true;
        }
        catch (Exception e) {
            // any failure is reported as false
            return false;
        }
    }

    JsonStreamWriter writer;

    public LogRecordWriter(JsonStreamWriter writer) {
        this.writer = writer;
    }
}
