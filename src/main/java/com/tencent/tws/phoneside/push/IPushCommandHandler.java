/*
 * Callback contract for an incoming push message: sub-command, ID, raw payload and message ID.
 */
package com.tencent.tws.phoneside.push;

public interface IPushCommandHandler {
	
	public abstract boolean onMessage(int cmd_sub, String id, byte[] payload, long messageId);
}
