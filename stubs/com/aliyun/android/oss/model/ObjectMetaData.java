// Stand-in for the cloud file storage SDK: the content type and ETag of a stored object.
package com.aliyun.android.oss.model;

public class ObjectMetaData {

    private String contentType;
    private String eTag;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }
}
