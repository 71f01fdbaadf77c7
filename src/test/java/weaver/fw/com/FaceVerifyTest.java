package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.mlkitface.MlkFaceLivenessActivity;
import weaver.fw.com.mlkitface.MlkFaceVertifyNoActionActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * Users whose server asks for a face check at login. zhaoliu's face is not enrolled: the
 * liveness screen (turn the head right) sends the face, the server refuses and the login screen
 * stays with the failure. wangwu's is: the check without actions passes and the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {

    @Test
    public void serverAnswersTheFaceCheck() throws Exception {
        File picture = File.createTempFile("face", ".png");
        ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "png", picture);
        System.setProperty("stub.camera.image", picture.getPath());
        LoginActivity login = (LoginActivity) AppRun.confirmServer(AppRun.toServerScreen(), AppRun.server());

        System.setProperty("stub.face", "0,0,0.9,0.9,0.1;0,-30,0.9,0.9,0.1");
        Activity liveness = AppRun.login(login, "zhaoliu", "zhaoliu2024");
        assertTrue(liveness instanceof MlkFaceLivenessActivity);
        assertTrue(CameraRun.waitTicking(liveness::isFinishing));
        assertFalse(shadowOf(liveness).getResultIntent().getBooleanExtra("isSuccess", true));
        // refused by the server: a timed-out check carries no failure count
        assertTrue(shadowOf(liveness).getResultIntent().hasExtra("vertifyFailedCount"));
        CameraRun.returnTo(login, liveness);
        assertNull(AppRun.next(500));
        assertEquals("Face verification failed", ((TextView) login.findViewById(R.id.login_error)).getText().toString());

        System.setProperty("stub.face", "0,0,0.9,0.9,0.1");
        Activity check = AppRun.login(login, "wangwu", "wangwu2024");
        assertTrue(check instanceof MlkFaceVertifyNoActionActivity);
        assertTrue(CameraRun.waitTicking(check::isFinishing));
        assertTrue(shadowOf(check).getResultIntent().getBooleanExtra("isSuccess", false));
        CameraRun.returnTo(login, check);
        assertTrue(AppRun.next(5000) instanceof MainActivity);
    }
}
