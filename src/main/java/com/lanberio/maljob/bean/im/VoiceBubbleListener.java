/*
 * Callbacks that receive a chat bubble view at each playback stage: start, download, completion,
 * failure, stop.
 */
package com.lanberio.maljob.bean.im;

import android.view.View;

public interface VoiceBubbleListener {
	
	void playStart(View chatBubble);
	void playDownload(View chatBubble);
	void playCompletion(View chatBubble);
	void playFail(View chatBubble);
	void playStoped(View chatBubble);
}
