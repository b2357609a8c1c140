// Stand-in for the social sign-in and sharing SDK: the Sina Weibo platform's name and share fields.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
        public String imagePath;
    }
}
