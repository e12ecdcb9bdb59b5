/*
 * Event type codes that DataClient reports and listeners switch on.
 */
package com.tortemex.ipush.client.event;

public interface IEvent {

	/** 读到数据，事件为DataReadEvent */
	int DATA_READ = 0;
	/** 已连接 */
	int CONNECTED = 1;
	/** 连接断开 */
	int BROKEN_PIPE = 2;

	int getEventType();
}
