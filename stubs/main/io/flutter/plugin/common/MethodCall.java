// Stand-in for Flutter's MethodCall (io.flutter, not served by any registry): a method name and
// its arguments, read by key when they are a map.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        // Flutter also reads JSONObject arguments; here only a Map.
        return (T) ((Map<?, ?>) arguments).get(key);
    }
}
