package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered list of pending animation parameters. Adding an item first drops earlier entries for the
 * same target that it replaces.
 */
public final class AnimationQueue {
	private ArrayList items = null;

	public AnimationQueue() {
		initItems();
	}

	/**
	 * True means an existing item of otherType on the same target is removed when an item of type
	 * is added. Types 11 to 16 and 23 also replace types 31 to 34. Unknown types replace nothing.
	 */
	private static boolean conflicts(int type, int otherType) {
		switch (type) {
			case 1: 
			case 2:
				if ((1 == otherType)
					|| (2 == otherType))
					return true;
				break;	
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				if ((11 == otherType)
					|| (12 == otherType) 
					|| (15 == otherType)
					|| (16 == otherType)
					|| (13 == otherType)
					|| (14 == otherType)
					|| (isMoveType(otherType)))
					return true;
				break;
			case 23:
				if ((23 == otherType)
					|| (isMoveType(otherType)))
					return true;
					break;
			case 31:
			case 32:
			case 33:
			case 34:
				if ((31 == otherType)
						|| (32 == otherType)
						|| (33 == otherType)
						|| (34 == otherType))
					return true;
				break;
		}

		return false;
	}

	private void initItems() {
		items = new ArrayList();
	}

	private void removeConflicting(AnimationParams newItem) {
		int type = newItem.getType();
		int otherType;
		String uiid = newItem.getName();
		AnimationParams curItem = null;

		int size = items.size();
		// Removes at most the first match, then stops. The loop ends after the last index, and an
		// empty list skips it entirely.
		for (int i = 0; size > 0;) {
			curItem = (AnimationParams)items.get(i);
			otherType = curItem.getType();
			if (curItem.getName().equals(uiid) && conflicts(type, otherType)) {
				removeItem(curItem);
				break;
			}
			if ((size - 1) <= i)
				break;
			i++;
		}
	}

	private static boolean isMoveType(int type) {
		if ((31 == type)
			|| (32 == type)
			|| (33 == type)
			|| (34 == type))
			return true;

		return false;
	}

	/**
	 * Only types 31 to 34 trigger this. They remove every earlier item with the same name except
	 * those of types 1 and 2.
	 */
	private void removeSameTarget(AnimationParams newItem) {
		int type = newItem.getType();
		String uiid = newItem.getName();

		if (type < 31 || type > 34)
			return;

		Iterator it = items.iterator();
		while (it.hasNext()) {
			AnimationParams itemaniParams = (AnimationParams)it.next();

			if (itemaniParams.getName().equals(uiid) && itemaniParams.type != 2 && itemaniParams.type != 1) {
				it.remove();
			}
		}
	}

	private void removeItem(AnimationParams item) {
		items.remove(item);
	}

	public final int getSize() {
		return items.size();
	}

	public final AnimationParams getItem(int idx) {
		return (AnimationParams)items.get(idx);
	}

	/**
	 * removeSameTarget runs first, so removeConflicting sees the reduced list. The new item is
	 * always appended last.
	 */
	public final void addItem(AnimationParams item) {
		removeSameTarget(item);
		removeConflicting(item);
		items.add(item);
	}

} // class AnimationQueue
