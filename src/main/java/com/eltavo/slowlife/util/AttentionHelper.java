/*
 * Builds the form parameters for three user-relation requests (collect, follow, and a
 * follow-status check) and hands each to an HttpPostTask together with a callback that holds this
 * helper. The callbacks read context to show toasts and write followed. One helper instance
 * therefore carries the state shared by a request and its reply.
 */
package com.eltavo.slowlife.util;

import android.content.Context;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for user relationship operations
 */
public class AttentionHelper {

    Context context;
    /**
     * Written only by CheckFollowCallback from the server reply; it stays false until a check
     * returns the message "1".
     */
    boolean followed;
    String tag = "PortUtil";

    public AttentionHelper(Context context) {
        this.context = context;
    }

    /**
     * Unlike follow and checkFollowed, this request takes its endpoint from the caller rather than
     * a fixed path.
     */
    public void collect(String fatherId, String userId, String url){
        Map<String,String> params = new HashMap<String, String>();
        params.put("rt", "x");
        params.put("fatherid", fatherId);
        params.put("userid", userId);
        new HttpPostTask(url,params,new CollectCallback(this));
    }

    public void follow(final String toUserId,String fromUserId,final ImageView followButton) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rt", "x");
        params.put("fromuserid", fromUserId);
        params.put("touserid", toUserId);
        new HttpPostTask("/user/attention.action", params, new FollowCallback(this,followButton));
    }

    public void checkFollowed(final String toUserId, String fromUserId, final ImageView followButton) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("rt","x");
        params.put("fromuserid", fromUserId);
        params.put("touserid", toUserId);
        new HttpPostTask("/user/checkatt"
                ,params
                ,new CheckFollowCallback(this,followButton));
    }


}
