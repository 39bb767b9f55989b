/*
 * Arranges a container's children in wrapped lines: rows by default, or columns when bit
 * 0x10000000 of the adjusted align option is set. getDependents runs a fixed sequence of steps.
 * splitIntoLines groups children into LineInfo index ranges by adding up their sizes against the
 * container's width or height. stretchLines then enlarges the lines when stretch bits are set, and
 * layoutLines writes each child's left and top, plus its width or height when stretching. The
 * LineInfo list is the shared state, and each new line is linked through setNext to the line
 * before it, which the per-line layout uses to stack lines.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public final class FlowStrategy extends LayoutStrategy {
	
	// axis 2 sums the line widths, any other axis the line heights
	private static float sumAxisSizes(ArrayList lines, int axis) {
		float sum = 0;
		// A null list yields 0, so the spacing and alignment formulas treat an absent list as no
		// occupied space.
		if (lines != null) {
			for (int index=0; index<lines.size(); index++) {
				if (axis == 2)
					sum += ((LineInfo)lines.get(index)).getMaxWidth();
				else
					sum += ((LineInfo)lines.get(index)).getMaxHeight();
			}
		}
		return sum;
	}
	/**
	 * Places one row's children. The first item takes its start from the alignment bits, or, when
	 * it has a previous view, from the preceding row's box. Each later item follows its
	 * predecessor to the right. Returns the children whose size was changed.
	 */
	private static ArrayList layoutHorizontalLine(MOMLUIFrameLayout node, ArrayList lines, LineInfo line)
	{
		int layoutOption = ActionHistoryManager.getAdjustedAlignOption(node);

		float rowSpacingBetweenItems = 0;
		lines.size();
		line.getCount();
		CallContext context = new CallContext(node);
		float defaultSpacingBetweenItems = 0;
		// spread the items of the line over the full width
		if ((layoutOption & 0xc00) == 0xc00 
				&& (layoutOption & 0x1f00) != 0x1f00)
		{
			// Spreading divides the free width by the gaps. For example, width 200, items 120,
			// padding 10 and 10, and three items give (200-120-20)/2 = 30 per gap. A single item
			// keeps divisor 1, so there is no division by zero.
			int divisor = line.getCount()-1;
			if (divisor <= 0) divisor = 1;
			defaultSpacingBetweenItems = (node.getMOMLWidth(context) - line.getSumWidth() - node.getLayoutPadding(Edge.LEFT) - node.getLayoutPadding(Edge.RIGHT))/divisor;
		}
		// spread the lines over the full height
		if ((layoutOption & 0xc) == 0xc 
				&& (layoutOption & 0x1f) != 0x1f)
		{
			// Rows are spread by the same rule, but using the sum of all line heights, so every
			// row gets the same gap.
			int divisor = lines.size()-1;
			if (divisor <= 0) divisor = 1;
			rowSpacingBetweenItems = (node.getMOMLHeight(context) - FlowStrategy.sumAxisSizes(lines, 3) - node.getLayoutPadding(Edge.TOP) - node.getLayoutPadding(Edge.BOTTOM))/divisor;
		}
		float newX=0, newY=0;
		ArrayList changedNodes = new ArrayList();
		for (int index=line.getStartIndex(); index<=line.getEndIndex(); index++) {
			MOMLUIFrameLayout child = (MOMLUIFrameLayout) node.childViews.get(index);
			MOMLUIFrameLayout prevNode = child.getPrevView();
			LineInfo lastLine = line.getNext();
			CallContext childContext = new CallContext(child);
			CallContext prevContext = new CallContext(prevNode);
			boolean changed = false;
			// The alignment masks share bits: 0x1900 and 0x700 both contain 0x100, and 0x19 and 7
			// both contain 1. The checks therefore run in order, and an edge alignment overwrites
			// a centred value computed before it.
			if (index == line.getStartIndex()) {
				//set x
				if ((layoutOption & 0x100) == 0x100)
					newX = node.getMOMLWidth(context)/2 - line.getSumWidth()/2;
				
				//set y
				if ((layoutOption & 1) == 1)
					newY = node.getMOMLHeight(context)/2 - sumAxisSizes(lines, 3)/2;
				
				//center block
				if ((layoutOption & 0x101) == 0x101) {
					newX = node.getMOMLWidth(context)/2 - line.getSumWidth()/2;
					newY = node.getMOMLHeight(context)/2 - sumAxisSizes(lines, 3)/2;
				}
				
				//bottom line
				if ((layoutOption & 0x19) == 0x19)
					newY = node.getMOMLHeight(context) - sumAxisSizes(lines, 3);

				//top line
				if ((layoutOption & 7) == 7)
					newY = 0;

				//right align
				if ((layoutOption & 0x1900) == 0x1900)
					newX = node.getMOMLWidth(context) - line.getSumWidth();

				//left align
				if ((layoutOption & 0x700) == 0x700)
					newX = 0;

				// alignment of the item inside its line
				if ((layoutOption & 0xe00000) != 0xe00000) {
					// Sets the offset inside the row: centring adds half the difference between
					// the row's tallest height and this child's, and bottom alignment adds the
					// whole difference. For example, row 40 and child 30 give 5 or 10.
					if ((layoutOption & 0xc0000) == 0xc0000)
						newY += (line.getMaxHeight() - getHeightWithMargin(child))/2;
					else if ((layoutOption & 0x3200000) == 0x3200000)
						newY += line.getMaxHeight() - getHeightWithMargin(child);
				}

				// Margin index 0 is the left edge and 1 the top; widths elsewhere pair 0 with 2,
				// and heights pair 1 with 3.
				newX += child.getLayoutMargin(0);
				newY += child.getLayoutMargin(1);
				// The row's top is rebuilt from the predecessor: its top minus its top margin,
				// plus the preceding line's height read from lastLine. That is the line which
				// getOrCreateLine linked through setNext.
				if (prevNode != null) {
					//set to bottom of last item of prev line
					newY = prevNode.getMOMLTop(prevContext) - prevNode.getLayoutMargin(1) + lastLine.getMaxHeight();
					
					if ((layoutOption & 0x1f) == 0x1f) {
						sumAxisSizes(lines, 3);
						node.getMOMLHeight(context);
					}
					
					// Removes the predecessor's in-row offset and applies this child's, so the new
					// row does not inherit where the previous item sat inside its own row.
					if ((layoutOption & 0xe00000) != 0xe00000) {
						if ((layoutOption & 0x1f) != 0x1f && (layoutOption & 0xc0000) == 0xc0000)
							newY = newY - (lastLine.getMaxHeight() - getHeightWithMargin(prevNode))/2 
									+ (line.getMaxHeight() - getHeightWithMargin(child))/2;
						else if ((layoutOption & 0x1f) != 0x1f && (layoutOption & 0x3200000) == 0x3200000)
							newY = newY - (lastLine.getMaxHeight() - getHeightWithMargin(prevNode))
									+ (line.getMaxHeight() - getHeightWithMargin(child));
					}
					
					// Adds the top margin again because the assignment above discarded the earlier
					// addition.
					newY += child.getLayoutMargin(1);
					if ((layoutOption & 0xc) == 0xc && 
							(layoutOption & 0x1f) != 0x1f)
						newY += rowSpacingBetweenItems;
								
				}
				else {
					// When rows are spread, the first row starts at the top.
					if ((layoutOption & 0xc) == 0xc && 
							(layoutOption & 0x1f) != 0x1f)
						newY = 0;
				}
				
				// When items are spread, a row's first item starts at x = 0, replacing the
				// alignment value and left margin computed above.
				if ((layoutOption & 0xc00) == 0xc00 && 
						(layoutOption & 0x1f00) != 0x1f00)
					newX = 0;
			}
			else {
				// Places the item right after the predecessor's box, adding both margins and the
				// gap. For example, left 10, width 50, right margin 5, left margin 3 and gap 0
				// give 68.
				newX = prevNode.getMOMLLeft(prevContext) + prevNode.getMOMLWidth(prevContext)
					+ prevNode.getLayoutMargin(2) + child.getLayoutMargin(0)
					+ defaultSpacingBetweenItems;
				// Recovers the row top from the predecessor, then swaps its in-row offset for this
				// child's, as for a row start.
				newY = prevNode.getMOMLTop(prevContext) -
						prevNode.getLayoutMargin(1);
				
				if ((layoutOption & 0x1f) == 0x1f) {
					sumAxisSizes(lines, 3);
					node.getMOMLHeight(context);
				}
				
				if ((layoutOption & 0xe00000) != 0xe00000) {
					if ((layoutOption & 0x1f) != 0x1f && (layoutOption & 0xc0000) == 0xc0000)
						newY = newY - (line.getMaxHeight() - getHeightWithMargin(prevNode))/2
								+ (line.getMaxHeight() - getHeightWithMargin(child))/2;
					else if ((layoutOption & 0x1f) != 0x1f && (layoutOption & 0x3200000) == 0x3200000)
						newY = newY - (line.getMaxHeight() - getHeightWithMargin(prevNode))
								+ (line.getMaxHeight() - getHeightWithMargin(child));
				}
				
				newY += child.getLayoutMargin(1);
			}
			
			child.setMOMLLeft(newX);
			child.setMOMLTop(newY);			
			
			// stretched children are reported as changed
			if ((layoutOption & 0x1f00) == 0x1f00) {
				// Horizontal stretch widens each item by the per-item share computed in
				// stretchLines. The width is stored before the loop continues, so an item whose
				// getPrevView is this child is placed after the widened box.
				child.setMOMLWidth(child.getMOMLWidth(childContext) + line.getExtra());
				line.getStartIndex();
				changed = true; 
			}
			// Vertical stretch fills the row height minus the child's top and bottom margins, and
			// only when all rows fit in the container.
			if ((layoutOption & 0x1f) == 0x1f
					&& sumAxisSizes(lines, 3) <= node.getMOMLHeight(context)) {
				child.setMOMLHeight(line.getMaxHeight() - child.getLayoutMargin(1) - child.getLayoutMargin(3));
				changed = true;
			}				

			if (changed)
				changedNodes.add(child);
		}

		// Positions are written for every child, but only resized children are listed.
		return changedNodes;
	}
	/**
	 * Returns the line at lineIndex, appending a new one whose start and end are both nodeIndex
	 * when the list is one short. The new line's next field points to the line before it. Because
	 * it appends rather than inserting, lineIndex must grow by at most one per call.
	 */
	private static LineInfo getOrCreateLine(ArrayList lines, int lineIndex, int nodeIndex) 
	{
		LineInfo line;
		if (lines.size() < lineIndex+1) {
			line = new LineInfo();
			line.setStartIndex(nodeIndex);
			line.setEndIndex(nodeIndex);
			lines.add(line);
			if (lineIndex>0)
				line.setNext((LineInfo)lines.get(lineIndex-1));
		}
		else {
			line = (LineInfo)lines.get(lineIndex);
		}
		return line;
	}
	/**
	 * Enlarges line sizes so stretched children fill the container. Along the flow, a line's free
	 * space is split among its items and stored as extra. Across the flow, the leftover is split
	 * evenly among lines.
	 */
	private static void stretchLines(MOMLUIFrameLayout node, ArrayList lines)
	{
		int layoutOption = ActionHistoryManager.getAdjustedAlignOption(node);
		CallContext context = new CallContext(node);
		float totalHeight, totalWidth;
		if ((layoutOption & 0x1f00) == 0x1f00
			|| (layoutOption & 0x1f) == 0x1f)
		{
			// Totals are taken once, before the loop changes any line, so every line receives the
			// same cross-axis share.
			totalHeight = FlowStrategy.sumAxisSizes(lines, 3);
			totalWidth = FlowStrategy.sumAxisSizes(lines, 2);
		}
		else {
			totalHeight = totalWidth = 0;
		}
		
		if (lines != null && lines.size() > 0) {
			for (int index=0; index<lines.size(); index++) {
				LineInfo currentLine = (LineInfo) lines.get(index);

				// A zero count is replaced by 1 so the divisions below cannot divide by zero.
				int size = lines.size()>0?lines.size():1;
				int maxCount = currentLine.getCount() > 0?currentLine.getCount():1;
				if ((layoutOption & 0x10000000) == 0x10000000)
				{
					if ((layoutOption & 0x1f00) == 0x1f00
							&& totalWidth <= node.getMOMLWidth(context))
					{
						currentLine.setMaxWidth((node.getMOMLWidth(context)
								- totalWidth)/size
								+ currentLine.getMaxWidth());
						currentLine.setSumWidth(node.getMOMLWidth(context));
					}
					if ((layoutOption & 0x1f) == 0x1f)
					{
						// Each item of the column gains an equal part of the column's free height,
						// recorded as extra for layoutVerticalLine.
						float increment =  (node.getMOMLHeight(context) - currentLine.getSumHeight()) / maxCount;
						currentLine.setMaxHeight(currentLine.getMaxHeight() + increment );
						currentLine.setSumHeight(node.getMOMLHeight(context));
						currentLine.setExtra(increment);
						
					}
				}
				else //horizontal
				{
					if ((layoutOption & 0x1f00) == 0x1f00)
					{
						// For example, width 100 and a line summing 70 with three items give an
						// increment of 10. maxWidth grows by 10, and each item later widens by 10
						// through getExtra.
						float increment =  (node.getMOMLWidth(context) - currentLine.getSumWidth()) / maxCount;
						currentLine.setMaxWidth(currentLine.getMaxWidth() + increment );
						currentLine.setSumWidth(node.getMOMLWidth(context));
						currentLine.setExtra(increment);
					}
					if ((layoutOption & 0x1f) == 0x1f
							&& totalHeight <= node.getMOMLHeight(context))
					{
						// The leftover height is shared equally by rows, and only when the rows
						// fit, so a row never shrinks. For example, height 300 with rows of 100
						// and 80 gives each row 60 more.
						currentLine.setMaxHeight((node.getMOMLHeight(context)
								- totalHeight)/size
								+ currentLine.getMaxHeight());
						currentLine.setSumHeight(node.getMOMLHeight(context));
					}
				}
			}
		}
	}
	/**
	 * Lays out the lines in list order. A line's first item can be positioned from the preceding
	 * line's already written coordinates, so the order matters.
	 */
	private static ArrayList layoutLines(MOMLUIFrameLayout node, ArrayList lines)
	{
		int layoutOption = ActionHistoryManager.getAdjustedAlignOption(node);
		ArrayList changedNodes = new ArrayList();
		if (lines != null && lines.size() > 0) {
			for (int index=0; index<lines.size(); index++) {
				LineInfo line = (LineInfo) lines.get(index);
				if ((layoutOption & 0x10000000) == 0x10000000) 
					changedNodes.addAll(layoutVerticalLine(node, lines, line));
				else
					changedNodes.addAll(layoutHorizontalLine(node, lines, line));
			}
		}
		return changedNodes;
	}
	/**
	 * Column counterpart of layoutHorizontalLine: items run top to bottom, each column is placed
	 * right of the previous one, and the roles of width and height, and of the two stretch bits,
	 * are swapped.
	 */
	private static ArrayList layoutVerticalLine(MOMLUIFrameLayout node, ArrayList lines, LineInfo line)
	{
		int layoutOption = ActionHistoryManager.getAdjustedAlignOption(node);

		float rowSpacingBetweenItems = 0;
		lines.size();
		line.getCount();
		CallContext context = new CallContext(node);
		float defaultSpacingBetweenItems = 0;
		// spread the lines over the full width
		if ((layoutOption & 0xc00) == 0xc00 
				&& (layoutOption & 0x1f00) != 0x1f00)
		{
			// Column spreading takes the width left after all column widths and padding, divided
			// by the gaps between columns.
			int divisor = lines.size()-1;
			if (divisor <= 0) divisor = 1;
			defaultSpacingBetweenItems = (node.getMOMLWidth(context) - FlowStrategy.sumAxisSizes(lines, 2) 
						- node.getLayoutPadding(Edge.LEFT) - node.getLayoutPadding(Edge.RIGHT))/divisor;
		}
		// spread the items of the line over the full height
		if ((layoutOption & 0xc) == 0xc 
				&& (layoutOption & 0x1f) != 0x1f)
		{
			// Item spreading takes the height left after this column's items and padding, divided
			// by the gaps within the column.
			int divisor = line.getCount()-1;
			if (divisor <= 0) divisor = 1;
			rowSpacingBetweenItems = (node.getMOMLHeight(context) - line.getSumHeight()
					- node.getLayoutPadding(Edge.TOP) - node.getLayoutPadding(Edge.BOTTOM))/divisor;
		}
		float newX=0, newY=0;
		ArrayList changedNodes = new ArrayList();
		for (int index=line.getStartIndex(); index<=line.getEndIndex(); index++) {
			MOMLUIFrameLayout child = (MOMLUIFrameLayout) node.childViews.get(index);
			MOMLUIFrameLayout prevNode = child.getPrevView();
			LineInfo lastLine = line.getNext();
			CallContext childContext = new CallContext(child);
			CallContext prevContext = new CallContext(prevNode);
			boolean changed = false;
			if (index == line.getStartIndex()) {
				//set x
				if ((layoutOption & 0x100) == 0x100)
					newX = node.getMOMLWidth(context)/2 - sumAxisSizes(lines, 2)/2;
				
				//set y
				if ((layoutOption & 1) == 1)
					newY = node.getMOMLHeight(context)/2 - line.getSumHeight()/2;
				
				//bottom line
				if ((layoutOption & 0x19) == 0x19)
					newY = node.getMOMLHeight(context) - line.getSumHeight();

				//top line
				if ((layoutOption & 7) == 7)
					newY = 0;

				//right align
				if ((layoutOption & 0x1900) == 0x1900)
					newX = node.getMOMLWidth(context) - sumAxisSizes(lines, 2);

				//left align
				if ((layoutOption & 0x700) == 0x700)
					newX = 0;
				
				// alignment of the item inside its line
				if ((layoutOption & 0x70000) != 0x70000) {
					// Sets the offset inside the column: centring adds half the width difference,
					// and right alignment (0x190000) adds all of it.
					if ((layoutOption & 0xc0000) == 0xc0000)
						newX += (line.getMaxWidth() - getWidthWithMargin(child))/2;
					else if ((layoutOption & 0x190000) == 0x190000)
						newX += line.getMaxWidth() - getWidthWithMargin(child);
				}

				newX += child.getLayoutMargin(0);
				newY += child.getLayoutMargin(1);
				if (prevNode != null) {
					//set x to right of last item of prev line 
					newX = prevNode.getMOMLLeft(prevContext) - prevNode.getLayoutMargin(0) + lastLine.getMaxWidth();
					
					if ((layoutOption & 0x1f00) == 0x1f00) {
						sumAxisSizes(lines, 2);
						node.getMOMLWidth(context);
					}
					
					if ((layoutOption & 0x70000) != 0x70000) {
						if ((layoutOption & 0x1f00) != 0x1f00 && (layoutOption & 0xc0000) == 0xc0000)
							newX = newX - (lastLine.getMaxWidth() - getWidthWithMargin(prevNode))/2 
									+ (line.getMaxWidth() - getWidthWithMargin(child))/2;
						else if ((layoutOption & 0x1f00) != 0x1f00 && (layoutOption & 0x190000) == 0x190000)
							newX = newX - (lastLine.getMaxWidth() - getWidthWithMargin(prevNode))
										+ (line.getMaxWidth() - getWidthWithMargin(child));
					}
					
					// The left margin is re-added because the assignment above replaced the value
					// that held it.
					newX += child.getLayoutMargin(0);
					if ((layoutOption & 0xc00) == 0xc00 && 
							(layoutOption & 0x1f00) != 0x1f00)
						newX += defaultSpacingBetweenItems;
								
				}
				else {
					if ((layoutOption & 0xc00) == 0xc00 && 
							(layoutOption & 0x1f00) != 0x1f00)
						newX = 0;
				}
				
				// When items are spread, each column's first item starts at y = 0.
				if ((layoutOption & 0xc) == 0xc && 
						(layoutOption & 0x1f) != 0x1f)
					newY = 0;
			}
			else {
				// Later items share the predecessor's column edge and go below it: top plus
				// height, bottom margin, own top margin and gap.
				newX = prevNode.getMOMLLeft(prevContext) - prevNode.getLayoutMargin(0);
				newY = prevNode.getMOMLTop(prevContext) + prevNode.getMOMLHeight(prevContext)
						 + prevNode.getLayoutMargin(3) + child.getLayoutMargin(1)
						 + rowSpacingBetweenItems;
				
				if ((layoutOption & 0x1f00) == 0x1f00) {
					sumAxisSizes(lines, 2);
					node.getMOMLWidth(context);
				}
				
				if ((layoutOption & 0x70000) != 0x70000) {
					if ((layoutOption & 0x1f00) != 0x1f00 && (layoutOption & 0xc0000) == 0xc0000)
						newX = newX - (line.getMaxWidth() - getWidthWithMargin(prevNode))/2
								+ (line.getMaxWidth() - getWidthWithMargin(child))/2;
					else if ((layoutOption & 0x1f00) != 0x1f00 && (layoutOption & 0x190000) == 0x190000)
						newX = newX - (line.getMaxWidth() - getWidthWithMargin(prevNode))
							+ (line.getMaxWidth() - getWidthWithMargin(child));
				}
				
				newX += child.getLayoutMargin(0);
			}
			
			child.setMOMLLeft(newX);
			child.setMOMLTop(newY);			
			
			// stretched children are reported as changed
			if ((layoutOption & 0x1f00) == 0x1f00
					&& sumAxisSizes(lines, 2) <= node.getMOMLWidth(context)) {
				// Width stretch makes the child fill its column width minus its left and right
				// margins, but only when all columns fit.
				child.setMOMLWidth(line.getMaxWidth() - child.getLayoutMargin(0) - child.getLayoutMargin(2));
				changed = true;
			}
			if ((layoutOption & 0x1f) == 0x1f) {
				// Height stretch adds this column's per-item share computed in stretchLines.
				child.setMOMLHeight(child.getMOMLHeight(childContext) + line.getExtra());
				line.getStartIndex();
				changed = true;
			}				

			if (changed)
				changedNodes.add(child);
		}

		return changedNodes;
	}
	/**
	 * Groups children into lines by adding up their sizes with margins along the flow axis. A
	 * child that pushes the running length past the limit opens a new line and restarts the count
	 * at its own size. For example, width 100 with widths 40, 40 and 40 gives lines covering
	 * children 0 to 1 and child 2.
	 */
	private static ArrayList splitIntoLines(MOMLUIFrameLayout node)
	{
		int lineIndex = 0;
		int countOfChildren = node.childViews.size();
		int layoutOption = ActionHistoryManager.getAdjustedAlignOption(node);
		
		CallContext context = new CallContext(node);
		// an "auto" size puts no limit on the line length
		float maxOfLineLength = (layoutOption & 0x10000000) == 0x10000000
				? node.getLayoutValueStr(3).equals("auto") ? (float) Integer.MAX_VALUE : node.getMOMLHeight(context)
				: node.getLayoutValueStr(2).equals("auto") ? (float) Integer.MAX_VALUE : node.getMOMLWidth(context);
		
		ArrayList lines = new ArrayList();
		float currentLineLen = 0;
		LineInfo currentLine;
		for (int i=0; i<countOfChildren; i++) {
			MOMLUIFrameLayout child = (MOMLUIFrameLayout) node.childViews.get(i);

			currentLine = FlowStrategy.getOrCreateLine(lines, lineIndex, i);
			if ((layoutOption & 0x10000000) == 0x10000000)
				currentLineLen += getHeightWithMargin(child);
			else
				currentLineLen += getWidthWithMargin(child);
			if (maxOfLineLength < currentLineLen) {
				//line break
				if (i != 0)
					lineIndex++;
				currentLine = getOrCreateLine(lines, lineIndex, i);
				
				if ((layoutOption & 0x10000000) == 0x10000000)
					currentLineLen = getHeightWithMargin(child);
				else
					currentLineLen = getWidthWithMargin(child);
			} else {
				currentLine.setEndIndex(i);
			}
			// Each child's box is added to the line it ends up on, including a child that opened a
			// new line.
			currentLine.addSizes(getWidthWithMargin(child), getHeightWithMargin(child));
		}
		return lines;	
	}

	@Override
	protected final float resolve(CallContext context, MOMLUIFrameLayout node, int direction) {
		// Direction 0 reads the width and 1 the height; any other direction resolves to 0.
		if (direction == 0) {
			return node.getMOMLWidth(context);
		} else if (direction == 1) {
			return node.getMOMLHeight(context);
		}
		return 0;
	}

	@Override
	protected final int getFirstFlag() {
		// Flags 2 and 3 are the same indices splitIntoLines uses with getLayoutValueStr for width
		// and height.
		return 2;
	}

	@Override
	protected final int getFlagFor(int direction) {
		// Maps direction 0 to flag 2 and direction 1 to flag 3, consistent with resolve and
		// setValue.
		if (direction == 0)
			return 2;
		else if (direction == 1)
			return 3;
		else
			return 0;
	}

	@Override
	protected final ArrayList getDependents(MOMLUIFrameLayout node) {
		ArrayList nodesDirty = null;
		MOMLUIFrameLayout parentNode = node.getParentView();
		
		// Returns null unless the parent exists, has children, and no sibling still counts dirty
		// flags. Otherwise all siblings are laid out together, since one child's size can move
		// every other child in the flow.
		if (parentNode != null && parentNode.childViews.size() > 0
				&& node.getSumDirtyFlagCountOfSiblings() == 0 ) {
			ArrayList lines = splitIntoLines(parentNode);
			stretchLines(parentNode, lines);
			nodesDirty = layoutLines(parentNode, lines);  
		}	
    	return nodesDirty;
	}

	@Override
	protected final void setValue(MOMLUIFrameLayout node, int i, float a) {
		// Index 0 writes the width and 1 the height; other indices are ignored.
		if (i == 0)
			node.setMOMLWidth(a);
		else if (i == 1)
			node.setMOMLHeight(a);
	}

	@Override
	protected final int getLastFlag() {
		return 3;
	}

}
