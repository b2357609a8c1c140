package com.eltavo.slowlife.util;

import android.os.AsyncTask;

import com.aliyun.android.oss.OSSClient;
import com.aliyun.android.oss.model.OSSObject;

import java.io.File;

/**
 * Runs an OSS multipart upload of the owner's file on a background thread and reports success or
 * failure back to the owner on the main thread. The raw AsyncTask overrides only cast their
 * arguments and forward to uploadMultipart and onMultipartDone.
 */
class LargeUploadTask extends AsyncTask{
    final ImageUploader owner;
    private final File file;

    LargeUploadTask(ImageUploader uploader,File file) {
        this.owner = uploader;
        this.file = file;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadMultipart((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onMultipartDone((OSSObject) result);
    }

    protected OSSObject uploadMultipart(Void... params) {
        OSSClient client = new OSSClient();
        client.setAccessId(owner.accessId);
        client.setAccessKey(owner.accessKey);
        // The 5 MB figure passed here equals the size threshold ImageUploader uses to choose this
        // task, and the owner's metadata carries the content type.
        return client
                .createMultipartUploadMission(owner.bucketName, owner.objectName, file.getAbsolutePath(), 1024 * 1024 * 5)
                .setObjectMetaData(owner.metaData)
                .quickUpload();
    }

    protected void onMultipartDone(OSSObject result) {
        super.onPostExecute(result);
        if(result == null) {
            owner.onUploadResult(false);
        } else {
            result.getObjectMetaData().geteTag();
            owner.onUploadResult(true);
        }
    }
}
