/*
 * Finishes the image upload for a hand-written post. On success it builds the image's public URL
 * from fileName and hands it to the activity's publishWord; on failure it closes the progress
 * dialog and toasts a failure message.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.util.ImageUploader;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

class ImageUploadTask extends ImageUploader {

    final PublishHandActivity activity;
    private final String fileName;

    ImageUploadTask(PublishHandActivity activity, String bucketName, String objectName, String fileName){
        super(bucketName,objectName);
        this.activity=activity;
        this.fileName=fileName;
    }

    @Override
    protected void onUploadResult(boolean result) {
        if(result){
            // The host part is fixed, and bucketName and objectName from the constructor go only
            // to the superclass.
            String imgUrl=String.format("http://%s.oss-cn-hangzhou.aliyuncs.com/%s", "hostfile",fileName);
            LogUtil.log("imgUrl:"+imgUrl);
            activity.publishWord(imgUrl);
        }else{
            activity.progressBar.dismiss();
            ToastUtil.showToast(activity, "矮油，失败了...");
        }
    }
}
