/*
 * Reacts to the end of a music upload: success passes the file's public address to publishMusic,
 * and failure closes the progress dialog, shows a toast and reattaches the publish button
 * listener.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.util.ImageUploader;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

class PublishMusicUploadTask extends ImageUploader {

    final PublishMusicActivity activity;
    private final String fileName;

    PublishMusicUploadTask(PublishMusicActivity activity, String bucketName, String objectName,
                            String fileName) {
        super(bucketName, objectName);
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    protected void onUploadResult(boolean result) {
        if (result) {
            // Only fileName varies in the address; the bucketName and objectName given to the
            // uploader are not used to build it.
            String url = String.format("http://%s.oss-cn-hangzhou.aliyuncs.com/%s", "hostfile", fileName);
            LogUtil.log("OSSUrl:" + url);
            activity.publishMusic(url);
        } else {
            activity.progressBar.dismiss();
            ToastUtil.showToast(activity, "上传失败...");
            activity.publishButton.setOnClickListener(activity);
        }
    }
}
