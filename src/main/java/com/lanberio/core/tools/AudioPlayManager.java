/*
 * Keeps one MediaPlayer at a time for voice messages. The caller sets the row view and the URL,
 * then startStopPlay either stops the current player or creates, prepares and starts a new one. A
 * non-null mediaPlayer means something is playing, and each path that ends playback releases the
 * player and clears that field. Start, completion and failure are reported with the view captured
 * when playback began.
 */
package com.lanberio.core.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.lanberio.maljob.bean.im.VoiceBubbleListener;

/**
 * Plays one voice message at a time and reports start, completion, stop and failure for the
 * current bubble to the listener (the chat adapter).
 */
public class AudioPlayManager {
	private static AudioPlayManager instance;

	private VoiceBubbleListener listener;
	private MediaPlayer mediaPlayer;
	private View convertView;
	private String url;

	public static AudioPlayManager getInstance(Context context, VoiceBubbleListener listener) {
		if (instance == null) {
			instance = new AudioPlayManager();
		}
		// Replaced on every call, so the latest caller's listener gets all later callbacks,
		// including those of playback started earlier.
		instance.listener = listener;
		return instance;
	}

	public void setConvertView(View convertView) {
		this.convertView = convertView;
	}

	public void setURL(String url) {
		this.url = url;
	}

	/** 正在播放则停止，否则从头播放 */
	public void startStopPlay() {
		if (mediaPlayer != null) {
			stopPlay();
		} else {
			startPlay();
		}
	}

	public void stopPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			if (convertView != null) {
				// Reports the current convertView, which is the row set most recently and not
				// necessarily the one that started playing.
				listener.playStoped(convertView);
			}
		}
	}

	private void startPlay() {
		// Captured so completion and failure report the row that started this playback, even if
		// setConvertView is called again.
		final View view = convertView;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				release(mp);
				listener.playCompletion(view);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release(mp);
				listener.playFail(view);
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(url);
			// prepare() is synchronous, so the source at url is loaded on the calling thread
			// before playback starts.
			mediaPlayer.prepare();
			mediaPlayer.start();
			listener.playStart(view);
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the field here makes the next startStopPlay start a new player instead of
			// trying to stop this failed one.
			release(mediaPlayer);
			listener.playFail(view);
		}
	}

	private void release(MediaPlayer mp) {
		mp.release();
		// The field is cleared only when mp is still the current player, so a late callback from
		// an older player leaves a newer one alone.
		if (mediaPlayer == mp) {
			mediaPlayer = null;
		}
	}
}
