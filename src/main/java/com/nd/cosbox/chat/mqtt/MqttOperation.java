/*
 * Static helpers that connect, disconnect, subscribe, unsubscribe and publish on the chat MQTT
 * connection. connectAction creates the client kept in the static field and builds its Connection
 * under the handle uri+uid. It also stores that handle on CosApp and registers the Connection in
 * Connections before connecting. The other methods look the Connection up by handle and act on its
 * client, reporting results through ActionListener, so they find nothing until connectAction has
 * run.
 */
package com.nd.cosbox.chat.mqtt;

import android.content.Context;
import android.util.Log;

import com.nd.cosbox.CosApp;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class MqttOperation {

	/**
	 * Holds the most recently created client. Each connectAction replaces it, and subscribe
	 * requires it to be non-null and connected, on top of checking the looked-up connection.
	 */
	static MqttAndroidClient client = null; 
	
	public static void connectAction(Context context,String ip,int port,String uid) {
		Log.i ("sgl", "-----连接");
		CosApp mAp = CosApp.getInstance();
		MqttConnectOptions conOpt = new MqttConnectOptions();
		String uri = "tcp://" + ip + ":" + port;
		// Releases the previous client's Android resources before the field is overwritten.
		if(client != null) {
			client.unregisterResources();
		}
		String clientHandle = uri + uid;
		CosApp.getInstance().setClinetHandle(clientHandle);
		client = Connections.getInstance(mAp).createClient(mAp, uri, uid);
		Connection connection = new Connection(clientHandle, uid, ip, port, mAp, client, false);
		String[] actionArgs = new String[1];
		actionArgs[0] = uid;
		// The callback and options must be set before connect. The password is the app token,
		// timeout and keep-alive are 60 seconds each, and a non-clean session lets the broker keep
		// subscriptions and queued QoS 1 messages across reconnects.
		client.setCallback(new MqttCallbackHandler(mAp, clientHandle));
		client.setTraceCallback(new MqttTraceCallback());
		conOpt.setUserName(uid);
		conOpt.setPassword(CosApp.getToken().toCharArray());
		conOpt.setConnectionTimeout(60);
		conOpt.setKeepAliveInterval(60);
		conOpt.setCleanSession(false);
		connection.addConnectionOptions(conOpt);
		// The Connection is registered before connecting, so lookups by handle succeed while the
		// connect is still pending.
		Connections.getInstance(mAp).addConnection(connection);
		try {
			ActionListener callback = new ActionListener(mAp, ActionListener.Action.CONNECT, clientHandle, actionArgs);
			// connect is asynchronous: only errors thrown at call time are caught here, and the
			// outcome arrives through the CONNECT ActionListener.
			client.connect(conOpt, null, callback);
			
		} catch (MqttException e) {
			Log.e ("sgl", "MqttException Occured", e);
		}
	}
	
	/**
	 * An unknown handle, or a connection that is already disconnected, does nothing.
	 */
	public static void disConnectAction(Context context,String clinetHandle) {
		
		Connection c = Connections.getInstance(context).getConnection(clinetHandle);
		if (c != null) {
		    //only disconnect if the client is not already disconnected.
		    if (c.isConnected()) {
		        try {
		        	c.getClient().disconnect(context, new ActionListener(context, ActionListener.Action.DISCONNECT, clinetHandle,""));
		        }
		        catch (MqttException e) {
		            Log.e ("sgl", "Failed to disconnect the client with the handle " + clinetHandle, e);
		        }
		    }
		}
	}
	
	/**
	 * Returns silently when the context is null, the connection is missing or disconnected, its
	 * client is null, or the static client is null or disconnected; otherwise it subscribes at QoS
	 * 1.
	 */
	public static void subscribe(Context context,String topic,String clientHandle) {
		try {
			if(context == null)
				return;
			Connection mConSub = Connections.getInstance(context).getConnection(clientHandle);
			if(mConSub == null)
				return;
			if(mConSub != null && mConSub.isConnected()) {
				if(mConSub.getClient() != null) {
					if(client == null)
						return;
					if(client.isConnected()) {
						mConSub.getClient().subscribe(topic, 1, null, new ActionListener(context, ActionListener.Action.SUBSCRIBE, clientHandle));
					}
				} else {
					return;
				}
			} else {
				return;
			}
		} catch (MqttException e) {
			Log.e ("sgl", "Failed to subscribe to" + topic + " the client with the handle " + clientHandle, e);
		}
	}
	
	/**
	 * No connected check is made here; a missing connection or client does nothing, and both
	 * exception branches only log.
	 */
	public static void unSubscribe(Context context,String topic, String clientHandle) {
		try {
			Connection mConSub = Connections.getInstance(context).getConnection(clientHandle);
			if(mConSub != null && mConSub.getClient() != null) {
				mConSub.getClient().unsubscribe(topic, (Object)null, new ActionListener(context, ActionListener.Action.UNSUBSCRIBE, clientHandle));
			}
		} catch (MqttSecurityException e) {
			Log.e ("sgl", "Failed to unsubscribe to" + topic + " the client with the handle " + clientHandle, e);
		} catch (MqttException e) {
			Log.e ("sgl", "Failed to unsubscribe to" + topic + " the client with the handle " + clientHandle, e);
		}
	}
	
	/**
	 * The args array gives ActionListener the payload and a text description of the topic.
	 */
	public static void publish(Context context,String topic,String payload,String clientHandle) {
		String[] args = new String[2];
		args[0] = payload;
		args[1] = topic + ";qos:0;retained:false";
		try {
			Connection mConPub = Connections.getInstance(context).getConnection(clientHandle);
			if(mConPub != null) {
				// The payload is encoded with the platform default charset and sent at QoS 1, not
				// retained; any exception, including one from a null client, is only logged.
				mConPub.getClient().publish(topic, payload.getBytes(), /*qos*/1, /*retained*/false, (Object)null, new ActionListener(context, ActionListener.Action.PUBLISH, clientHandle, args));
			}
		} catch (MqttSecurityException e) {
			Log.e ("sgl", "Failed to publish a messged from the client with the handle " + clientHandle, e);
		} catch (Exception e) {
			Log.e ("sgl", "Failed to publish a messged from the client with the handle " + clientHandle, e);
		}
	}
}
