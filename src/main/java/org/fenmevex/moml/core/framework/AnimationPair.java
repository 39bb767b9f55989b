/*
 * Out and in animations of a snapshot transition, plus the order the two snapshots are stacked in.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

final class AnimationPair {
	public Animation outAnimation;
	public Animation inAnimation;
	public boolean fromFirst = true;
}
