// Stand-in for the calsalio cloud's MQTT broker: Moquette, in-process on 127.0.0.1; see the class comment.
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the calsalio cloud's MQTT broker: Moquette (io.moquette:moquette-broker, served),
 * run in-process on 127.0.0.1 without persistence; clients connect when the given authenticator
 * (the cloud's) lets them. The cloud stand-in publishes through publish; isSubscribed tells
 * whether a connected client holds a topic.
 */
public class MqttBroker {
    private final Server server = new Server();
    private final Map<String, Set<String>> subscribed = new ConcurrentHashMap<>();
    private int port;

    /** Listens on 127.0.0.1:port (0: a free port). */
    public MqttBroker start(int port, IAuthenticator authenticator) throws Exception {
        if (port == 0) {
            try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
                port = s.getLocalPort();
            }
        }
        this.port = port;
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        // so that a client without a password still reaches the authenticator
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        server.startServer(new MemoryConfig(p), List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscribed.computeIfAbsent(msg.getClientID(), c -> ConcurrentHashMap.newKeySet()).add(msg.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                Set<String> topics = subscribed.get(msg.getClientID());
                if (topics != null) {
                    topics.remove(msg.getTopicFilter());
                }
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                subscribed.remove(msg.getClientID());
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage msg) {
                subscribed.remove(msg.getClientID());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }), null, authenticator, new PermitAllAuthorizatorPolicy());
        return this;
    }

    public String getHost() {
        return "127.0.0.1";
    }

    public int getPort() {
        return port;
    }

    public boolean isSubscribed(String topic) {
        return subscribed.values().stream().anyMatch(topics -> topics.contains(topic));
    }

    public void publish(String topic, String payload) {
        MqttPublishMessage msg = new MqttPublishMessage(
                new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_LEAST_ONCE, false, 0),
                new MqttPublishVariableHeader(topic, 1),
                Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8));
        server.internalPublish(msg, "cloud");
    }

    public void stop() {
        server.stopServer();
        subscribed.clear();
    }
}
