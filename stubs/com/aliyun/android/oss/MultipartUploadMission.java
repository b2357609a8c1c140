// Stand-in for the cloud file storage SDK: uploads a local file as an object, copying it in parts
// of partSize bytes into the local store (see LocalStore).
package com.aliyun.android.oss;

import com.aliyun.android.oss.model.OSSObject;
import com.aliyun.android.oss.model.ObjectMetaData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MultipartUploadMission {

    private final String bucket;
    private final String object;
    private final String filePath;
    private final int partSize;
    private ObjectMetaData metaData = new ObjectMetaData();

    MultipartUploadMission(String bucket, String object, String filePath, int partSize) {
        this.bucket = bucket;
        this.object = object;
        this.filePath = filePath;
        this.partSize = partSize;
    }

    public MultipartUploadMission setObjectMetaData(ObjectMetaData metaData) {
        this.metaData = metaData;
        return this;
    }

    /** Stores the file; gives the stored object with its ETag, or null when the upload fails. */
    public OSSObject quickUpload() {
        try {
            File target = LocalStore.objectFile(bucket, object);
            InputStream in = new FileInputStream(filePath);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] part = new byte[partSize];
                int length;
                while ((length = readPart(in, part)) > 0) {
                    out.write(part, 0, length);
                }
            } finally {
                in.close();
                out.close();
            }
            // Here the ETag is always the MD5 of the whole file, whatever partSize was; OSS gives
            // an object uploaded in parts an ETag that is not its content MD5.
            metaData.seteTag(LocalStore.eTag(target));
            return new OSSObject(metaData);
        } catch (IOException e) {
            return null;
        }
    }

    /** Fills part from in as far as the file goes; gives the number of bytes read. */
    private static int readPart(InputStream in, byte[] part) throws IOException {
        int length = 0;
        int n;
        while (length < part.length && (n = in.read(part, length, part.length - length)) != -1) {
            length += n;
        }
        return length;
    }
}
