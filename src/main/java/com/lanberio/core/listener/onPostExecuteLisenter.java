/*
 * Declares one callback, onPostExecute, that a caller invokes with no arguments and no result.
 */
package com.lanberio.core.listener;

public interface onPostExecuteLisenter
{
	public void onPostExecute();
}
