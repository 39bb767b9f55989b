package org.fenmevex.moml.core.framework;

/**
 * 테마 참조
 */
final class ThemeValueProvider implements ValueSupplier {
    private final String key;
    private ExpressionEvaluator evaluator;
    
    ThemeValueProvider(ExpressionEvaluator evaluator, String key) {
        this.evaluator = evaluator;
        this.key = key;
    }
    
    private ThemeElements findTheme() {
        // A null handler yields null instead of a theme, so getValue may return null.
        ThemeSaxHandler handler = (ThemeSaxHandler) ExpressionEvaluator.access$600(evaluator, 1, key);
        return handler == null ? null : handler.getTheme();
    }
    
    @Override
    public final Object getValue() {
        return findTheme();
    }
}
