/*
 * Offers an app update in a dialog and, once the user accepts, downloads the package on a
 * background thread while a horizontal progress dialog shows the percentage. When the download
 * ends it either opens the file with the package installer or shows a failure toast.
 * showNoticeDialog is the entry point and hands the version's URL to download. The worker thread
 * reaches the UI only by posting runnables to the main-looper handler, so every dialog, toast and
 * activity call runs on the main thread. The file is always written to the same path under
 * external storage, replacing any earlier download.
 */
package com.lanberio.core.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanberio.maljob.bean.SysVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示有新版本，确认后下载安装包（显示进度），下载完成后打开安装
 */
public class UpdateManager {
	/**
	 * Lazily created shared instance; getUpdateManager creates it on the first call and returns
	 * the same object afterwards.
	 */
	private static UpdateManager updateManager;

	/**
	 * Bound to the main looper so runnables posted from the download thread update the dialog on
	 * the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	public void showNoticeDialog(final Context context, final SysVersion sysVersion) {
		new AlertDialog.Builder(context).setTitle("软件版本更新")
				.setMessage("发现新版本" + sysVersion.getVersionNo() + "，是否立即更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download(context, sysVersion.getUrl());
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void download(final Context context, final String url) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载新版本");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the dialog stays up while the download thread keeps posting progress
		// to it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		final File apk = new File(Environment.getExternalStorageDirectory() + "/lanberio/maijob/update/maljob.apk");
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					apk.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					// This is -1 when the server sends no length, and progress then stays at 0.
					final int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int count = 0;
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						count += len;
						// Example: 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25. The 100L makes
						// the product a long, so it does not overflow int for files over about 21
						// MB.
						final int progress = length > 0 ? (int) (count * 100L / length) : 0;
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
					// Set only after every byte is written and the streams are closed; any
					// exception on the way leaves it false.
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean done = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// Needed because starting an activity from a Context that is not an
							// Activity requires a new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "下载失败，请检查网络!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
