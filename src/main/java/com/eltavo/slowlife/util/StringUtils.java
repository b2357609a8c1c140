/*
 * Holds two text helpers: one turns &br; markers into alternating paragraph open and close tags,
 * and the other returns the lowercase hex MD5 of a string.
 */
package com.eltavo.slowlife.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
    public static String convertBrTags(String content) {
        if (content == null || "".equals(content)) {
            return "";
        }
        char[] chars = content.toCharArray();

        // An odd flag means the next marker opens a paragraph; an even flag means it closes one.
        int flag = 1;
        // "&br;" needs four characters, so stop before running past the end
        for (int i = 0; i + 3 < content.length(); i++) {
            if (chars[i] == '&' && chars[i + 1] == 'b' && chars[i + 2] == 'r'
                    && chars[i + 3] == ';' && flag % 2 != 0) {
                chars[i] = '<';
                chars[i + 1] = 'p';
                chars[i + 2] = '>';
                chars[i + 3] = ' ';
                flag++;
            }
            // After an opening replacement chars[i] is '<', so this check cannot fire on the same
            // position; for example, "a&br;b&br;" becomes "a<p> b</p>".
            if (chars[i] == '&' && chars[i + 1] == 'b' && chars[i + 2] == 'r'
                    && chars[i + 3] == ';' && flag % 2 == 0) {
                chars[i] = '<';
                chars[i + 1] = '/';
                chars[i + 2] = 'p';
                chars[i + 3] = '>';
                flag++;
            }
        }
        return new String(chars);
    }

    public static String md5(String string) {
        String encryptStr = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            byte[] encryption = md5.digest();

            StringBuffer strBuf = new StringBuffer("");
            for (int i = 0; i < encryption.length; i++) {
                // Negative bytes are shifted into 128..255, which always gives two hex digits, and
                // values below 16 get a leading zero, so every byte yields exactly two characters;
                // for example, -1 gives "ff" and 10 gives "0a".
                if (encryption[i] < 0) {
                    strBuf.append(Integer.toHexString(256 + encryption[i]));
                } else {
                    if (encryption[i] < 16)
                        strBuf.append("0");
                    strBuf.append(Integer.toHexString(encryption[i]));
                }
            }
            encryptStr = strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            encryptStr = "error";
        }
        return encryptStr;
    }
}
