/*
 * Feeds FaceDetectUtils frames while the stub.face system property scripts the pose reported for
 * each, and records its callbacks in events as "Action: tips" or "result N". Poses are separated
 * by ';', one per frame, with "none" for no face. check() builds a checker for a face type with
 * the actions HeadLeft, Eye and Mouth, feeds a given number of blank frames through verifyImage
 * and idles the main looper after each, so posted callbacks land in frame order.
 */
package weaver.fw.com.mlkitface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The face check's rules on the poses the detector reports, one pose per frame, and the prompts it gives. */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectUtilsTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void actionsAreAskedInTurnAndOnlyTheAskedOneCounts() {
        // frontal; turned right (not asked); turned left; frontal; eyes shut; open; frontal; mouth open
        FaceDetectUtils check = check(2, "0,0,0.9,0.9,0.1;0,-30,0.9,0.9,0.1;0,30,0.9,0.9,0.1;0,0,0.9,0.9,0.1;"
                + "0,0,0.1,0.1,0.1;0,0,0.9,0.9,0.1;0,0,0.9,0.9,0.1;0,0,0.9,0.9,0.5", 8);
        // The first frontal frame prompts HeadLeft; the right turn is ignored, the left turn
        // completes it and prompts Eye, the shut-then-open frames complete that and prompt Mouth,
        // and the open mouth ends the run with result 0.
        assertEquals(Arrays.asList("HeadLeft: Turn your head left", "Eye: Blink your eyes", "Mouth: Open your mouth", "result 0"), events);
        // Two face images are kept by the time the run ends.
        assertEquals(2, check.getFaceBitmaps().size());
    }

    @Test
    public void plainCheckNeedsThreeFrontalFramesAndTimesOut() {
        // With a no-face frame first and a turned head between frontal frames, six frames bring no
        // callback at all.
        check(1, "none;0,0,0.9,0.9,0.1;0,0,0.9,0.9,0.1;0,20,0.9,0.9,0.1;0,0,0.9,0.9,0.1", 6);
        assertTrue(events.isEmpty());
        // Three frontal frames in a row give result 0 with no action prompts.
        check(1, "0,0,0.9,0.9,0.1;0,0,0.9,0.9,0.1;0,0,0.9,0.9,0.1", 3);
        assertEquals(Arrays.asList("result 0"), events);
        events.clear();
        // After a no-face frame and 31 s with no success, a further frame through detectorImage
        // ends the check with result 2.
        FaceDetectUtils late = check(1, "none", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        late.detectorImage(frame());
        assertEquals(Arrays.asList("result 2"), events);
    }

    /** A check of the type fed with the given number of frames while the detector reports the poses. */
    private FaceDetectUtils check(int type, String poses, int frames) {
        // Cleared per check, so events only holds what this checker reported.
        events.clear();
        // Set before the checker is built and fed, so every frame below reads this script.
        System.setProperty("stub.face", poses);
        FaceDetectUtils check = new FaceDetectUtils.Builder().setFaceType(type)
                .addLiveActionList(Arrays.asList(LivenessTypeEnum.HeadLeft, LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth))
                .addActionCallBack(new FaceDetectUtils.ActionChangeListener() {
                    @Override
                    public void sendCurrentAction(LivenessTypeEnum action, String tips) {
                        events.add(action.name() + ": " + tips);
                    }

                    @Override
                    public void loadActionAnima(LivenessTypeEnum action) {
                    }

                    @Override
                    public void stopAnim() {
                    }

                    @Override
                    public void verifyActionResult(int result) {
                        events.add("result " + result);
                    }

                    @Override
                    public void errorTipsMsg(String tips) {
                    }
                }).build();
        // Each frame is handled and its posted work run before the next one is fed.
        for (int i = 0; i < frames; i++) {
            check.verifyImage(frame());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return check;
    }

    /**
     * A fresh 480 by 640 bitmap of zeros, with timestamp 0 and rotation 0; close() does nothing.
     */
    private static ImageProxy frame() {
        final Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        return new ImageProxy() {
            @Override
            public void close() {
            }

            @Override
            public int getWidth() {
                return 480;
            }

            @Override
            public int getHeight() {
                return 640;
            }

            @Override
            public ImageInfo getImageInfo() {
                return new ImageInfo() {
                    @Override
                    public long getTimestamp() {
                        return 0;
                    }

                    @Override
                    public int getRotationDegrees() {
                        return 0;
                    }
                };
            }

            @Override
            public Bitmap toBitmap() {
                return bitmap;
            }
        };
    }
}
