/*
 * Animates the gallery one frame per message. Each frame moves the offset by the speed,
 * invalidates, and re-posts the same message until a boundary is reached. Messages 0 and 1 page
 * forward and back. When a page finishes, the handler resets the offset, trades loaded images
 * three slots away, steps the index and runs the owner's onChange action. At either end, 0 and 1
 * instead call the edge hook and switch to 3 or 2, which ease the offset back to 0.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import org.fenmevex.moml.framework.pub.ui.MOMLUIBaseGallery;

public final class GalleryScrollHandler extends Handler {
	
	private MOMLUIBaseGallery gallery;

	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so
	 * messages run on that thread.
	 */
	public GalleryScrollHandler(MOMLUIBaseGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 0:
		{

			// At the last slot there is no next page, so the edge hook runs and message 3 pulls
			// any negative offset back to 0.
			if(MOMLUIBaseGallery.getIndex(this.gallery)==MOMLUIBaseGallery.getSlots(this.gallery).length-1) {
				MOMLUIBaseGallery.onEdgeReached(this.gallery);
				MOMLUIBaseGallery.getScrollHandler(this.gallery).sendEmptyMessage(3);
			}
			else {

				// While paging forward the offset runs from 0 down to -width, and reaching -width
				// means a whole page has passed.
				if (MOMLUIBaseGallery.getOffset(this.gallery) <= -this.gallery.getWidth()) {
					MOMLUIBaseGallery.setOffset(gallery, 0);

					//unload
					int labelIndex = MOMLUIBaseGallery.getIndex(gallery) - 3;
					if (labelIndex <= MOMLUIBaseGallery.getSlots(gallery).length -1 && labelIndex >= 0) {
						if (MOMLUIBaseGallery.getSlots(gallery)[labelIndex]!=null) {
							MOMLUIBaseGallery.getSlots(gallery)[labelIndex]=null;
							MOMLUIBaseGallery.getImageLoader(this.gallery).loadImage(MOMLUIBaseGallery.getImageNames(this.gallery)[labelIndex], "gallery_"+labelIndex, "HIDE");
						}
					}
					//load
					int nextIndex = 3 + MOMLUIBaseGallery.getIndex(gallery);
					if (nextIndex <= MOMLUIBaseGallery.getSlots(gallery).length -1 && nextIndex >= 0) {
						if (MOMLUIBaseGallery.getSlots(gallery)[nextIndex]==null) {
							MOMLUIBaseGallery.getImageLoader(gallery).requestImage(MOMLUIBaseGallery.getParentView(gallery).getMomlContext(), MOMLUIBaseGallery.getImageNames(gallery)[nextIndex], "gallery_"+nextIndex, gallery.getWidth(),gallery.getHeight(), "SHOW");
						}
					}

					//count up to index
					MOMLUIBaseGallery.setIndex(gallery, MOMLUIBaseGallery.getIndex(gallery) + 1);
					if (MOMLUIBaseGallery.getIndex(gallery) > MOMLUIBaseGallery.getSlots(gallery).length-1) {
						MOMLUIBaseGallery.setIndex(gallery, MOMLUIBaseGallery.getSlots(gallery).length-1);
					}
					gallery.invalidate();
					MOMLUIBaseGallery.updateSelection(gallery, MOMLUIBaseGallery.getIndex(gallery));
					MOMLUIBaseGallery.refreshLayout(gallery);
					// Drops any queued frame of this direction, so scrolling stops on the new
					// page.
					MOMLUIBaseGallery.getScrollHandler(this.gallery).removeMessages(0);
					// After each completed page, the owner control's onChange attribute value is
					// run as an action.
					MOMLUIBaseGallery.getOwnerControl(gallery).runAction(MOMLUIBaseGallery.getOwnerControl(gallery).getAttrValue("onChange"));
				} else {
					// Mid-page, with width 480 and speed 100, the offsets go -100 through -400,
					// then -500 is clamped to -480. The next message then hits the page-complete
					// branch.
					MOMLUIBaseGallery.setOffset(gallery, MOMLUIBaseGallery.getOffset(gallery) - MOMLUIBaseGallery.getSpeed(gallery));
					if (MOMLUIBaseGallery.getOffset(gallery) <= -gallery.getWidth()) {
						MOMLUIBaseGallery.setOffset(gallery, -gallery.getWidth());
					}
					gallery.invalidate();

					// The next frame is queued with no delay, so pacing depends only on how fast
					// the looper drains messages.
					MOMLUIBaseGallery.getScrollHandler(this.gallery).sendEmptyMessage(0);
				}
			}
			break;
		}
		case 1:
		{
			// This mirrors message 0. At index 0 the bounce goes to message 2; otherwise the
			// offset grows from 0 toward +width and the index steps back.
			if(MOMLUIBaseGallery.getIndex(this.gallery)==0) {
				MOMLUIBaseGallery.onEdgeReached(this.gallery);
				MOMLUIBaseGallery.getScrollHandler(this.gallery).sendEmptyMessage(2);
			}
			else {

				if (MOMLUIBaseGallery.getOffset(this.gallery) >= this.gallery.getWidth()) {
					MOMLUIBaseGallery.setOffset(this.gallery, 0);

					//unload
					int labelIndex = MOMLUIBaseGallery.getIndex(gallery) + 3;
					if (labelIndex <= MOMLUIBaseGallery.getSlots(gallery).length -1 && labelIndex >= 0) {
						if (MOMLUIBaseGallery.getSlots(gallery)[labelIndex]!=null) {
							MOMLUIBaseGallery.getSlots(gallery)[labelIndex]=null;
							MOMLUIBaseGallery.getImageLoader(this.gallery).loadImage(MOMLUIBaseGallery.getImageNames(this.gallery)[labelIndex], "gallery_"+labelIndex, "HIDE");
						}

					}
					//load
					int nextIndex = MOMLUIBaseGallery.getIndex(gallery) - 3;
					if (nextIndex <= MOMLUIBaseGallery.getSlots(gallery).length -1 && nextIndex >= 0) {
						if (MOMLUIBaseGallery.getSlots(gallery)[nextIndex]==null) {
							MOMLUIBaseGallery.getImageLoader(gallery).requestImage(MOMLUIBaseGallery.getParentView(gallery).getMomlContext(), MOMLUIBaseGallery.getImageNames(gallery)[nextIndex], "gallery_"+nextIndex, gallery.getWidth(),gallery.getHeight(), "SHOW");
						}
					}

					MOMLUIBaseGallery.setIndex(this.gallery, MOMLUIBaseGallery.getIndex(this.gallery) - 1);
					if (MOMLUIBaseGallery.getIndex(this.gallery) < 0) {
						MOMLUIBaseGallery.setIndex(this.gallery, 0);
					}
					this.gallery.invalidate();
					// Unlike the forward path, the selection is updated here only when a change
					// listener is set.
					if(MOMLUIBaseGallery.getChangeListener(this.gallery) != null) {
						MOMLUIBaseGallery.updateSelection(this.gallery, MOMLUIBaseGallery.getIndex(this.gallery));
					}
					MOMLUIBaseGallery.refreshLayout(this.gallery);
					MOMLUIBaseGallery.getScrollHandler(this.gallery).removeMessages(1);
					MOMLUIBaseGallery.getOwnerControl(this.gallery).runAction(MOMLUIBaseGallery.getOwnerControl(this.gallery).getAttrValue("onChange"));
				} else {
					MOMLUIBaseGallery.setOffset(this.gallery, MOMLUIBaseGallery.getOffset(this.gallery) + MOMLUIBaseGallery.getSpeed(this.gallery));
					if (MOMLUIBaseGallery.getOffset(this.gallery) >= this.gallery.getWidth()) {
						MOMLUIBaseGallery.setOffset(this.gallery, this.gallery.getWidth());
					}
					this.gallery.invalidate();

					MOMLUIBaseGallery.getScrollHandler(this.gallery).sendEmptyMessage(1);
				}
			}
			break;
		}
		// Eases a positive offset back to 0 after a bounce at index 0. Each frame subtracts the
		// speed, clamps at 0 and re-lays out.
		case 2:
		{
			if (MOMLUIBaseGallery.getOffset(this.gallery) <= 0) {
				MOMLUIBaseGallery.setOffset(this.gallery, 0);
				this.gallery.invalidate();
				MOMLUIBaseGallery.getScrollHandler(this.gallery).removeMessages(2);
			} else {
				MOMLUIBaseGallery.setOffset(this.gallery, MOMLUIBaseGallery.getOffset(this.gallery) - MOMLUIBaseGallery.getSpeed(this.gallery));
				if (MOMLUIBaseGallery.getOffset(this.gallery) <= 0) {
					MOMLUIBaseGallery.setOffset(this.gallery, 0);
				}
				this.gallery.invalidate();
				MOMLUIBaseGallery.refreshLayout(this.gallery);
				MOMLUIBaseGallery.getScrollHandler(this.gallery).sendEmptyMessage(2);
			}
			break;
		}
		// Eases a negative offset back to 0 after a bounce at the last slot. Each frame adds the
		// speed, clamps at 0 and re-lays out.
		case 3:
		{
			if (MOMLUIBaseGallery.getOffset(this.gallery) >= 0) {
				MOMLUIBaseGallery.setOffset(this.gallery, 0);
				this.gallery.invalidate();
				MOMLUIBaseGallery.getScrollHandler(this.gallery).removeMessages(3);
			} else {
				MOMLUIBaseGallery.setOffset(this.gallery, MOMLUIBaseGallery.getOffset(this.gallery) + MOMLUIBaseGallery.getSpeed(this.gallery));
				if (MOMLUIBaseGallery.getOffset(this.gallery) >= 0) {
					MOMLUIBaseGallery.setOffset(this.gallery, 0);
				}
				this.gallery.invalidate();
				MOMLUIBaseGallery.refreshLayout(this.gallery);
				MOMLUIBaseGallery.getScrollHandler(this.gallery).sendEmptyMessage(3);
			}
			break;
		}
		}
	}
		
}
