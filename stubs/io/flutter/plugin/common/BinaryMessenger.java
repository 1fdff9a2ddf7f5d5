// Stand-in for Flutter's BinaryMessenger: routes a method call sent on a channel name, as the Dart
// side sends it, to the handler registered under that name; with none, the call is not implemented.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // Passes the call unencoded; Flutter sends bytes.
            handler.onMethodCall(call, result);
        }
    }
}
