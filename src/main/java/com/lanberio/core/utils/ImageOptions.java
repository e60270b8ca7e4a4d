package com.lanberio.core.utils;

import com.lanberio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
*  图片 options 的工厂类
*/
public class ImageOptions {
	/**
	 * 指定默认图、圆角和磁盘缓存策略，内存缓存开启
	 * @param defaultImgId
	 * @param radius
	 * @param isCacheDisk
	 * @return
	 */
	public static DisplayImageOptions getDisplayImageOptions(int defaultImgId,int radius,boolean isCacheDisk){
		// Loading, empty-URI and failure states all show defaultImgId. Memory caching is always
		// on, and only the disk cache is chosen by the caller.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(defaultImgId) // resource or drawable
		.showImageForEmptyUri(defaultImgId)
		.showImageOnFail(defaultImgId)
		.cacheInMemory(true)
		.cacheOnDisk(isCacheDisk)
		.displayer(new RoundedBitmapDisplayer(radius))
		.build();
		return options;
	}
	
	/**
	 * 指定默认图和圆角，磁盘缓存策略为true
	 * @param defaultImgId
	 * @param radius
	 * @return
	 */
	public static DisplayImageOptions getDisplayImageOptions(int defaultImgId,int radius){
		// Overloads fill defaults: disk cache true and radius 0 unless given.
		return getDisplayImageOptions(defaultImgId, radius,true);

	}
	
	/**
	 * 内存策略圆角为0
	 * @param defaultImgId
	 * @param isCacheDisk
	 * @return
	 */
	public static DisplayImageOptions getDisplayImageOptions(int defaultImgId,boolean isCacheDisk){
		// A radius of 0 still goes through RoundedBitmapDisplayer, which then gives square
		// corners.
		return getDisplayImageOptions(defaultImgId,0, isCacheDisk);
	}
	
	/**
	 * 内存策略圆角为0，加载失败图为defaultImgId，磁盘缓存策略为true
	 * @param defaultImgId
	 * @return
	 */
	public static DisplayImageOptions getDisplayImageOptions(int defaultImgId){
		return getDisplayImageOptions(defaultImgId,0, true);
	}
	
	/**
	 * 内存策略圆角为0，加载失败图为默认显示图，磁盘缓存策略为true
	 * @return
	 */
	public static DisplayImageOptions getDisplayImageOptions(){
		// With no arguments, this is the same as
		// getDisplayImageOptions(R.drawable.default_img_big, 0, true).
		return getDisplayImageOptions(R.drawable.default_img_big,0, true);
	}

}
