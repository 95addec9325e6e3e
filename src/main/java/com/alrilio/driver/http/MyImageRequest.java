/*
 * Loads the bitmap for one URL from a cache file in a local directory, or else through a Volley
 * ImageRequest, and hands it to the subclass's onMyResponse. getImage is the entry point: it
 * builds the directory, tries to decode the cached file, and queues the download only when that
 * gives null. A downloaded bitmap is written back as PNG before the callback, so the next getImage
 * for the same URL reads it from disk. The directory path is kept in a static field that all
 * instances share.
 */
package com.alrilio.driver.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class MyImageRequest {
	/**
	 * Set only by makeDir, and only when external storage is mounted; until then it keeps its
	 * initial value.
	 */
	private static String DIR = "";
	
    private String url;
    private RequestQueue requestQueue;
    
    public MyImageRequest(String url, RequestQueue requestQueue) {
    	this.url = url;
    	this.requestQueue = requestQueue;
    }
    
    /*创建目录*/ 
    private void makeDir() {   
        // 判断sd card是否存在 
        if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
            File f = Environment.getExternalStorageDirectory();
            DIR = f.getAbsolutePath() + "/.alrilio/";
            File f_dir = new File(DIR);
            if (!f_dir.exists()) { 
                f_dir.mkdir(); 
            } 
        } else {
            File f_dir = new File(DIR);
            if (!f_dir.exists()) { 
                f_dir.mkdir(); 
            }
        } 
    } 
    
    //从图片url中获取文件名
    private String getFileName() {
    	// Keeps the leading slash: for a URL ending in "/img/a.png" the result is "/a.png". A URL
    	// with no slash gives lastIndexOf -1, and substring(-1) throws
    	// StringIndexOutOfBoundsException.
    	return url.substring(url.lastIndexOf("/"));
    }
    
	//保存图片到sd卡
    private void saveImageToSdCard(Bitmap bitMap) {
    	this.makeDir();
    	// Deleting an existing file first means the new PNG replaces an older cached copy with the
    	// same name.
    	File f = new File(DIR, this.getFileName());
    	if (f.exists()) {
    		f.delete();
    	}
    	try {
    		System.out.println("保存图片");
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the encoder ignores the quality value 90.
            bitMap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            System.out.println("保存完成");
        } catch (FileNotFoundException e) {
        	System.out.println("保存失败，文件不存在");
            e.printStackTrace();
        } catch (IOException e) {
        	System.out.println("保存失败，文件读取异常。");
            e.printStackTrace();
        }
    }
    
    //从sd卡中取获取图片
    private Bitmap getImageForSdCard() {
    	this.makeDir();
    	
    	FileInputStream fis = null;
    	Bitmap bitmap = null;
    	try {
    		System.out.println("读取图片");
    		// A missing file is the normal cache miss: it returns null, and getImage then goes to
    		// the network. A file that exists but can't be decoded also yields null from
    		// decodeStream.
    		fis = new FileInputStream(DIR+this.getFileName());
    		bitmap = BitmapFactory.decodeStream(fis);
    		System.out.println("读取完成");
    	} catch (FileNotFoundException e) {
    		System.out.println("图片读取失败！");
    	}
    	return bitmap;
    }
    
    public abstract void onMyErrorResponse(VolleyError error);
    
    public abstract void onMyResponse(Bitmap bitmap);
    
    public void getImage() {
    	//sd卡的目录
    	this.makeDir();
    	Bitmap bitmap = this.getImageForSdCard();
    	if (bitmap != null) {
    		this.onMyResponse(bitmap);
    	} else {
    		// On a cache miss the request runs asynchronously, and its result reaches onMyResponse
    		// or onMyErrorResponse only through the listeners built in getImageRequest.
    		requestQueue.add(getImageRequest());
    	}
    }
    
    public ImageRequest getImageRequest() {
    	System.out.println("下载图片");
    	// A maximum width and height of 0 make Volley skip downscaling; ARGB_8888 keeps full
    	// colour with alpha.
    	ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
    		@Override
    		public void onResponse(Bitmap bitmap) {
    			System.out.println("下载图片完成");
    			// Saving runs before onMyResponse, so the cache file already exists when the
    			// subclass receives the bitmap.
    			saveImageToSdCard(bitmap);
    			onMyResponse(bitmap);
    		}
    	}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError error) {
    			System.out.println("下载图片失败");
    			onMyErrorResponse(error);
    		}
    	});
    	return request;
    }
}
