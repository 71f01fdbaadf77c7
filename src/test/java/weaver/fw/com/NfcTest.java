/*
 * Runs the NFC screen to resumed and hands it an NDEF-discovered intent carrying one text record.
 * It then checks that the screen finishes with RESULT_OK and returns the record's text.
 */
package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The NFC screen, shown while a tag is held to the phone, returns the tag's text. */
@RunWith(RobolectricTestRunner.class)
public class NfcTest {

    @Test
    public void textTagComesBackAsPayload() {
        ActivityController<NFCActivity> screen = Robolectric.buildActivity(NFCActivity.class).setup();
        // createTextRecord stores the language code "zh" ahead of the text, so the expected
        // payload of the text alone shows that prefix is stripped.
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("zh", "会议室 A-301"))});
        // Delivered as a new intent to the running screen, rather than by starting it afresh.
        screen.newIntent(tag);
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        assertEquals("会议室 A-301", shadowOf(screen.get()).getResultIntent().getStringExtra("nfc_payload"));
    }
}
