// Stand-in for the social sign-in and sharing SDK: one sign-in/sharing platform. authorize()
// signs in as the account the settings name and share() writes what it shares to the Android
// log (tag "ShareSDK") and reports success; both call the listener back from a new thread. No
// network, no real sign-in service behind it.
//
// Settings (Java system properties), <platform> being the platform NAME (SinaWeibo, QZone, ...):
//   slowlife.signin.<platform>.id    account id   (default "<platform>-10001"; empty = no account)
//   slowlife.signin.<platform>.name  account name (default "<platform> user")
//   slowlife.signin.<platform>.icon  avatar URL   (default "")
package cn.sharesdk.framework;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_TIMELINE = 7;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;

    /** What is shared; each platform's ShareParams adds the fields it takes. */
    public static class ShareParams {
        public String text;
        public String imageUrl;
    }

    private final String name;
    private PlatformDb db = new PlatformDb(null, null, null);
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the settings name an account for this platform. */
    public boolean isValid() {
        // Here this is true from the start while the id setting is unset, so it already holds
        // before authorize() runs; in ShareSDK, isValid reports whether the platform already holds
        // a sign-in.
        return !accountId().isEmpty();
    }

    public void authorize() {
        // Only onComplete or onError ever follow; unlike ShareSDK, nothing here calls onCancel, as
        // there is no sign-in screen the user could leave.
        new Thread(new Runnable() {
            public void run() {
                if (!isValid()) {
                    listener.onError(Platform.this, ACTION_AUTHORIZING,
                            new IllegalStateException("no account for " + name));
                    return;
                }
                String prefix = "slowlife.signin." + name;
                db = new PlatformDb(accountId(), System.getProperty(prefix + ".name", name + " user"),
                        System.getProperty(prefix + ".icon", ""));
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("id", db.getUserId());
                res.put("nickname", db.getUserName());
                res.put("icon", db.getUserIcon());
                listener.onComplete(Platform.this, ACTION_AUTHORIZING, res);
            }
        }).start();
    }

    /** Writes what it shares (each field of the params) to the Android log, tag "ShareSDK". */
    public void share(final ShareParams params) {
        StringBuilder shared = new StringBuilder(name).append(" shares");
        for (Field field : params.getClass().getFields()) {
            try {
                shared.append(' ').append(field.getName()).append('=').append(field.get(params));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        Log.i("ShareSDK", shared.toString());
        new Thread(new Runnable() {
            public void run() {
                if (!isValid()) {
                    listener.onError(Platform.this, ACTION_SHARE,
                            new IllegalStateException("no account for " + name));
                    return;
                }
                listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        }).start();
    }

    private String accountId() {
        return System.getProperty("slowlife.signin." + name + ".id", name + "-10001");
    }
}
