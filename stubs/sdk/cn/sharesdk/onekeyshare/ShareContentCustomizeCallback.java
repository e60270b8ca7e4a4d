package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's OnekeyShare: lets the app change what is shared to one platform, just
 * before it is shared.
 */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
