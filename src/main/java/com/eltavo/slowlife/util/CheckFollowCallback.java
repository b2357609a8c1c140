package com.eltavo.slowlife.util;

import android.widget.ImageView;

import com.eltavo.slowlife.R;
import com.eltavo.slowlife.ui.BaseActivity;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Parses the XML reply to AttentionHelper.checkFollowed and records the follow status on the
 * owning helper. When the user is already followed, it swaps the button to the followed image for
 * the current day or night theme and makes the button unclickable.
 */
final class CheckFollowCallback implements HttpPostTask.Callback {

    final AttentionHelper owner;
    private final ImageView imageView;

    CheckFollowCallback(AttentionHelper manager, ImageView imageView) {
        this.owner = manager;
        this.imageView = imageView;
    }

    @Override
    public void onResult(String result) {
        try {
            if (result != null) {
                SAXReader reader = new SAXReader();
                Document document = reader.read(new StringReader(result));
                Element root = document.getRootElement();
                // A missing message attribute yields "error", which matches neither branch, so the
                // status and the button are left untouched; a null result is ignored the same way.
                String string = root.attributeValue("message", "error");
                if (string.equals("0")) {
                    owner.followed = false;
                } else if (string.equals("1")) {
                    owner.followed = true;
                    // The image view is optional here; the status is still recorded on the helper
                    // without one.
                    if(imageView != null) {
                        if (BaseActivity.nightMode) {
                            imageView.setImageResource(R.drawable.night_followed_btn);
                        } else {
                            imageView.setImageResource(R.drawable.day_followed_btn2x);
                        }
                        imageView.setClickable(false);
                        imageView.setTag("已关注");
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
}
