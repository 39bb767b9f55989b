package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLFuncManager;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Runs one block's items in the symbol table and parameter depth it was queued with; isElse
 * selects the ELSECMD items, otherwise all other items run.
 */
public final class CommandBlockRunner implements Runnable {
	private final CallContext context;
	private final String name;
	private final int depth;
	private MOMLFuncManager funcManager;
	private final boolean isElse;
	private final ContextElement block;
	private final int symbolTable;
	private final LoopCounter counter;
	private final boolean hasCondition;

	public CommandBlockRunner(
		MOMLFuncManager funcManager, CallContext context, String name, int depth, int symbolTable, 
		boolean hasCondition, boolean isElse, ContextElement block, LoopCounter counter) {
		this.funcManager = funcManager;
		this.context = context;
		this.name = name;
		this.depth = depth;
		this.symbolTable = symbolTable;
		this.hasCondition = hasCondition;
		this.isElse = isElse;
		this.block = block;
		this.counter = counter;
	}
	
	@Override
	public final void run() {
		boolean elseNotExecute = false;
		MOMLUIFrameLayout parentView = this.context.getParent();
		// The block runs only when there is no parent view, the parent is the root, or the parent
		// is still attached to a superview.
		if (parentView == null || parentView.id.equals("root") || parentView.superView != null) {
			ExpressionEvaluator.applyParameters(this.depth);
			
			// Keep the previous table so it can be restored at the end; this pair and
			// applyParameters/restoreParameters must stay matched.
			int oldLevelSymbolTable = MOMLScriptManager.restoreLocalSymbolTable(this.symbolTable, false);
			
			if (this.hasCondition && this.isElse) {
				elseNotExecute = true;	// repeat the block afterwards unless BREAK or RETURN stops it
			}
			
			MOMLFuncManager.runFunctionItem(this.funcManager, this.context, this.block, this.name);
			int funcItemCount = this.block.getItemSize();
			for (int funcIndex = 0; funcIndex < funcItemCount; funcIndex++) {
				ContextElement element = (ContextElement)this.block.getItem(funcIndex);
				// An item runs only when its being ELSECMD matches isElse.
				if (this.isElse != (element.getName().equals("ELSECMD"))) 
				{
					MOMLFuncManager.FlowControl flow = funcManager.executeFunction(context, element);
					if (flow == MOMLFuncManager.FlowControl.BREAK) {
						elseNotExecute = false;
						break;
					}
					else if (flow == MOMLFuncManager.FlowControl.CONTINUE) {
						// CONTINUE ends this pass but leaves elseNotExecute unchanged, so the
						// block still repeats.
						break;
					}
					else if (flow == MOMLFuncManager.FlowControl.RETURN) {
						elseNotExecute = false;
						break;
					}
				}
			}
			
			// Order matters: the counter and the increment expression update before the block is
			// handed back for its next pass.
			if (elseNotExecute) {
				if (this.counter != null) {
					this.counter.advance(context);
				}
				String increment = this.block.getAttrValue("increment");
				if (MOMLMisc.isNotEmpty(increment)) {
					ExpressionEvaluator.evaluate(this.context, increment);
				}
				this.funcManager.executeFunctionWithLoop(this.context, this.block, this.counter);
			}
			
			ExpressionEvaluator.restoreParameters(this.depth);
			
			MOMLScriptManager.restoreLocalSymbolTable(oldLevelSymbolTable, true);	
		} else {
			new StringBuilder("null: ").append(name);
		}
	}
}
