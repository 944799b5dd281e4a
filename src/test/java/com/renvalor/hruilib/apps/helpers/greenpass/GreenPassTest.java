/*
 * Builds a green pass QR text by hand, checks that the app's decoder reads the holder's names and
 * birth date from it, and checks that GreenPassDataManager stores the pass with no plain surname
 * in its preferences and reads it back. certificate() nests the certificate map in CWT claims,
 * wraps the claims in a tagged COSE_Sign1 array, zlib-compresses the result and Base45-encodes it
 * behind the HC1: prefix; every test starts from that text. Other tests recover a missing payload
 * from the QR image, refuse a truncated text, and check that a reset under another site username
 * leaves the first user's pass readable. Writes and reads report through callbacks that the
 * assertions expect to have run before the call returns.
 */
package com.renvalor.hruilib.apps.helpers.greenpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.GreenPassDecoder;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.upokecenter.cbor.CBORObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

/**
 * A green pass QR text built here (CWT claims in CBOR, COSE_Sign1, zlib, Base45, "HC1:") read by
 * the decoder the app registers, kept encrypted by GreenPassDataManager; a damaged text is refused.
 */
@RunWith(AppRunner.class)
public class GreenPassTest {

    /**
     * Base45 alphabet of 45 characters; the index of a character in it is the digit value that
     * character writes.
     */
    private static final String BASE45 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";

    /**
     * Each pair of bytes becomes one number written as three base-45 digits, least significant
     * first; a final lone byte becomes two digits.
     */
    private static String base45(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i += 2) {
            // A pair counts as first*256+second, and a lone last byte counts as itself. For
            // example, the bytes 65 and 66 give 16706, whose digits 11, 11 and 8 read as "BB8"; a
            // lone byte 255 gives the digits 30 and 5, which read as "U5".
            int n = (data[i] & 0xff) * (i + 1 < data.length ? 256 : 1) + (i + 1 < data.length ? data[i + 1] & 0xff : 0);
            // Three digits suffice because 45^3 = 91125 exceeds the pair maximum of 65535, and two
            // suffice because 45^2 = 2025 exceeds 255.
            int digits = i + 1 < data.length ? 3 : 2;
            for (int d = 0; d < digits; d++, n /= 45)
                sb.append(BASE45.charAt(n % 45));
        }
        return sb.toString();
    }

    /**
     * Returns the same pass for Mario Rossi, born 1980-05-17, on every call, so the tests can
     * compare decoded and stored values against those literals.
     */
    private static String certificate() {
        CBORObject dgc = CBORObject.NewMap()
                .Add("nam", CBORObject.NewMap().Add("fn", "Rossi").Add("gn", "Mario").Add("fnt", "ROSSI"))
                .Add("dob", "1980-05-17");
        // The certificate map sits under key 1 of the map stored at claim key -260.
        CBORObject claims = CBORObject.NewMap().Add(-260, CBORObject.NewMap().Add(1, dgc));
        // COSE_Sign1 layout: the encoded protected header naming algorithm -7, an empty
        // unprotected header, the encoded claims as payload, and a 64-byte signature slot.
        CBORObject cose = CBORObject.NewArray()
                .Add(CBORObject.NewMap().Add(1, -7).EncodeToBytes())
                .Add(CBORObject.NewMap())
                .Add(claims.EncodeToBytes())
                .Add(new byte[64]);
        // Tag 18 marks the four-element array as COSE_Sign1.
        byte[] sign1 = CBORObject.FromObjectAndTag(cose, 18).EncodeToBytes();
        // Level 9 is the strongest compression, and a Deflater built this way writes zlib format,
        // header and checksum included.
        Deflater deflater = new Deflater(9);
        deflater.setInput(sign1);
        deflater.finish();
        ByteArrayOutputStream zlib = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Each deflate call fills at most 1024 bytes, so the loop keeps draining until finished()
        // turns true, which only happens after finish() was called.
        while (!deflater.finished())
            zlib.write(buffer, 0, deflater.deflate(buffer));
        return "HC1:" + base45(zlib.toByteArray());
    }

    @Test
    public void certificateIsDecodedAndStoredEncrypted() {
        String qr = certificate();
        // The decoder must read the holder's names back out of the fully encoded text.
        GreenPassContent content = GreenPassDecoder.INSTANCE.decode(qr);
        assertNotNull(content);
        assertEquals("Mario", content.getName());
        assertEquals("Rossi", content.getSurname());

        Context context = RuntimeEnvironment.getApplication();
        GreenPassData data = new GreenPassData();
        data.setName(content.getName());
        data.setSurname(content.getSurname());
        data.setDateOfBirth(content.getDateOfBirth());
        data.setPayload(qr);
        data.setAcquisitionTimestamp(HRDateTime.now());
        GreenPassDataManager manager = new GreenPassDataManager(context);
        manager.setGreenPassData(data);
        manager.setGreenPassImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // A one-element array lets the anonymous callback record the outcome; asserting it right
        // after writeData only passes if the callback ran before writeData returned.
        boolean[] written = {false};
        manager.writeData(new GreenPassDataManager.WriteCallback() {
            @Override public void onDataWritten() { written[0] = true; }
            @Override public void onDataWriteError() { }
        });
        assertTrue(written[0]);
        // The whole preferences file is turned into one string, so a plain surname anywhere in its
        // keys or values would fail the check.
        String stored = context.getSharedPreferences("gpdata", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains("Rossi"));

        // A fresh manager has to read from storage rather than from the writer's fields.
        GreenPassDataManager reader = new GreenPassDataManager(context);
        boolean[] read = {false};
        reader.readData(new GreenPassDataManager.SimpleReadCallback() {
            @Override public void onDataRead(boolean success) { read[0] = success; }
        });
        assertTrue(read[0]);
        assertEquals("Rossi", reader.getGreenPassData().getSurname());
        // The birth date survives the round trip in ISO 8601 form.
        assertEquals("1980-05-17", reader.getGreenPassData().getDateOfBirth().toISO8601());
        assertEquals(qr, reader.getGreenPassData().getPayload());
    }

    /** A pass stored before payloads were kept: its QR text is read back from its image. */
    @Test
    public void passStoredWithoutPayloadIsReadFromItsImage() throws Exception {
        String qr = certificate();
        // zxing encodes the QR text into a 400x400 matrix; set modules become black pixels and the
        // rest white, so the image carries the same text.
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(qr, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400);
        Bitmap image = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 400; y++)
                image.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
        GreenPassContent content = GreenPassDecoder.INSTANCE.decode(qr);
        // Data without a payload or an acquisition timestamp, as a pass stored before payloads
        // were kept would have.
        GreenPassData old = new GreenPassData();
        old.setName(content.getName());
        old.setSurname(content.getSurname());
        old.setDateOfBirth(content.getDateOfBirth());
        GreenPassDataManager manager = new GreenPassDataManager(RuntimeEnvironment.getApplication());
        manager.setGreenPassData(old);
        manager.setGreenPassImage(image);
        boolean[] written = {false};
        // Migration must read the QR text from the image and write it; a write error fails the
        // test at once.
        manager.migrateGreenPassData(new GreenPassDataManager.WriteCallback() {
            @Override public void onDataWritten() { written[0] = true; }
            @Override public void onDataWriteError() { throw new AssertionError("not written"); }
        });
        assertTrue(written[0]);

        GreenPassDataManager reader = new GreenPassDataManager(RuntimeEnvironment.getApplication());
        reader.readData(new GreenPassDataManager.SimpleReadCallback() {
            @Override public void onDataRead(boolean success) { }
        });
        // The payload read back must equal the text drawn into the image, and migration must also
        // have set an acquisition timestamp.
        assertEquals(qr, reader.getGreenPassData().getPayload());
        assertNotNull(reader.getGreenPassData().getAcquisitionTimestamp());
    }

    @Test
    public void damagedCertificateIsRefused() {
        String qr = certificate();
        // Cutting the last 12 characters removes four three-character groups, that is eight bytes
        // of compressed data; the decoder must return null rather than partial content.
        assertNull(GreenPassDecoder.INSTANCE.decode(qr.substring(0, qr.length() - 12)));
    }

    /**
     * A pass written while the site username is anna must still read back for anna after a reset
     * made under another username.
     */
    @Test
    public void resetByAnotherUserKeepsThePass() {
        Context context = RuntimeEnvironment.getApplication();
        GreenPassDataManager.WriteCallback ignore = new GreenPassDataManager.WriteCallback() {
            @Override public void onDataWritten() { }
            @Override public void onDataWriteError() { }
        };
        ZPrefsContext.get().setSiteUsername("anna");
        GreenPassData data = new GreenPassData();
        data.setName("Mario");
        data.setSurname("Rossi");
        data.setDateOfBirth("1980-05-17");
        data.setPayload(certificate());
        data.setAcquisitionTimestamp(HRDateTime.now());
        GreenPassDataManager manager = new GreenPassDataManager(context);
        manager.setGreenPassData(data);
        manager.setGreenPassImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        manager.writeData(ignore);

        // The reset runs under a different site username from the one that wrote the pass.
        ZPrefsContext.get().setSiteUsername("bruno");
        new GreenPassDataManager(context).resetData(ignore);

        // Switching back to the writer's username before reading, so the read looks for anna's
        // pass.
        ZPrefsContext.get().setSiteUsername("anna");
        GreenPassDataManager reader = new GreenPassDataManager(context);
        boolean[] read = {false};
        reader.readData(new GreenPassDataManager.SimpleReadCallback() {
            @Override public void onDataRead(boolean success) { read[0] = success; }
        });
        assertTrue(read[0]);
        assertEquals("Rossi", reader.getGreenPassData().getSurname());
    }
}
