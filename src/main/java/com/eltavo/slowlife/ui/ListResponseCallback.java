/*
 * Turns the server's XML page reply into the activity's list. It first stops the progress dialog
 * and, depending on mode, the refresh or load-more indicator. On a success message it stores the
 * page numbers, builds one CommonBean per child element, replaces or appends beans in dataList,
 * refills the adapter and turns pull-to-load on or off.
 */
package com.eltavo.slowlife.ui;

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

class ListResponseCallback implements HttpPostTask.Callback {
	final MyBaseActivity activity;
	/**
	 * When false the page replaces dataList; when true it is appended and pageIndex advances.
	 */
	private final boolean loadMore;
 	/**
 	 * 0 stops the refresh indicator and 1 the load-more one; other values stop neither.
 	 */
 	private final int mode;

	ListResponseCallback(MyBaseActivity activity,boolean loadMore,int mode) {
		this.activity=activity;
		this.loadMore = loadMore;
		this.mode = mode;
	}

	@Override
	public void onResult(String result) { // 展示list页面
		// The progress bar and the pull indicator are stopped on every reply, including a null one.
		MyBaseActivity.progressBar.dismiss();
		if (mode == 0) {
			activity.contentList.stopRefresh();
		}else if(mode == 1){
			activity.contentList.stopLoadMore();
		}

		if (result == null) {
			ToastUtil.showToast(activity.activity, "未加载到数据");
		} else {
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
				String msg = root.attributeValue("message", "error");
				LogUtil.log("msg:" + msg);
				if (msg.equals("success")) {
					// A missing index gives 0 and a missing pagesize gives -1.
					activity.pageNo = Integer.parseInt(root.attributeValue(
							"index", "0")); // 返回当前页
					activity.pageSize = Integer.parseInt(root.attributeValue(
							"pagesize", "-1")); // 返回总页数

					if (activity.dataList == null) {
						activity.dataList = new ArrayList<CommonBean>();
					}

					@SuppressWarnings("unchecked")
					List<Element> nodeList = root.elements(); // 获取list数据子节点

					ArrayList<CommonBean> tempList = new ArrayList<CommonBean>(); // 临时存储list数据
					for (Element node : nodeList) {
						CommonBean temp = new CommonBean();

						// Actiontype falls back to the activity's categoryId, every other missing
						// attribute becomes an empty string, and checked always starts at 0.
						temp.setActiontype(node.attributeValue("Actiontype", activity.categoryId));
						temp.setType(node.attributeValue("Type", "")); 
						temp.setUserId(node.attributeValue("Userid", ""));
						// The id comes from Id only when listType is 3 and categoryId is not
						// empty; in every other case it comes from Fatherid.
						if(activity.listType == 3){
							if(activity.categoryId.equals("")){
								temp.setId(node.attributeValue("Fatherid", ""));
							}else{
								temp.setId(node.attributeValue("Id", ""));
							}
						}else{
							temp.setId(node.attributeValue("Fatherid", ""));
						}
						
						temp.setNickname(node.attributeValue("Nickname", "")); // 昵称
						temp.setLogoImgSrc(node.attributeValue("Logoimgsrc", "")); // 头像

						temp.setImgSrc(node.attributeValue("Imgsrc", ""));
						temp.setName(node.attributeValue("Name", "")); // 标题
						temp.setContent(node.attributeValue("Content", "")); // 内容
						temp.setAddTime(node.attributeValue("Addtime", "")); // 添加时间

						temp.setMusicname(node.attributeValue("Musicname", "")); // 音乐名字
						temp.setAuthorname(node.attributeValue("Authorname", "")); // 作者
						temp.setMusicsrc(node.attributeValue("Musicsrc", "")); // 资源

						temp.setLookstatus(node.attributeValue("Lookstatus", ""));
						temp.setNoread(node.attributeValue("Noread", "")); // 未读数
						temp.setAuthor(node.attributeValue("Author", ""));
						temp.setChecked("0");
						temp.setAudit(node.attributeValue("Audit", ""));

						tempList.add(temp);
					}
					// An empty first page empties the list; an empty load-more page keeps what is shown.
					if (tempList.size() == 0) {
						ToastUtil.showToast(activity.activity, "无更多数据");

						if (!loadMore) {
							activity.dataList.clear();
							activity.listAdapter.clearItems();
						}
						activity.listAdapter.notifyDataSetChanged();
					} else {
						// A first page clears dataList before adding. The adapter is then emptied
						// and refilled from the whole dataList, so it holds exactly what dataList
						// holds.
						if (!loadMore) {
							activity.dataList.clear();
							activity.dataList.addAll(tempList);
						} else {
							activity.dataList.addAll(tempList); // 将存放页面数据的临时list合并到接收数据的list中
							// pageIndex grows only on a non-empty load-more page.
							// PagingListener.onRefresh sets it to 1 and asks for page 0, and
							// onLoadMore asks for page pageIndex, so after a refresh the next
							// pages requested are 1, 2 and so on.
							activity.pageIndex++;
						}

						activity.listAdapter.clearItems();
						activity.listAdapter.addItems(activity.dataList);

						activity.listAdapter.notifyDataSetChanged();
						LogUtil.log("comList：" + activity.dataList.size());

						// With pagesize 3, pageIndex is 1 after a refresh and loading stays on;
						// two load-more pages bring it to 3 and loading is turned off. A pageIndex
						// above pageSize, as with the default -1, leaves the setting as it was.
						if (activity.pageIndex == activity.pageSize ) {
							activity.contentList.setPullLoadEnable(false);
						}else if(activity.pageIndex < activity.pageSize){
							activity.contentList.setPullLoadEnable(true);
						}
					}
				} else if (msg.equals("no result")) {
					ToastUtil.showToast(activity.activity, "无更多数据...");
				} else {
					ToastUtil.showToast(activity.activity, "未加载到数据...");
				}
			} catch (DocumentException e) {
				LogUtil.log("DocumentException");
				e.printStackTrace();
				ToastUtil.showToast(activity.activity, "未加载到数据...");
			}
		}
	}
}
