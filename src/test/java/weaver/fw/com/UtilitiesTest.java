/*
 * Exercises shared helpers directly, without screens. It covers the watermark drawer on a file and
 * on a canvas, the log writers with the zip builder and the logcat splitter, the server-clock
 * reader for HTTP responses, and the Uri-to-path helpers. Each test builds its own input under the
 * app's cache or files dir. It checks the output through Robolectric shadows or the file system.
 */
package weaver.fw.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextPaint;
import android.util.Log;

import com.zalmevel.platform.bean.WaterContent;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.ResponseTimeUtil;
import com.zalmevel.platform.util.WaterUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import weaver.fw.com.Rx2Utils.logs.LogcatLogger;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.DealFilePath;
import weaver.fw.com.util.EmLogFileUtils;
import weaver.fw.com.util.RealPathFromUriUtils;
import weaver.fw.com.util.TimeManager;

/** The utilities other code calls: watermark, log files, server clock, Uri to path. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * The Robolectric application is shared by every test as the source of the cache dir, the
     * files dir and the content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void watermarkedImageIsWrittenWithTheDatedText() throws Exception {
        File source = new File(context.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(source)) {
            // A blank 120 by 80 PNG is the source; only the output's size is checked, so the pixel
            // content does not matter.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Watermark watermark = new Watermark();
        WaterContent line = new WaterContent();
        // The dated assertion below expects ${date} to be drawn as the current year followed by a
        // dash.
        line.content_val = "张三 ${date}";
        line.font_size = 14;
        watermark.waterContentList.add(line);
        File out = WaterUtil.drawWaterOnImage(context, context.getCacheDir() + "/water", source.getPath(), watermark, true, 0);
        Bitmap written = BitmapFactory.decodeFile(out.getPath());
        // The watermarked file keeps the source dimensions of 120 by 80.
        assertEquals(120, written.getWidth());
        assertEquals(80, written.getHeight());

        Canvas canvas = new Canvas(Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888));
        WaterUtil.drawWater(canvas, new TextPaint(), watermark, 120, 80, true, 0, 200, 200, 0);
        // The first text draw recorded on the shadow canvas holds the watermark line as it was
        // rendered.
        String text = shadowOf(canvas).getDrawnTextEvent(0).text;
        assertTrue(text, text.startsWith("张三 " + Calendar.getInstance().get(Calendar.YEAR) + "-"));
        Canvas off = new Canvas(Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888));
        // The same call with the sixth argument set to false draws no text at all.
        WaterUtil.drawWater(off, new TextPaint(), watermark, 120, 80, false, 0, 200, 200, 0);
        assertEquals(0, shadowOf(off).getTextHistoryCount());
    }

    @Test
    public void logFilesGoIntoTheLogZipAndLongLogcatLinesAreSplit() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The two writers end differently: the OneFile entry is checked to end with
        // ---title:login, and the Append entry with the message followed by a newline.
        LogUtils.writeLog2FileOneFile("topVPN", "title:login");
        LogUtils.writeLog2FileAppend("push", "token ok");
        String[] zip = new String[1];
        // The zip path arrives through the callback, so it is kept in an array and polled for up
        // to 5000 ms.
        EmLogFileUtils.getZipFilePath(context, new CommonRequestCallback<String, String>() {
            @Override
            public void onSuccess(String path) {
                zip[0] = path;
            }

            @Override
            public void onFail(String path) {
            }
        });
        assertTrue(AppRun.waitFor(() -> zip[0] != null, 5000));
        Map<String, String> entries = new HashMap<>();
        try (ZipFile file = new ZipFile(zip[0])) {
            for (ZipEntry entry : java.util.Collections.list(file.entries())) {
                entries.put(entry.getName(), new String(file.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertTrue(entries.get("weaverlogcat7/topVPN.log").endsWith("---title:login"));
        assertTrue(entries.get("weaverlogcat7/push.log").endsWith("token ok\n"));

        LogUtils.shouldShow = true;
        new LogcatLogger().log(Log.INFO, "split", "x".repeat(9000), null);
        new LogcatLogger().log(Log.INFO, "split", "", null);
        // The 9000 characters produce three lines and the empty message adds none. The third line
        // holds 1000 characters, so the first two carry 8000 between them.
        assertEquals(3, ShadowLog.getLogsForTag("split").size());
        assertEquals(1000, ShadowLog.getLogsForTag("split").get(2).msg.length());
        new LogcatLogger().log(Log.WARN, "trace", null, new IOException("disk full"));
        // A null message with a throwable logs the stack trace text, which starts with the
        // exception's toString.
        assertTrue(ShadowLog.getLogsForTag("trace").get(0).msg.startsWith("java.io.IOException: disk full"));
    }

    @Test
    public void serverClockComesFromTheDateHeader() {
        Request request = new Request.Builder().url("http://127.0.0.1/").build();
        Response.Builder answer = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK");
        ResponseTimeUtil.getResponseServerTime(answer.build());
        // Without a Date header, the stored server time stays within a second of the local clock.
        assertTrue(Math.abs(TimeManager.getInstance().getServiceTimeSync() - System.currentTimeMillis()) < 1000);
        ResponseTimeUtil.getResponseServerTime(answer.header("Date", "Wed, 01 Jan 2031 00:00:00 GMT").build());
        // The header's time in epoch milliseconds; the delta of 1000 allows for time passing after
        // the call.
        assertEquals(1924992000000L, TimeManager.getInstance().getServiceTimeSync(), 1000);
    }

    @Test
    public void contentUriBecomesAPathInTheAppsFiles() throws Exception {
        File shared = new File(context.getCacheDir(), "report.txt");
        Files.write(shared.toPath(), "季度报告".getBytes(StandardCharsets.UTF_8));
        // The Uri from DealFilePath is resolved by copying the file into the files dir under its
        // own name, report.txt, with identical bytes.
        String copy = RealPathFromUriUtils.getFilePathFromURI(context, DealFilePath.getUriForFile(context, shared));
        assertEquals(new File(context.getFilesDir(), "report.txt").getPath(), copy);
        assertArrayEquals(Files.readAllBytes(shared.toPath()), Files.readAllBytes(new File(copy).toPath()));

        Uri media = Uri.parse("content://media/external/images/media/42");
        shadowOf(context.getContentResolver()).registerInputStream(media, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // The three registered bytes are copied to a file named after the Uri's last segment, 42.
        assertEquals(new File(context.getFilesDir(), "42"), RealPathFromUriUtils.getFileFromURI(context, media));
        // A file Uri maps straight back to its own path without any copy.
        assertEquals(shared.getPath(), RealPathFromUriUtils.getRealPathFromUri(context, Uri.fromFile(shared)));
    }
}
