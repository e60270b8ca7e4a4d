package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's OnekeyShare: collects what is to be shared and, on show, shares it to
 * the platform set, or to the one picked from a list of the platforms it knows. It has no
 * platform SDK to post with: the customize callback gets the platform and its content, then the
 * result callback is told that nothing was posted. There is no edit page to skip (silent) and no
 * status bar notification.
 */
public class OnekeyShare {
	private static final String[] PLATFORMS = { WechatMoments.NAME };

	private final HashMap<String, Object> content = new HashMap<String, Object>();
	private String platform;
	private OneKeyShareCallback callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		content.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		content.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		content.put("text", text);
	}

	public void setImagePath(String imagePath) {
		content.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		content.put("url", url);
	}

	public void setFilePath(String filePath) {
		content.put("filePath", filePath);
	}

	public void setComment(String comment) {
		content.put("comment", comment);
	}

	public void setSite(String site) {
		content.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		content.put("siteUrl", siteUrl);
	}

	public void setLatitude(float latitude) {
		content.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		content.put("longitude", longitude);
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(OneKeyShareCallback callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		if (platform != null) {
			share(platform);
			return;
		}
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(PLATFORMS[which]);
			}
		}).show();
	}

	private void share(String name) {
		Platform platform = new Platform(name);
		Platform.ShareParams params = new Platform.ShareParams(content);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		if (callback != null) {
			callback.onError(platform, new UnsupportedOperationException("no " + name + " SDK here, not posted: " + params));
		}
	}
}
