package com.tencent.tws.framework.common;

/**
 * Handles the commands it is registered for with MsgDispatcher.
 */
public interface ICommandHandler {
	boolean doCommand(TwsMsg oMsg, Device oDeviceFrom);
}
