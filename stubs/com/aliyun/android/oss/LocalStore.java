// Stand-in for the cloud file storage SDK: the folder on this machine that holds the "cloud".
// An object is the file <dir>/<bucket>/<object>; its ETag is the hex MD5 of the stored bytes.
//
// Setting (Java system property): slowlife.oss.dir, the folder (default <java.io.tmpdir>/slowlife-oss).
package com.aliyun.android.oss;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LocalStore {

    /** The file for an object, its folders made. */
    public static File objectFile(String bucket, String object) throws IOException {
        String dir = System.getProperty("slowlife.oss.dir",
                new File(System.getProperty("java.io.tmpdir"), "slowlife-oss").getPath());
        File file = new File(new File(dir, bucket), object);
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        return file;
    }

    /** Hex MD5 of the file's content. */
    public static String eTag(File file) throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
