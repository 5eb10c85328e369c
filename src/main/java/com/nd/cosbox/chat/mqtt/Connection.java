/*
 * Holds one MQTT connection's client, address and status, and relays each message passed through
 * it to registered listeners. addAction stores the message as history, then fires a "history"
 * property change to every listener. Status starts as NONE and changes only through
 * changeConnectionStatus, and isConnected is true only in CONNECTED. Connections keys instances by
 * handle().
 */
package com.nd.cosbox.chat.mqtt;

import android.content.Context;

import com.nd.cosbox.chat.database.model.Message;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * One MQTT connection to the chat server: its client, its status, and the last message that went
 * through it. Listeners hear of every message added with addAction.
 */
public class Connection {

    /**
     * Status of the connection, changed by ActionListener
     */
    public enum ConnectionStatus {
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, ERROR, NONE
    }

    private String clientHandle;
    private String clientId;
    private String host;
    private int port;
    private Context context;
    private MqttAndroidClient client;
    private boolean sslConnection;
    private MqttConnectOptions mqttConnectOptions;
    /**
     * Starts at NONE, so a new connection counts as not connected until its status is set.
     */
    private ConnectionStatus status = ConnectionStatus.NONE;
    /**
     * Only the newest message is kept; each addAction overwrites it.
     */
    private Message history;
    private ArrayList<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

    public Connection(String clientHandle, String clientId, String host, int port, Context context,
                      MqttAndroidClient client, boolean sslConnection) {
        this.clientHandle = clientHandle;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.context = context;
        this.client = client;
        this.sslConnection = sslConnection;
    }

    /**
     * Keeps the message as the newest one and tells the listeners, which read it with history().
     */
    public void addAction(Message message) {
        history = message;
        // Listeners are called directly, so every message reaches them, even one equal to the
        // last. The old value is always null.
        PropertyChangeEvent event = new PropertyChangeEvent(this, "history", null, message);
        // Loops over a copy, so a listener may register or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (PropertyChangeListener listener : new ArrayList<PropertyChangeListener>(listeners)) {
            listener.propertyChange(event);
        }
    }

    public Message history() {
        return history;
    }

    public void changeConnectionStatus(ConnectionStatus connectionStatus) {
        status = connectionStatus;
    }

    public boolean isConnected() {
        return status == ConnectionStatus.CONNECTED;
    }

    public String handle() {
        return clientHandle;
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    public void addConnectionOptions(MqttConnectOptions connectOptions) {
        mqttConnectOptions = connectOptions;
    }

    public void registerChangeListener(PropertyChangeListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice for each message.
        listeners.add(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        // ArrayList.remove takes out only the first occurrence of a listener that was registered
        // twice.
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
