/*
 * Singleton SocketConnection that polls with two looping tasks on a fixed pool of two threads: one
 * calls receiveOnce every 100 ms, the other calls heartBeat every heartbeat interval.
 * startReceiving launches both loops and then does nothing more until shutdownWorkers clears the
 * flags, after which each loop exits at its next check.
 */
package com.quavorio.remotecontrolcore.protocol;

import com.quavorio.remotecontrolcore.RemoteControlConstants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class	PollExecutor	extends	SocketConnection {
	private	static	PollExecutor	instance	=	new	PollExecutor();
	
	protected	ExecutorService	loopExecutor;
	
	private	volatile	boolean	pollRunning		=	false;
	private	volatile	boolean	statusRunning	=	false;
	private	volatile	boolean	started			=	false;
	// Each start's loops run only while no later start has come, so a loop that outlives a
	// shutdown ends at its next check instead of resuming.
	private	volatile	int		runs			=	0;
	
	private	PollExecutor() {
		// Two threads, one per loop, so neither loop waits behind the other.
		loopExecutor	=	Executors.newFixedThreadPool(2);
	}
	
	public	static PollExecutor	getInstance() {
		return(instance);
	}
	
	@Override
	protected	void	shutdownWorkers() {
		pollRunning		=	false;
		statusRunning	=	false;
		started			=	false;
	}
	
	@Override
	public	void	startReceiving() {
		// Repeated calls while running are ignored, so no extra loops queue up on the two-thread
		// pool.
		if (started)
			return;
		started			=	true;
		pollRunning		=	true;
		statusRunning	=	true;
		final int run = ++runs;
		loopExecutor.execute(new Runnable() {
			public void run() {
				while (pollRunning && run == runs) {
					receiveOnce();
					try {
						Thread.sleep(100);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		loopExecutor.execute(new Runnable() {
			public void run() {
				while (statusRunning && run == runs) {
					heartBeat();
					try {
						Thread.sleep(RemoteControlConstants.heartbeatIntervalMs);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}
	
}
