package com.tallatix.android.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodings of the app's own data: URL-safe Base64 for stored fields and file names, AES for the
 * stored password, and ids of local books made from their paths.
 */
public class BookIdUtil {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;
    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    public static byte[] encode(byte[] data) {
        return data == null ? null : Base64.encode(data, FLAGS);
    }

    public static String encode(String text) {
        return text == null ? null : new String(encode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
    }

    /** The bytes of an encode() result; empty when the text is not such a result. */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, FLAGS);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** File name for a stored file of the app (the same for the same name). */
    public static String toFileName(String name) {
        return encode(name).replace("=", "");
    }

    public static String toCacheFileName(String name) {
        return toFileName(name);
    }

    /** AES of the text, keyed and seeded with iv (16 characters). */
    public static byte[] encrypt(String text, String iv) {
        try {
            Cipher c = Cipher.getInstance(CIPHER);
            byte[] k = iv.getBytes(StandardCharsets.UTF_8);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return c.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /** Reverses encode(encrypt(text, AppConstants.CIPHER_IV)); "" when it cannot. */
    public static String decrypt(String stored) {
        try {
            Cipher c = Cipher.getInstance(CIPHER);
            byte[] k = AppConstants.CIPHER_IV.getBytes(StandardCharsets.UTF_8);
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return new String(c.doFinal(decode(stored)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encodeHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** The fixed parts that wrap the signature in the debug screen; none are kept here. */
    public static String getSignaturePart(int index) {
        return "";
    }

    /** Id of a local (imported) book: the same path always gives the same id. */
    public static String createBookId(String path) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(path).getBytes(StandardCharsets.UTF_8));
            return "local_" + encodeHex(md5);
        } catch (Exception e) {
            return "local_" + Integer.toHexString(String.valueOf(path).hashCode());
        }
    }

    public static String getLocalBookId(String path) {
        return createBookId(path);
    }

    public static String generateId(String path) {
        return createBookId(path);
    }
}
