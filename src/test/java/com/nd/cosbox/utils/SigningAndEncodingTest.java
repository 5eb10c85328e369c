/*
 * Checks the HMAC-SHA256 and Base64 helpers against fixed outputs, the token round trip in
 * CyptoUtils, and QR images written by QRCodeUtil, which are decoded back with ZXing. Native
 * graphics mode is needed so that the written PNG holds real pixels for the reader to decode.
 */
package com.nd.cosbox.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Request signatures, user tokens and QR codes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SigningAndEncodingTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the PNG never outlives
     * its test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void hmacSha256MatchesTheStandardVector() {
        // RFC 4231, test case 2.
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                HMAC.encryptHmacSHA256("Jefe", "what do ya want for nothing?"));
        // Seven input bytes encode to standard Base64 with "==" padding.
        assertEquals("eyJhIjoxfQ==", Base64.encode("{\"a\":1}".getBytes()));
    }

    @Test
    public void tokenCarriesTheUidAndRejectsOthers() {
        // The token is built from the uid alone, and the next lines check what can and cannot be
        // read back from it.
        String token = CyptoUtils.encodeKey("42");
        assertEquals("42", CyptoUtils.decodeGetUid(token));
        // Decoding with this key gives plaintext that starts with the uid followed by an
        // underscore.
        assertTrue(CyptoUtils.decode("YOUR_TOKEN_KEY", token).startsWith("42_"));
        // Decoding with any other key gives null rather than garbage.
        assertNull(CyptoUtils.decode("another key", token));
        char last = token.charAt(token.length() - 1);
        // Changing only the last character of the token makes decodeGetUid return null, so altered
        // tokens are rejected.
        assertNull(CyptoUtils.decodeGetUid(token.substring(0, token.length() - 1) + (last == '0' ? '1' : '0')));
        // A null token yields null instead of throwing.
        assertNull(CyptoUtils.decodeGetUid(null));
    }

    @Test
    public void qrImageReadsBackAsItsText() throws Exception {
        File file = new File(folder.getRoot(), "42.png");
        String text = "http://home.example/home/42.html";
        // The call reports success as true and writes a 200×200 PNG to the given path.
        assertTrue(QRCodeUtil.createQRImage(text, 200, 200, null, file.getPath()));
        BufferedImage image = ImageIO.read(file);
        // The ARGB pixels are read row by row so that ZXing can turn them into luminance and
        // binarize them before decoding.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
