/*
 * Reads an NFC tag that arrives while this screen is in front and hands its text back to the
 * caller as the "nfc_payload" result extra. The "type" extra picks the read path. With 0, NDEF
 * messages come from NfcUtils and the first record's text is used. With 1, NfcUtils.processIntent
 * delivers a string through a callback. Both paths set RESULT_OK and close the screen. Foreground
 * dispatch is turned on in onResume and off in onPause, so tags come in through onNewIntent, which
 * also keeps the intent for the write path.
 */
package weaver.fw.com;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ecology.view.task.Callback;
import com.zalmevel.platform.util.LogUtils;

import java.io.IOException;

import weaver.fw.com.util.NfcUtils;
import weaver.fw.com.weaverlibrary.R;

public class NFCActivity extends Activity implements View.OnClickListener{
    private Button btn_upload;
    private TextView tvNFCMessage;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    /**
     * Supplies the adapter, pending intent, filters and tech list for foreground dispatch, plus
     * the read helpers; it is created in onCreate, before onResume can use it.
     */
    NfcUtils nfcUtils ;

    /**
     * Read path taken from the launching intent's "type" extra, 0 when the extra is absent; any
     * value other than 0 or 1 makes onNewIntent ignore tags.
     */
    int type ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nfc);
        type = getIntent().getIntExtra("type",0);

        nfcUtils = new NfcUtils(this);
        // The window is marked secure only when a config exists, that config asks for no
        // screenshots, and the stored isLogOut flag is false (a missing flag counts as false).
        if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot && !WeaverApplication.application.mPref.getBoolean("isLogOut", false)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        btn_upload = (Button) findViewById(R.id.btn_upload);
        tvNFCMessage = (TextView) findViewById(R.id.tv_show_nfc);

        btn_upload.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover a device with no NFC adapter, where dispatch is simply not set up
        // and no tag ever reaches onNewIntent.
        if(nfcUtils!=null && nfcUtils.mNfcAdapter!=null)
        nfcUtils.mNfcAdapter.enableForegroundDispatch(this, nfcUtils.mPendingIntent, nfcUtils.mIntentFilter, nfcUtils.mTechList);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Android expects foreground dispatch to be turned off before the activity leaves the
        // foreground, so this pairs with the enable in onResume.
        if(nfcUtils!=null && nfcUtils.mNfcAdapter!=null)
        nfcUtils.mNfcAdapter.disableForegroundDispatch(this);
    }
    /**
     * Last intent seen by onNewIntent, kept so onWriteNfcClick can write to the same tag; it is
     * null until a tag has arrived.
     */
    Intent intent2;
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        try {
            intent2 = intent;
            if(type==0)resolveIntent(intent);
            else if(1 == type)resolveIntent2(intent);
        } catch (Exception e) {
            // An exception from either read path is logged and swallowed, so the screen stays open
            // for another tag.
            LogUtils.showErrorLog("nfc", e.getMessage());
            e.printStackTrace();
        }
    }

    private void resolveIntent(Intent intent) {
        try {
            NdefMessage[] ndefMessages = nfcUtils.getNdefMsg(intent);
            // A null result means the intent carried no NDEF data; only a toast is shown and the
            // activity stays open.
            if (ndefMessages == null) {
                Toast.makeText(NFCActivity.this, "非NFC启动", Toast.LENGTH_SHORT).show();


            } else {
                setNFCMsgView(ndefMessages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resolveIntent2(final Intent intent) {
        nfcUtils.processIntent(intent, new Callback() {
            @Override
            public void onCallback(Object obj) {
                // The callback value is cast to String; this path does not set NFC_INFO, so the
                // upload button would still send the earlier value.
                String payload = (String) obj;
                tvNFCMessage.setText("已读取NFC:" + "\n" + payload);
                Intent  mIntent = new Intent();
                mIntent.putExtra("nfc_payload",payload);
                NFCActivity.this.setResult(RESULT_OK,mIntent);
                Toast.makeText(NFCActivity.this, "标签信息已上传", Toast.LENGTH_SHORT).show();
                NFCActivity.this.finish();
            }
        });

    }

    private void setNFCMsgView(NdefMessage[] ndefMessages) {
        // With no messages, nothing is shown and the activity stays open without a result.
        if (ndefMessages == null || ndefMessages.length == 0) {
            return;
        }

        NdefMessage mNdefMessages = ndefMessages[0];
        // Only the first record of the first message is used. An NdefMessage always holds at least
        // one record, so index 0 exists. A text record gives its text, without the language code.
        NFC_INFO = NfcUtils.readText(mNdefMessages.getRecords()[0]);
        tvNFCMessage.setText("已读取NFC Payload:" + "\n" + NFC_INFO);
        Intent  intent = new Intent();
        intent.putExtra("nfc_payload",NFC_INFO);

        setResult(RESULT_OK,intent);
        Toast.makeText(NFCActivity.this, "标签信息已上传", Toast.LENGTH_SHORT).show();
        finish();
    }
    /**
     * Turns a tag intent into NDEF messages. The parcelable extras are cast one by one. A tag
     * without that extra gets one message holding a single empty TNF_UNKNOWN record, so for these
     * two actions the array is never empty. Any other action logs, finishes the activity and
     * returns null.
     */
    NdefMessage[] getNdefMessages(Intent intent) {
        NdefMessage[] mNdefMessageArry = null;
        String action = intent.getAction();

        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] _rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (_rawMsgs != null) {
                mNdefMessageArry = new NdefMessage[_rawMsgs.length];

                for (int i = 0; i < _rawMsgs.length; i++) {
                    mNdefMessageArry[i] = (NdefMessage) _rawMsgs[i];
                }
            } else {
                // 未知Tag
                byte[] mEmptyBytes = new byte[]{};
                NdefRecord mRecord1 = new NdefRecord(NdefRecord.TNF_UNKNOWN, mEmptyBytes, mEmptyBytes, mEmptyBytes);
                NdefRecord[] mNdefRecordArray = new NdefRecord[]{mRecord1};
                NdefMessage mNdefMessage = new NdefMessage(mNdefRecordArray);
                mNdefMessageArry = new NdefMessage[]{mNdefMessage};
            }
        } else {
            LogUtils.showWarnLog("nfc", "Unknown intent.");
            finish();
        }
        return mNdefMessageArry;
    }
    /**
     * Text of the first record from the type 0 path; it is null until such a read, and the upload
     * button sends it as it is.
     */
    String NFC_INFO;
    private void promptForContent(NdefMessage msg) {
        // Shows the raw payload decoded with the platform default charset, not the text that
        // readText extracts.
        String body = new String(msg.getRecords()[0].getPayload());
        tvNFCMessage.setText(body);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_upload) {
            Intent intent = new Intent();
            intent.putExtra("nfc_payload", NFC_INFO);
            setResult(Activity.RESULT_OK, intent);
            Toast.makeText(this, "标签信息已上传", Toast.LENGTH_SHORT).show();
            finish();

        }

    }

    /**
     * 写nfc入口
     * @param strInt 需要写入的字符串
     * @param intent 写入intent
     * @throws IOException nfc写入异常
     * @throws FormatException nfc格式化异常
     */
    public void writeNFCToTag(String strInt, Intent intent) throws IOException, FormatException
    {

            try {
                // If intent is null because no tag has arrived yet, the exception lands in the
                // outer catch and is only printed.
                Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                NdefMessage message = null;
                try {
                    // A null language code makes the record use the default locale's language. If
                    // building fails, message stays null and is still passed to writeTag.
                    NdefRecord[] records = {NdefRecord.createTextRecord(null, strInt)};
                    message = new NdefMessage(records);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (detectedTag == null){
                    LogUtils.showWarnLog("nfc", "tag为空");
                    return;
                }
                LogUtils.showWarnLog("nfc", "tag" + detectedTag);
                writeTag(message, detectedTag);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    public void onWriteNfcClick(View v) {
        try {
            String strInt = "I love you very much!";
            // Writes a fixed text to the tag from the most recent onNewIntent call.
            writeNFCToTag(strInt, intent2);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
    }
    public boolean writeTag(NdefMessage message, Tag tag) {
        try {
            // Ndef.get gives null when the tag holds no NDEF data, and the NdefFormatable branch
            // then formats the tag with the message in one step. A tag supporting neither gives a
            // null formatter, whose exception reaches the outer catch and returns false.
            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                NdefFormatable format = NdefFormatable.get(tag);
                try {
                format.connect();
                format.format(message);
                } finally {

                // The connection is closed if it is still open after the write, whether or not it succeeded.
                if(format.isConnected())
                {
                    format.close();
                }
                }
            }else
            {
                try {
                ndef.connect();
                ndef.writeNdefMessage(message);
                } finally {

                if(ndef.isConnected())
                {
                    ndef.close();
                }
                }
            }
            // Reached only when connect and write returned without throwing; any failure is logged
            // and reported as false rather than thrown.
            Toast.makeText(this, "写入成功！", Toast.LENGTH_SHORT).show();
            return true;
        }catch (Exception e)
        {
            LogUtils.showWarnLog("WriteTextActivity", e.toString());
            return false;
        }
    }
}
