/*
 * Singleton SocketConnection that drives receiving and heartbeats with two java.util.Timer
 * threads. startReceiving replaces any earlier timers and tasks, and shutdownWorkers cancels all
 * four.
 */
package com.quavorio.remotecontrolcore.protocol;

import com.quavorio.remotecontrolcore.RemoteControlConstants;

import java.util.Timer;
import java.util.TimerTask;

public class	TimerPoller	extends	SocketConnection {
	private	static	TimerPoller	instance	=	new	TimerPoller();
	
	private	Timer					slowT	=	null;
	private	Timer					fastT	=	null;
	private	TimerTask				slowTT	=	null;
	private	TimerTask				fastTT	=	null;
	
	private	TimerPoller() {}
	
	public	static TimerPoller	getInstance() {
		return(instance);
	}
	
	@Override
	protected	void	shutdownWorkers() {
		cancelTimers();
	}
	
	private	void	cancelTimers() {
		if (fastTT	!=	null)
			fastTT.cancel();
		if (slowTT	!=	null)
			slowTT.cancel();
		if (slowT	!=	null)
			slowT.cancel();
		if (fastT	!=	null)
			fastT.cancel();
	}
	
	@Override
	public	void	startReceiving() {
		// A cancelled Timer cannot schedule again, so each start cancels the old one and builds a
		// new Timer, leaving one fast loop running per call.
		if (fastT	!=	null)
			fastT.cancel();
		fastT	=	new Timer();
		if (fastTT	!=	null)
			fastTT.cancel();
		
		fastTT	=	new TimerTask(){
			@Override
			public	void	run() {
				receiveOnce();
			}
		};
		fastT.schedule(fastTT, 0, 100);
		
		if (slowT	!=	null)
			slowT.cancel();
		slowT	=	new Timer();
		if (slowTT	!=	null)
			slowTT.cancel();
		slowTT	=	new TimerTask(){
			@Override
			public	void	run() {
				heartBeat();
			}
		};
		// Heartbeats begin 100 ms after start, then repeat every heartbeatIntervalMs.
		slowT.schedule(slowTT, 100, RemoteControlConstants.heartbeatIntervalMs);
	}
	
}
