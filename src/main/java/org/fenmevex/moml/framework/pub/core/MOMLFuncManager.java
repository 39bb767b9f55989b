/*
 * Runs MOML script functions. Each function is a list of ContextElement items (CMD, ELSECMD,
 * RETURN, CONTINUE, LOOP, BREAK, FUNCTIONITEM, FUNCTIONCALL), found through the inherited
 * getFunctions. executeFunctionsInOrder walks those items inside a new local symbol table.
 * executeFunctionWithLoop evaluates one item: its condition chooses between cmd and elseCmd and
 * selects the matching children, a LOOP repeats under a LoopCounter, and a delay hands the rest of
 * the work to a CommandBlockRunner posted on the UI handler. FlowControl values travel back up the
 * recursion to end loops or the whole sequence.
 */
package org.fenmevex.moml.framework.pub.core;

import java.util.Iterator;
import java.util.List;

import org.fenmevex.moml.core.framework.ContextElement;
import org.fenmevex.moml.core.framework.CommandBlockRunner;
import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.core.framework.FunctionResolver;
import org.fenmevex.moml.core.framework.FunctionTable;
import org.fenmevex.moml.core.framework.LoopCounter;
import org.fenmevex.moml.core.framework.UrlSchemePrefixes;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLFuncManager extends FunctionResolver {
	
	/**
	 * NONE lets the caller carry on; the other values are passed upward until a loop or
	 * executeFunctionsInOrder acts on them.
	 */
	public static enum FlowControl {
		NONE,
		RETURN,
		CONTINUE,
		BREAK
	}

	/**
	 * Overwritten by each item that runs without delay, so after a run it holds the result of the
	 * last command executed directly.
	 */
	private String lastResult;

	/**
	 * 构造函数
	 * @param context 指定 MOML 上下文
	 */
	public MOMLFuncManager(MOMLContext context) {
		super(context);
	}
	
	/**
	 * Passes no loop state, so a LOOP element reached here sets up a fresh counter.
	 */
	public final FlowControl executeFunction(CallContext context, ContextElement contextElem) {
		return executeFunctionWithLoop(context, contextElem, null);
	}
	
	/**
	 * A non-null loopState continues an existing loop. In that case index, from, init and
	 * increment are not read, and the first pass already honours delay.
	 */
	public final FlowControl executeFunctionWithLoop(CallContext context, ContextElement contextElem, LoopCounter loopState) {

		FlowControl flowControl;
		boolean cmd;
		CallContext newContext;
		ContextElement childElement;
		boolean isLoop;
		boolean keepLooping;
		boolean thisTimeFirst;
		LoopCounter currentLoopState;
		String condition;
		String increment;
		String temp;
		int trimPos;
		int closePos;
		String indexStr;
		String indexStr2;
		String fromStr;
		String stepStr;
		String toStr;
		String countStr;
		String initStr;
		String delay;
		
		// Unknown element names run nothing and return NONE.
		if ( ! isValidFunctionItemName(contextElem.getName())) {
			return FlowControl.NONE;
		}
		flowControl = FlowControl.NONE;

		// Works on a copy, so the parent, function flag and source position set here do not change
		// the caller's context.
		newContext = context.copy();
		newContext.setParent(contextElem.getCallContext().getParent());
		newContext.setFromFunction(true);
		newContext.setSrcFileInfo(contextElem.getFilePath(), contextElem.getLineNumber(), contextElem.getColumnNumber());
		
		thisTimeFirst = false;
		increment = null;
		currentLoopState = loopState;
		
		if (contextElem.getName().equals("LOOP")) {
			if (currentLoopState == null) {
				thisTimeFirst = true;
				currentLoopState = new LoopCounter();

				// "i=3" sets label i and start 3; "i" alone sets only the label. A from attribute
				// is read afterwards, so it replaces that start.
				indexStr = contextElem.getAttrValue("index");
				if (MOMLMisc.isNotEmpty(indexStr)) {
					trimPos = indexStr.indexOf('=');
					if (trimPos >= 0) {
						currentLoopState.label = indexStr.substring(0, trimPos).trim();
						indexStr2 = indexStr.substring(trimPos +1);
						if (MOMLMisc.isNotEmpty(indexStr2)) {
							currentLoopState.start = (float) ExpressionEvaluator.evalDoubleInContext(newContext, indexStr2);
						}
					} else {
						currentLoopState.label = indexStr;
					}
				}
				fromStr = contextElem.getAttrValue("from");
				if (MOMLMisc.isNotEmpty(fromStr)) {
					currentLoopState.start = (float) ExpressionEvaluator.evalDoubleInContext(newContext, fromStr);
				}
				stepStr = contextElem.getAttrValue("step");
				if (MOMLMisc.isNotEmpty(stepStr)) {
					currentLoopState.step = (float) ExpressionEvaluator.evalDoubleInContext(newContext, stepStr);
				} else {
					currentLoopState.step = 1;
				}
				toStr = contextElem.getAttrValue("to");
				if (MOMLMisc.isNotEmpty(toStr)) {
					currentLoopState.limit = (float) ExpressionEvaluator.evalDoubleInContext(newContext, toStr);
				} else {
					// NaN marks to and count as absent, for LoopCounter to tell them apart from real
					// bounds.
					currentLoopState.limit = Float.NaN;
				}
				countStr = contextElem.getAttrValue("count");
				if (MOMLMisc.isNotEmpty(countStr)) {
					currentLoopState.maxCount = (float) ExpressionEvaluator.evalDoubleInContext(newContext, countStr);
				} else {
					currentLoopState.maxCount = Float.NaN;
				}
				currentLoopState.value = currentLoopState.start;
				currentLoopState.count = 0;
				if (currentLoopState.label != null) {
					// The label is assigned in the caller's context, while init runs in the copy.
					ExpressionEvaluator.evaluate(context, currentLoopState.label + "=" + currentLoopState.value);
				}
				initStr = contextElem.getAttrValue("init");
				if (MOMLMisc.isNotEmpty(initStr)) {
					ExpressionEvaluator.evaluate(newContext, initStr);
				}
				// Read only when the loop is first set up, so a resumed loop never runs increment.
				increment = contextElem.getAttrValue("increment");
			}

			isLoop = true;
			keepLooping = true;
		} else {
			isLoop = false;
			keepLooping = false;
		}

		condition = contextElem.getAttrValue("condition");
		while (true) {
			cmd = true;
			if (currentLoopState != null) {
				cmd = currentLoopState.canContinue();
			}
			if (cmd && condition != null) {
				// a condition may be wrapped in braces
				trimPos = condition.indexOf("{");
				if (trimPos >= 0) {
					closePos = condition.indexOf("}");
					condition = condition.substring(trimPos + 1, closePos);
				}
				temp = ExpressionEvaluator.evaluate(newContext, condition);
				// Only "", "0" and "false" count as false; "2" or any other text is true.
				if (temp.equals("") || temp.equals("0") || temp.equals("false")) {
					cmd = false;
				}
			}

			// These items set the flow value only when their condition holds; their cmd still runs
			// as usual.
			if (cmd && contextElem.getName().equals("RETURN")) {
				flowControl = FlowControl.RETURN;
			}

			if (cmd && contextElem.getName().equals("BREAK")) {
				flowControl = FlowControl.BREAK;
			}

			if (cmd && contextElem.getName().equals("CONTINUE")) {
				flowControl = FlowControl.CONTINUE;
			}

			long delayMillis = -1L;
			String cmdStr;

			if (cmd) {
				cmdStr = contextElem.getAttrValue("cmd");
			} else {
				cmdStr = contextElem.getAttrValue("elseCmd");
			}

			// With no command chosen and no children, the item ends here, before any delay or loop
			// step.
			if (! MOMLMisc.isNotEmpty(cmdStr) && contextElem.getItemSize() == 0) {
				return flowControl;
			}

			// the first pass of a new loop never waits
			if (! thisTimeFirst) {
				delay = contextElem.getAttrValue("delay");
				if (delay != null && delay.length() > 0) {
					delayMillis = ExpressionEvaluator.evalLongInContext(newContext, delay);
				}
			}

			// Parameters and a clone of the local symbol table are saved for the posted runner.
			// keepLooping becomes false so this call returns after the post, leaving the runner to
			// carry on with the loop state.
			if (delayMillis > 0) {
				int generation = ExpressionEvaluator.saveParameters();
				boolean loopCmd = isLoop && cmd;
				int symbolTableId = MOMLScriptManager.cloneLocalSymbolTable();

				momlContext.mainUIHandler.postDelayed(new CommandBlockRunner(this, newContext, cmdStr, generation, symbolTableId, loopCmd, cmd, contextElem, currentLoopState), delayMillis);

				// the delayed task continues the loop
				keepLooping = false;
			} else {
				lastResult = this.functionItemExecute(newContext, contextElem, cmdStr);
				int k;
				int n = contextElem.getItemSize();
				for (k = 0; k < n; k += 1) {
					childElement = (ContextElement) contextElem.getItem(k);
					// When the condition holds, every child not named ELSECMD runs; when it fails,
					// only ELSECMD children run.
					if (cmd == ! childElement.getName().equals("ELSECMD")) {
						FlowControl r = executeFunction(newContext, childElement);
						if (r == FlowControl.RETURN) {
							return FlowControl.RETURN;
						}

						// Inside a loop, BREAK skips the remaining children and ends the loop,
						// while CONTINUE skips them but still advances the counter. Outside a
						// loop, both are passed up to the enclosing item.
						if (isLoop) {
							if (r == FlowControl.BREAK) {
								keepLooping = false;
								break;
							}
							if (r == FlowControl.CONTINUE) {
								break;
							}
						} else {
							if (r == FlowControl.BREAK) {
								return FlowControl.BREAK;
							}
							if (r == FlowControl.CONTINUE) {
								return FlowControl.CONTINUE;
							}
						}
					}
				}
			}

			// The counter advances and is checked again here, so the increment expression runs
			// only when another pass follows.
			if (keepLooping && currentLoopState != null) {
				currentLoopState.advance(newContext);
				keepLooping = currentLoopState.canContinue();
			}

			if (keepLooping && MOMLMisc.isNotEmpty(increment)) {
				ExpressionEvaluator.evaluate(newContext, increment);
			}

			// A false condition also ends a loop, so the condition acts as a while test: elseCmd
			// runs once and then the loop stops.
			if (! keepLooping || ! cmd) {
				return flowControl;
			}
			thisTimeFirst = false;
		}
	}

	/**
	 * A null list does nothing. With a null context, the first element's call context is used for
	 * all elements that follow.
	 */
	public final void executeFunctionsInOrder(CallContext context, List contexts) {
		if (contexts == null) {
			return;
		}

		FlowControl flowControl;
		Iterator iterator = contexts.iterator();
		// Restored in finally, so variables created by this function are dropped even when an
		// element throws.
		int localSymbolTableId = MOMLScriptManager.createLocalSymbolTable();
		try {
		while(iterator.hasNext()) {
			ContextElement contextElem = (ContextElement) iterator.next();
			if (context == null) {
				context = contextElem.getCallContext();
			}

			flowControl = executeFunction(context, contextElem);
			// Any value other than NONE stops the remaining elements.
			if (flowControl == FlowControl.RETURN || flowControl == FlowControl.CONTINUE || flowControl == FlowControl.BREAK) {
				break;
			}
		}
		} finally {
			MOMLScriptManager.restoreLocalSymbolTable(localSymbolTableId, true);
		}
	}

	/**
	 * Returns "" whether the function ran or not; an unknown name runs nothing.
	 */
	public String functionExecute(CallContext context, String name) {
		FunctionTable table;
		table = getFunctions(context, name);
		if (table != null) {
			executeFunctionsInOrder(context, table.getHandlers());
		}
		return "";
	}
	
	public Object[] functionExecuteForJni(CallContext context, String name) {
		FunctionTable table;
		// Slot 0 holds the status: 0 when the function is missing, has no handler list or throws,
		// and valueFour when it ran. Slots valueOne and valueTwo then hold the class name and
		// value of lastResult.
		Object[] resultArray = new Object[UrlSchemePrefixes.valueThree];
		resultArray[0] = Integer.valueOf(0);
		lastResult = "";
		try {
			boolean found = false;
			table = getFunctions(context, name);
			// A table with a null handler list leaves status 0 without setting an error.
			if (table == null) {
				momlContext.setError("script.functionNotFound", null, "function." + name);
			} else {
				List contexts = table.getHandlers();
				if (contexts != null) {
					executeFunctionsInOrder(context, contexts);
					found = true;
				}
				if (found) {
					resultArray[0] = UrlSchemePrefixes.valueFour;
					resultArray[UrlSchemePrefixes.valueOne] = lastResult.getClass().getName();
					resultArray[UrlSchemePrefixes.valueTwo] = lastResult;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			momlContext.setError("function.error", "Error in function", "function." + name);
		}
		return resultArray;
	}
	

	public int getParameterIndexForJni(CallContext context, String name, String paramName) {
		FunctionTable table;
		int index = -1;

		// "obj.func" is reduced to "func" before lookup.
		int period = name.lastIndexOf('.');
		if (period != -1) {
			name = name.substring(period + 1);
		}

		table = getFunctions(context, name);
		// Returns -1 when no table is found, otherwise whatever indexOfArg reports.
		if (table != null) {
			index = table.indexOfArg(paramName);
		}
		return index;
	}

	/**
	 * Exact, case-sensitive match; null returns false.
	 */
	public static boolean isValidFunctionItemName(String name) {
	
		String[] funcItemNames = {"CMD", "ELSECMD", "RETURN", "CONTINUE", "LOOP", "BREAK", "FUNCTIONITEM", "FUNCTIONCALL"};
	
		for(String funcItemName : funcItemNames) {
			if (funcItemName.equals(name)) return true;
		}
	
		return false;
	}

	/**
	 * Static bridge to the inherited functionItemExecute, with the manager passed in explicitly.
	 */
	public static String runFunctionItem(MOMLFuncManager funcmgr, CallContext callContext, ContextElement functionItem, String cmd) {
		return funcmgr.functionItemExecute(callContext, functionItem, cmd);
	}
}
