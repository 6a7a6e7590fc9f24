/*
 * Converts byte arrays to lowercase hex strings and back, using two hex characters per byte.
 */
package vng.com.gtsdk.gtpaymentkit.helper;

import java.util.Locale;

public class HexStringUtil {
    /* Java Program to convert Hex string to Byte array and vice versa*/

    final static byte[] HEX_CHAR_TABLE = {
            (byte)'0', (byte)'1', (byte)'2', (byte)'3',
            (byte)'4', (byte)'5', (byte)'6', (byte)'7',
            (byte)'8', (byte)'9', (byte)'a', (byte)'b',
            (byte)'c', (byte)'d', (byte)'e', (byte)'f'
    };

    public static String byteArrayToHexString(byte[] bytes){
        byte[] hex = new byte[2 * bytes.length];
        int index = 0;

        for(byte b : bytes){
            // Masking to 0..255 keeps negative bytes from producing negative indexes, so -1
            // becomes 255 and is written as "ff".
            int v = b & 0xFF;
            hex[index++] = HEX_CHAR_TABLE[v >>> 4];
            hex[index++] = HEX_CHAR_TABLE[v & 0xF];
        }
        return new String(hex);
    }

    public static byte[] hexStringToByteArray(String hex){
        // Lowercasing lets 'A' to 'F' take the same letter branch as 'a' to 'f'.
        hex = hex.toLowerCase(Locale.ENGLISH);
        // With an odd length, the last character is dropped.
        int len = hex.length()/2;
        byte[] bytes = new byte[len];
        byte high = 0;
        byte low = 0;
        int index = 0;

        for(int i = 0; i < len; i++){
            high = (byte)hex.charAt(index++);
            low = (byte)hex.charAt(index++);
            // Characters above '9' count as letters: 'f' (102) minus 87 gives 15, and '1' minus 48
            // gives 1. So "1f" yields 1*16+15, which is 31. Non-hex characters are not rejected.
            if(high > HEX_CHAR_TABLE[9]){
                high -= 87;
            } else {
                high -= 48;
            }

            if(low > HEX_CHAR_TABLE[9]){
                low -= 87;
            } else {
                low -= 48;
            }

            bytes[i] = (byte)(high*16 + low);
        }
        return bytes;
    }

}
