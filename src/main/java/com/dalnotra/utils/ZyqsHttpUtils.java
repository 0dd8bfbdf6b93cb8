/*
 * Sends JSON bodies by HTTPS POST on a shared pool of five threads and reports the outcome through
 * callbacks. doHttpReqeustPostJson only queues a task. The connection, body write, status check,
 * body read via inputStream2String and retCode check all run later on a pool thread, which then
 * calls onSuccess or onFaileure. Callers therefore see results only in the callback. At most five
 * requests run at once, and the rest wait in the pool's queue.
 */
package com.dalnotra.utils;

import com.google.gson.Gson;
import com.dalnotra.bean.ResultBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP请求工具类，通过线程池发送请求
 */
public class ZyqsHttpUtils {
	
	/**
	 * The pool is static and never shut down, so its threads serve every request for the life of
	 * the process.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(5);
	
	public interface Callback {
		public void onFaileure();
	}
	/**
	 * onSuccess receives the raw response body as a string.
	 */
	public interface StringCallback extends Callback {
		public void onSuccess(String str);
	}
	/**
	 * Post异步请求
	 * @param serverURL 地址
	 * @param json 数据
	 * @param callback 成功，失败
	 * @return
	 */
	public static String doHttpReqeustPostJson( final String serverURL, 
			final String json,final StringCallback callback ) {  
	    // 创建任务
        Runnable task = new Runnable() {
            @Override
            public void run() {

                OutputStream out = null;
                HttpsURLConnection conn = null;
                try {  
                    // The cast makes a plain http URL fail with ClassCastException, which the
                    // catch turns into onFaileure.
                    conn = (HttpsURLConnection)new URL(serverURL).openConnection(); 
                	conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // Connect and read each time out after 10 seconds, and a timeout ends in the
                    // catch.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setUseCaches(false);
                    conn.connect();
                    out = conn.getOutputStream();
            		// The body is encoded with the platform default charset.
            		out.write(json.getBytes());
            		out.flush();                    
                    int responseCode = conn.getResponseCode();
                    // A non-200 status, or a 200 whose body could not be read, calls onFaileure.
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        String str = inputStream2String(conn.getInputStream()); 
                        if (str == null) throw new IOException("response body unreadable");
                        if (callback != null){
                        	// A request body of exactly "11" skips the retCode check, so any 200
                        	// reply goes to onSuccess.
                        	if("11".equals(json))
                        	{
                        		 callback.onSuccess(str);
                        	}else
                        	{
                        		// retCode "00000000" goes to onSuccess, any other to onFaileure. A
                        		// missing retCode throws, and the catch reports failure.
                        		if(new Gson().fromJson(str, ResultBean.class).getRetCode().equals("00000000"))
                        		{
                        			callback.onSuccess(str);
                        		}else
                        		{
                        			 callback.onFaileure();
                        		}
                              
                        	}
                        }
                    }  
                    else
                    {
                        if(callback != null){
                        	callback.onFaileure();
                        }            	
                    }
                } catch (Exception e) {  
                    e.printStackTrace();    
                    if(callback != null){
                    	callback.onFaileure();
                    }          
                }finally {
                	if (conn != null){
                		conn.disconnect();
                	}
                	if (out != null){
                		try {
    						out.close();
    					} catch (IOException e) {
    						e.printStackTrace();
    					}
                	}
				}
            }
        };
        // 提交任务,开启线程
        executor.execute(task);
        // The return value is always null, and the result arrives only through the callback.
        return null;  
	   
		}
	

    /** 
     * 将输入流转换成字符串 
     * @param inputStream 
     * @return
     */  
    private static String inputStream2String(InputStream inputStream) {  

    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			// Reads until end of stream and decodes with the platform default charset. An
			// IOException returns null, which the caller treats as a failed request.
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}

			return new String(outputStream.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection's input stream is closed on both the success and the failure path.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}  
    
}
