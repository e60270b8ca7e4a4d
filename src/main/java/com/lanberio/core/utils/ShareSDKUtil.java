/*
 * Builds a one-key share dialog for a news or job item and shows it. initImagePath is meant to run
 * before showShare. It writes the logo bitmap to a cache file and stores that path in the shared
 * static IMAGE_PATH, which showShare passes as both the image path and the file path. showShare
 * also overwrites the static SHARE_TEXT, so the text always holds the last title shared.
 */
package com.lanberio.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OneKeyShareCallback;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanberio.R;

import java.io.File;
import java.io.FileOutputStream;

public class ShareSDKUtil {
	public static final String FILE_NAME = "logo.png";
	public static String IMAGE_PATH = "" ;
	public static final String SHARE_URL = "http://www.baidu.com" ;
	public static final String SHARE_WEICHAT_URL = "http://www.jobsite.example/pages/dApp.php";//微信分享的地址

	/**
	 * Concatenating the Spanned from Html.fromHtml keeps only its plain text. The text therefore
	 * ends with the SHARE_URL string, and the anchor markup is lost.
	 */
	public static  String SHARE_TEXT = "我通过【码农助手】轻松找到了高薪职位，还能同行之间互相交流，赶快下载使用吧！"
		+ Html.fromHtml("<a href=\""+"码农助手"+"\">"+SHARE_URL+"</a>");
	private static String JOB_URL = "http://www.jobportal.example/pages/jobDetail.html?type=1&id=";
	private static String NEWS_URL = "http://www.jobportal.example/pages/newsDetail.html?type=1&id=";

	public static void showShare(Context context, boolean silent,String platform,String title,Long id,boolean isLink,float Lat,float Long) {
		String ShareUrl = null;
		// isLink picks the news page, otherwise the job page. The id is appended as text, so an id
		// of 42 ends the link in id=42, and a null id ends it in id=null.
		if(isLink) {
			ShareUrl = NEWS_URL + id;
		} else {
			ShareUrl = JOB_URL + id;
		}
		SHARE_TEXT = title;
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.logo, context.getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("【码农助手】");

		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(ShareUrl);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(SHARE_TEXT);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
	    oks.setImagePath(IMAGE_PATH);
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(ShareUrl);
		// filePath是待分享应用程序的本地路劲，仅在微信使用
        oks.setFilePath(IMAGE_PATH);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("欢迎使用码农助手！");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("【码农助手】");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(ShareUrl);
		oks.setLatitude(Lat);
		oks.setLongitude(Long);

		// 是否直接分享
		oks.setSilent(silent);

		if(platform != null) {
			oks.setPlatform(platform);
		}

		// 将快捷分享的操作结果将通过OneKeyShareCallback回调
		oks.setCallback(new OneKeyShareCallback());

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// 分享到微信朋友圈时的标题
				if (WechatMoments.NAME.equals(platform.getName())) {
                    // The title is set again here only when the platform is WeChat Moments.
                    paramsToShare.setTitle("【码农助手】");
				}
			}
		});
		// 启动分享GUI
		oks.show(context);
	}

	public static void initImagePath(Context context) {
		try {
			String cache = cn.sharesdk.framework.utils.R.getCachePath(context,
					null);
			IMAGE_PATH = cache + FILE_NAME;
			File file = new File(IMAGE_PATH);
			// An existing file is reused as it is. The logo is decoded and written, as JPEG at
			// quality 100, only when the file is absent.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.logo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure, including one from the cache path lookup, leaves IMAGE_PATH null for
			// later shares.
			IMAGE_PATH = null;
		}
	}

}
