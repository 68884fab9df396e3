package com.galtanor.obfuscated;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a BLE advertisement into its length-type-value structures and decodes the known ones:
 * local names (which may also carry a beacon text message), iBeacon manufacturer data and the
 * beacon service frame. Unknown types are skipped; a structure that runs past the end of the
 * record ends the parse, keeping the fields read before it.
 */
public class AdFieldParser {

    private static final int SHORTENED_LOCAL_NAME = 0x08;
    private static final int COMPLETE_LOCAL_NAME = 0x09;
    private static final int SERVICE_DATA = 0x16;
    private static final int MANUFACTURER_DATA = 0xff;

    /** Company id 0x004C (little endian), iBeacon type 0x02, length 0x15. */
    private static final byte[] IBEACON_PREFIX = new byte[] { 0x4c, 0x00, 0x02, 0x15 };

    private final SenionMessageDecoder messageDecoder;
    private final SenionServiceMessageDecoder serviceMessageDecoder;

    public AdFieldParser() {
        this(new HashMap<Integer, AesKey>());
    }

    public AdFieldParser(Map<Integer, AesKey> keys) {
        this.messageDecoder = new SenionMessageDecoder(keys);
        this.serviceMessageDecoder = new SenionServiceMessageDecoder(keys);
    }

    public AdFieldCollection parse(byte[] record) {
        List<AdField> fields = new ArrayList<AdField>();
        int i = 0;
        while (i < record.length) {
            int length = record[i] & 0xff;
            // A zero length starts the unused rest of the record.
            if (length == 0 || i + 1 + length > record.length) {
                break;
            }
            // Type byte followed by the field's data.
            byte[] field = Arrays.copyOfRange(record, i + 1, i + 1 + length);
            addFields(field, fields);
            i += 1 + length;
        }
        return new AdFieldCollection(fields);
    }

    private void addFields(byte[] field, List<AdField> fields) {
        int type = field[0] & 0xff;
        switch (type) {
        case COMPLETE_LOCAL_NAME:
        case SHORTENED_LOCAL_NAME:
            addIfPresent(messageDecoder.decode(field), fields);
            String name = new String(field, 1, field.length - 1, StandardCharsets.UTF_8);
            fields.add(type == COMPLETE_LOCAL_NAME ? new CompleteLocalName(name) : new ShortenedLocalName(name));
            break;
        case SERVICE_DATA:
            addIfPresent(serviceMessageDecoder.decode(field), fields);
            break;
        case MANUFACTURER_DATA:
            if (field.length == 26 && ByteUtils.regionMatches(field, 1, IBEACON_PREFIX, 0, IBEACON_PREFIX.length)) {
                Uuid uuid = new Uuid(Arrays.copyOfRange(field, 5, 21));
                int major = ((field[21] & 0xff) << 8) | (field[22] & 0xff);
                int minor = ((field[23] & 0xff) << 8) | (field[24] & 0xff);
                fields.add(new IbeaconField(uuid, major, minor, field[25]));
            }
            break;
        default:
            break;
        }
    }

    private static void addIfPresent(AdField field, List<AdField> fields) {
        if (field != null) {
            fields.add(field);
        }
    }
}
