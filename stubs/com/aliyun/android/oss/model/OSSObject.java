// Stand-in for the cloud file storage SDK: an object stored by an upload.
package com.aliyun.android.oss.model;

public class OSSObject {

    private final ObjectMetaData objectMetaData;

    public OSSObject(ObjectMetaData objectMetaData) {
        this.objectMetaData = objectMetaData;
    }

    public ObjectMetaData getObjectMetaData() {
        return objectMetaData;
    }
}
