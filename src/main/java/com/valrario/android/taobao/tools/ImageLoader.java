/*
 * Shows images in ImageViews, using a shared in-memory cache of soft-referenced bitmaps, a per-url
 * cache file, or a download or copy from the url, all run on one background thread. DisplayImage
 * serves cache hits at once; on a miss, queuePhoto drops older tasks for the same view, pushes a
 * new task onto a stack guarded by its own lock, and starts the thread the first time.
 * PhotosLoader pops the newest task and calls getBitmap, which reads the cache file or fills it
 * and then decodes it. If the view's tag still equals the url, it posts a BitmapDisplayer to the
 * view's Activity.
 */
package com.valrario.android.taobao.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.valrario.android.taobao.bean.PhotoToLoad;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ImageLoader 
{	
	/**
	 * 内存图像缓存
	 */
	public static Map<String,SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String,SoftReference<Bitmap>>());
	/**
	 * Created on the first getInstance call; later calls get this same object and ignore the
	 * context they pass.
	 */
	private static ImageLoader instance = null;
	private PhotosQueue photosQueue = new PhotosQueue();
	/**
	 * Started only while in state NEW, so one instance runs at most one loader lifetime.
	 */
	private PhotosLoader photoLoaderThread = new PhotosLoader();
	
	/**
	 * The loader thread reads this when it loads a task, so it uses the value from the latest
	 * DisplayImage call, not the one at queue time.
	 */
	private String actName;//活动的名字
	private Context context;//上下文环境
	
	//ImageLoader的懒加载单例
	public static ImageLoader getInstance(Context context){
		if(instance==null){
			instance = new ImageLoader(context);
		}
		return instance;
	}
	
	//设置图片加载线程的优先级，线程在第一次加入图片任务时启动
	public ImageLoader(Context context){
		// Thread.NORM_PRIORITY-1 is 4, just below normal, so loading yields to the UI thread.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1); 
		this.context = context;
	}
	
	//如果以前加载过图片则直接从缓存内读取图片内容显示，否则加入队列由线程加载后写入至imageView
	public void DisplayImage(String actName,String url,Activity activity,ImageView imageView){
		// On a null or empty url the view keeps whatever image it already shows.
		if(url==null||url.length()==0)
			return;
		this.actName = actName;		
		if(cache.containsKey(url)){
			Log.i("WM_LOG_HOT", "contain.......................");
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(500);
			imageView.startAnimation(alphaAnimation);
			// If the collector has cleared the reference, the entry is removed and the image is
			// queued for loading again.
			Bitmap bmp = cache.get(url).get();
			if(bmp!=null){
				// Views with this id get their bitmap through Utils.creatReflectedImage instead of
				// setImageBitmap; BitmapDisplayer makes the same split.
				if(imageView.getId()==198178){
					Log.i("WM_LOG_HOT", "当前image的id：198178");
					Utils.creatReflectedImage(imageView, bmp);
				}else{
					imageView.setImageBitmap(bmp);
				}
			}else{
				cache.remove(url);
				queuePhoto(actName,url,activity,imageView);
			}	
			
		}else{
			queuePhoto(actName,url,activity,imageView);
		}
	}
	
	private void queuePhoto(String actName,String url,Activity activity,ImageView imageView){
		//将imageView对象加入至队列中，在加载图片的线程中取出队列对象中的imageUrl读取至图像中
		photosQueue.Clean(imageView);
		PhotoToLoad p = new PhotoToLoad(url, imageView);
		synchronized(photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			// Wakes the loader thread if it is blocked in wait() on this stack.
			photosQueue.photosToLoad.notifyAll();
		}
		if(photoLoaderThread.getState()==java.lang.Thread.State.NEW){
			photoLoaderThread.start();
		}	
	} 
	
	//读取图片的方法：首先读取本地文件，如果不存在再从网络或本地路径复制至文件后解码，并放入缓存
	private Bitmap getBitmap(String actName,String url) {
		File f=Tools.getFile(actName,url,context);

	    //下载的文件如果存在那么就直接从文件内读取数据
	    if(f.exists()){
            // If the existing file won't decode, control falls through and the file is fetched
            // again and overwritten.
            Bitmap b = decodeFile(actName,f);
            if(b!=null)
            	return b;
        }
	    OutputStream os = null;
	    try {
	        Bitmap bitmap=null;
	        InputStream is=null;
	    	// Opening the stream empties any old content of the cache file before the copy.
	    	os = new FileOutputStream(f);
	    	boolean copysuccess;
    		if(url.startsWith("http://")||url.startsWith("https://")){
        			URL imageUrl = new URL(url);
                	is = imageUrl.openStream();
                	copysuccess = Utils.CopyStream(is, os);//将网络连接中的图像写入系统硬盘中
    		}else{
    			FileInputStream inputStream = new FileInputStream(new File(url));
    			copysuccess = Utils.CopyStream(inputStream, os);//将本地路径的图像复制至缓存文件中
    		}
        	os.close();
        	if(copysuccess){//成功写入至硬盘当中之后再读取
                bitmap = decodeFile(actName,f);
        	}
        	// Stored even when bitmap is null; DisplayImage then finds a null reference, removes
        	// the entry and queues the url again.
        	cache.put(url,new SoftReference<Bitmap>(bitmap));
            return bitmap;
	    } catch (Exception ex){
	       ex.printStackTrace();
	       try {
	    	   if(os!=null)
	    		   os.close();
	       } catch (Exception e) {
	       }
	    }
	    // Reached after any exception, with no cache entry written.
	    return null;
	}

	 //从本地文件解码图片
	    private Bitmap decodeFile(String actName,File f){
	        InputStream inputStream = null;
	        Bitmap bitmap = null;
	        try {
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            // RGB_565 takes 2 bytes per pixel, so an 800x600 image needs 960,000 bytes instead
	            // of 1,920,000 with ARGB_8888.
	            o.inPreferredConfig = Bitmap.Config.RGB_565;
	            o.inDither = false;                     //不进行图片抖动处理
	            o.inPurgeable = true;   
	            o.inJustDecodeBounds = false;
	            //不缩放图片，原图显示
	            if (actName.equals("hot_")) {
	            	o.inSampleSize = 1;
				}else if(actName.equals("temp_collect_")||actName.equals("temp_home_search_")){
					o.inSampleSize = 1;
				}else {
					o.inSampleSize = 1;
				}	                
	            // 16 * 1024 = 16,384 bytes of scratch space for the decoder.
	            o.inTempStorage = new byte[16 * 1024];  // 设置16KB的BitmapFactory的临时存储空间
	            //decode with inSampleSize
	            inputStream = new FileInputStream(f); 
	            bitmap = BitmapFactory.decodeStream(inputStream, null, o);
	        } catch (Exception e){
	        	e.printStackTrace();
	        } finally {
	        	if(inputStream != null){
	            	try {
	            		inputStream.close();
					} catch (Exception e) {
					} 
	        	}
	        }
	        // Null when the file can't be opened or doesn't decode.
	        return bitmap;
	}

	
	//将相应图片显示至ImageView中
	class BitmapDisplayer implements Runnable{
	        Bitmap bitmap;
	        ImageView imageView;
	        PhotoToLoad toLoad;

	        public BitmapDisplayer(Bitmap b, PhotoToLoad p){
	        	bitmap=b;
	        	imageView=p.imageView;
	        	toLoad = p;
	        }

	        @Override
	        public void run(){
           	    // Runs on the UI thread through runOnUiThread.
           	    if(bitmap!=null){
             	   	AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        			alphaAnimation.setDuration(500);
        			imageView.startAnimation(alphaAnimation);
        			if(imageView.getId()==198178){
        				Utils.creatReflectedImage(imageView, bitmap);
        			}else{
        				imageView.setImageBitmap(bitmap);
        			}
            	}else{
            		// Dropping the entry keeps a failed load from being served as a cache hit
            		// later.
            		if(cache.containsKey(toLoad.url)){
            			cache.remove(toLoad.url);
            		}
            	}
            }
        }

	//定义一个栈用来维护要显示的内容
    class PhotosQueue{
        /**
         * A stack, so the most recently requested image is loaded first.
         */
        private Stack<PhotoToLoad> photosToLoad=new Stack<PhotoToLoad>();
        
        //移除队列中与该ImageView对应的旧任务
        public void Clean(ImageView image){
            synchronized(photosToLoad){
            if(photosToLoad.size()>0){
            	for(int j=0;j<photosToLoad.size();j++){
            		if(photosToLoad.get(j).imageView == image) {
            			// The j-- makes up for the shift after a removal: with matches at 0 and 1,
            			// removing 0 moves the second to 0, and j returns to 0 to check it.
            			photosToLoad.remove(j--);
            			}
            	}
            }
            }
        }
    }
    //循环从队列中取出任务加载图片，并在UI线程中显示
    class PhotosLoader extends Thread {
        @Override
        public void run() {
            try {
                do{
                    // The size is checked again under the lock before wait(), so a push and
                    // notifyAll can't fall between the check and the wait.
                    if(photosQueue.photosToLoad.size()==0){
                            synchronized(photosQueue.photosToLoad){ 
                            		if(photosQueue.photosToLoad.size()==0)
                            			photosQueue.photosToLoad.wait();
                            }
                    }else{
                        PhotoToLoad  photoToLoad;
                        synchronized(photosQueue.photosToLoad){
                            photoToLoad=photosQueue.photosToLoad.pop();
                        }
                        // Disk and network work happens here, off the UI thread.
                        Bitmap bmp=getBitmap(actName,photoToLoad.url);
                        Object tag=photoToLoad.imageView.getTag();
                        // The tag must be a String; if the view now carries another url or no tag,
                        // nothing is shown, though the bitmap is still cached.
                        if(tag!=null && ((String)tag).equals(photoToLoad.url) ) {
                        	BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);  
                    		// The cast needs the view's context to be an Activity.
                    		Activity a=(Activity)photoToLoad.imageView.getContext();
                        	a.runOnUiThread(bd);                
                        }
                    }
                }while(!Thread.interrupted());
            } catch (InterruptedException e) {
            }
        }
    }
    /**
     * Interrupting ends the loop, either by making wait() throw or at the next
     * Thread.interrupted() check.
     */
    public void stopThread(){
    	photoLoaderThread.interrupt();
    }
}
