/*
 * Keeps one TCP link to a device and turns its byte stream into frames for registered listeners.
 * connect opens the socket on the executor and reports the outcome to the Handler; a subclass
 * supplies startReceiving and shutdownWorkers. Outgoing frames queue in pendingFrames and go out
 * one at a time: write sends only a frame that lands at the head, and each receiveOnce pass drops
 * the head and sends the next. heartBeat and receiveOnce share heartbeatCount: a long enough read
 * resets it, and too many heartbeats without one close the link.
 */
package com.quavorio.remotecontrolcore.protocol;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.quavorio.remotecontrolcore.AppInfo;
import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.listener.ByteArrayListener;
import com.quavorio.remotecontrolcore.util.Logger;
import com.quavorio.remotecontrolcore.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SocketConnection implements Connection {
	private String host;
	private OutputStream outputStream;
	private InputStream inputStream;
	private Socket socket;
	/**
	 * The head is the frame last handed to the socket; write and receiveOnce both lock the vector
	 * itself.
	 */
	private Vector<byte[]> pendingFrames = new Vector<>();
	private List<Byte> receiveBuffer = new ArrayList<>();

	protected ExecutorService executor = Executors.newFixedThreadPool(5);
	protected Handler handler = null;
	/**
	 * Heartbeats since the last read of more than five bytes, checked against retryCount in
	 * heartBeat.
	 */
	protected int heartbeatCount = 0;
	
	protected void resetHeartbeat(){
		heartbeatCount = 0;
    }
    
    public String getHost(){
    	return host;
    }
	/**
	 * Set when the heartbeat limit fires, so the close and its notices happen once; a successful
	 * connect clears it.
	 */
	private boolean heartbeatTimedOut = false;
	// Screens register from the main thread while the receive thread walks the list.
	private List<ByteArrayListener> listeners = new CopyOnWriteArrayList<ByteArrayListener>();
	
	@Override
	public synchronized void connect(final String host) {
		// Only opens a connection while no socket exists. closeStreams sets socket to null, which
		// allows a later reconnect. The socket is made here, so a second call before the connect
		// task runs finds it and opens no other.
		if (host != null && !TextUtils.isEmpty(host) && socket == null) {
			this.host = host;
			closeStreams();
			
			socket = new Socket();
			executor.execute(new Runnable(){

				@Override
				public void run() {
					try {

						// A read that waits past this timeout throws, and readBytes treats that
						// like any receive failure.
						socket.setSoTimeout(RemoteControlConstants.readTimeoutMs);

						InetSocketAddress remoteAddr = new InetSocketAddress(host, 50000);
						socket.connect(remoteAddr);
						outputStream = socket.getOutputStream();
						inputStream = socket.getInputStream();
						// setHandler must be called before connect, since both outcomes post to the
						// handler.
						handler.sendEmptyMessage(RemoteControlConstants.msgConnected);
						heartbeatTimedOut = false;
						resetHeartbeat();
						
						startReceiving();
					} catch (IOException e) {
						e.printStackTrace();
						
						// Nulls the socket so that connect can be called again.
						closeStreams();
						handler.sendEmptyMessage(RemoteControlConstants.msgConnectFailed);

						Logger.log("connect device", "fail");
					}
				}
			});
		}
	}

	/**
	 * Only socket is reset to null, which is the field connect checks.
	 */
	private void closeStreams() {
		try {
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch(IOException e){
			e.printStackTrace();
		}
	}

	private boolean isSocketConnected(){
		return socket != null ? socket.isConnected() : false;
	}
	
	@Override
	public void write(final byte[] sendBuffer) {

		// Frames of five bytes or fewer are dropped, as is every frame while debug is enabled.
		// Only a frame that makes the queue one long is sent here; later ones wait for
		// receiveOnce.
		if (!RemoteControlConstants.debugEnabled && sendBuffer.length > 5) { // discard single HEADER
			synchronized (pendingFrames) {
				pendingFrames.add(sendBuffer);
				if (pendingFrames.size() == 1) {
					writeToSocket(sendBuffer);
				}
			}
		}
	}

	
	/**
	 * A send failure posts msgSendFailed, but the frame stays at the queue head until the next
	 * receiveOnce removes it.
	 */
	private void writeToSocket(final byte[] sendBuffer){
		executor.execute(new Runnable(){

				@Override
				public void run() {

			        try {
			        	if(outputStream != null && sendBuffer != null && sendBuffer.length > 0){
			        		outputStream.write(sendBuffer);
			        		outputStream.flush();
			        		// A heartbeat frame is logged as such instead of dumped.
			        		if(sendBuffer[2] == CommandBuilder.ARG_INFO[0]){
			        			Logger.log("send command", "heartbeat");
			        		}else{
				        		Logger.log("send command", sendBuffer);
			        		}
			        	}
			        } catch (IOException e) {
			        	
			        	handler.sendEmptyMessage(RemoteControlConstants.msgSendFailed);
			            e.printStackTrace();
			            Logger.log("send command", "fail");
			        }
				}});
	}
	
	
	/**
	 * Returns null when there is no stream or the peer closed it (read gives -1). On an
	 * IOException, timeouts included, it posts msgReceiveFailed and returns an empty array because
	 * len stays 0. Otherwise it copies only the bytes read: 9 bytes read give a 9-byte array.
	 */
	protected byte[] readBytes(){
		if(inputStream == null) {
			return null;
		}

		byte[] inputStreamBuffer = new byte[RemoteControlConstants.bufferSize];
		int len = 0;
		try {
			len = inputStream.read(inputStreamBuffer);
		} catch (IOException e) {
			handler.sendEmptyMessage(RemoteControlConstants.msgReceiveFailed);
			e.printStackTrace();
			Logger.log("receive command", "fail");
		}
		if (len == -1) {
			return null;
		}
		
		byte[] received = new byte[len];
		System.arraycopy(inputStreamBuffer, 0, received, 0, len);
		return received;
	}

	private void appendToBuffer(byte[] data) {
		if (receiveBuffer != null && data != null && data.length > 0) {
			for (byte b : data){
				receiveBuffer.add(b);
			}
		}
	}

	private byte[] toByteArray(List<Byte> dataList){
		if (dataList != null && !dataList.isEmpty()) {
			byte[] retData = new byte[dataList.size()];
			for (int i = 0; i < dataList.size(); ++i) {
				retData[i] = dataList.get(i);
			}
			return retData;
		}
		return null;
	}

	// a frame starts with '!' (33) and ends with '\r' (13)
	private boolean isValidFrame(byte[] data) {
		if (data != null && data.length >= 7) {
			if (data[0] == 33 && data[data.length-1] == 13) {
				return true;
			}
		}
		return false;
	}

	private boolean isValidFrameList(List<Byte> dataList){
		if (dataList != null && dataList.size() >= 7) {
			return dataList.get(0) == 33 &&
				dataList.get(dataList.size()-1) == 13;
		}
		return false;
    }

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
    
	@Override
	public void close() {
		// Listeners are cleared too, so after a reconnect they must register again.
		shutdownWorkers();
		pendingFrames.clear();
		clearListeners();
		closeStreams();
	}

	protected void heartBeat(){
		heartbeatCount++;
		Logger.log("heartBeatOnce()","mHeartBeatNum = "+heartbeatCount);

		// With retryCount 3, the fourth heartbeat without a long enough read closes the link;
		// until then each call queues an info command through write.
		if(heartbeatCount > RemoteControlConstants.retryCount && !heartbeatTimedOut)
		{
			close();

			handler.sendEmptyMessage(RemoteControlConstants.msgHeartbeatLost);
			AppInfo.getAppContext().sendBroadcast(new Intent(RemoteControlConstants.heartBeatErrorKey));


			Logger.log("receive command", "do not receive heartbeat in 30 seconds");

			heartbeatTimedOut = true;
			
		}else{
			if(NetworkUtil.isNetworkAvailable()){
				write(CommandBuilder.cmdInfo());
			}else{
				handler.sendEmptyMessage(RemoteControlConstants.msgNetworkUnavailable);
			}
		}
	}

	/**
	 * An '!' opens a frame only when none is open; byte 4 of the frame gives the unsigned payload
	 * length n, and the frame closes at index start + n + 5 if that byte is '\r'. With '!' at 0
	 * and n = 2 the end is 7, an 8-byte frame. If that byte is not '\r', or the read ends first,
	 * the frame is not returned and no later frame in the read is opened.
	 */
	private List<byte[]> splitFrames(byte[] data){
		if (data == null || data.length == 0) {
			return null;
		}
		List<byte[]> list = new ArrayList<byte[]>();
		List<Byte> frameByteList = null;
		boolean newFrameStarted = false;
		int startIdx = 0;
		int endIdx = 0;
		for (int i = 0; i < data.length; ++i) {
			byte elemByte = data[i];
			if (elemByte == 33 && !newFrameStarted) {
				frameByteList = new ArrayList<Byte>();
				newFrameStarted = true;
				startIdx = i;
			}
			
			if (frameByteList != null) {
				frameByteList.add(elemByte);
			}
			
			// byte 4 of a frame holds the payload length
			if (newFrameStarted && i == startIdx + 4) {
				int dataSize = elemByte & 0xFF;
				endIdx = startIdx + dataSize + 5;
			}
			if (newFrameStarted && i == endIdx && elemByte == 13) {
				newFrameStarted = false;
				list.add(toByteArray(frameByteList));
			}
		}
		return list;
	}

	/**
	 * Both searches start at the list head, so the '\r' found may come before any '!'.
	 */
	private int indexOfStart(List<Byte> dataList){
		if (dataList != null && !dataList.isEmpty()){
			for (int i = 0; i < dataList.size(); ++i) {
				if (dataList.get(i) == 33) {
					return i;
				}
			}
		}
		return -1;
	}

	private int indexOfEnd(List<Byte> dataList){
		if (dataList != null && !dataList.isEmpty()) {
			for (int i = 0; i < dataList.size(); ++i) {
				if (dataList.get(i) == 13) {
					return i;
				}
			}
		}
		return -1;
	}

	private List<Byte> toByteList(byte[] data) {
		List<Byte> list = null;
		if (data != null  && data.length > 0) {
			list = new ArrayList<Byte>();
			for (byte b : data) {
				list.add(b);
			}
		}
		return list;
	}

	/**
	 * A down network is reported, but the read is still tried.
	 */
	protected void receiveOnce(){
		if(!NetworkUtil.isNetworkAvailable()){
			handler.sendEmptyMessage(RemoteControlConstants.msgNetworkUnavailable);
		}
		
		//receive data
		byte[] data = readBytes();
		if(data != null && data.length > 5){

			resetHeartbeat();
			
			Logger.log("receiveMsgOnce()","mHeartBeatNum = "+heartbeatCount);
			
			if(data[2] == CommandBuilder.ARG_INFO[0]){
				Logger.log("receive command", "receive heartbeat");
			}else{
				Logger.log("receive command", data);
			}

			
			// A non-zero ac byte discards the whole read; heartbeat replies are only logged and
			// reach no listener.
			byte ac = data[3];

			if(ac != 0){
				Logger.log("receive command", "ac is  not correct , ac = 0x" + Integer.toHexString(ac));
			} else if (data[2] != CommandBuilder.ARG_INFO[0]) {//ignore heartbeat
				List<byte[]> frames = splitFrames(data);
				if (frames != null && !frames.isEmpty()) {
					for (byte[] frame : frames) {
						notifyListeners(frame);
					}
				}
			}
		}
		// Runs after every read attempt, even one returning null or nothing, so the head counts as
		// answered and the next queued frame is sent.
		synchronized (pendingFrames) {
			if(pendingFrames.size() >= 1){
				pendingFrames.remove(0);
				if (pendingFrames.size() > 0) {
					writeToSocket(pendingFrames.get(0));
				}
			}
		}
	}
	
	abstract void startReceiving();
	
	protected abstract void shutdownWorkers();

	@Override
	public void register(ByteArrayListener listener) {
		if (listeners != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void unregister(ByteArrayListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	private void clearListeners(){
		if (listeners != null) {
			listeners.clear();
		}
	}

	/**
	 * Each frame goes to every registered non-null listener in list order, and all of them get the
	 * same array.
	 */
	private void notifyListeners(byte[] data) {
		if (listeners != null) {
			for (ByteArrayListener listener : listeners) {
				if (listener != null) {
					listener.onBytesReceived(data);
				}
			}
		}
	}
}
