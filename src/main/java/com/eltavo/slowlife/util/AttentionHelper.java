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
    boolean followed;
    String tag = "PortUtil";

    public AttentionHelper(Context context) {
        this.context = context;
    }

    public void collect(String key, String wid, String strUrl){
        Map<String,String> params = new HashMap<String, String>();
        params.put("rt", "x");
        params.put("fatherid", key);
        params.put("userid", wid);
        new HttpPostTask(strUrl,params,new CollectCallback(this));
    }

    public void follow(final String toUserId,String fromUserId,final ImageView dataImage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rt", "x");
        params.put("fromuserid", fromUserId);
        params.put("touserid", toUserId);
        new HttpPostTask("/user/attention.action", params, new FollowCallback(this,dataImage));
    }

    public void checkFollowed(final String toUserId, String fromUserId, final ImageView dataImage) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("rt","x");
        params.put("fromuserid", fromUserId);
        params.put("touserid", toUserId);
        new HttpPostTask("/user/checkatt"
                ,params
                ,new CheckFollowCallback(this,dataImage));
    }


}
