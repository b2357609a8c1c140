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
 * Handles the XML reply to AttentionHelper.follow. On a "success" message it shows a toast,
 * switches the button to the followed image for the current day or night theme and tags it; any
 * other message shows a failure toast.
 */
final class FollowCallback implements HttpPostTask.Callback {

    final AttentionHelper owner;
    private final ImageView imageView;

    FollowCallback(AttentionHelper manager,ImageView imageView) {
        this.owner = manager;
        this.imageView = imageView;
    }

    @Override
    public void onResult(String result) {
        try {
            // A null result is ignored with no toast, unlike an unparseable reply, which reports
            // failure.
            if (result != null) {
                SAXReader reader = new SAXReader();
                Document document = reader.read(new StringReader(result));
                Element root = document.getRootElement();
                String string = root.attributeValue("message", "error");
                if (string.equals("success")) {
                    ToastUtil.showToast(owner.context, "关注成功");
                    imageView.setTag("ok");
                    if (BaseActivity.nightMode) {
                        imageView.setImageResource(R.drawable.night_followed_btn);
                    } else {
                        imageView.setImageResource(R.drawable.day_followed_btn2x);
                    }
                    // This is the same tag CheckFollowCallback writes, so either path leaves the
                    // button marked as followed in the same way.
                    imageView.setTag("已关注");
                } else {
                    ToastUtil.showToast(owner.context, "关注失败");
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            ToastUtil.showToast(owner.context, "关注失败");
        }
    }
}
