package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.util.ImageUploader;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

class PublishSentenceUploadTask extends ImageUploader {

    final PublishSentenceActivity activity;
    private final String objectName3;

    PublishSentenceUploadTask(PublishSentenceActivity activity, String accessKeyId, String accessKeySecret,
                           String objectName3) {
        super(accessKeyId, accessKeySecret);
        this.activity = activity;
        this.objectName3 = objectName3;
    }

    @Override
    protected void onUploadResult(boolean status2) {
        // On success the object name goes into the image URL and the sentence is published. The
        // progress dialog stays up until the submit callback dismisses it.
        if (status2) {
            String imgUrl = String.format("http://%s.oss-cn-hangzhou.aliyuncs.com/%s", "hostfile", objectName3);
            LogUtil.log("imgUrl:" + imgUrl);
            activity.publishSentence(imgUrl);
        } else {
            // The listener is set again so publish can be pressed again after a failed upload.
            activity.progressBar.dismiss();
            ToastUtil.showToast(activity, "上传失败...");
            activity.publishButton.setOnClickListener(activity);
        }
    }
}
