package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * Keeps one AnimationBuilder per target name and feeds queued parameters into it. Builders stay in
 * the map across calls, and nothing in this class removes them.
 */
public final class AnimationController {
	private HashMap animations = null;

	private MOMLContext context = null;

	private AnimationController self = null;

	public AnimationController(MOMLContext context) {
		this.context = context;
		animations = new HashMap();
		self = this;
	} // Constructor

	private static Interpolator createInterpolator(String interpolatorName) {
        return InterpolatorFactory.getInstance().getInterpolator(interpolatorName);
    }

	/**
	 * Returns null for a null or empty id without any lookup. Otherwise the view is resolved
	 * relative to the caller context, and the cast assumes the found view is a MOMLUIFrameLayout.
	 */
	private MOMLUIFrameLayout findLayout(CallContext callCtx, String objectId) {
		MOMLUIFrameLayout layout = null;
		if (objectId == null || objectId.equals(""))
			;
		else {
			context.getUIManager();
	        layout = LayoutResolver.findCallerUIView(callCtx, objectId, false);
		}
		return layout;
	}

	/**
	 * Converts parameter values into pixels using the layout's per-axis ratios, then hands them to
	 * the builder method chosen by type. Nothing happens when the layout is not found or the type
	 * has no case. Example: offset X 10 with a width ratio of 1.5 gives relPixelX 15.
	 */
	private void applyAnimation(String objectId, AnimationBuilder builder, int type,
										 AnimationParams aniParams) {
		float relPixelX = 0;
		float relPixelY = 0;
		float ratioX = 0;
		float ratioY = 0;
		int count = 0;
		float realRatioX = 0;
		float realRatioY = 0;

		CallContext callCtx = (CallContext)aniParams.getScriptObject();
		MOMLUIFrameLayout layout = null;
		layout = findLayout(callCtx, objectId);

		if (layout == null)
			return;
		
		// Type 23 scales the ratios themselves instead of offsets. Example: scale X 2 with width
		// ratio 1.5 passes 3.0 to addRotate as realRatioX.
		if (type == 23) {
			count = aniParams.getCount();
			realRatioX = layout.getTypeRatio(0);	// width
			realRatioY = layout.getTypeRatio(1); 	// height 
			
			realRatioX = aniParams.getScaleX() * realRatioX;
			realRatioY = aniParams.getScaleY() * realRatioY;
		} else {
			realRatioX = layout.getTypeRatio(0);	// width
			realRatioY = layout.getTypeRatio(1); 	// height
			
			relPixelX = aniParams.getOffsetX() * realRatioX;
			relPixelY = aniParams.getOffsetY() * realRatioY;
			
			if (type == 13
				|| type == 14) {
				ratioX = aniParams.getRatioX();
				ratioY = aniParams.getRatioY();
			} else {
				ratioX = aniParams.getRatioX(); 
				ratioY = aniParams.getRatioY();
			}
		}
		
		Interpolator interpolator = createInterpolator(aniParams.getInterpolatorName());

		switch (type) {
			case 1:
				builder.addAlpha(layout, type, aniParams.getMode(),
												  aniParams.getDirection(), 
												  interpolator,
												  aniParams.getDuration(),
												  aniParams.getScriptObject());
				break;
			case 2:
				builder.addAlphaVisible(layout, type, aniParams.getMode(),
												  aniParams.getDirection(),
												  interpolator,
												  aniParams.getDuration(),
												  aniParams.getScriptObject());
				break;
			case 11:
			case 13:
				// An invisible layout is made visible first, so the transform is not run on a
				// hidden view.
				if (layout.getVisibility() == View.INVISIBLE)
					layout.setMomlVisibility("visible");
				builder.addTransform(layout, type, relPixelX, relPixelY, 
												  		ratioX, ratioY,
											    		aniParams.getMode(),
											    		aniParams.getDirection(),
											    		interpolator,
									    				aniParams.getDuration(),
									    				aniParams.getScriptObject());
				break;
			case 12:
			case 14:
				if (layout.getVisibility() == View.INVISIBLE)
					layout.setMomlVisibility("visible");
				builder.addTransformDelayed(layout, type, relPixelX, relPixelY, 
												  	   ratioX, ratioY,
												       aniParams.getMode(),
												       aniParams.getDirection(),
												       interpolator,
									    			   aniParams.getDuration(),
									    			   aniParams.getScriptObject());
				break;
			case 15:
				builder.addTransform(layout, type, relPixelX, relPixelY, 
												   ratioX, ratioY,
									    		   aniParams.getMode(),
									    		   aniParams.getDirection(),
									    		   interpolator,
									    		   aniParams.getDuration(), 
									    		   aniParams.getScriptObject());
				break;
			case 16:
				builder.addTransformDelayed(layout, type, relPixelX, relPixelY, 
														ratioX, ratioY,
											     		aniParams.getMode(),
											     		aniParams.getDirection(),
											     		interpolator,
											     		aniParams.getDuration(),
											     		aniParams.getScriptObject());
				break;
			case 23:
				builder.addRotate(layout, type, count, realRatioX, realRatioY,
												  aniParams.getMode(),
												  aniParams.getDirection(), 
												  interpolator,
												  aniParams.getDuration(), 
												  aniParams.getScriptObject());
				break; 
			case 31:
			case 32:
				if (layout.getVisibility() == View.INVISIBLE)
					layout.setMomlVisibility("visible");

				// X values are scaled by the width ratio and Y values by the height ratio.
				// realRatioX and realRatioY are reused here to carry the start point.
				realRatioX = aniParams.startX * layout.getTypeRatio(0);
				realRatioY = aniParams.startY * layout.getTypeRatio(1);

				float endX = aniParams.endX * layout.getTypeRatio(0);
				float endY = aniParams.endY * layout.getTypeRatio(1);
				float controlX = aniParams.controlX * layout.getTypeRatio(0);
				float controlY = aniParams.controlY * layout.getTypeRatio(1);
				float cornerX = aniParams.cornerX * layout.getTypeRatio(0);
				float cornerY = aniParams.cornerY * layout.getTypeRatio(1);


				builder.addPoly(layout, type, aniParams.side, realRatioX, realRatioY, endX, endY, controlX, controlY, cornerX, cornerY,
						aniParams.getMode(),
						aniParams.getDirection(),
						interpolator,
						aniParams.getDuration(),
						aniParams.getScriptObject());
				break;
			case 33:
			case 34:
                if (layout.getVisibility() == View.INVISIBLE)
                    layout.setMomlVisibility("visible");

                realRatioX = aniParams.startX * layout.getTypeRatio(0);
                realRatioY = aniParams.startY * layout.getTypeRatio(1);

				// For left and right, both start coordinates use the height ratio; for top and
				// bottom, both use the width ratio. Any other side keeps the per-axis scaling
				// above. side must be non-null here. End, control and corner are passed as zero.
				if(aniParams.side.equals("left") || aniParams.side.equals("right")){
					realRatioX = aniParams.startX * layout.getTypeRatio(1);
					realRatioY = aniParams.startY * layout.getTypeRatio(1);
				}else if(aniParams.side.equals("top") || aniParams.side.equals("bottom")){
					realRatioX = aniParams.startX * layout.getTypeRatio(0);
					realRatioY = aniParams.startY * layout.getTypeRatio(0);
				}


                builder.addPoly(layout, type, aniParams.side, realRatioX, realRatioY, 0, 0, 0, 0, 0, 0,
                        aniParams.getMode(),
                        aniParams.getDirection(),
                        interpolator,
                        aniParams.getDuration(),
                        aniParams.getScriptObject());
                break;

		}
	} // applyAnimation

	/**
	 * Starts every builder that has ever received an animation, in HashMap iteration order, which
	 * is unspecified.
	 */
	public final void updateAll(){
		Iterator i = animations.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry)i.next();
			AnimationBuilder aniBuilder = (AnimationBuilder)animations.get(me.getKey());
			aniBuilder.startAnimations();
		}

	}

	/**
	 * Returns false only for a null queue. Items are applied in queue order. A builder is created
	 * the first time a name appears, and later items with that name add to the same builder.
	 */
	public final boolean applyAnimations(AnimationQueue aniQueue) {
		if (aniQueue == null)
			return false;
		
		for (int i = 0; i < aniQueue.getSize(); i++) {
			AnimationParams aniParams = aniQueue.getItem(i);
			String uiid = aniParams.getName();
			if (animations.get(uiid) == null) {				
				AnimationBuilder builder = new AnimationBuilder();
				this.animations.put(uiid, builder);
			}
			
			applyAnimation(uiid,
						   (AnimationBuilder)animations.get(uiid),
						   aniParams.getType(),
						   aniParams);
		}

		return true;
	} // applyAnimations

} // class AnimationController
