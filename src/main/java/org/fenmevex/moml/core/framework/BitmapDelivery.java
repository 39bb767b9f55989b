/*
 * Runnable posted to a loader's handler that gives a decoded bitmap to its holder and, if one is
 * now held, applies it to every tracked entry.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;

final class BitmapDelivery implements Runnable {
	
	private ResBitmapHolder holder;
	
	private Bitmap bitmap;
	
	public final Runnable setup(ResBitmapHolder holder, Bitmap bitmap) {
		
		this.holder = holder;
		this.bitmap = bitmap;
		
		return this;
	}
	
	@Override
	public final void run() {

		holder.setBitmap(bitmap);
		
		if (holder.getBitmap() != null) {
			
			holder.updateEntryBitmap(true, null, holder.getBitmap());
		}
	}
}
