package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.EventObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.MOMLDate;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The native script engine (libjni-moml) as the Java side drives it: {…} attribute text, function
 * calls, event listeners, delayed items and error reporting, on a context made by a MOMLView.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptEngineTest {
	private MOMLContext context;
	private MOMLUIContainer root;
	private CallContext caller;

	@Before
	public void createContext() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MOMLView view = new MOMLView(activity);
		context = MOMLContextManager.getInstance().findMomlContext(view);
		root = view.getRootContainer();
		// like a control on the page: the root container is its parent
		caller = new CallContext(root, root, false);
		// the engine finds the context by this id
		assertSame(context, MOMLContextManager.getInstance().getMomlContext(context.getId()));
	}

	/** A {…} attribute, evaluated as the page loader does: one local table per attribute. */
	private String attr(String text) {
		return new ExpressionEvaluator(context, caller).evaluateAttr(text);
	}

	/** FUNCTION id="spec" with the given items, as the page loader hands it to the container. */
	private void defineFunction(String spec, ContextElement... items) {
		FunctionTable table = new FunctionTable(spec);
		for (ContextElement item : items) {
			table.addHandler(item);
		}
		FunctionList functions = new FunctionList();
		functions.addCallSpec(table);
		root.setFunctions(functions);
	}

	private static ContextElement item(String name, String... attrs) {
		ContextElement element = new ContextElement();
		element.setName(name);
		for (int i = 0; i < attrs.length; i += 2) {
			element.addAttr(attrs[i], attrs[i + 1]);
		}
		return element;
	}

	@Test
	public void arithmeticAndStringsUseJavasNumberFormat() {
		assertEquals("7 0.5 1.0E10 -2 0.30000000000000004 a1 5 0 1",
				attr("{1 + 2 * 3} {1 / 2} {1e10} {-4 / 2} {0.1 + 0.2} {'a' + 1} {'2' + '3'} {2 < 1} {'b' > 'a'}"));
		assertEquals("it's\n", attr("{'it\\'s' + '\\n'}"));
		assertEquals(350.0, ExpressionEvaluator.evalDoubleInContext(caller, "'3.5e2px'"), 0);
		assertEquals(-9L, ExpressionEvaluator.evalLongInContext(caller, "9.9 * -1"));
	}

	@Test
	public void memberReadAndWriteReachTheDateObject() {
		assertEquals("1999 2000", attr("{date.year = 1999} {date.year + 1}"));
		assertEquals(1999, ((MOMLDate) context.getObjectManager().findObject("date")).getYear());
	}

	@Test
	public void functionCallReadsItsParameters() {
		ContextElement loop = item("LOOP", "index", "i", "from", "a", "to", "b");
		loop.addElement(item("CMD", "cmd", "s = s + i"));
		defineFunction("sum(a, b)", item("CMD", "cmd", "s = 0"), loop, item("CMD", "cmd", "s + ''"));
		assertEquals("9", attr("{function.sum(2, 4)}"));

		// an event listener gets its values quoted; they still add as numbers
		defineFunction("store(a, b)", item("CMD", "cmd", "userVariable.sum = a + b"));
		EventObject events = new EventObject(context, "sensor");
		events.addEventListener(caller, "change", "store");
		events.dispatchEvent("change", new ArrayList(Arrays.asList("a", "3", "b", "4")));
		assertEquals("7", attr("{userVariable.sum}"));
	}

	@Test
	public void loopCountBoundAndDelayedPassesUseOneCounter() {
		// A LOOP keeps its bounds in a LoopCounter; with a delay, each later pass is a
		// CommandBlockRunner that carries the same counter on.
		ContextElement evens = item("LOOP", "index", "i", "from", "0", "step", "2", "count", "3");
		evens.addElement(item("CMD", "cmd", "s = s + i"));
		defineFunction("evens()", item("CMD", "cmd", "s = 'x'"), evens, item("CMD", "cmd", "s"));
		assertEquals("x024", attr("{function.evens()}"));

		ContextElement slow = item("LOOP", "index", "j", "from", "1", "to", "3", "delay", "10");
		slow.addElement(item("CMD", "cmd", "userVariable.seen = userVariable.seen + j"));
		defineFunction("slow()", item("CMD", "cmd", "userVariable.seen = 'x'"), slow);
		// the first pass runs at once, the others after their delay
		attr("{function.slow()}");
		assertEquals("x1", attr("{userVariable.seen}"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("x123", attr("{userVariable.seen}"));
	}

	@Test
	public void localsAreKeptPerTableAndReleasedWithIt() {
		assertEquals("5 6", attr("{x = 5} {x + 1}"));
		assertEquals("", attr("{x}"));

		int outer = MOMLScriptManager.createLocalSymbolTable();
		ExpressionEvaluator.evaluate(caller, "y = 2");
		int inner = MOMLScriptManager.createLocalSymbolTable();
		assertEquals("", ExpressionEvaluator.evaluate(caller, "y"));
		MOMLScriptManager.restoreLocalSymbolTable(inner, true);
		assertEquals("2", ExpressionEvaluator.evaluate(caller, "y"));
		MOMLScriptManager.restoreLocalSymbolTable(outer, true);
		assertEquals(outer, MOMLScriptManager.getLocalSymbolTableId());

		// a delayed item runs later on a copy of the function's table and parameters
		defineFunction("later(a)", item("CMD", "cmd", "z = 'kept-'"),
				item("CMD", "delay", "50", "cmd", "userVariable.late = z + a"));
		attr("{function.later('v')}");
		assertEquals("", attr("{userVariable.late}"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("kept-v", attr("{userVariable.late}"));
	}

	@Test
	public void errorsAreReportedByIdAndGiveAnEmptyResult() {
		ErrorManager errors = context.getErrorManager();
		assertEquals("", attr("{y = 1; 1 + * 2}"));
		ErrorInfo error = (ErrorInfo) errors.errors.get(0);
		assertEquals("script.syntax", error.getErrorCode());
		assertTrue(error.getErrorDetail(), error.getErrorDetail().endsWith("y = 1; 1 + * 2 (at '*')"));

		errors.errors.clear();
		assertEquals("", attr("{label9.text = 'x'}"));
		error = (ErrorInfo) errors.errors.get(0);
		assertEquals("script.unknownObject", error.getErrorCode());
		assertTrue(error.getErrorDetail(), error.getErrorDetail().endsWith("(at 'label9')"));
	}
}
