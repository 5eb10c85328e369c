/*
 * Holds outgoing chat messages in one shared priority queue behind a lazily created singleton.
 * Producers add messages with setMessage or setMessageAndNotify. A sender calls getMessage, which
 * may first block on a UserSignal while IMUtils reports no live connection. The wait ends when
 * setMessageAndNotify or notifytMessagePool wakes it, and the sender then takes the next entry,
 * waiting until one exists.
 */
package com.nd.cosbox.chat.service;

import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.service.entry.FIFOEntry;
import com.nd.cosbox.chat.utils.IMUtils;
import com.nd.cosbox.utils.LogUtils;

import java.util.concurrent.PriorityBlockingQueue;

public class SendMessagePool {
	/**
	 * This is used only as the queue's initial capacity, because PriorityBlockingQueue is
	 * unbounded and grows past it.
	 */
	private static final int CAPABILITYMAXVALUE = 65536;
	private static SendMessagePool _instance = null;
	private static PriorityBlockingQueue<FIFOEntry<Message>> messagePool = null;
	private static UserSignal signal = null;

	private SendMessagePool() {
		messagePool = new PriorityBlockingQueue<FIFOEntry<Message>>(CAPABILITYMAXVALUE);
		signal = new UserSignal();
	}

	static public SendMessagePool getInstance() {
		if (_instance == null) {
			synchronized (SendMessagePool.class) {
				if (_instance == null) {
					_instance = new SendMessagePool();
					return _instance;
				}
			}

		}

		return _instance;

	}

	public synchronized void setMessage(Message message) {
		if (message == null) {
			LogUtils.i("IM", "SendMessagePool setMessage is null");
			return;
		}
		FIFOEntry<Message> objFEntry = new FIFOEntry<Message>(message);
		// Removing an equal entry first keeps a single copy of a message that is queued again;
		// FIFOEntry's equality decides what counts as the same.
		if (messagePool.contains(objFEntry)) {
			messagePool.remove(objFEntry);
		}

		messagePool.add(objFEntry);
	}

	public synchronized void setMessageAndNotify(Message message) {
		if (message == null) {
			LogUtils.i("IM", "SendMessagePool setMessage is null");
			return;
		}
		FIFOEntry<Message> objFEntry = new FIFOEntry<Message>(message);
		if (messagePool.contains(objFEntry)) {
			messagePool.remove(objFEntry);
		}


		messagePool.add(objFEntry);
		signal.notifyTheWait();
		LogUtils.v("IM", "online cmd notify ");
	}

	public Message getMessage(boolean bNoWait) { // 没登陆上，需要挂起

		// 是alive 可以继续发送数据
		if (!IMUtils.isAlive()) {
			if (!bNoWait) {
				try {
					// The method waits only when the caller allows it; with bNoWait true it goes
					// straight to the queue even while disconnected.
					signal.waitForNotify();
				} catch (InterruptedException e) {
					e.printStackTrace();
					LogUtils.d("IM", "SendMessagePool getMessage InterruptedException");
				}
			}
		}
		Message objMsg = null;
		try {
			FIFOEntry<Message> cmd = messagePool.take();
			objMsg = cmd.getEntry();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return objMsg;
	}

	// 通知消息发送队列
	public void notifytMessagePool() {
		signal.notifyTheWait();
		LogUtils.v("IM", "online notify ");
	}
	
	public PriorityBlockingQueue<FIFOEntry<Message>> getQueue(){
		return messagePool;
	}

}
