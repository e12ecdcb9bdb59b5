/*
 * Callback for every event DataClient raises, run on the thread that raises it.
 */
package com.tortemex.ipush.client.event;

public interface IEventListener {

	void handleEvent(IEvent event);
}
