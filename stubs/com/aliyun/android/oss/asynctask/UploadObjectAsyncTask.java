// Stand-in for the cloud file storage SDK: uploads bytes as an object in the background, storing
// them in the local store (see LocalStore). The result is the object's ETag, or null when the
// upload fails. The access id and key are kept but checked by nothing.
package com.aliyun.android.oss.asynctask;

import android.os.AsyncTask;

import com.aliyun.android.oss.LocalStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadObjectAsyncTask extends AsyncTask<byte[], Void, Object> {

    private final String accessId;
    private final String accessKey;
    private final String bucket;
    private final String object;
    private String contentType;

    public UploadObjectAsyncTask(String accessId, String accessKey, String bucket, String object) {
        this.accessId = accessId;
        this.accessKey = accessKey;
        this.bucket = bucket;
        this.object = object;
    }

    public UploadObjectAsyncTask setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    @Override
    protected Object doInBackground(byte[]... params) {
        try {
            // The content type set above is stored nowhere here; OSS keeps it with the object and
            // serves it back as its Content-Type.
            File target = LocalStore.objectFile(bucket, object);
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(params[0]);
            } finally {
                out.close();
            }
            return LocalStore.eTag(target);
        } catch (IOException e) {
            return null;
        }
    }
}
