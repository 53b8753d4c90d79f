/*
 * Sends one HTTP request to a service and returns the response body as text. A type of 0 issues a
 * GET with params, or else the default value, appended as a path segment. Any other type issues a
 * POST: type 1 sends params as a URL-encoded form built from a JSON object, and other values send
 * params as a raw JSON body. A 200 response yields the UTF-8 body, while any other status yields a
 * small JSON error string. I/O errors propagate after the finally block closes the client,
 * response and request.
 */
package com.mivatix.staticloader.staticUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 调用服务获取数据。
 * 
 *
 */
public class LoadService {

	/**
	 * All three timeouts are 30000 ms: connecting, waiting on the socket, and leasing a pooled
	 * connection.
	 */
	public  String loadService(String url,int type, String params, String defaultValue) throws ClientProtocolException,
			IOException
	{	
		RequestConfig defaultRequestConfig = RequestConfig.custom().setSocketTimeout(30000) 
				.setConnectTimeout(30000) 
				.setConnectionRequestTimeout(30000) 
				.build();
			
		String data=null;
	    
		CloseableHttpClient client = null; 
		CloseableHttpResponse response=null;
		HttpGet httpGet=null;
		HttpPost httpPost=null;
		
		try {
			client = HttpClients.custom().setDefaultRequestConfig(defaultRequestConfig).build();
			
			//get请求
			if(type==0)
			{			
				if(params!=null && !params.equals(""))
				{
					url+="/"+params;
				}
				else if(defaultValue!=null)
				{
					url+="/"+defaultValue;
				}
				
				httpGet=new HttpGet(url);
				response= client.execute(httpGet);
	  		
				if(200 == response.getStatusLine().getStatusCode())
				{
					HttpEntity  entity = response.getEntity(); 
		 
					// A 200 response without an entity leaves data null, so callers can receive
					// null.
					if(null != entity)
			    	{
			    		data=EntityUtils.toString(entity,"utf-8");
			    	}
				}	
				else
				{
					// Example: a 404 gives {"code":404,"msg":"404 Not Found","data":url}, where
					// url already includes the appended segment.
					JSONObject obj=new JSONObject();
					obj.element("code", response.getStatusLine().getStatusCode());
					obj.element("msg", response.getStatusLine().getStatusCode()+" "+response.getStatusLine().getReasonPhrase());
					obj.element("data", url);
					
					data=obj.toString();
				}
			}
			
			//post 请求
			else 
			{
				httpPost=new HttpPost(url);

				// With null or empty params the POST is sent with no body.
				if(params!=null && !params.equals(""))
				{
					if(type==1)
					{

				        List<BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>();
				        // params must parse as a JSON object; each value is turned into text with
				        // String.valueOf, so {"a":1,"b":"x"} is sent as a=1&b=x.
				        JSONObject postData = JSONObject.fromObject(params);
	
				        for(Object key : postData.keySet())
				        {
				        	formParams.add(new BasicNameValuePair(key.toString(), String.valueOf(postData.get(key))));
				        }
				        
				        httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8")); 
					}
					else
					{
	
						// Every type other than 0 and 1 posts params unchanged, labelled
						// application/json.
						StringEntity s = new StringEntity(params,"UTF-8");
						s.setContentType("application/json");
						httpPost.setEntity(s);
					}	
				}
			
				response= client.execute(httpPost);
			
				if(200 == response.getStatusLine().getStatusCode())
				{
					HttpEntity  entity = response.getEntity(); 
	
					if(null != entity )
					{
						data=EntityUtils.toString(entity,"utf-8");
	
					}
				}	
				else
				{
					JSONObject obj=new JSONObject();
					obj.element("code", response.getStatusLine().getStatusCode());
					obj.element("msg", response.getStatusLine().getStatusCode()+" "+response.getStatusLine().getReasonPhrase());
					obj.element("data", url);
					
					data=obj.toString();
				}
			}			

		} 
		catch (ClientProtocolException ex)
		{
			throw ex;
		}
		catch (IOException ex)
		{
			throw ex;
		}
		finally
		{	
	    	// Each close is wrapped in its own try so one failure does not skip the others; close
	    	// failures are printed, not thrown.
	    	if (client!= null)
	    	{
	      		try {
	      			client.close();
				} catch (Exception e) {
					e.printStackTrace();				}
	    	}    	  	
	    	
	    	if (response!= null)
	    	{
	      		try {
	      			response.close();
				} catch (Exception e) {
					e.printStackTrace();				}
	    	}    	  	
	    	
	    	if (httpGet!= null)
	    	{
	      		try {
	      			httpGet.releaseConnection();
				} catch (Exception e) {
					e.printStackTrace();				}
	    	}  
	    	
	    	if (httpPost!= null)
	    	{
	      		try {
	      			httpPost.releaseConnection();
				} catch (Exception e) {
					e.printStackTrace();				}
	    	}  

	    }
		
		return data;
	}


}
