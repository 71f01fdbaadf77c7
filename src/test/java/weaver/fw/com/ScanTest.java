package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zalmevel.platform.ScanPersonMsgActivity;
import com.zalmevel.platform.WebViewActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * The server screen's scanner reads "server\nuser\npassword" from the camera and the login
 * screen opens filled in (on the way, the zbar style's torch lights its camera); from the main
 * screen's Me tab the scanner reads a business card picked from the album and the card screen
 * shows it, and an outside web address, which opens once the user agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scannedCodesFillLoginAndOpenCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ServerActivity server = AppRun.toServerScreen();
        String code = AppRun.server() + "\nzhangsan\n123456";
        System.setProperty("stub.camera.image", qr(code).getPath());
        AppRun.tap(server.getWindow().getDecorView(), R.id.img_input_cammer);
        Activity scanner = AppRun.next(5000);
        CameraRun.waitTicking(() -> scanner.findViewById(R.id.tv_right).hasOnClickListeners());
        // the user switches to the zbar scanner: the phone shows its camera's preview, and the torch
        // lights the camera that it reads from
        AppRun.tap(scanner.getWindow().getDecorView(), R.id.tv_right);
        AppRun.tap(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.rel_zbar);
        CameraRun.returnTo(server, scanner);
        ScanningActivity zbar = (ScanningActivity) AppRun.next(5000);
        CameraRun.waitTicking(() -> zbar.findViewById(R.id.tv_right).hasOnClickListeners());
        ViewGroup host = zbar.findViewById(R.id.frl_root);
        SurfaceView preview = (SurfaceView) host.getChildAt(host.getChildCount() - 1);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // the phone's camera has a torch
        Camera camera = zbar.getCameraInstance();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        AppRun.tap(zbar.getWindow().getDecorView(), R.id.open_light);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // the user switches to the ZXing scanner; the server screen opens the scanner again with it
        AppRun.tap(zbar.getWindow().getDecorView(), R.id.tv_right);
        AppRun.tap(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.rel_zxing);
        CameraRun.returnTo(server, zbar);
        Activity zxing = AppRun.next(5000);
        assertTrue(CameraRun.waitTicking(zxing::isFinishing));
        assertEquals(code, shadowOf(zxing).getResultIntent().getStringExtra(CodeUtils.RESULT_STRING));
        System.clearProperty("stub.camera.image");
        CameraRun.returnTo(server, zxing);
        LoginActivity login = (LoginActivity) AppRun.next(8000);
        assertEquals("zhangsan", ((EditText) login.findViewById(R.id.login_user)).getText().toString());
        assertEquals("123456", ((EditText) login.findViewById(R.id.login_password)).getText().toString());

        MainActivity main = (MainActivity) AppRun.login(login, "zhangsan", "123456");
        // the phone's storage, which the user lets the app manage
        ShadowEnvironment.addExternalDir("phone");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppRun.tapText(main.getWindow().getDecorView(), "我");
        AppRun.tapText(main.getWindow().getDecorView(), "扫一扫");
        ScanningActivity cardScanner = (ScanningActivity) AppRun.next(5000);
        CameraRun.waitTicking(() -> cardScanner.findViewById(R.id.take_photo).hasOnClickListeners());
        AppRun.tap(cardScanner.getWindow().getDecorView(), R.id.take_photo);
        Intent pick = shadowOf(cardScanner).getNextStartedActivityForResult().intent;
        File card = qr("BEGIN:VCARD\nN:王五\nTEL;CELL:13800000003\nORG:总部\nEND:VCARD");
        shadowOf(cardScanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        Activity shown = AppRun.next(5000);
        assertTrue(shown instanceof ScanPersonMsgActivity);
        assertTrue(AppRun.texts(shown.getWindow().getDecorView()).containsAll(Arrays.asList("王五", "13800000003", "总部")));

        // an outside address opens once the user agrees: the scanner stays until the choice is made
        AppRun.tapText(main.getWindow().getDecorView(), "扫一扫");
        ScanningActivity linkScanner = (ScanningActivity) AppRun.next(5000);
        CameraRun.waitTicking(() -> linkScanner.findViewById(R.id.take_photo).hasOnClickListeners());
        AppRun.tap(linkScanner.getWindow().getDecorView(), R.id.take_photo);
        pick = shadowOf(linkScanner).getNextStartedActivityForResult().intent;
        shadowOf(linkScanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr("https://example.org/news"))));
        assertTrue(AppRun.waitFor(() -> AppRun.dialog() instanceof AlertDialog
                && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).stream().anyMatch(text -> text.endsWith("https://example.org/news")), 5000));
        assertFalse(linkScanner.isFinishing());
        ((AlertDialog) AppRun.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.next(5000) instanceof WebViewActivity);
        assertTrue(linkScanner.isFinishing());
    }

    /** A PNG file holding the text as a QR code. */
    private static File qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
