/*
 * The two component kinds, spelled in lowercase as their config values.
 */
package com.sy.nsdk;

/**
 * 插件类型, 对应sdkconf.xml中component的type
 */
enum ChannelType {
	sdk, activity
}
