package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.adapter.MusicAdapter;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.util.HttpPostTask;
import com.eltavo.slowlife.util.LogUtil;
import com.eltavo.slowlife.util.ToastUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Handles the XML page reply for a MusicFragment's music list. Page 0 replaces the list with the
 * new page; any other page appends to it.
 */
class MusicLoadCallback implements HttpPostTask.Callback {
	final MusicFragment fragment;
	private final int pageIndex;

	MusicLoadCallback(MusicFragment musicFragment,
			int pageIndex) {
		this.fragment = musicFragment;
		this.pageIndex = pageIndex;
	}

	@Override
	public void onResult(String result) {
		// Progress is hidden and loading cleared before the result is checked, so this happens on
		// every reply, including null or unparsable ones.
		if (MusicFragment.homeActivity != null)
			MusicFragment.homeActivity.hideProgress();
		fragment.loading = false;

		// Both pull indicators are stopped whatever mode started the request.
		if (null != fragment.listView) {
			fragment.listView.stopRefresh();
			fragment.listView.stopLoadMore();
		}

		if (null == result) {
			ToastUtil.showToast(MusicFragment.homeActivity,
					"未加载到数据...");
		} else {
			// list数据处理
			try {
				SAXReader reader = new SAXReader();
				// 不解析外部实体
				reader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				Document document = reader.read(new StringReader(result));
				Element root = document.getRootElement();
				// 返回成功还是失败
				String msg = root.attributeValue("message", "error");
				LogUtil.log("msg:" + msg);

				// A message other than "success", including a missing attribute (defaulted to
				// "error"), shows the no-data toast.
				if (msg.equals("success")) {
					// 返回当前页跟总页数
					fragment.curPage = Integer.parseInt(root
							.attributeValue("index", "0"));
					// A missing index gives 0 and a missing pagesize gives -1. A non-numeric value
					// throws NumberFormatException, which ends in the catch below like a bad answer.
					fragment.pageSize = Integer.parseInt(root
							.attributeValue("pagesize", "-1"));

					if (fragment.musicList == null) {
						fragment.musicList = new ArrayList<CommonBean>();
					}

					@SuppressWarnings("unchecked")
					List<Element> nodeList = root.elements();
					ArrayList<CommonBean> tempList = new ArrayList<CommonBean>();
					// Each child of the root becomes one CommonBean. Absent attributes become
					// empty strings, so setters never receive null.
					for (Element node : nodeList) {
						CommonBean temp = new CommonBean();
						temp.setName(node.attributeValue("Name", ""));
						temp.setId(node.attributeValue("Id", ""));
						temp.setContent(node.attributeValue("Content", ""));
						temp.setNickname(node.attributeValue("Nickname", ""));
						temp.setLogoImgSrc(node.attributeValue("Logoimgsrc", ""));
						temp.setUserId(node.attributeValue("Userid", ""));
						temp.setImgSrc(node.attributeValue("Imgsrc", ""));
						temp.setMusicname(node.attributeValue("Musicname", ""));
						temp.setAuthorname(node.attributeValue("Authorname", ""));
						temp.setMusicsrc(node.attributeValue("Musicsrc", ""));
						temp.setAddTime(node.attributeValue("Addtime", ""));
						temp.setCountRecommend(node.attributeValue("CountRecommend", ""));
						temp.setCountCollect(node.attributeValue("CountCollect", ""));
						temp.setAudit(node.attributeValue("Audit", ""));
						tempList.add(temp);
					}

					// An empty page leaves the existing list and adapter untouched.
					if (tempList.size() > 0) {
						// 0表示刷新，先清空原有数据
						if (pageIndex == 0) {
							fragment.musicList.clear();
						}
						
						fragment.musicList.addAll(tempList);
						
						if (fragment.adapter == null) {
							fragment.adapter = new MusicAdapter(
									MusicFragment.homeActivity);
						}
						// The adapter is refilled with the whole accumulated list, not just the
						// new page.
						fragment.adapter.clearItems();
						fragment.adapter.addItems(fragment.musicList);
						fragment.adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showToast(MusicFragment.homeActivity, "未加载到数据...");
				}
			} catch (DocumentException | NumberFormatException e) {
				// Malformed XML or a non-numeric page is only logged; no toast is shown.
				LogUtil.log(e.toString());
			}
		}
	}
}
