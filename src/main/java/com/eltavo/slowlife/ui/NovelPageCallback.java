/*
 * Handles the server's reply to a novel-page request on the details screen. The XML string is
 * parsed with dom4j, and the root's index and pagesize go to the activity's curPage and the static
 * pageSize. Every child element becomes a CommonBean added to novelList. The static novelCount and
 * pagerAdapter are then updated so the pager's count follows the list.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Parses one page of the novel list into activity.novelList. append decides whether the new items
 * go after or before the existing ones.
 */
class NovelPageCallback implements HttpPostTask.Callback {
    NovelPageCallback(Details_NovelActivity activity, boolean append) {
        this.activity = activity;
        this.append = append;
    }

    @Override
    public void onResult(String result) {
        // A null result and a non-success message both show the same "no data" toast. A malformed
        // document is only logged.
        if(result == null) {
            ToastUtil.showToast(this.activity.activity2, "未加载到数据...");
        } else {
            try {
                // A new reader is made for each reply, so no parser state carries over between
                // callbacks.
                SAXReader reader = new SAXReader();
                // external entities are never loaded
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // Any entity reference, including a DOCTYPE's external subset, resolves to
                        // this empty input.
                        return new InputSource(new StringReader(""));
                    }
                });
                Document document = reader.read(new StringReader(result));
                Element root = document.getRootElement();
                // A root without a message attribute reads as "error", which goes to the toast
                // branch.
                String message = root.attributeValue("message", "error");
                LogUtil.log("msg:" + message);
                if(message.equals("success")) {
                    // A missing index gives 0 and a missing pagesize gives -1. A non-numeric value
                    // throws NumberFormatException, which ends in the catch below like a bad answer.
                    this.activity.curPage = Integer.parseInt(root.attributeValue("index", "0"));
                    // pageSize is static, shared by every Details_NovelActivity. Parsing is not
                    // atomic: index "3" with pagesize "x" sets curPage to 3, then throws before
                    // the list changes.
                    Details_NovelActivity.pageSize = Integer.parseInt(root.attributeValue("pagesize", "-1"));
                    // The list is created lazily, so the first response works even if nothing was
                    // loaded before.
                    if(this.activity.novelList == null) {
                        this.activity.novelList = new ArrayList();
                    }

                    // Every child of the root is read as one novel, whatever the element is named.
                    Iterator iterator = root.elements().iterator();

                    while(iterator.hasNext()) {
                        Element element = (Element)iterator.next();
                        CommonBean bean = new CommonBean();
                        // Attribute names are matched case-sensitively, so "name" instead of
                        // "Name" leaves the title empty.
                        bean.setName(element.attributeValue("Name", ""));
                        bean.setId(element.attributeValue("Id", ""));
                        bean.setType(element.attributeValue("Type", ""));
                        bean.setContent(element.attributeValue("Content", ""));
                        bean.setNickname(element.attributeValue("Nickname", ""));
                        bean.setLogoImgSrc(element.attributeValue("Logoimgsrc", ""));
                        bean.setUserId(element.attributeValue("Userid", ""));
                        bean.setAddTime(element.attributeValue("Addtime", ""));
                        bean.setImgSrc(element.attributeValue("Imgsrc", ""));
                        bean.setAuthor(element.attributeValue("Author", ""));
                        bean.setCountRecommend(element.attributeValue("CountRecommend", ""));
                        bean.setCountCollect(element.attributeValue("CountCollect", ""));
                        bean.setAudit(element.attributeValue("Audit", ""));
                        if(this.append) {
                            this.activity.novelList.add(bean);
                        } else {
                            // Each item is inserted at index 0, so a batch A, B, C ends up as C,
                            // B, A ahead of the older entries.
                            this.activity.novelList.add(0, bean);
                        }
                    }

                    // novelCount has to match the list size before the adapter is notified, or the
                    // pager shows a stale page count.
                    Details_NovelActivity.novelCount = this.activity.novelList.size();
                    // pagerAdapter is static, so the adapter notified is whichever one was stored
                    // there last.
                    Details_NovelActivity.pagerAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(this.activity.activity2, "未加载到数据...");
                }
            } catch (DocumentException | NumberFormatException e) {
                LogUtil.log(e.toString());
            }
        }

    }

    /**
     * true adds each new item at the end of novelList; false inserts it at the front.
     */
    private final boolean append;
    /**
     * Gives the list, the page fields and the activity2 context used for toasts.
     */
    final Details_NovelActivity activity;
}
