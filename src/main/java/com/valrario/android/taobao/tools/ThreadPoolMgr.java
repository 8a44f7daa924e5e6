package com.valrario.android.taobao.tools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This is a bit thread pool manager that the program uses.
 *
 */
public class ThreadPoolMgr {
	
	/**
	 * Instance
	 */
	private static ThreadPoolMgr mInstance;
	
	private BlockingQueue<Runnable> queue;
	
	/**
	 * Thread pool executor
	 */
	private ThreadPoolExecutor executor;
	
	/**
	 * Private initializer, ensures only the manager can initialize a class.
	 * Creates an unbounded work queue (capacity Integer.MAX_VALUE) with a core of 2 threads and
	 * a maximum of 5; idle threads above the core size are kept alive for 5 seconds.
	 */
	private ThreadPoolMgr(){
		queue = new LinkedBlockingQueue<Runnable>();
		// The queue is unbounded, so it never refuses a task. The pool therefore stays at 2
		// threads, and the maximum of 5 and the keep-alive never apply.
		executor = new ThreadPoolExecutor(2, 5, 5, TimeUnit.SECONDS, queue);
	}
	
	public static ThreadPoolMgr getInstance(){
		if(mInstance == null){
			mInstance = new ThreadPoolMgr();
		}
		return mInstance;
	}
	
	public void execute(Runnable runnable){
		try{
			// Exceptions thrown by execute are printed and swallowed.
			executor.execute(runnable);	
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
}
