package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The script engine reads every result as a 3-slot array: status (1 = found), type name, value.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameUserVariableTest {

    @Test
    public void resultArrayHasStatusTypeAndValueSlots() {
        MOMLUserVariable vars = new MOMLUserVariable();
        assertArrayEquals(new Object[] {1, null, null}, vars.setValue("", "s", "abc"));
        assertArrayEquals(new Object[] {1, "java.lang.String", "abc"}, vars.getValue("", "s", null));
        vars.setValue("", "n", Integer.valueOf(5));
        assertArrayEquals(new Object[] {1, "java.lang.Double", 5.0}, vars.getValue("", "n", null));
        assertArrayEquals(new Object[] {0, null, null}, vars.getValue("", "missing", null));
    }
}
