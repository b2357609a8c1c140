/*
 * Posts a form to the server on a background thread and hands the response body to a Callback on
 * the UI thread. Constructing one starts it: the constructor stores the callback, builds the URL
 * and calls execute. doInBackground then runs sendRequest, and onPostExecute runs deliverResult.
 * Failures reach the callback as null.
 */
package com.eltavo.slowlife.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class HttpPostTask extends AsyncTask<Void, Void, String> {
	
	Callback callback;
	String url = "";
	Map params;
	
	@Override
	protected String doInBackground(Void... arg0) {
		return sendRequest();
	}
	
	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
	
	public HttpPostTask(String partUrl, Map params, Callback callback) {
		this.setCallback(callback);
		// The setting slowlife.api points the app at another server, such as the stand-in on this machine.
		url = System.getProperty("slowlife.api", "http://203.0.113.10/api") + partUrl;
		this.params = params;
		execute();
	}
	
	protected String sendRequest(Void... p) {
		// Count 1 marks the first try; an IOException there retries once with count 2, and a
		// second failure returns null.
		return postWithRetry(1);
	}

	private String postWithRetry(int count) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
		HttpPost httpPost = new HttpPost(url);
		List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
		// Every key and value is cast to String, so the map must hold only strings.
		for (Object key: params.keySet()) {
			nameValuePairs.add(new BasicNameValuePair((String)key, (String)params.get(key)));
        }
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
	        InputStream is = entity.getContent();
			return is != null ? StreamUtil.readStream(is) : null;
		} catch (IOException e) {
			if (count < 2)
				return postWithRetry(2);
		} finally {
			// Runs on every path, so each attempt releases its client before a retry makes a new
			// one.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	protected void deliverResult(String result) {
		callback.onResult(result);
		super.onPostExecute(result);
	}
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	public static interface Callback {
		public void onResult(String result);
	}
}
