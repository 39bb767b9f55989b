package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLFuncManager;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Runs one block's items in the symbol table and parameter depth it was queued with; when
 * conditionHolds the items other than ELSECMD run, otherwise only the ELSECMD items run.
 */
public final class CommandBlockRunner implements Runnable {
	private final CallContext context;
	private final String name;
	private final int depth;
	private MOMLFuncManager funcManager;
	private final boolean conditionHolds;
	private final ContextElement block;
	private final int symbolTable;
	private final LoopCounter counter;
	private final boolean loopContinues;

	public CommandBlockRunner(
		MOMLFuncManager funcManager, CallContext context, String name, int depth, int symbolTable, 
		boolean loopContinues, boolean conditionHolds, ContextElement block, LoopCounter counter) {
		this.funcManager = funcManager;
		this.context = context;
		this.name = name;
		this.depth = depth;
		this.symbolTable = symbolTable;
		this.loopContinues = loopContinues;
		this.conditionHolds = conditionHolds;
		this.block = block;
		this.counter = counter;
	}
	
	@Override
	public final void run() {
		boolean repeat = false;
		MOMLUIFrameLayout parentView = this.context.getParent();
		// The block runs only when there is no parent view, the parent is the root, or the parent
		// is still attached to a superview.
		if (parentView == null || parentView.id.equals("root") || parentView.superView != null) {
			ExpressionEvaluator.applyParameters(this.depth);
			
			// Keep the previous table so it can be restored at the end; this pair and
			// applyParameters/restoreParameters must stay matched.
			int oldLevelSymbolTable = MOMLScriptManager.restoreLocalSymbolTable(this.symbolTable, false);
			
			if (this.loopContinues && this.conditionHolds) {
				repeat = true;	// repeat the block afterwards unless BREAK or RETURN stops it
			}
			
			MOMLFuncManager.runFunctionItem(this.funcManager, this.context, this.block, this.name);
			int funcItemCount = this.block.getItemSize();
			for (int funcIndex = 0; funcIndex < funcItemCount; funcIndex++) {
				ContextElement element = (ContextElement)this.block.getItem(funcIndex);
				// An item runs only when its being ELSECMD differs from conditionHolds.
				if (this.conditionHolds != (element.getName().equals("ELSECMD"))) 
				{
					MOMLFuncManager.FlowControl flow = funcManager.executeFunction(context, element);
					if (flow == MOMLFuncManager.FlowControl.BREAK) {
						repeat = false;
						break;
					}
					else if (flow == MOMLFuncManager.FlowControl.CONTINUE) {
						// CONTINUE ends this pass but leaves repeat unchanged, so the
						// block still repeats.
						break;
					}
					else if (flow == MOMLFuncManager.FlowControl.RETURN) {
						repeat = false;
						break;
					}
				}
			}
			
			// Order matters: the counter and the increment expression update before the block is
			// handed back for its next pass.
			if (repeat) {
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
		}
	}
}
