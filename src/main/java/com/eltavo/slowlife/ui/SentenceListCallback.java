/*
 * Handles one page of sentences for Details_SentenceActivity. After hiding the progress indicator,
 * it parses the XML reply and records the page index and page size on the activity. It turns each
 * child element of the root into a CommonBean and adds it to the activity's sentenceList. It then
 * publishes the new size through the static sentenceCount and notifies the static pagerAdapter. A
 * null reply or a non-success message shows a toast, while parse and number errors are only
 * logged.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class SentenceListCallback implements HttpPostTask.Callback {
    SentenceListCallback(Details_SentenceActivity activity, boolean append) {
        this.activity = activity;
        this.append = append;
    }

    @Override
    public void onResult(String result) {
        // Progress is hidden before any branch, so every outcome removes it, including parse and
        // number errors.
        BaseActivity.hideProgress();
        if(result == null) {
            ToastUtil.showToast(this.activity.activity, "未加载到数据...");
        } else {
            try {
                SAXReader reader = new SAXReader();
                // external entities are never loaded
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                org.dom4j.Document document = reader.read(new StringReader(result));
                org.dom4j.Element root = document.getRootElement();
                // A missing message attribute becomes "error" and takes the toast path.
                String message = root.attributeValue("message", "error");
                LogUtil.log("msg:" + message);
                if(message.equals("success")) {
                    // A missing index gives 0 and a missing pagesize gives -1. A non-numeric value
                    // throws NumberFormatException, which ends in the catch below like a bad answer.
                    this.activity.curPage = Integer.parseInt(root.attributeValue("index", "0"));
                    this.activity.pageSize = Integer.parseInt(root.attributeValue("pagesize", "-1"));
                    // The list is created only on first use, and later pages are added after the
                    // existing entries. For example, 10 items followed by a page of 10 more gives
                    // a sentenceCount of 20.
                    if(this.activity.sentenceList == null) {
                        this.activity.sentenceList = new ArrayList();
                    }

                    // Every child element of the root is treated as a sentence, whatever its
                    // element name.
                    Iterator iterator = root.elements().iterator();

                    while(iterator.hasNext()) {
                        org.dom4j.Element element = (org.dom4j.Element)iterator.next();
                        // Each attribute missing from an element is stored in the bean as the
                        // empty string.
                        CommonBean bean = new CommonBean();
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
                            this.activity.sentenceList.add(bean);
                        } else {
                            this.activity.sentenceList.add(bean);
                        }
                    }

                    // sentenceCount is set from the list size before the adapter is notified, so
                    // the pager sees the new count.
                    Details_SentenceActivity.sentenceCount = this.activity.sentenceList.size();
                    Details_SentenceActivity.pagerAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(this.activity.activity, "未加载到数据...");
                }
            } catch (DocumentException | NumberFormatException e) {
                LogUtil.log("DocumentException");
                e.printStackTrace();
            }
        }

    }

    private final boolean append;
    final Details_SentenceActivity activity;
}
