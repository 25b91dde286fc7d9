package com;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Writes the request key file, and signs a request's parameters and client fields with that key. */
public final class ByteFileWriter {
    private ByteFileWriter() {
    }

    /** Writes the bytes to the file dir + name, replacing it. */
    public static void write(String dir, String name, byte[] bytes) throws IOException {
        File file = new File(dir + name);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    public static void writeBytes(String dir, String name, byte[] bytes) throws IOException {
        write(dir, name, bytes);
    }

    /** HMAC-SHA256 (hex) of the parameters in name order, then the fields, keyed with the key bytes. */
    public static String sign(Map<String, String> params, byte[] key, String... fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        for (String f : fields) text.append(f).append(';');
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key == null || key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
