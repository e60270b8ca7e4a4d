/*
 * Declares one no-argument callback, onRefash, that passes nothing to its implementer.
 */
package com.lanberio.core.listener;

public interface onRefashMessageLisenter
{
	public void onRefash();
}
