// Stand-in for the social sign-in and sharing SDK: the Tencent Weibo platform's name and share fields.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo {

    public static final String NAME = "TencentWeibo";

    public static class ShareParams extends Platform.ShareParams {
        public String imagePath;
    }
}
