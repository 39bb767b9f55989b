/*
 * A single work queue feeds a fixed pool of low-priority ImageWorker threads that load images in
 * the background. Requests enter pendingTasks through submitTask, move to runningTasks when a
 * worker takes one through nextTask, and leave when completeTask is called; both submitTask and
 * completeTask call notifyAll on the queue's monitor. nextTask skips any pending request whose
 * source is already running, so two requests for the same source are not handed out together.
 * Every method that touches the lists is synchronized on the queue instance.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

public final class LoadTaskQueue {
	
	private static LoadTaskQueue instance;
	
	/**
	 * Number of worker threads that getInstance starts.
	 */
	private static int threadCount = 10;
	
	private ArrayList workers = new ArrayList();
	
	private ArrayList pendingTasks = new ArrayList();
	
	private ArrayList runningTasks = new ArrayList();
	
	/**
	 * Starts threadCount workers whenever the worker list size differs from threadCount, for
	 * example on the first call or after stopThreads has emptied the list. Each worker is given
	 * this instance as its queue.
	 */
	public static LoadTaskQueue getInstance() {
		
		if (instance == null) {
			
			instance = new LoadTaskQueue();
		}
		
		if (instance != null && instance.workers.size() != threadCount) {
			
			for (int i=0;i<threadCount;i++) {
				
				ImageWorker itemSrcUpdateThread = new ImageWorker(instance);
				itemSrcUpdateThread.setName("imgCache" + Integer.toString(i));
				itemSrcUpdateThread.setPriority(Thread.MIN_PRIORITY);
				itemSrcUpdateThread.start();
				
				instance.workers.add(itemSrcUpdateThread);
			}
		}
		
		return instance;
	}
	
	private LoadTaskQueue() {

	}
	
	/**
	 * Matches on source string equality, not request identity, so any running request for the same
	 * file counts.
	 */
	private synchronized boolean isTaskRunning(String cacheName) {
		
		boolean isRunning = false;
		
		for (Iterator iterator = runningTasks.iterator(); iterator.hasNext();) {
			
			ImageRequest task = (ImageRequest) iterator.next();
			
			if (task.getSource().equals(cacheName)) {
				
				isRunning = true;
				break;
			}
		}
		
		return isRunning;
	}
	
	/**
	 * Pending requests are dropped outright and their busy count released; running ones are only
	 * flagged through cancel, since a worker already holds them.
	 */
	public final synchronized void cancelTasks(ImageTargetHolder target) {
		
		removePendingTasks(target);
		cancelRunningTasks(target);
	}
	
	public final synchronized void cancelTasks(ImageTargetHolder holder, String layer) {
		
		removePendingTasks(holder, layer);
		cancelRunningTasks(holder, layer);
	}
	
	/**
	 * Running tasks are matched by target identity (==), while removePendingTasks matches with
	 * equals.
	 */
	private synchronized void cancelRunningTasks(ImageTargetHolder target) {
		
		for (Iterator iterator = runningTasks.iterator(); iterator.hasNext();) {
			
			ImageRequest task = (ImageRequest) iterator.next();
			ImageLoader worker = task.getLoader();
			
			if (worker.getTarget() == target) {
				
				task.cancel();
			}
		}
	}
	
	private synchronized void cancelRunningTasks(ImageTargetHolder target, String layer) {
		
		for (Iterator iterator = runningTasks.iterator(); iterator.hasNext();) {
			
			ImageRequest task = (ImageRequest) iterator.next();
			ImageLoader worker = task.getLoader();
			
			if (worker.getTarget() == target && task.getLayer().equals(layer)) {
				
				task.cancel();
			}
		}
	}
	
	/**
	 * Each removed pending request decrements its context's busy counter, balancing the increment
	 * made when BitmapLoader queued it.
	 */
	private synchronized void removePendingTasks(ImageTargetHolder target) {
		
		for (Iterator iterator = pendingTasks.iterator(); iterator.hasNext();) {
			
			ImageRequest task = (ImageRequest) iterator.next();
			ImageLoader worker = task.getLoader();
			
			if (worker.getTarget().equals(target)) {
				
				iterator.remove();
				task.getContext().getBusyCounter().decrement();
			}
		}
	}
	
	private synchronized void removePendingTasks(ImageTargetHolder holder, String layer) {
		
		for (Iterator iterator = pendingTasks.iterator(); iterator.hasNext();) {
			
			ImageRequest task = (ImageRequest) iterator.next();
			ImageLoader worker = task.getLoader();
			
			if (worker.getTarget().equals(holder) && task.getLayer().equals(layer)) {
				
				iterator.remove();
				task.getContext().getBusyCounter().decrement();
			}
		}
	}
	
	public final synchronized void submitTask(ImageRequest task) {
		
		pendingTasks.add(task);

		notifyAll();
	}
	
	/**
	 * Returns the index of the first pending request whose source is not running, or -1. Example:
	 * with pending [a, b] and a running, the result is 1; with both running, the loop ends at 2,
	 * which equals the size and becomes -1.
	 */
	private synchronized int findRunnableIndex() {
		
		int index = -1;
		
		if (pendingTasks.size() > 0) {
		
			index = 0;
			
			for (Iterator iterator = pendingTasks.iterator(); iterator.hasNext();) {
				
				ImageRequest r = (ImageRequest) iterator.next();
				
				if (!isTaskRunning(r.getSource())) {
					
					break;
				}
				
				index++;
			}
		}
		
		if (index != -1 && index >= pendingTasks.size()) {
			
			index = -1;
		}
		
		return index;
	}
	
	/**
	 * Moves the chosen request from pending to running inside one locked call, so no other worker
	 * can take it; returns null when nothing can run.
	 */
	public final synchronized ImageRequest nextTask() {
		
		ImageRequest r = null;
		int nowIndex = findRunnableIndex();
		
		if (nowIndex != -1) {
		
			r = (ImageRequest) pendingTasks.get(nowIndex);
			runningTasks.add(r);
			pendingTasks.remove(nowIndex);			
		}
		
		return r;
	}
	
	/**
	 * notifyAll wakes waiting workers, since finishing one source can make pending requests for
	 * that same source runnable.
	 */
	public final synchronized void completeTask(ImageRequest task) {

		runningTasks.remove(task);
		notifyAll();
	}
	
	/**
	 * Interrupts each worker and empties the list, so the next getInstance call starts a fresh set
	 * of threads.
	 */
	public final synchronized void stopThreads() {
  		
  		for (Iterator iterator = workers.iterator(); iterator.hasNext();) {
  			
  			((ImageWorker) iterator.next()).interrupt();
  			iterator.remove();
  		}
  	}
}
