package com.lanberio.core.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownImgAndVoice
{

	public static String downVoice(String voiceUrl, String time)
	{
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/lanberio/maijob/media/" + time + ".mp3");
		String path = Environment.getExternalStorageDirectory()
				+ "/lanberio/maijob/media/";
		// The download goes to a temporary file that is renamed only once it completes.
		if (!file.exists())
		{
			try
			{
				if (!new File(path).exists())
				{
					new File(path).mkdirs();
				}
				// http.keepAlive is a JVM-wide system property, so setting it turns off persistent
				// connections for every later URL connection in the process, not only this
				// download.
				System.setProperty("http.keepAlive", "false");
				URL myfileUrl = new URL(voiceUrl);
				URLConnection conn = myfileUrl.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				File tmp = new File(file.getPath() + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmp);
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) != -1)
				{
					fos.write(buf, 0, len);
				}
				is.close();
				fos.flush();
				if (fos != null)
				{
					fos.close();
				}
				tmp.renameTo(file);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return file.getAbsolutePath();
	}

	public static String downImage(String userIco, long userId)
	{
		// A long id gives names like 42.jpg, while the String overload below appends "ico" and
		// gives 42ico.jpg, so the two overloads never share a cache file for the same id.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/lanberio/maijob/image/" + userId + ".jpg");
		String path = Environment.getExternalStorageDirectory()
				+ "/lanberio/maijob/image/";
		if (!file.exists())
		{
			try
			{
				if (!new File(path).exists())
				{
					new File(path).mkdirs();
				}
				System.setProperty("http.keepAlive", "false");
				URL myfileUrl = new URL(userIco);
				URLConnection conn = myfileUrl.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				File tmp = new File(file.getPath() + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmp);
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) != -1)
				{
					fos.write(buf, 0, len);
				}
				is.close();
				fos.flush();
				if (fos != null)
				{
					fos.close();
				}
				tmp.renameTo(file);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return "file://" + file.getAbsolutePath();
	}

	public static String downImage(String userIco, String userId)
	{
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/lanberio/maijob/image/" + userId + "ico.jpg");
		String path = Environment.getExternalStorageDirectory()
				+ "/lanberio/maijob/image/";
		if (!file.exists())
		{
			try
			{
				if (!new File(path).exists())
				{
					new File(path).mkdirs();
				}
				System.setProperty("http.keepAlive", "false");
				URL myfileUrl = new URL(userIco);
				URLConnection conn = myfileUrl.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				// Unlike the other two methods, this overload writes directly into the final file
				// rather than into a .tmp file that is renamed afterwards.
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) != -1)
				{
					fos.write(buf, 0, len);
				}
				is.close();
				fos.flush();
				if (fos != null)
				{
					fos.close();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return "file://" + file.getAbsolutePath();
	}
}
