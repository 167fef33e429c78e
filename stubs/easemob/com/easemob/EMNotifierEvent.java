// 代替环信 SDK 的 com.easemob.EMNotifierEvent：交给 EMEventListener 的事件，data 为新消息 EMMessage。
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		// 新消息
		EventNewMessage
	}

	private Event event;
	private Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
