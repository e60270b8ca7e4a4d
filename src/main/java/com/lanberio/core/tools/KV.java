/*
 * Wraps one SharedPreferences file together with a single Editor that is created in the
 * constructor and reused for every change. Reads go straight to the stored preferences. put,
 * remove and clear only stage changes on the editor and return this, so calls can be chained.
 * Nothing reaches the file, or becomes visible to the getters or to contains, until commit is
 * called.
 */
package com.lanberio.core.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class KV

{

	private SharedPreferences mKV;

	private SharedPreferences.Editor mEditor;

	public KV(Context context, String fileName, int mode)
	{

		mKV = context.getSharedPreferences(fileName, mode);

		mEditor = mKV.edit();

	}

	public KV(Context context, String fileName)
	{

		mKV = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		mEditor = mKV.edit();

	}

	public KV(Context context)
	{

		mKV = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		mEditor = mKV.edit();

	}

	// ---------------- read methods ----------------//

	public boolean getBoolean(String key, boolean defValue)
	{

		return mKV.getBoolean(key, defValue);

	}

	public int getInt(String key, int defValue)
	{

		return mKV.getInt(key, defValue);

	}

	public long getLong(String key, long defValue)
	{

		return mKV.getLong(key, defValue);

	}

	public float getFloat(String key, float defValue)
	{

		return mKV.getFloat(key, defValue);

	}

	public String getString(String key, String defValue)
	{

		return mKV.getString(key, defValue);

	}

	public Map<String, ?> getAll()
	{

		return mKV.getAll();

	}

	// ---------------- write methods ----------------//

	public KV put(String key, Object value)
	{

		// A Byte is widened to int, so it must be read back with getInt. Types with no branch
		// here, such as Short or Double, are stored as their toString text: a Double 2.5 is saved
		// as "2.5" and must be read with getString. A null value reaches toString and throws
		// NullPointerException.
		if (value instanceof Boolean)
		{

			mEditor.putBoolean(key, (Boolean) value);

		} else if (value instanceof Integer || value instanceof Byte)
		{

			mEditor.putInt(key, ((Number) value).intValue());

		} else if (value instanceof Long)
		{

			mEditor.putLong(key, (Long) value);

		} else if (value instanceof Float)
		{

			mEditor.putFloat(key, (Float) value);

		} else if (value instanceof String)
		{

			mEditor.putString(key, (String) value);

		} else
		{

			mEditor.putString(key, value.toString());

		}

		return this;

	}

	public KV remove(String key)
	{

		mEditor.remove(key);

		return this;

	}

	public KV clear()
	{

		mEditor.clear();

		return this;

	}

	// ---------------- commit data ----------------//

	public boolean contains(String key)
	{

		return mKV.contains(key);

	}

	public boolean commit()
	{

		return mEditor.commit();

	}
}
