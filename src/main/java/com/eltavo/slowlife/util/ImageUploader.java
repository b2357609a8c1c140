package com.eltavo.slowlife.util;

import com.aliyun.android.oss.model.ObjectMetaData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Uploads an image file to an OSS bucket under the given object name and reports the outcome
 * through the abstract onUploadResult. Files up to 5 MB are read fully into memory and sent by
 * UploadTask; larger ones go to LargeUploadTask, which works from the file path. Both tasks read
 * the credentials, bucket, object name and metadata fields of this object directly.
 */
public abstract class ImageUploader {
    String accessId = "YOUR_ACCESS_ID";
    String accessKey = "YOUR_ACCESS_KEY";

    String bucketName = "";
    String objectName = "";
    /**
     * Equal to 5,242,880 bytes; a file of exactly this size still takes the in-memory path,
     * because the test is <=.
     */
    private final int maxFileSize = 5 * 1048576; // 5 MB
    ObjectMetaData metaData;
    private String contentType = "image/*";

    public ImageUploader(String bucketName, String objectName) {
        this.metaData = new ObjectMetaData();
        this.bucketName = bucketName;
        this.objectName = objectName;
        metaData.setContentType(contentType);
    }

    public void upload(File file) {
        // Missing paths and directories fail at once, before any task is started.
        if (!file.isFile()) {
            onUploadResult(false);
            return;
        }
        if (file.length() <= maxFileSize) {
            byte[] bytes = readFileBytes(file);
            // Null means the read failed; readFileBytes swallows its exceptions and signals
            // failure only this way.
            if (bytes == null) {
                onUploadResult(false);
            } else {
                new UploadTask(this,accessId,accessKey, bucketName, objectName)
                        .setContentType(contentType).execute(bytes);
            }
        } else {
            new LargeUploadTask(this,file).execute(new Void[0]);
        }
    }

    /**
     * Copies the file into a byte array in 100 KB chunks and returns null if opening or reading
     * throws; the streams are closed in every case.
     */
    private byte[] readFileBytes(File file) {
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        byte[] bytes = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            bos = new ByteArrayOutputStream(1024);
            // read file into a byte array
            byte[] buffer = new byte[1024*100];
            int n;
            while ((n = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            bytes = bos.toByteArray();
        } catch (FileNotFoundException e) {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e1) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                }
            }
        } catch (IOException e) {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e1) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                }
            }
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return bytes;
    }

    /**
     * Updates both the field passed to UploadTask and the metadata passed to LargeUploadTask, so
     * call it before upload; it returns this for chaining.
     */
    public ImageUploader setContentType(String contentType) {
        this.contentType = contentType;
        metaData.setContentType(contentType);
        return this;
    }

    protected abstract void onUploadResult(boolean result);
}
