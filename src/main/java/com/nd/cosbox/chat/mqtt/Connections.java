/*
 * Process-wide registry of Connection objects keyed by their handle, obtained through getInstance.
 * Every access to the map is synchronized on the registry, and getConnections hands out a copy, so
 * a caller can iterate while others add or remove. createClient only builds a MqttAndroidClient;
 * registering its Connection is a separate addConnection call.
 */
package com.nd.cosbox.chat.mqtt;

import android.content.Context;

import org.eclipse.paho.android.service.MqttAndroidClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The MQTT connections of the app, by client handle.
 */
public class Connections {

    private static Connections instance = null;

    private HashMap<String, Connection> connections = null;

    private Connections(Context context) {
        connections = new HashMap<String, Connection>();
    }

    /**
     * Creates the single instance lazily; the context passed after the first call has no effect.
     */
    public synchronized static Connections getInstance(Context context) {
        if (instance == null) {
            instance = new Connections(context);
        }
        return instance;
    }

    public MqttAndroidClient createClient(Context context, String serverURI, String clientId) {
        return new MqttAndroidClient(context, serverURI, clientId);
    }

    public synchronized void addConnection(Connection connection) {
        // A connection whose handle is already present replaces the old entry.
        connections.put(connection.handle(), connection);
    }

    public synchronized Connection getConnection(String handle) {
        // Gives null when no connection has that handle, which IMUtils.isAlive treats as not
        // alive.
        return connections.get(handle);
    }

    public synchronized Map<String, Connection> getConnections() {
        return new HashMap<String, Connection>(connections);
    }

    public synchronized void removeConnection(Connection connection) {
        connections.remove(connection.handle());
    }

    public synchronized void removeAllConnection(Context context) {
        connections.clear();
    }
}
