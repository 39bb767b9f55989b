package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectParserTest {

    @Test
    public void parsesEffectSpecs() {
        assertTrue(EffectParser.createEffect("slide") instanceof SlideEffect);
        assertNull(EffectParser.createEffect("spin"));
        assertEquals("slide", EffectParser.getEffectName("slide:300,up"));
        assertEquals("fade", EffectParser.getEffectName("300"));
        assertEquals(300, EffectParser.getDuration("slide:300,up"));
        assertEquals(1000, EffectParser.getDuration("slide:fast"));
        assertEquals(Direction.UP.ordinal(), EffectParser.getDirection("slide:300,up"));
    }
}
