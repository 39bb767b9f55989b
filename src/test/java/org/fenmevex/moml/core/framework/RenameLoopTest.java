package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A LOOP keeps its bounds in a LoopCounter; with a delay, each later pass is a CommandBlockRunner
 * that carries the same counter on.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameLoopTest {

    @Test
    public void countBoundAndDelayedPassesUseOneCounter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MOMLView view = new MOMLView(activity);
        MOMLContext context = MOMLContextManager.getInstance().findMomlContext(view);
        MOMLUIContainer root = view.getRootContainer();
        CallContext caller = new CallContext(root, root, false);

        ContextElement evens = item("LOOP", "index", "i", "from", "0", "step", "2", "count", "3");
        evens.addElement(item("CMD", "cmd", "s = s + i"));
        ContextElement slow = item("LOOP", "index", "j", "from", "1", "to", "3", "delay", "10");
        slow.addElement(item("CMD", "cmd", "userVariable.seen = userVariable.seen + j"));
        FunctionTable first = new FunctionTable("evens()");
        first.addHandler(item("CMD", "cmd", "s = 'x'"));
        first.addHandler(evens);
        first.addHandler(item("CMD", "cmd", "s"));
        FunctionTable second = new FunctionTable("slow()");
        second.addHandler(item("CMD", "cmd", "userVariable.seen = 'x'"));
        second.addHandler(slow);
        FunctionList functions = new FunctionList();
        functions.addCallSpec(first);
        functions.addCallSpec(second);
        root.setFunctions(functions);

        ExpressionEvaluator evaluator = new ExpressionEvaluator(context, caller);
        assertEquals("x024", evaluator.evaluateAttr("{function.evens()}"));

        // the first pass runs at once, the others after their delay
        evaluator.evaluateAttr("{function.slow()}");
        assertEquals("x1", evaluator.evaluateAttr("{userVariable.seen}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("x123", evaluator.evaluateAttr("{userVariable.seen}"));
    }

    private static ContextElement item(String name, String... attrs) {
        ContextElement element = new ContextElement();
        element.setName(name);
        for (int i = 0; i < attrs.length; i += 2) {
            element.addAttr(attrs[i], attrs[i + 1]);
        }
        return element;
    }
}
