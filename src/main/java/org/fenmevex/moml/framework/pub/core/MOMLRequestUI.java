/*
 * Parses a UI XML stream with SAX into MOML objects. The parser is set to be namespace aware and,
 * where it allows, external entities are turned off. The actual parse runs on a new thread. Set-up
 * errors are reported through ErrorInfo with an error category.
 */
package org.fenmevex.moml.framework.pub.core;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.fenmevex.moml.core.framework.ErrorInfo;
import org.fenmevex.moml.core.framework.MainThreadDownloadListener;
import org.fenmevex.moml.core.framework.MomlDocumentHandler;
import org.fenmevex.moml.core.framework.XmlParseTask;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MOMLRequestUI {
    public void requestUIXMLParser(MOMLContext momlContext, CallContext callContext, String callScript, String classIdPrefix, InputStream is, DownLoadNativeListener downLoadNativeListener) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            XMLReader xr = spf.newSAXParser().getXMLReader();
            // A parser that does not know these feature names throws SAXException; it is caught
            // here so parsing goes ahead with the parser's defaults.
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch(SAXException e) {
                // 외부 엔티티 설정을 지원하지 않는 파서는 기본 설정을 사용한다.
            }
            MomlDocumentHandler documentHandler = new MomlDocumentHandler(momlContext, callContext, classIdPrefix, callScript,
                                                      new MainThreadDownloadListener(momlContext, downLoadNativeListener));
            // Parsing starts only when the handler resolves its target; otherwise the stream is
            // never read and no error is reported.
            if (documentHandler.resolveTarget()) {
                xr.setContentHandler(documentHandler);
                // Runs in the background, so this method returns before the document has been
                // parsed; the caller must not close the stream after the call.
                new Thread(new XmlParseTask(xr, is, momlContext, callScript)).start();
            }
        }
        catch(ParserConfigurationException e) {
            ErrorInfo.reportError(momlContext, "unknown", e.getMessage());
            e.printStackTrace();
        }
        catch(SAXException e) {
            ErrorInfo.reportError(momlContext, "xml.parse", e.getMessage());
            e.printStackTrace();
        }
        catch(Exception e) {
            // Any other exception is only printed and not passed to ErrorInfo.
            e.printStackTrace();
        }
    }
}
