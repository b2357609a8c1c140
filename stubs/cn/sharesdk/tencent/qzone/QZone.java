// Stand-in for the social sign-in and sharing SDK: the QQ Zone platform's name and share fields.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {

    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String titleUrl;
        public String site;
        public String siteUrl;
    }
}
