/*
 * Returns a drawable for a local file path through a static cache of soft references shared by
 * every loader, then from the file itself. When neither has it, the URL, path and callback go to a
 * DrawableLoadTask on a three-thread pool, and null is returned at once.
 */
package com.evtatix.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	/**
	 * Static, so all instances share it. Soft references let the VM clear entries under memory
	 * pressure, so a present key can still yield null.
	 */
	private static HashMap<String, SoftReference<Drawable>> memoryCache = new HashMap<String, SoftReference<Drawable>>();

	private ExecutorService executorService = Executors.newFixedThreadPool(3);// 固定三个线程来执行任务
	/**
	 * new Handler() binds to the Looper of the constructing thread, so a loader must be built on a
	 * thread that has one, such as the main thread.
	 */
	final Handler handler = new Handler();

	/**
	 * After shutdown, submit throws RejectedExecutionException, which loadDrawable catches before
	 * returning null.
	 */
	public void shutdownNow() {
		executorService.shutdownNow();
	}

	/**
	 * 
	 * @param imageUrl
	 *            图像Url地址
	 * @param savePath
	 *            在SD卡中图像存放路径
	 * @param imageCallback
	 *            回调接口
	 * @return 返回内存中缓存的图像,第一次加载为空
	 */
	public Drawable loadDrawable(final String savePath, final String imageUrl,
			final ImageCallback imageCallback) {
		// 如果缓存过就会从缓存中取出数据
		if (savePath != null && memoryCache.containsKey(savePath)) {
			SoftReference<Drawable> softReference = memoryCache.get(savePath);
			Drawable drawable = softReference.get();
			// A cleared reference falls through to the file check, which reloads the drawable and
			// caches it again.
			if (drawable != null) {
				return drawable;
			}
		}

		// SD卡中是否存在该路径,存在就直接从sd中取出转换成drawbale类型
		if (savePath != null && new File(savePath).exists()) {
			Drawable drawable = Drawable.createFromPath(savePath);
			memoryCache.put(savePath, new SoftReference<Drawable>(drawable));// 保持到临时缓存中
			return drawable;
		} else {// 从网络上获取,直接返回空，然后启动线程去网上获取图片保持到savePath中去
			try {
				executorService.submit(new DrawableLoadTask(this, imageUrl,
						savePath, imageCallback));// 线程池来完成这个savePath文件的下载
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;// 先返回null等待下载完成后调用回调函数在显示图片
		}
	}

	public interface ImageCallback {
		public abstract void imageLoadedComplete();
	}

}
