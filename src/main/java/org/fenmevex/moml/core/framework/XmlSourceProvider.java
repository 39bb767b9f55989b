/*
 * Supplies XML text on demand. A source that starts with an XML declaration is returned as is. Any
 * other source is treated as a path, optionally after a "url:" marker, resolved against the base
 * URL and read line by line through the evaluator. A missing resource or a read failure yields an
 * empty string instead of an exception, and errors are only printed.
 */
package org.fenmevex.moml.core.framework;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * XML 소스로부터 값 제공
 */
final class XmlSourceProvider implements ValueSupplier {
    private final String source;
    private final String baseUrl;
    private ExpressionEvaluator evaluator;

    XmlSourceProvider(ExpressionEvaluator evaluator, String xmlSource, String baseUrl) {
        this.evaluator = evaluator;
        this.source = xmlSource;
        this.baseUrl = baseUrl;
    }

    private String readSource() {
        String content = "";
        // Only a leading "<?" counts as inline XML, so inline XML without a declaration is treated
        // as a path.
        if (source.startsWith("<?")) {
            content = source;
        } else {
            String path = source;
            // Everything after the first "url:" is kept, so "x url:a/b.xml" becomes "a/b.xml" and
            // text before the marker is dropped.
            if (source.indexOf("url:") != -1) {
                path = source.substring(source.indexOf("url:") + 4);
            }
            InputStream in = null;
            try {
                in = evaluator.openResource(MOMLMisc.resolveUrl(baseUrl, path));
                if (in != null) {
                    // InputStreamReader without a charset decodes with the platform default
                    // charset.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    // Line breaks are kept, so a tag whose attributes continue on the next line
                    // stays well-formed.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append('\n');
                    }
                    content = builder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed even when reading fails, and a close error is only printed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    @Override
    public final Object call() {
        return readSource();
    }
}
