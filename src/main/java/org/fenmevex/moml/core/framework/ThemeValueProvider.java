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
        // A null handler yields null instead of a theme, so call may return null.
        ThemeSaxHandler handler = (ThemeSaxHandler) evaluator.parseXml(1, key);
        return handler == null ? null : handler.getTheme();
    }
    
    @Override
    public final Object call() {
        return findTheme();
    }
}
