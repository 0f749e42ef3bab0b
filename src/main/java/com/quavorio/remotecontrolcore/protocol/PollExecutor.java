package com.quavorio.remotecontrolcore.protocol;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton that runs the receive loop and the heartbeat loop on its own two pool
 * threads.
 */
public class	PollExecutor	extends	SocketConnection {
	private	static	PollExecutor	instance	=	new	PollExecutor();
	
	/**
	 * Exactly two threads, one for each endless loop that startReceiving submits.
	 */
	protected	ExecutorService	executor2;
	
	private	boolean	pollRunning		=	false;
	private	boolean	statusRunning	=	false;
	private	boolean	started			=	false;
	
	private	PollExecutor() {
		executor2	=	Executors.newFixedThreadPool(2);
	}
	
	/**
	 * Returns the single shared instance and creates nothing.
	 */
	public	static PollExecutor	closeStreams() {
		return(instance);
	}
	
	@Override
	protected	void	shutdownWorkers() {
		// Loops see the cleared flags only after their current sleep, so they stop within about
		// 100 ms and 10 s.
		pollRunning		=	false;
		statusRunning	=	false;
		started			=	false;
	}
	
	@Override
	public	void	startReceiving() {
		// Guard so repeated calls do not submit more loops.
		if (started)
			return;
		started			=	true;
		pollRunning		=	true;
		statusRunning	=	true;
		executor2.execute(new Runnable() {
			public void run() {
				while (pollRunning) {
					receiveOnce();
					try {
						Thread.sleep(100);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		executor2.execute(new Runnable() {
			public void run() {
				while (statusRunning) {
					heartBeat();
					try {
						Thread.sleep(10000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}
	
}
