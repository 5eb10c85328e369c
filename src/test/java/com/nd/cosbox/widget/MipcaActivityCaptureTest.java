/*
 * Drives MipcaActivityCapture with synthetic NV21 preview frames through onPreviewFrame and the
 * shadow camera. A frame without a code leaves the screen open, and a frame holding a QR code
 * makes it finish with RESULT_OK and the decoded text under "result".
 */
package com.nd.cosbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The scan screen reads camera frames until one holds a QR code and hands its text back. */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /**
     * The frame size must match the preview size set on the camera, or the frame bytes would be
     * read with the wrong dimensions.
     */
    private static final int W = 320;
    private static final int H = 240;

    /** An NV21 preview frame: white, with the code (if any) drawn into its luminance plane. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a W×H luminance plane followed by interleaved chroma at half that size, so
        // 320×240 needs 115200 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // A chroma value of 128 is neutral, so the frame is grey-scale with only luminance
        // carrying the image.
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    // The offsets 60 and 20 centre the 200×200 code in the 320×240 frame, since
                    // (320−200)/2 = 60 and (240−200)/2 = 20. Dark modules become luminance 0.
                    nv21[(20 + y) * W + 60 + x] = code.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return nv21;
    }

    @Test
    public void framesAreReadUntilOneHoldsACodeWhoseTextIsReturned() throws Exception {
        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // The shadow camera supplies the camera object that the activity receives, and the next
        // frame is delivered through it.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);

        // A plain white frame holds no code, so the screen keeps scanning.
        activity.onPreviewFrame(frame(null), camera);
        assertFalse(activity.isFinishing());

        // the screen asked the camera for the next frame
        shadowOf(camera).invokePreviewCallback(frame("app://com.nd.cosbox/personal?uid=42"));
        // One decoded frame is enough for the screen to finish.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("app://com.nd.cosbox/personal?uid=42", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
