/*
 * Checks NfcUtils.readText on a UTF-8 text record, a hand-built UTF-16 text record and a MIME
 * record, and that getNdefMsg returns null for an NDEF intent with no messages.
 */
package weaver.fw.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A record's text: a text record's own text in UTF-8 or UTF-16, any other record's payload; a non-tag intent has no messages. */
@RunWith(RobolectricTestRunner.class)
public class NfcUtilsTest {

    @Test
    public void recordTextAndTagIntents() {
        assertEquals("工位 12", NfcUtils.readText(NdefRecord.createTextRecord("zh-CN", "工位 12")));
        // Java's UTF_16 encoder writes a byte-order mark and then big-endian text.
        byte[] utf16 = "ab".getBytes(StandardCharsets.UTF_16);
        byte[] payload = new byte[3 + utf16.length];
        // The text record's status byte: the top bit marks UTF-16 and the low bits give the
        // language code length, 2, so the text starts at offset 3.
        payload[0] = (byte) (0x80 | 2);
        payload[1] = 'e';
        payload[2] = 'n';
        System.arraycopy(utf16, 0, payload, 3, utf16.length);
        assertEquals("ab", NfcUtils.readText(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload)));
        // A record that is not a text record comes back as its whole payload decoded as text.
        assertEquals("plain", NfcUtils.readText(NdefRecord.createMime("text/plain", "plain".getBytes(StandardCharsets.UTF_8))));
        // The NDEF_DISCOVERED intent carries no message extras, so there is nothing to return.
        assertNull(new NfcUtils(Robolectric.buildActivity(Activity.class).get()).getNdefMsg(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)));
    }
}
