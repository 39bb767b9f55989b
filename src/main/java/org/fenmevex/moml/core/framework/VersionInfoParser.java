/*
 * Reads and writes the XML version files behind an ImageRecordList: an application_info root, an
 * update_list child for the pending entry and one file element per record. parseVersionFile loads
 * a named file from the UpdateInfo folder into the list passed to the constructor, rewrites it
 * when it is the merged file, and posts message 21 on success or 20 on failure, with the file name
 * as obj, to the handler. writeVersionFile is the static writer that ResVersionManager and
 * VersionSaveHandler call directly.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class VersionInfoParser {
   private ImageRecordList versionList;
   private MOMLContext context;
   private Handler handler;
   private String versionFileName;

   /**
    * The list is emptied here, before any parse, so a parse that fails before its first record
    * leaves it empty.
    */
   public VersionInfoParser(MOMLContext context, Handler handler, String versionFileName, ImageRecordList versionList) {
      this.context = context;
      this.handler = handler;
      this.versionFileName = versionFileName;
      this.versionList = versionList;
      this.versionList.clearRecords();
   }

   /**
    * Decodes each 1024-byte chunk with the platform charset. A null stream throws on the first
    * read, which is caught, so the result is an empty string.
    */
   private static String readStream(InputStream is) {
      StringBuffer sb = new StringBuffer();
      byte[] bytes = new byte[1024];

      int ch;
      try {
         while((ch = is.read(bytes)) != -1) {
            sb.append(new String(bytes, 0, ch));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return sb.toString();
   }

   /**
    * path, version and date must all be present: a missing one makes getNamedItem return null, and
    * the NullPointerException fails the whole parse in parseXml. An absent needs_update means
    * true; otherwise Boolean.parseBoolean accepts only "true" in any case.
    */
   private static void parseFileNode(ImageRecordList versionList, NamedNodeMap attrs) {
      String path = attrs.getNamedItem("path").getNodeValue();
      if (path == null) {
         path = "";
      }

      String version = attrs.getNamedItem("version").getNodeValue();
      if (version == null) {
         version = "";
      }

      String expiration = attrs.getNamedItem("date").getNodeValue();
      if (expiration == null) {
         expiration = "";
      }

      String needs_update = attrs.getNamedItem("needs_update") == null ? "true" : attrs.getNamedItem("needs_update").getNodeValue();
      // a null or empty needs_update value stores "true" in place of the date
      String date = needs_update == null || needs_update == "" ? "true" : expiration;

      versionList.addRecord(new ImageRecord(path, version, date, Boolean.parseBoolean(needs_update)));
   }

   /**
    * Any exception, from parsing or from parseNodes, yields false; records added before the
    * failure stay in the list.
    */
   private static boolean parseXml(String xmlString, ImageRecordList versionList) {
      boolean success = true;
      Element root = null;

      try {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         try {
            // Refuses documents with a DOCTYPE when the parser supports this feature; an
            // unsupported feature is ignored and parsing goes on.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         } catch (ParserConfigurationException pce) {
            ;
         }
         DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
         InputStream inputStream = new ByteArrayInputStream(xmlString.getBytes("utf-8"));
         Document document = documentBuilder.parse(inputStream);
         root = document.getDocumentElement();
         parseNodes(root, versionList);
      } catch (Exception excpt) {
         success = false;
      }

      return success;
   }

   /**
    * Writes nothing and returns false for a null path or an empty list. Root key and path go to
    * version and date on application_info, pending key and path likewise on update_list, and each
    * record's key, path, version and isCached to path, version, date and needs_update on file
    * elements that are siblings of update_list under the root.
    */
   protected static boolean writeVersionFile(ImageRecordList m_versionList, String versionPath) {
      boolean success = false;
      int size = m_versionList.getRecordCount();
      if (m_versionList != null && versionPath != null && m_versionList.getRecordCount() != 0) {
         try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbf.newDocumentBuilder();
            Document xmlDocument = dBuilder.newDocument();
            Element rootElement = xmlDocument.createElement("application_info");
            xmlDocument.appendChild(rootElement);
            if (m_versionList.getRootKey() != null) {
               rootElement.setAttribute("version", m_versionList.getRootKey());
            }

            if (m_versionList.getRootPath() != null) {
               rootElement.setAttribute("date", m_versionList.getRootPath());
            }

            rootElement.setAttribute("needs_update", Boolean.toString(m_versionList.isRootLoaded()));
            Element updateElement = xmlDocument.createElement("update_list");
            if (m_versionList.getPendingKey() != null) {
               updateElement.setAttribute("version", m_versionList.getPendingKey());
            }

            if (m_versionList.getPendingPath() != null) {
               updateElement.setAttribute("date", m_versionList.getPendingPath());
            }

            updateElement.setAttribute("needs_update", Boolean.toString(m_versionList.isPendingLoaded()));
            rootElement.appendChild(updateElement);
            // Opening the writer truncates any existing file before the document is written.
            BufferedWriter bw = new BufferedWriter(new FileWriter(versionPath));

            for(int i = 0; i < size; ++i) {
               Element e = xmlDocument.createElement("file");
               e.setAttribute("path", m_versionList.getRecord(i).getKey());
               e.setAttribute("version", m_versionList.getRecord(i).getPath());
               e.setAttribute("date", m_versionList.getRecord(i).getVersion());
               e.setAttribute("needs_update", Boolean.toString(m_versionList.getRecord(i).isCached()));
               rootElement.appendChild(e);
            }

            TransformerFactory transFactory = TransformerFactory.newInstance();
            Transformer transformer = transFactory.newTransformer();
            DOMSource source = new DOMSource(xmlDocument);
            StreamResult result = new StreamResult(bw);
            transformer.transform(source, result);
            // Any exception before this point leaves success false.
            bw.close();
            success = true;
         } catch (Exception e) {
            ;
         }

         return success;
      } else {
         return success;
      }
   }

   /**
    * getElementsByTagName("*") lists every descendant element of root in document order at any
    * depth, not root itself; file elements become records, while application_info and update_list
    * set the list's root and pending data.
    */
   private static boolean parseNodes(Node root, ImageRecordList versionList) {
      if (root == null) {
         return false;
      } else {
         Element rootElement = (Element)root;
         NodeList nodeList = rootElement.getElementsByTagName("*");

         for(int i = 0; i < nodeList.getLength(); ++i) {
            String nodeName = nodeList.item(i).getNodeName();
            if (nodeName != null) {
               NamedNodeMap attrs = nodeList.item(i).getAttributes();
               if (nodeName.equals("file")) {
                  parseFileNode(versionList, attrs);
               } else if (nodeName.equals("application_info")) {
                  String rootKey = "";
                  Node rootKeyNode = attrs.getNamedItem("version");
                  if (rootKeyNode != null) {
                     rootKey = rootKeyNode.getNodeValue();
                  }

                  String rootVersion = "";
                  Node rootVersionNode = attrs.getNamedItem("date");
                  if (rootVersionNode != null) {
                     rootVersion = rootVersionNode.getNodeValue();
                  }

                  String rootLoaded = "";
                  Node rootLoadedNode = attrs.getNamedItem("needs_update");
                  if (rootLoadedNode != null) {
                     rootLoaded = rootLoadedNode.getNodeValue();
                  }

                  // Unlike file elements, loaded is true only for the exact lowercase "true";
                  // missing attributes become empty strings.
                  boolean loaded = rootLoaded != null && rootLoaded.equals("true") ? true : false;
                  versionList.setRoot(rootKey, rootVersion, loaded);
               } else if (nodeName.equals("update_list")) {
                  String pendingKey = "";
                  Node pendingKeyNode = attrs.getNamedItem("version");
                  if (pendingKeyNode != null) {
                     pendingKey = pendingKeyNode.getNodeValue();
                  }

                  String pendingVersion = "";
                  Node pendingVersionNode = attrs.getNamedItem("date");
                  if (pendingVersionNode != null) {
                     pendingVersion = pendingVersionNode.getNodeValue();
                  }

                  String pendingLoaded = "";
                  Node pendingLoadedNode = attrs.getNamedItem("needs_update");
                  if (pendingLoadedNode != null) {
                     pendingLoaded = pendingLoadedNode.getNodeValue();
                  }

                  boolean loaded = pendingLoaded != null && pendingLoaded.equals("true") ? true : false;
                  versionList.setPending(pendingKey, pendingVersion, loaded);
               }
            }
         }

         return true;
      }
   }

   /**
    * Example: a missing file makes readFile give null, readStream give "", and parseXml fail, so
    * message 20 is sent with the file name.
    */
   public final void parseVersionFile() {
      int what = 20;
      FileInputStream fis = FileUtil.readFile(this.context.getResFileManager().getResVersionInfo().getUpdateInfoDir(), this.versionFileName);
      String xml_buf = readStream(fis);
      if (parseXml(xml_buf, this.versionList)) {
         // A successfully parsed merged file is written straight back to the same path, so its
         // content is rewritten in writeVersionFile's layout.
         if (this.versionFileName.equals(this.context.getResFileManager().getResVersionInfo().getMergedFileName())) {
            writeVersionFile(this.versionList, String.valueOf(this.context.getResFileManager().getResVersionInfo().getUpdateInfoDir()) + this.versionFileName);
         }

         what = 21;
      }

      if (fis != null) {
         try {
            fis.close();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      String obj = this.versionFileName;
      // Message.obtain sets handler as the target; sendMessage queues it, so the result is handled
      // later on that handler's thread.
      Message msg = Message.obtain(this.handler, what, obj);
      this.handler.sendMessage(msg);
   }
}
