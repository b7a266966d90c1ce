// Stand-in for the messaging kit's UI components (outside code): one event a component sends, by name, with
// optional data.
package com.taobao.message.uicommon.model;

public class Event<T> {
    public final String name;
    public T data;

    public Event(String name) {
        this.name = name;
    }

    public Event(String name, T data) {
        this.name = name;
        this.data = data;
    }
}
