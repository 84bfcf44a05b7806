// Stand-in for the Flutter engine's event channel: with no engine attached no listener ever subscribes, so no event is sent.
package io.flutter.plugin.common;

import io.flutter.view.FlutterView;

public class EventChannel {

    public interface EventSink {
        void success(Object event);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public final FlutterView view;
    public final String name;
    public StreamHandler handler;

    public EventChannel(FlutterView view, String name) {
        this.view = view;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        this.handler = handler;
    }
}
