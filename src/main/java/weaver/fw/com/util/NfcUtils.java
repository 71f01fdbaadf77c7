package weaver.fw.com.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

import com.ecology.view.task.Callback;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads NDEF tags for a screen: the foreground-dispatch set-up (adapter, pending intent, filters,
 * tech lists) and the NDEF messages or text of a tag intent.
 */
public class NfcUtils {

    public NfcAdapter mNfcAdapter;
    public PendingIntent mPendingIntent;
    public IntentFilter[] mIntentFilter;
    public String[][] mTechList;

    public NfcUtils(Activity activity) {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        mIntentFilter = new IntentFilter[]{ndef, new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED), new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
        mTechList = new String[][]{{Ndef.class.getName()}};
    }

    /** The NDEF messages of a tag intent; null when the intent is not a tag. */
    public NdefMessage[] getNdefMsg(Intent intent) {
        String action = intent.getAction();
        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            return null;
        }
        Parcelable[] raw = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (raw == null) {
            return null;
        }
        NdefMessage[] messages = new NdefMessage[raw.length];
        for (int i = 0; i < raw.length; i++) {
            messages[i] = (NdefMessage) raw[i];
        }
        return messages;
    }

    /** Hands the text of the tag's first record (a text record's text, else its payload) to the callback. */
    public void processIntent(Intent intent, Callback callback) {
        NdefMessage[] messages = getNdefMsg(intent);
        if (messages == null || messages.length == 0 || messages[0].getRecords().length == 0) {
            return;
        }
        callback.onCallback(readText(messages[0].getRecords()[0]));
    }

    /** The text of a record: the text of an RTD_TEXT record, else the payload as UTF-8. */
    public static String readText(NdefRecord record) {
        byte[] payload = record.getPayload();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
            Charset charset = (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16;
            int languageLength = payload[0] & 0x3f;
            return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset);
        }
        return new String(payload, StandardCharsets.UTF_8);
    }
}
