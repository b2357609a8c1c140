// Stand-in for the social sign-in and sharing SDK: hands out the platform objects the app
// asks for by name. No network, no real sign-in service behind it.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
