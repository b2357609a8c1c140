/*
 * Extends the OSS UploadObjectAsyncTask to map its result to the owner's callback: a null String
 * result reports failure, and anything else reports success. ImageUploader sets the content type
 * before calling execute.
 */
package com.eltavo.slowlife.util;

import com.aliyun.android.oss.asynctask.UploadObjectAsyncTask;

class UploadTask extends UploadObjectAsyncTask {

    final ImageUploader owner;

    UploadTask(ImageUploader uploader,String accessId,String accessKey,String bucketName,String objectName) {
        super(accessId, accessKey, bucketName, objectName);
        this.owner = uploader;
    }

    @Override
    protected void onPostExecute(Object result) {
        onUploadFinished((String) result);
    }

    protected void onUploadFinished(String s) {
        if(s == null) {
            owner.onUploadResult(false);
        } else {
            owner.onUploadResult(true);
        }
    }
}
