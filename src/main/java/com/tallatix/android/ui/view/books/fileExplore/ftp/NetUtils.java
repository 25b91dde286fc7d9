/*
 * Small network helpers: a sleep that swallows interruption, and an int-to-address conversion.
 */
package com.tallatix.android.ui.view.books.fileExplore.ftp;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtils {
    public static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /** Wi-Fi addresses come as a little-endian int. */
    public static InetAddress intToInetAddress(int ip) {
        // The low byte becomes the first octet, so 0x0501A8C0 turns into 192.168.1.5.
        byte[] b = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(b);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
