/*
 * getDependents relayouts a frame's parent in three ordered steps. buildLines measures the
 * children into a LineInfo. distributeExtraSpace grows that line's sizes to the parent when
 * stretch bits are set. arrangeLines then writes each child's left and top and stretches its width
 * or height. The order matters, because arranging reads the maxWidth, maxHeight, sumWidth and
 * extra that distribution has just overwritten. Every layout choice is a bit mask tested against
 * the parent's adjusted align option.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * Flow layout for a frame's children: every child goes into one line, the line gets any stretch
 * space, then each child is positioned after the one before it, by the flags from
 * ActionHistoryManager.getAdjustedAlignOption.
 */
public final class FlowLayoutStrategy extends LayoutStrategy {

	/**
	 * Collects only the children whose size a line pass changed, because a position change alone
	 * does not add a child; returns an empty list, not null, when there are no lines.
	 */
	private static ArrayList arrangeLines(MOMLUIFrameLayout frame, ArrayList lines) {
		int layout = ActionHistoryManager.getAdjustedAlignOption(frame);
		ArrayList updates = new ArrayList();

		if (lines == null || lines.size() <= 0) {
			return updates;
		}

		for (int i = 0; i < lines.size(); i++) {
			LineInfo info = (LineInfo) lines.get(i);

			// flag 0x10000000 selects a vertical flow
			if ((layout & 0x10000000) == 0x10000000) {
				updates.addAll(arrangeVerticalLine(frame, lines, info));
			} else {
				updates.addAll(arrangeHorizontalLine(frame, lines, info));
			}
		}

		return updates;
	}

	/**
	 * The first child is anchored to the frame by the alignment masks, and each later child starts
	 * where its previous view ends. Children must therefore be visited in index order, so that
	 * each previous view already holds its new position.
	 */
	private static ArrayList arrangeHorizontalLine(MOMLUIFrameLayout frame, ArrayList lines,
		LineInfo line)
	{
		int layout = ActionHistoryManager.getAdjustedAlignOption(frame);
		int totalLines = lines.size();
		int lineColCount = line.getCount();

		float extra = 0;

		CallContext localCallContext = new CallContext(frame);

		// spread the free width evenly between the items of the line
		if (((layout & 0xc00) == 0xc00)
			&& ((layout & 0x1f00) != 0x1f00)
			&& frame.getMOMLWidth(localCallContext) >= line.getSumWidth())
		{
			// With one item the divisor becomes 1, so there is no division by zero. Example: width
			// 300, sum width 200, paddings 10 and 10, five items: divided 4, extra (300-200-20)/4
			// = 20.
			int divided = line.getCount() - 1;
			if (divided <= 0) divided = 1;
			extra = (frame.getMOMLWidth(localCallContext) - line.getSumWidth() -
				frame.getLayoutPadding(Edge.LEFT) - frame.getLayoutPadding(Edge.RIGHT)) / divided;
		}

		ArrayList updates = new ArrayList();

		for (int i = line.getStartIndex(); i <= line.getEndIndex(); i++) {
			MOMLUIFrameLayout childView = (MOMLUIFrameLayout) frame.childViews.get(i);
			MOMLUIFrameLayout prevView = childView.getPrevView();

			boolean modified = false;

			float startX = 0;
			float startY = 0;

			float prevViewLeft = 0;
			float prevViewTop = 0;

			// normalize callcontext of child
			CallContext oldContext = new CallContext(childView);

			// normalize callcontext of previous view
			CallContext prevViewContext = new CallContext(prevView);

			// The masks below are tested in order and a later match overwrites an earlier one;
			// masks share bits (0x1900 contains 0x100), so the broader one wins. Example: centred,
			// width 300, sum width 200 gives startX 50.
			if (i == line.getStartIndex()) // first item of line
			{
				if ((layout & 0x100) == 0x100) {
					startX = frame.getMOMLWidth(localCallContext) / 2 - line.getSumWidth() / 2;
				}

				if ((layout & 1) == 1) {
					startY = frame.getMOMLHeight(localCallContext) / 2 - sumLineSizes(lines, 3) / 2;
				}

				if ((layout & 0x19) == 0x19) {
					startY = frame.getMOMLHeight(localCallContext) - sumLineSizes(lines, 3);
				}

				if ((layout & 7) == 7) {
					startY = 0;
				}

				if ((layout & 0x1900) == 0x1900) {
					startX = frame.getMOMLWidth(localCallContext) - line.getSumWidth();
				}

				if ((layout & 0x700) == 0x700) {
					startX = 0;
				}

				// alignment of child
				if ((layout & 0xe00000) != 0xe00000) {
					// This is the offset across the line, used when the 0x1f stretch bits are not
					// all set: 0xc0000 centres the child in maxHeight and 0x3200000 pushes it to
					// the far edge. Example: maxHeight 50, outer height 30 gives centred offset
					// 10.
					if (((layout & 0x1f) != 0x1f)
						&&((layout & 0xc0000) == 0xc0000))
					{
						startY += (line.getMaxHeight() - getHeightWithMargin(childView)) / 2;
					} else if (((layout & 0x1f) != 0x1f)
						&& ((layout & 0x3200000) == 0x3200000))
					{
						startY += line.getMaxHeight() - getHeightWithMargin(childView);
					} 
				}

				// Even-spread mode puts the first item at the left edge, overriding the alignment
				// above; 0xc does the same for startY.
				if (((layout & 0xc00) == 0xc00)
					&&((layout & 0x1f00) != 0x1f00))
				{
					startX = 0;
				}

				if (((layout & 0xc) == 0xc)
					&&((layout & 0x1f) != 0x1f)) {
					startY = 0;
				}

				startX += childView.getLayoutMargin(0);

				startY += childView.getLayoutMargin(1);
			} else {
				// A later item's startX is the previous left plus its width, the spread extra, its
				// right margin and this child's left margin. Example: 10 + 80 + 20 + 5 + 5 = 120.
				MOMLUIFrameLayout prevChild = childView.getPrevView();
				prevViewTop = prevChild.getMOMLTop(prevViewContext);

				// apply margin
				prevViewLeft = prevChild.getMOMLLeft(prevViewContext) + prevChild.getMOMLWidth(prevViewContext) + extra;
				// Removing the previous view's top margin and alignment offset recovers the line
				// top before this child's offset is added. Example, centred: maxHeight 50,
				// previous outer height 30 (offset 10), child 40 (offset 5): the top moves up 5.
				prevViewTop -= prevChild.getLayoutMargin(1);

				if ((layout & 0xe00000) != 0xe00000) {
					if (((layout & 0x1f) != 0x1f)
						&& ((layout & 0xc0000) == 0xc0000))
					{
						prevViewTop -= (line.getMaxHeight() - getHeightWithMargin(prevChild)) / 2;
						prevViewTop += (line.getMaxHeight() - getHeightWithMargin(childView)) / 2;
					} else if (((layout & 0x1f) != 0x1f)
						&& ((layout & 0x3200000) == 0x3200000))
					{
						prevViewTop -= line.getMaxHeight() - getHeightWithMargin(prevChild);
						prevViewTop += line.getMaxHeight() - getHeightWithMargin(childView);
					} 
				}

				startX = prevViewLeft + prevChild.getLayoutMargin(2);
				startX += childView.getLayoutMargin(0);

				startY = prevViewTop;
				startY += childView.getLayoutMargin(1);
			}

			childView.setMOMLLeft(startX);
			childView.setMOMLTop(startY);

			// Width stretch adds the per-item extra stored by distributeExtraSpace; nothing
			// stretches when the frame is narrower than the line.
			if (((layout & 0x1f00) == 0x1f00)
				&&(frame.getMOMLWidth(localCallContext) >= line.getSumWidth()))
			{
				childView.setMOMLWidth(childView.getMOMLWidth(oldContext) + line.getExtra());
				modified = true;
			}

			if (((layout & 0x1f) == 0x1f)
				&&(frame.getMOMLHeight(localCallContext) >= line.getMaxHeight()))
			{
				// This fills the line's maxHeight, possibly grown to frame height, minus top and
				// bottom margins.
				childView.setMOMLHeight(line.getMaxHeight() - childView.getLayoutMargin(1)
					- childView.getLayoutMargin(3));
				modified = true;
			}

			if (modified) {
				updates.add(childView);
			}
		}

		return updates;
	}

	private static LineInfo obtainLine(ArrayList lines, int index) {
		LineInfo result;
		if (lines.size() <= 0) {
			result = new LineInfo();
			result.setStartIndex(index);
			result.setEndIndex(index);
			lines.add(result);
		} else {
			result = (LineInfo) lines.get(0);
		}
		return result;
	}

	/**
	 * Grows the line sizes in place only when the 0x1f00 or 0x1f stretch bits are all set. The
	 * per-item share is saved with setExtra, and the arrange pass later adds it to each child.
	 */
	private static void distributeExtraSpace(CallContext localCallContext, MOMLUIFrameLayout frame, ArrayList lines) {
		int layout = ActionHistoryManager.getAdjustedAlignOption(frame);

		float optimumWidth = 0;
		float optimumHeight = 0;

		if (((layout & 0x1f00) == 0x1f00)
			|| ((layout & 0x1f) == 0x1f))
		{
			// These totals are taken before the loop, so each line's share is measured against the
			// unmodified sizes.
			optimumHeight = sumLineSizes(lines, 3);
			optimumWidth = sumLineSizes(lines, 2);
		}

		if (lines != null && lines.size() > 0) {
			for (int i = 0; i < lines.size(); i++) {
				LineInfo info = (LineInfo) lines.get(i);
				int totalLines = lines.size();
				int totalColumns = info.getCount();
				// Clamped to at least 1 so the divisions below never divide by zero.
				if (totalLines <= 0) totalLines = 1;
				if (totalColumns <= 0) totalColumns = 1;

				if ((layout & 0x10000000) == 0x10000000) {
					if (((layout & 0x1f00) == 0x1f00)
						&& (frame.getMOMLWidth(localCallContext) >= info.getMaxWidth()))
					{
						info.setMaxWidth((frame.getMOMLWidth(localCallContext) - optimumWidth) / totalLines
							+ info.getMaxWidth());
						info.setSumWidth(frame.getMOMLWidth(localCallContext));
					}

					if (((layout & 0x1f) == 0x1f)
						&& (frame.getMOMLHeight(localCallContext) >= info.getSumHeight()))
					{
						// This splits the leftover height per item, and each child's height later
						// grows by the same extra.
						float extra = (frame.getMOMLHeight(localCallContext) - info.getSumHeight()) / totalColumns;
						info.setMaxHeight(info.getMaxHeight() + extra);
						info.setSumHeight(frame.getMOMLHeight(localCallContext));
						info.setExtra(extra);
					}
				} else {
					if (((layout & 0x1f00) == 0x1f00)
						&& (frame.getMOMLWidth(localCallContext) >= info.getSumWidth()))
					{
						// Example: frame width 300, sum width 240, three items: extra 20, added to
						// maxWidth and later to each child's width.
						float extra = (frame.getMOMLWidth(localCallContext) - info.getSumWidth()) / totalColumns;
						info.setMaxWidth(info.getMaxWidth() + extra);
						info.setSumWidth(frame.getMOMLWidth(localCallContext));
						info.setExtra(extra);
					}
					if (((layout & 0x1f) == 0x1f)
						&& (frame.getMOMLHeight(localCallContext) >= info.getMaxHeight()))
					{
						// Leftover height is split across lines. Example: one line of maxHeight 40
						// in a 100-tall frame becomes 60 + 40 = 100.
						info.setMaxHeight((frame.getMOMLHeight(localCallContext) - optimumHeight) / totalLines
							+ info.getMaxHeight());

						info.setSumHeight(frame.getMOMLHeight(localCallContext));
					}
				}
			}
		}
	}

	// orientation 2 sums the line widths, any other value the line heights
	private static float sumLineSizes(ArrayList lines, int orientation) {
		float size = 0;

		if (lines != null) {
			for (int i = 0; i < lines.size(); i++) {
				if (orientation == 2) {
					size += ((LineInfo) lines.get(i)).getMaxWidth();
				} else {
					size += ((LineInfo) lines.get(i)).getMaxHeight();	
				}
			}
		}

		return size;
    	}

	/**
	 * Mirrors arrangeHorizontalLine with items running top to bottom. Here the cross-axis
	 * alignment uses maxWidth, width stretch fills the line width and height stretch adds the
	 * stored extra.
	 */
	private static ArrayList arrangeVerticalLine(MOMLUIFrameLayout frame, ArrayList lines,
		LineInfo line)
	{
		int layout = ActionHistoryManager.getAdjustedAlignOption(frame);
		int totalLines = lines.size();
		int lineColCount = line.getCount();

		float extra = 0;

		CallContext localCallContext = new CallContext(frame);

		// spread the free height evenly between the items of the line
		if (((layout & 0xc) == 0xc)
			&& ((layout & 0x1f) != 0x1f)
			&& frame.getMOMLHeight(localCallContext) >= line.getSumHeight())
		{
			int divided = line.getCount() - 1;
			if (divided <= 0) divided = 1;
			// Example: height 400, sum height 300, paddings 10 and 10, three items: divided 2,
			// extra (400-300-20)/2 = 40.
			extra = (frame.getMOMLHeight(localCallContext) - line.getSumHeight() -
				frame.getLayoutPadding(Edge.TOP) - frame.getLayoutPadding(Edge.BOTTOM)) / divided;
		}

		ArrayList updates = new ArrayList();

		for (int i = line.getStartIndex(); i <= line.getEndIndex(); i++) {
			MOMLUIFrameLayout childView = (MOMLUIFrameLayout) frame.childViews.get(i);
			MOMLUIFrameLayout prevView = childView.getPrevView();

			boolean modified = false;

			float startX = 0;
			float startY = 0;

			float prevViewLeft = 0;
			float prevViewTop = 0;

			// normalize callcontext of child
			CallContext oldContext = new CallContext(childView);

			// normalize callcontext of previous view
			CallContext prevViewContext = new CallContext(prevView);

			if (i == line.getStartIndex()) // first item of line
			{
				if ((layout & 0x100) == 0x100) {
					startX = frame.getMOMLWidth(localCallContext) / 2 - sumLineSizes(lines, 2) / 2;
				}

				if ((layout & 1) == 1) {
					startY = frame.getMOMLHeight(localCallContext) / 2 - line.getSumHeight() / 2;
				}

				// Its bits also match the two tests above, so this repeats their results.
				if ((layout & 0x101) == 0x101) {
					startX = frame.getMOMLWidth(localCallContext) / 2 - sumLineSizes(lines, 2) / 2;	
					startY = frame.getMOMLHeight(localCallContext) / 2 - line.getSumHeight() / 2;
				}

				if ((layout & 0x19) == 0x19) {
					startY = frame.getMOMLHeight(localCallContext) - line.getSumHeight();
				}

				if ((layout & 7) == 7) {
					startY = 0;
				}

				if ((layout & 0x1900) == 0x1900) {
					startX = frame.getMOMLWidth(localCallContext) - sumLineSizes(lines, 2);
				}

				if ((layout & 0x700) == 0x700) {
					startX = 0;
				}

				// alignment of child
				if ((layout & 0x70000) != 0x70000) {
					if (((layout & 0x1f00) != 0x1f00)
						&&((layout & 0xc0000) == 0xc0000))
					{
						startX += (line.getMaxWidth() - getWidthWithMargin(childView)) / 2;
					} else if (((layout & 0x1f00) != 0x1f00)
						&& ((layout & 0x190000) == 0x190000))
					{
						startX += line.getMaxWidth() - getWidthWithMargin(childView);
					} 
				}

				if (((layout & 0xc00) == 0xc00)
					&&((layout & 0x1f00) != 0x1f00))
				{
					startX = 0;
				}

				if (((layout & 0xc) == 0xc)
					&&((layout & 0x1f) != 0x1f)) {
					startY = 0;
				}

				startX += childView.getLayoutMargin(0);

				startY += childView.getLayoutMargin(1);
			} else {
				// Removing the previous view's left margin and alignment offset gives the line
				// edge, and this child's offset and margin are then added.
				prevViewLeft = prevView.getMOMLLeft(prevViewContext);

				// apply margin
				prevViewLeft -= prevView.getLayoutMargin(0);

				if ((layout & 0x70000) != 0x70000) {
					if (((layout & 0x1f00) != 0x1f00)
						&&((layout & 0xc0000) == 0xc0000))
					{
						prevViewLeft -= (line.getMaxWidth() - getWidthWithMargin(prevView)) / 2;
						prevViewLeft += (line.getMaxWidth() - getWidthWithMargin(childView)) / 2;
					} else if (((layout & 0x1f00) != 0x1f00)
						&&((layout & 0x190000) == 0x190000))
					{
						prevViewLeft -= line.getMaxWidth() - getWidthWithMargin(prevView);
						prevViewLeft += line.getMaxWidth() - getWidthWithMargin(childView);
					} 
				}

				startX = prevViewLeft + childView.getLayoutMargin(0);
				prevViewTop = prevView.getMOMLTop(prevViewContext);
				// Example: top 0, height 50, extra 40, bottom margin 5, top margin 5 give startY
				// 100.
				startY = prevViewTop + prevView.getMOMLHeight(prevViewContext) + extra + prevView.getLayoutMargin(3);
				startY += childView.getLayoutMargin(1);
			}

			childView.setMOMLLeft(startX);
			childView.setMOMLTop(startY);

			if (((layout & 0x1f00) == 0x1f00)
				&&(frame.getMOMLWidth(localCallContext) >= line.getMaxWidth()))
			{
				childView.setMOMLWidth(line.getMaxWidth() - childView.getLayoutMargin(0)
					- childView.getLayoutMargin(2));
				modified = true;
			}

			if (((layout & 0x1f) == 0x1f)
				&&(frame.getMOMLHeight(localCallContext) >= line.getSumHeight()))
			{
				childView.setMOMLHeight(childView.getMOMLHeight(oldContext) + line.getExtra());
				modified = true;
			}

			if (modified) {
				updates.add(childView);
			}
		}

		return updates;
	}

	/**
	 * Each child's width and height with margins feed the line's sums and maxima. Moving the end
	 * to the child's index keeps count equal to the children seen so far.
	 */
	private static ArrayList buildLines(MOMLUIFrameLayout elem) {
		int count = elem.childViews.size();
		ArrayList lines = new ArrayList();

		for (int i = 0; i < count; i++) {
			MOMLUIFrameLayout childView = (MOMLUIFrameLayout) elem.childViews.get(i);
			LineInfo line = obtainLine(lines, i);
			float lineMaxSize = 0;

			if ((elem.getAlignOption() & 0x10000000) == 0x10000000) {
				lineMaxSize = getHeightWithMargin(childView);
			} else {
				lineMaxSize = getWidthWithMargin(childView);
			}

			line.setEndIndex(i);
			line.addSizes(getWidthWithMargin(childView), getHeightWithMargin(childView));
		}

		return lines;
	}

	// implementation of abstract methods
	@Override
	protected final float resolve(CallContext localCallContext, MOMLUIFrameLayout frame, int axis) {
		float value = 0;

		if (axis == 0) {
			value = frame.getMOMLWidth(localCallContext); 
		} else if (axis == 1) {
			value = frame.getMOMLHeight(localCallContext); 
		}

		return value;
	}

	/**
	 * Flags 2 to 3 are the numbers AbsoluteLayoutStrategy gives to width and height.
	 */
	@Override
	protected final int getFirstFlag() {
		return 2;
	}

	@Override
	protected final int getFlagFor(int axis) {
		int value = 0;

		if (axis == 0) {
			value = 2;
		} else if (axis == 1) {
			value = 3;
		}

		return value;
	}

	@Override
	protected final ArrayList getDependents(MOMLUIFrameLayout frame) {
		ArrayList resultx = null;
		MOMLUIFrameLayout parent = frame.getParentView();
		CallContext localCallContext;

		if (parent != null) {
			localCallContext = new CallContext(parent);
			// Arranges only when the parent has children and getSumDirtyFlagCountOfSiblings is
			// zero; otherwise returns null.
			if ((parent.childViews.size() > 0) && (frame.getSumDirtyFlagCountOfSiblings() == 0)) {
				// Distribution must run between building and arranging, because arranging reads
				// what it writes.
				ArrayList lines = buildLines(parent);
				distributeExtraSpace(localCallContext, parent, lines);
				resultx = arrangeLines(parent, lines);
			}
		}

		return resultx;
	}

	@Override
	protected final void setValue(MOMLUIFrameLayout frame, int axis, float value) {
		if (axis == 0) {
			frame.setMOMLWidth(value);
		} else if (axis == 1) {
			frame.setMOMLHeight(value);
		}
	}

	@Override
	protected final int getLastFlag() {
		return 3;
	}
}
