package com.galtanor.obfuscated;

import static com.galtanor.obfuscated.LiveInputTestSupport.bytes;
import static com.galtanor.obfuscated.LiveInputTestSupport.localName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class BeaconMessageTest {

    private static final String KEY_HEX = "000102030405060708090a0b0c0d0e0f";

    @Test
    public void encryptedServiceFrameDecodesWithStoredKeyOnly() throws Exception {
        EncryptionKeyStore store = EncryptionKeyStore.getInstance(RuntimeEnvironment.getApplication());
        EncryptionKeyWriter writer = store;
        writer.putKey(42, KEY_HEX);
        Map<Integer, AesKey> keys = store.getEntries();

        // id 0102030405, 3.125 V (3.8 fixed point), 21 degrees, firmware 3, tx power code 7,
        // settings: iOS wake-up and iBeacon message enabled.
        byte[] payload = bytes(1, 2, 3, 4, 5, 0x03, 0x20, 21, 3, 7, 0x05, 0, 0);
        AndroidSenionBeaconMeasurement beacon = AndroidSenionBeaconMeasurement.fromBeaconData(
                new BeaconDataParser(keys).parse(new LogRecordTime(), "00:11:22:33:44:03", -65, 0, serviceFrame(42, payload)));

        assertEquals("0102030405", beacon.getBeaconId().toHex());
        assertEquals(3.125, beacon.getVoltage(), 1e-9);
        assertEquals(21.0, beacon.getTemperature(), 1e-9);
        assertEquals(BeaconMode.ACTIVATED_MODE, beacon.getBeaconMode());
        assertEquals(IwmState.IWM_ENABLED, beacon.getIosWakeupStatus());
        assertEquals(-65.0, beacon.getLevel(), 0.0);
        // As a detection it is the radio map's id of that beacon.
        assertEquals(BleSenionBeaconId.tryParse("0102030405"), beacon.getBssid());

        assertNull(AndroidSenionBeaconMeasurement.fromBeaconData(
                new BeaconDataParser(keys).parse(new LogRecordTime(), "00:11:22:33:44:03", -65, 0, serviceFrame(43, payload))));
    }

    @Test
    public void plainTextFramesDecodeAndSortByReceiveTime() {
        // id 0A0B0C0D0E at 1 ns and id 0102030405 at 2 ns, each 3.125 V, 21 degrees, firmware 3.
        AndroidSenionBeaconMeasurement first = AndroidSenionBeaconMeasurement.fromBeaconData(new BeaconDataParser().parse(
                new LogRecordTime(1, 0), "00:11:22:33:44:04", -60, 0, localName("SLA" + textFrame(10, 11, 12, 13, 14))));
        AndroidSenionBeaconMeasurement second = AndroidSenionBeaconMeasurement.fromBeaconData(new BeaconDataParser().parse(
                new LogRecordTime(2, 0), "00:11:22:33:44:05", -60, 0, localName("SLD" + textFrame(1, 2, 3, 4, 5))));

        assertEquals("0A0B0C0D0E", first.getBeaconId().toHex());
        assertEquals(BeaconMode.ACTIVATED_MODE, first.getBeaconMode());
        assertEquals(3.125, first.getVoltage(), 1e-9);
        assertEquals(BeaconMode.DELIVERY_MODE, second.getBeaconMode());

        List<AndroidSenionBeaconMeasurement> sorted = new ArrayList<>(Arrays.asList(second, first));
        sorted.sort(AndroidSenionBeaconMeasurement.timeComparator);
        assertEquals(Arrays.asList(first, second), sorted);
    }

    @Test
    public void malformedRecordsKeepTheWellFormedFields() {
        AdFieldParser parser = new AdFieldParser();

        // A field that runs past the end ends the parse after the name before it.
        List<AdField> fields = parser.parse(concat(localName("ok"), bytes(0x1a, 0xff, 0x4c, 0x00, 0x02, 0x15, 1, 2))).getFields();
        assertEquals(1, fields.size());
        assertEquals("ok", ((CompleteLocalName) fields.get(0)).getName());

        // A zero length ends the record; an iBeacon field of the wrong length is not an iBeacon.
        assertTrue(parser.parse(bytes(0x00, 0x03, 0x09, 'x', 'y')).getFields().isEmpty());
        assertTrue(parser.parse(bytes(0x05, 0xff, 0x4c, 0x00, 0x02, 0x15)).getFields().isEmpty());

        // An 18-byte service frame that claims encryption carries no 18-byte cipher block.
        byte[] shortEncrypted = new byte[19];
        System.arraycopy(bytes(18, 0x16, 'I', 0xfe, 1, 2), 0, shortEncrypted, 0, 6);
        assertTrue(parser.parse(shortEncrypted).getFields().isEmpty());

        // A text frame with an encrypted prefix but bad characters is only a name.
        fields = parser.parse(localName("SLE!!!!!!!!!!!!!!!!!!!!!!!!")).getFields();
        assertEquals(1, fields.size());
        assertTrue(fields.get(0) instanceof CompleteLocalName);
    }

    /** Service data AD structure: 0x16, header 'I' 0xFE, type 1 (encrypted), mode 2, key id, block. */
    private static byte[] serviceFrame(int keyId, byte[] payload) throws Exception {
        byte[] block = Arrays.copyOf(payload, 16);
        block[15] = Crc8.crc8(block, 15, 0x107);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ByteUtils.hexToBytes(KEY_HEX), "AES"), new IvParameterSpec(new byte[16]));
        return concat(bytes(23, 0x16, 'I', 0xfe, 1, 2, keyId >> 8, keyId), cipher.doFinal(block));
    }

    /** Escaped base64 of a 10-byte payload with the given id. */
    private static String textFrame(int... id) {
        byte[] payload = Arrays.copyOf(bytes(id), 10);
        System.arraycopy(bytes(0x03, 0x20, 21, 3, 7), 0, payload, 5, 5);
        return Base64.getEncoder().encodeToString(payload).replace('+', '-').replace('/', '_');
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
