/*
 * Keeps one process-wide map from source key to CallbackGroup and routes image requests either to
 * a holder loaded on the spot or to the background LoadTaskQueue. startLoad resolves the resource
 * path and, for sources that need the network, goes through dispatchTask, which reuses an existing
 * holder for the same target and layer or raises the context's busy counter and queues the
 * request. Other sources get a holder from getOrCreateHolder and load at once if any entry is
 * shown. Every access to the map locks on the map object, and the two static helpers move work
 * onto the loader's handler by posting runnables.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.os.Debug;

import java.util.HashMap;
import java.util.Iterator;

public final class BitmapLoader {
	
	private static BitmapLoader instance;
	
	/**
	 * Maps a source string to its CallbackGroup; every read and write in this class locks on this
	 * map object.
	 */
	private HashMap resources = new HashMap();
	
	static {
		
		Debug.getNativeHeapSize();
	}
	
	public static BitmapLoader getInstance() {
		
		// Created lazily on first call; the private constructor makes this the only way to get an
		// instance.
		if (instance == null) {
			
			instance = new BitmapLoader();
			instance.resources = new HashMap();
		}
		
		return instance;
	}
	
	private BitmapLoader() {
		
	}
	
	private CallbackGroup getResource(String file) {
		
		CallbackGroup resource = null;
		
		synchronized (resources) {
			
			resource = (CallbackGroup) resources.get(file);
		}
		
		return resource;
	}
	
	public final void removeResource(String file) {
		
		synchronized (resources) {
			
			resources.remove(file);
		}
	}
	
	/**
	 * Posts a RequestReleaser for the request, so that work runs on the loader's handler thread
	 * instead of the caller's.
	 */
	public static void scheduleLoad(ImageRequest request) {

		RequestReleaser releaser = new RequestReleaser();
		releaser.setRequest(request);
		
		request.getLoader().getHandler().post(releaser);
	}
	
	/**
	 * Posting a BitmapDelivery moves setBitmap and the entry updates onto the loader's handler
	 * thread.
	 */
	public static void deliverBitmap(ImageRequest request, ResBitmapHolder holder, Bitmap image) {

		BitmapDelivery delivery = new BitmapDelivery();
		delivery.setup(holder, image);
		
		request.getLoader().getHandler().post(delivery);
	}
	
	/**
	 * If a holder already exists for this target and layer, only its visibility is refreshed and,
	 * when shown, a load is tried and applied. Otherwise the busy counter is raised before
	 * queueing; LoadTaskQueue lowers it again when it drops a pending request.
	 */
	private void dispatchTask(ImageRequest request) {
		
		CallbackGroup group = getResource(request.getSource());
		
		if (group != null) {
			
			ResBitmapHolder holder = group.findCallback(request.getLoader().getTarget(), request.getLayer());
			
			if (holder != null) {
				
				holder.updateRequest(request.getLoader().getTarget(), request.getLayer(), request.getVisibility());
				
				if (holder.isShown()) {
					
					holder.updateEntryBitmap(holder.tryLoadBitmap(), request.getLoader().getTarget(), 
							holder.getBitmap());
				}
				
				return;
			}
		}
		
		request.getContext().getBusyCounter().increment();
		LoadTaskQueue.getInstance().submitTask(request);
	}
	
	/**
	 * Finds the first group whose key equals file, detaches the target and layer from it, and
	 * removes the group from the map once it has no callbacks left; later groups are not visited.
	 */
	public final void removeRequest(String file, ImageTargetHolder target, String layer) {
		
		synchronized (resources) {
			
			Iterator iterator = resources.values().iterator();
			
			for (;iterator.hasNext();) {
				
				CallbackGroup group = (CallbackGroup) iterator.next();
				
				if (!group.getKey().equals(file)) {
					
					continue;
				}
				
				group.updateCallbacks(target, layer);

				if (group.getCallbackCount() == 0) {

					iterator.remove();
				}
				
				break;
			}
		}
	}
	
	/**
	 * Unlike removeRequest this visits every group; a group left with no callbacks is removed
	 * through the iterator, so the map is not changed during iteration.
	 */
	public final void removeAllRequests(ImageTargetHolder holder) {
		
		synchronized (resources) {
			
			Iterator iterator = resources.values().iterator();
			
			for (;iterator.hasNext();) {
				
				CallbackGroup group = (CallbackGroup) iterator.next();
				group.detachTarget(holder);
				
				if (group.getCallbackCount() == 0) {

					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Only forwards a visibility change to a group that already exists; an unknown file is ignored
	 * and nothing is loaded.
	 */
	public final void requestBitmap(String file, ImageTargetHolder target, String layer, Visibility status) {
		
		CallbackGroup group = getResource(file);
		
		if (group != null) {
			
			group.dispatchVisibility(target, layer, status);
		}
	}
	
	public final synchronized void cancelRequests(ImageTargetHolder target) {
		
		LoadTaskQueue.getInstance().cancelTasks(target);
	}
	
	public final synchronized void cancelLoads(ImageTargetHolder holder, String layer) {
		
		LoadTaskQueue.getInstance().cancelTasks(holder, layer);
	}
	
	/**
	 * The request's resolved path is set first, then the route is chosen. Network sources go
	 * through dispatchTask and the worker queue. Others get a holder synchronously, and if any
	 * entry is shown, tryLoadBitmap's result is passed as the apply flag to updateEntryBitmap
	 * along with the loader's target.
	 */
	public final void startLoad(ImageRequest request) {
		
		request.setResPath(request.getContext().getResFileManager().calculateResPath(request.getSource()));

		boolean isNetworkNeeded = request.getContext().getResFileManager().isNetworkDownloadNeeded(request.getSource());
		
		if (isNetworkNeeded) {
			
			dispatchTask(request);
		} else {
			
			ResBitmapHolder holder = getOrCreateHolder(request);
			
			if (holder.isShown()) {
				
				holder.updateEntryBitmap(holder.tryLoadBitmap(), request.getLoader().getTarget(), 
						holder.getBitmap());
			}
		}
	}
	
	/**
	 * Creates the group on first use. Sticky (real-time) sources always get a new holder; other
	 * sources share the group's first callback if one exists. For example, two non-sticky requests
	 * for one source get the same holder, and the second only adds its target and layer to it. The
	 * nested lock in getResource is on the same map and is re-entrant.
	 */
	public final ResBitmapHolder getOrCreateHolder(ImageRequest request) {
		
		synchronized (resources) {
			
			ResBitmapHolder holder = null;
			boolean isSticky = request.getContext().getResFileManager().isRealTimeResouce(request.getSource());
			CallbackGroup group = getResource(request.getSource());
			
			if (group == null) {
				
				group = new CallbackGroup(request.getSource(), isSticky);
				resources.put(request.getSource(), group);
			}
			
			if (!isSticky) {
				
				holder = group.firstCallback();
			}
			
			if (holder == null) {
				
				holder = new ResBitmapHolder(request.getContext(), group);
				group.addCallback(holder);
			}
			
			holder.addRequest(request.getLoader(), request.getLayer(), request.getVisibility(), request.getWidth(), request.getHeight());
			
			return holder;
		}
	}
}
