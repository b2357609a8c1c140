// Stand-in for the cloud file storage SDK: the client the app starts multipart uploads from.
// Objects go to a folder on this machine (see LocalStore); the access id and key are kept but
// checked by nothing.
package com.aliyun.android.oss;

public class OSSClient {

    private String accessId;
    private String accessKey;

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public MultipartUploadMission createMultipartUploadMission(String bucket, String object,
            String filePath, int partSize) {
        return new MultipartUploadMission(bucket, object, filePath, partSize);
    }
}
