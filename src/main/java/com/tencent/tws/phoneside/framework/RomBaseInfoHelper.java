package com.tencent.tws.phoneside.framework;

import TRom.RomBaseInfo;

import qrom.component.wup.apiv2.RomBaseInfoBuilder;

/**
 * This phone's ROM identity for the authorisation server's requests.
 */
public class RomBaseInfoHelper {
	public static RomBaseInfo getRomBaseInfo() {
		return new RomBaseInfoBuilder().build();
	}
}
