// Stand-in for the social sign-in and sharing SDK: the WeChat Moments platform's name and share fields.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {

    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String url;
        public String imagePath;
        public String musicUrl;
        public int shareType;
    }
}
