package renvanix.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.impl.Version;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

import java.util.Base64;

/**
 * XML 메시지(Document)를 생성, 조회, 변환하기 위한 Utility Class
 */
public class XMLUtil {

    private static String version = "1.11";
    private static String buildDate = "2012-03-12";

    public static String getVersion() {
        return version;
    }

    public static String getBuildDate() {
        return buildDate;
    }

    /**
     * setString, setFastString 계열의 allowNull 인자값
     */
    public final static int ALLOW_NULL = 1;
    /**
     * The setters compare allowNull with the literal 2, so NOT_ALLOW_NULL must stay 2. Every other
     * number behaves like ALLOW_NULL.
     */
    public final static int NOT_ALLOW_NULL = 2;

    /**
     * storageType 값
     */
    public final static int DB = 1;
    public final static int FILE = 2;
    public final static int NONE = 3;

    /**
     * Parsing 결과 Cache 및 Parsing Error 횟수 저장용
     */
    private static Hashtable MsgHash = new Hashtable();
    private static Hashtable MsgToleranceHash = new Hashtable();

    /**
     * 0 means setup has not run; the first getDocument call sets it to NONE.
     */
    private static int storageType = 0;  // 0 : NULL, 1 : DB, 2 : FILE; 3 : NONE
    private static int iVersion = 1;
    private static String dataSource = null;
    private static String query = null;

    private static boolean caching = true;
    private static boolean removeWhitespace = true;
    private static boolean debug = false;
    private static String uri = null;
    private static int tolerance = 5;
    /**
     * 0 means no length limit.
     */
    private static int msgMaxLength = 0;

    /**
     * debug 모드인 경우 메세지를 출력
     * @param msg 출력메세지
     */
    public static void xmlDebug(String msg) {
        // Output goes to stderr only when debug is on; the flag is set once, during getDocument's
        // first-call setup.
        if ( debug ) {
            System.err.println(msg);
        }
    }

    /**
     * debug 모드 여부를 되돌려줌
     * @return debug 모드 여부
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * 입력받은 파일에 대한 Document를 되돌려주는 Method
     * @param strUrl File이 존재하는 URL
     * @return Document
     */
    public static Document getFileDocument(String strUrl) {
        // A missing or unreadable file and a parse failure both end in null after the stack trace
        // is printed.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(strUrl);
            return _getFileDocument(fis);
        } catch (Exception e) {
            System.err.println("[XMLUtil.getFileDocument] Parsing Exception strUrl[" + strUrl + "]");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 입력받은 파일에 대한 Document를 되돌려주는 Method
     * @param file 파일객체
     * @return Document
     */
    public static Document getFileDocument(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return _getFileDocument(fis);
        } catch (Exception e) {
            System.err.println("[XMLUtil.getFileDocument] Parsing Exception file[" + file + "]");
            e.printStackTrace();
            return null;
        }

    }

    /**
     * file에 해당하는 document를 되돌려주는 Module
     * @param fis
     * @return Document
     */
    private static Document _getFileDocument(FileInputStream fis) {
        // This method owns the stream and closes it in finally, whether parsing succeeds or not.
        // It returns null when parsing fails.
        Document result = null;
        String transformedString = "";

        try {
            DocumentBuilder builder = createSafeDocumentBuilder();
            result = builder.parse(new InputSource(fis));
        } catch (Exception ex) {
            System.err.println("[XMLUtil._getFileDocument] Parsing Exception XML String:" + transformedString);
            ex.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * 외부 Entity와 외부 DTD를 읽지 않는 DocumentBuilder를 생성
     * @return DocumentBuilder
     */
    private static DocumentBuilder createSafeDocumentBuilder() throws Exception {
        // These features stop the parser from loading external general entities, external
        // parameter entities and external DTDs. A new factory is made on every call, so no parser
        // configuration is shared between threads.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
        disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        return factory.newDocumentBuilder();
    }

    /**
     * Parser가 지원하지 않는 feature는 무시
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature) {
        // A parser that does not know a feature throws from setFeature. Ignoring that lets parsing
        // go on with the feature at the parser's default.
        try {
            factory.setFeature(feature, false);
        } catch (Exception e) {

        }
    }

    /**
     * XML String값을 Document값으로 변환하기 위한 Module
     * 처음 호출될 때 설정값을 초기화하고 설정 요약을 출력한다.
     * '<'가 포함된 경우 Attribute 값 안의 엔터값을 &#x0A;로 변경한 후 Parsing한다.
     * @param xmlStr string type의 xml string
     * @return 처리된 xmlString이 포함된 document객체
     */
    public static Document getDocument(String xmlStr) {

        // Configuration runs once, on the first call. The outer check avoids taking the lock
        // afterwards, and the check inside the lock stops a thread that was waiting from repeating
        // the setup and the summary. storageType leaves 0 only in this block, so a nonzero value
        // marks setup as done.
        if ( storageType == 0 ) {
            synchronized (XMLUtil.class) {
                if ( storageType == 0 ) {
                    try {
                        // The settings are fixed values here rather than read from anywhere. Debug
                        // stays off, whitespace removal stays on, and the empty length and
                        // tolerance strings leave msgMaxLength at 0 and tolerance at 5.
                        String sCaching = "false";
                        String sRemoveWhitespace = "true";
                        String sMsgMaxLength = "";
                        String sErrorTolerance = "";
                        String sDebug = "false";

                        if ( sDebug != null && sDebug.toLowerCase().equals("true") ) {
                            debug = true;
                        }

                        // A length that is not a number falls back to 0, which the summary reports
                        // as unlimited.
                        if ( sMsgMaxLength != null && !sMsgMaxLength.trim().equals("") ) {
                            try {
                                msgMaxLength = Integer.parseInt(sMsgMaxLength);
                            } catch (Exception ex) {
                                msgMaxLength = 0;
                            }
                        }

                        // A tolerance that is not a number falls back to the default of 5.
                        if ( sErrorTolerance != null && !sErrorTolerance.trim().equals("") ) {
                            try {
                                tolerance = Integer.parseInt(sErrorTolerance);
                            } catch (Exception ex) {
                                tolerance = 5;
                            }
                        }

                        if ( sRemoveWhitespace != null && sRemoveWhitespace.toLowerCase().equals("false") ) {
                            removeWhitespace = false;
                        }

                        if ( sCaching != null && sCaching.toLowerCase().equals("false") ) {
                            caching = false;
                        }


                        // With storageType NONE, caching is switched off whatever sCaching held.
                        storageType = 3;
                        caching = false; // storageType이 NONE인 경우 caching 하지 않음
                    } catch (Exception e) {
                        System.err.println("[XMLUtil.getDocument] XMLConfiguration Exception.");
                        e.printStackTrace();
                        storageType = 3; //NONE
                    }

                    System.err.println("############### XMLUtil Configuration Summary #################################");
                    System.err.println("XMLUtil.caching          : " + caching);
                    System.err.println("XMLUtil.debug            : " + debug);
                    System.err.println("XMLUtil.removeWhitespace : " + removeWhitespace);
                    System.err.println("XMLUtil.errorTolerance   : " + tolerance);
                    if ( msgMaxLength == 0 ) {
                        System.err.println("XMLUtil.msgMaxLength     : unlimited");
                    } else {
                        System.err.println("XMLUtil.msgMaxLength     : " + msgMaxLength);
                    }

                    switch(storageType) {
                    case DB :
                        System.err.println("XMLUtil.storageType      : DB ");
                        System.err.println("XMLUtil.dataSource       : " + dataSource);
                        System.err.println("XMLUtil.query            : " + query);
                        System.err.println("XMLUtil.version(DB)      : " + iVersion);
                        break;
                    case FILE :
                        System.err.println("XMLUtil.storageType      : FILE");
                        System.err.println("XMLUtil.uri              : " + uri);
                        break;
                    case NONE :
                        System.err.println("XMLUtil.storageType      : NONE");
                        break;
                    }

                    // 사용중인 Parser 정보 출력
                    try {
                        // Catching Throwable also covers a missing Xerces Version class, which
                        // shows up as ClassNotFoundException or NoClassDefFoundError. Printing the
                        // summary therefore cannot stop the first parse.
                        System.err.println("XMLUtil.DocumentBuilder  : " + DocumentBuilderFactory.newInstance().newDocumentBuilder().getClass().getName());
                        Class.forName("org.apache.xerces.impl.Version");
                        System.err.println("XMLUtil.Xerces Version   : " + Version.fVersion);
                    } catch (Throwable e) {

                    }
                    try {
                        System.err.println("XMLUtil                  : " + getVersion());
                    } catch(Throwable e) {

                    }
                    System.err.println("###############################################################################");
                }
            }
        }

        Document result = null;

        try {
            // Document Object를 생성하기 위해 DocumentBuilder Instance 생성
            DocumentBuilder builder = createSafeDocumentBuilder();

            // Input without markup never passes through transformEnter. A string that is not a
            // valid element name, such as "a b", fails to parse and the method returns null.
            if ( xmlStr.indexOf("<") == -1) {
                // '<'가 없는 경우 문자열을 태그명으로 하는 빈 Element로 처리
                String msg = null;

                // When caching is on, the serialized result for a bare name is kept in MsgHash
                // under the input string, and later calls parse that stored text.
                if ( caching ) {
                    msg = (String)MsgHash.get(xmlStr);
                } else {
                    String errCnt = (String)MsgToleranceHash.get(xmlStr);
                    if ( errCnt != null ) {
                        try {
                            int iErrCnt = Integer.parseInt(errCnt);
                            if ( iErrCnt >= 3 ) {
                                // 3번이상 parsing error가 발생한 XML String인경우
                                msg = "<" + xmlStr + "/>";
                            }
                        } catch (Exception ee) {

                        }
                    }
                }

                if ( msg != null ) {

                    result = builder.parse(new InputSource( new StringReader(msg) ) );
                } else {
                    result = builder.parse(new InputSource( new StringReader("<" + xmlStr + "/>") ) );
                    if ( caching ) {
                        MsgHash.put(xmlStr, serialize(result));
                    }
                }
            } else {
                // Markup goes through transformEnter first so line breaks in attribute values
                // survive the parse.
                xmlStr = transformEnter(xmlStr);
                result = builder.parse(new InputSource( new StringReader(xmlStr) ) );
            }
        } catch (Exception ex) {

            // Any parse failure, including a null xmlStr, is printed and gives null, so callers
            // must check the result.
            System.err.println("[XMLUtil.getDocument] Parsing Exception. XML String:" + xmlStr);
            ex.printStackTrace();
        }

        return result;
    }


    /**
     * 따옴표로 둘러싸인 Attribute 값 안의 엔터값을 &#x0A;로 치환하고,
     * 값 안에 나오는 다른 종류의 따옴표는 &apos; 또는 &quot;로 치환한다.
     * 주석, CDATA, 처리 명령(<? ?>) 안의 내용은 그대로 둔다.
     *
     * @param xmlStr 엔터값을 포함한 XML문자열
     * @return &#x0A;로 치환된 XML문자열이 포함된 String객체
     */
    private static String transformEnter(String xmlStr) {

        // A parser turns a literal line break inside an attribute value into a space, so breaks in
        // quoted values are rewritten as the reference &#x0A;, which parses back to a real
        // newline. Comment, CDATA and processing-instruction bodies are copied untouched. Example:
        // <a v="x\r\ny"/> becomes <a v="x&#x0A;y"/>.
        if ( xmlStr == null ) return xmlStr;
        String ENTER_CHARACTER = "&#x0A;";
        int xmlLen = xmlStr.length();
        // Leaves ten percent room for the longer references before the buffer has to grow; a
        // 1000-character input starts at 1100.
        StringBuffer sb = new StringBuffer((int)(xmlLen*1.1));
        boolean isTransforming = false;
        boolean isComment = false;
        boolean isCDATA = false;
        boolean isHeader = false;
        boolean isTag = false; // < 와 > 사이(태그 안)인지
        char c1 = ' ';
        for (int i=0; i<xmlLen; i++) {
            char c = xmlStr.charAt(i);
            if ( isCDATA ) {
                // The length check keeps charAt inside the string when a ']' falls within the last
                // two characters.
                if ( c == ']' && xmlLen > i+2 && xmlStr.charAt(i+1) == ']' && xmlStr.charAt(i+2) == '>' ) {
                    isCDATA = false;
                    sb.append("]]>");
                    i += 2;
                } else {
                    sb.append(c);
                }
            } else if ( isHeader ) {
                if ( c == '?' && xmlLen > i+1 && xmlStr.charAt(i+1) == '>' ) {
                    isHeader = false;
                    sb.append("?>");
                    i += 1;
                } else {
                    sb.append(c);
                }
            } else if ( isComment ) {
                if ( c == '-' && xmlLen > i+2 && xmlStr.charAt(i+1) == '-' && xmlStr.charAt(i+2) == '>' ) {
                    isComment = false;
                    sb.append("-->");
                    i += 2;
                } else {
                    sb.append(c);
                }
            } else if ( c == '<' ) {
                // <tag> 의 시작
                if ( xmlLen > i+3 && xmlStr.charAt(i+1) == '!' && xmlStr.charAt(i+2) == '-' && xmlStr.charAt(i+3) == '-' ) {
                    isComment = true;
                    sb.append("<!--");
                    i += 3;
                } else if ( xmlLen > i+1 && xmlStr.charAt(i+1) == '?' ) {
                    isHeader = true;
                    sb.append("<?");
                    i += 1;
                } else if ( xmlLen > i+8 && xmlStr.charAt(i+1) == '!' && xmlStr.charAt(i+2) == '[' &&
                            xmlStr.charAt(i+3) == 'C' &&  xmlStr.charAt(i+4) == 'D' && xmlStr.charAt(i+5) == 'A'
                            && xmlStr.charAt(i+6) == 'T' && xmlStr.charAt(i+7) == 'A' && xmlStr.charAt(i+8) == '['
                        ) {
                    isCDATA = true;
                    sb.append("<![CDATA[");
                    i += 8;
                } else {
                    // Only an ordinary '<' opens tag state. isTag stays set until a '>' is seen
                    // outside a quoted value, so a '>' inside an attribute value does not end the
                    // tag.
                    isTag = true;
                    sb.append(c);
                }
            } else if ( ( c == '"' || c == '\'' ) && ( isTag || isTransforming ) ) {
                // Quotes count only inside a tag or inside a value already open. A quote in
                // element text between tags is copied as is.
                if ( isTransforming ) {
                    // 값을 시작한 따옴표와 같으면 값의 종료
                    if ( c1 == c ) {
                        isTransforming = false;
                        sb.append(c);
                    // 값 안의 다른 종류의 따옴표
                    } else {
                        // A quote of the other kind cannot close the value, so it is written as an
                        // entity. Example: v="it's" becomes v="it&apos;s", which parses back to
                        // it's.
                        if ( c == '\'' ) {
                            sb.append("&apos;");
                        } else {
                            sb.append("&quot;");
                        }
                    }
                } else {
                    // 따옴표 값의 시작
                    c1 = c;
                    isTransforming = true;
                    sb.append(c);
                }
            } else {
                if ( isTransforming ) {
                    // 따옴표 값 안의 줄바꿈을 치환
                    if ( c == 0x0A ) {
                        sb.append(ENTER_CHARACTER);
                    } else if ( c == 0x0D ) {
                        // CRLF는 하나의 &#x0A;로 치환
                        sb.append(ENTER_CHARACTER);
                        // A CR in the last position has no following character to inspect, so the
                        // loop ends after writing the reference.
                        if ( i == xmlLen-1 ) continue;

                        c = xmlStr.charAt(++i);
                        if ( c == 0x0A) continue;
                        // The character after a lone CR is stepped back over so the next pass
                        // handles it through the normal branches, for example when it is the
                        // closing quote.
                        i--; // CR 다음 문자는 다음 차례에 처리한다
                    } else {
                        sb.append(c);
                    }
                } else {
                   if ( c == '>' ) isTag = false;
                   sb.append(c);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Element를 새로운 Document로 변환하는 Module
     * @param node 대상 Element
     * @return 처리된 xml doc
     */
    public static Document getDocument(Element node) {
        // The element is serialized and parsed again, so the result is detached from node's
        // document and later changes to one do not reach the other. It returns null on failure.
        Document doc = null;
        String xmlStr = "";
        try {
            xmlStr = serialize(node);
            doc = getDocument (xmlStr);
        } catch (Exception ex) {
        }
        return doc;
    }

    /**
     * 입력받은 Document에 하위 노드에 대한 document를 되돌려줌
     * @param doc
     * @param key
     * @return Document
     */
    public static Document getChildDocument(Document doc, String key) {
        // key is a findNode path that starts with the root name, for example "root/body".
        Element elem = (Element)findNode(doc, key);
        if ( elem == null ) {
            return null;
        } else {
            return getDocument(elem);
        }
    }

    /**
     * Document class를 파일로 저장한다.
     * @param doc 파일로 저장할 Document
     * @param url 저장할 파일의 URL
     * @return 성공유무 true : 성공, false : 실패
     */
    public static boolean saveDocument(Document doc, String url) {
        // Writes UTF-8 bytes with a matching declaration.
        return saveDocument(doc, url, "UTF-8");
    }

    /**
     * Document class를 파일로 저장한다.
     * @param doc 파일로 저장할 Document
     * @param url 저장할 파일의 URL
     * @param characterSet 저장할 파일의 캐릭터셋 EUC-KR/UTF-8/등
     * @return 성공유무 true : 성공, false : 실패
     */
    public static boolean saveDocument(Document doc, String url, String characterSet) {

        // indent omits the declaration, so one naming characterSet is prepended and the text is
        // encoded with that same charset, keeping the two in agreement. An unknown charset name
        // fails at getBytes and returns false.
        String docStr = indent(doc);

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            fos = new FileOutputStream(url);
            bos = new BufferedOutputStream(fos);

            docStr = "<?xml version='1.0' encoding='" + characterSet + "'?>\n" + docStr;
            byte[] b = docStr.getBytes(characterSet);

            bos.write(b, 0, b.length);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {

            try {
                if (bos != null) {
                    bos.flush();
                }
            } catch (Exception e) {

            }

            try {
                if (fos != null) {
                    fos.flush();
                }
            } catch (Exception e) {

            }

            try {
                if (bos != null) {
                    bos.close();
                    bos = null;
                }
            } catch (Exception e) {

            }

            try {
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
            } catch (Exception e) {

            }
        }

        return true;
    }

    /**
     * XML Text를 들여쓰기된 XML Text로 변환한다.
     * @param xmlStr 정렬을 처리하기 위한 XML Text
     * @return Text용 XML String
     */
    public static String indent (String xmlStr) {
        StringWriter stringOut = new StringWriter();
        try {

            // A string that fails to parse gives a null document; the exception is swallowed and
            // the result is "".
            Document doc = getDocument(xmlStr);

            OutputFormat format = new OutputFormat( doc, "UTF-16", true);
            format.setOmitXMLDeclaration(true);

            XMLSerializer serial = new XMLSerializer( stringOut, format);
            serial.serialize( doc );
        } catch (Exception ex) {
        }

        return stringOut.toString();
    }

    /**
     * XML Document를 들여쓰기된 XML Text로 변환한다.
     * @param  doc 변환할 Document
     * @return Text용 XML String
     */
    public static String indent (Document doc) {
        StringWriter stringOut = new StringWriter();
        try {

            OutputFormat format = new OutputFormat( doc, "UTF-16", true);
            format.setOmitXMLDeclaration(true);
            XMLSerializer serial = new XMLSerializer( stringOut, format);
            serial.serialize( doc );
        } catch (Exception ex) {
        }

        return stringOut.toString();
    }

    /**
     * Document객체를 XML Text로 변경한다.
     * XML Document Class를 Format에 따라 정렬하지 않으며 길이를 줄이고 Text를 Write 한다.
     *
     * @param doc XML문자열로 변경할 Document객체
     * @return XML Text
     */
    public static String serialize(Document doc) {
        StringWriter stringOut = new StringWriter();
        try {
            OutputFormat format = new OutputFormat(doc, "UTF-16", false);
            // Empty attributes are written as name="" instead of being dropped, and whitespace in
            // text is written as it stands.
            format.setPreserveEmptyAttributes(true);
            format.setPreserveSpace(true);
            format.setOmitXMLDeclaration(true);
            XMLSerializer serial = new XMLSerializer(stringOut, format);
            serial.serialize(doc);
        } catch (Exception ex) {
        }

        // Whitespace runs between a '>' and the next '<' are dropped: "<a>\n  <b/>\n</a>" becomes
        // "<a><b/></a>". This also empties an element whose text is only whitespace, so "<a> </a>"
        // becomes "<a></a>".
        if (removeWhitespace) {
            // 태그 사이의 공백 문자를 제거한다.
            String re = ">[\\s\\n\\r][\\s\\n\\r]*<";

            return stringOut.toString().replaceAll(re, "><");
        } else {
            return stringOut.toString();
        }
    }

    /**
     * Element객체를 XML Text로 변경한다.
     *
     * XML Document Class를 Format에 따라 정렬하지 않으며 길이를 줄이고 Text를 Write 한다.
     * @param node XML문자열로 변경할 Element객체
     * @return XML Text
     */
    public static String serialize(Element node) {
        StringWriter stringOut = new StringWriter();
        try {
            Document doc = node.getOwnerDocument();
            OutputFormat format = new OutputFormat(doc, "UTF-16", false);
            format.setPreserveEmptyAttributes(true);
            format.setPreserveSpace(true);
            format.setOmitXMLDeclaration(true);
            XMLSerializer serial = new XMLSerializer(stringOut, format);
            serial.serialize(node);
        } catch (Exception ex) {
        }

        // removeWhitespace is not applied here, so whitespace between tags is kept, unlike
        // serialize(Document).
        return stringOut.toString();
    }

    /**
     * Vector Class를 XML Doc Class로 변환 시킨다.
     *
     * @param vec XML문자열로 변경할 Vector객체
     * @return XML Doc
     */
    public static Document Vector2XML(Vector vec) {
        return toXML(vec);
    }

    /**
     * Hashtable Class를 XML Doc Class로 변환 시킨다.
     *
     * @param hash XML문자열로 변경할 Hashtable객체
     * @return XML Doc
     */
    public static Document Hashtable2XML(Hashtable hash) {
        return toXML(hash);
    }

    /**
     * Vector Class를 XML Doc Class로 변환 시키는 Utility Method
     *
     * @param vec XML문자열로 변경할 Vector객체
     * @return XML Doc
     */
    public static Document toXML(Vector vec) {
        return toXMLImpl(vec);
    }

    /**
     * Vector를 <vector> Document로 변환
     *
     */
    private static Document toXMLImpl(Vector vec) {

        // Layout is <vector result="n"> holding one <data vectorkey="i"> per element in index
        // order. A Document is marked type="Document" and imported whole, nested Vector and
        // Hashtable values are converted recursively, and anything else is stored as
        // value=toString(). A null element throws NullPointerException from toString.
        int vecSize = vec.size();
        Document doc = getDocument("<vector result='" + vecSize + "'/>");
        Node root = doc.getDocumentElement();

        for (int i = 0; i < vecSize; i++) {
            Element _childNode = doc.createElement("data");
            _childNode.setAttribute("vectorkey", i + "");
            Object obj = vec.elementAt(i);

            if (obj instanceof Document) {
                _childNode.setAttribute("type", "Document");
                // importNode copies the root into this document, so the caller's Document is left
                // unchanged.
                Node appendNode = doc.importNode(((Document) obj).getDocumentElement(), true);
                _childNode.appendChild(appendNode);
            } else if (obj instanceof Vector) {
                Node appendNode = doc.importNode(toXML((Vector)obj).getDocumentElement(), true);
                _childNode.appendChild(appendNode);
            } else if (obj instanceof Hashtable) {
                Node appendNode = doc.importNode(toXML((Hashtable)obj).getDocumentElement(), true);
                _childNode.appendChild(appendNode);
            } else {
                _childNode.setAttribute("value", obj.toString());
            }

            root.appendChild(_childNode);
        }
        return doc;
    }

    /**
     * Hashtable Class를 XML Doc Class로 변환 시키는 Utility Method
     *
     * @param hash XML문자열로 변경할 Hashtable객체
     * @return XML Doc
     */
    public static Document toXML(Hashtable hash) {

        Enumeration e = hash.elements();

        if (e.hasMoreElements()) {
                return toXMLImpl(hash);
        }

        return toXMLImpl(hash);
    }

    private static Document toXMLImpl(Hashtable hash) {
        // Layout is <hashtable> with one <data hashkey="k"> per entry, in the Hashtable's
        // enumeration order. Keys must be Strings; any other key throws ClassCastException.
        Document doc = getDocument("<hashtable/>");
        Node root = doc.getDocumentElement();

        Enumeration en = hash.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            Object obj = hash.get(key);
            Element _childNode = doc.createElement("data");
            _childNode.setAttribute("hashkey", key);
            if (obj instanceof Document) {
                _childNode.setAttribute("type", "Document");
                Node appendNode = doc.importNode(((Document) obj).getDocumentElement(), true);
                _childNode.appendChild(appendNode);
            } else if (obj instanceof Vector) {
                Node appendNode = doc.importNode(toXML((Vector)obj).getDocumentElement(), true);
                _childNode.appendChild(appendNode);
            } else if (obj instanceof Hashtable) {
                Node appendNode = doc.importNode(toXML((Hashtable)obj).getDocumentElement(), true);
                _childNode.appendChild(appendNode);
            } else {
                _childNode.setAttribute("value", obj.toString());
            }

            root.appendChild(_childNode);
        }
        return doc;
    }

    /**
     * Vector Class를 XML Doc로 변환 시키는 utility Method
     *
     * @param vec XML문자열로 변경할 Vector객체
     * @return XML Doc
     */
    public static Document list2XML(Vector vec) {
        // Elements must be Strings and are inserted without escaping, so each must already be
        // valid XML content. A bare '<' or '&' makes the parse fail and the result null. Example:
        // ["a","b"] gives <vector result='2'><data vectorkey="0">a</data><data
        // vectorkey="1">b</data></vector>. toVector reads a value attribute or a child element,
        // not text, so such text-only data reads back as "".
        int vecSize = vec.size();
        StringBuffer sb = new StringBuffer();
        sb.append("<vector result='").append(vecSize).append("'>");
        for (int i = 0; i < vecSize; i++) {
            Object obj = vec.elementAt(i);
            sb.append("<data vectorkey=\"").append(i).append("\">").append((String)obj).append("</data>");
        }
        sb.append("</vector>");

        return getDocument(sb.toString());
    }

    // ========================================================================
    // ENCODE / DECODE
    // ========================================================================
    /**
     * XML data를 encoding한다.
     * Attribute Value를 작성하기 위해 special Character 체크
     * @param s string type의 XML Message
     * @return String
     */
    public static String normalize(String s) {
        return XMLEncoder(s);
    }

    public static String XMLEncoder(Document doc) {
        return XMLEncoder(serialize(doc));
    }

    /**
     * XML data를 encoding한다.
     * Attribute Value를 작성하기 위해 special Character 체크
     * @param s string type의 XML Message
     * @return String
     */
    public static String XMLEncoder (String s) {
        // Null input gives "". Because '&' and both quote kinds are escaped, the result fits in an
        // attribute value of either quote style as well as in text content.
        StringBuffer str = new StringBuffer();

        int len = (s != null) ? s.length() : 0;
        for ( int i=0; i<len; i++ ) {
            char ch = s.charAt(i);
            switch (ch) {
            case '<' : {
                str.append("&lt;");
                break;
            }
            case '>' : {
                str.append("&gt;");
                break;
            }
            case '&' : {
                str.append("&amp;");
                break;
            }
            case '"' : {
                str.append("&quot;");
                break;
            }
            case '\'' : {
                str.append("&apos;");
                break;
            }
            default : {
                // 0x0A, 0x0D를 제외한 제어문자는 공백으로 치환
                if ( ch >= 0x00 && ch <= 0x09) {
                    str.append(" ");
                    break;
                }
                if ( ch >= 0x0B && ch <= 0x0C) {
                    str.append(" ");
                    break;
                }
                if ( ch >= 0x0E && ch <= 0x1F) {
                    str.append(" ");
                    break;
                }
                str.append(ch);
            }
           }
        }

        return str.toString();
    }

    /**
     * Protocol Logging에 대한 Text 표현을 XML Message형태로 Decoding하기 위한 Module
     * @param s string type의 Message Data
     * @return Message Data에 대한 원본값
     */
    public static String XMLDecoder (String s) {
        String re1 = "&lt;";
        String re2 = "&gt;";
        String re3 = "&apos;";
        String re4 = "&quot;";
        String re5 = "&amp;";

        // &amp; is replaced last so an escaped entity stays literal: "&amp;lt;" becomes "&lt;",
        // not "<". The patterns contain no regex metacharacters, so replaceAll matches them
        // literally. A null s throws NullPointerException.
        return s.replaceAll(re1, "<")
                .replaceAll(re2, ">")
                .replaceAll(re3, "'")
                .replaceAll(re4, "\"")
                .replaceAll(re5, "&");
    }

    /**
     * Protocol Logging에 대한 Text 표현을 XML Message형태로 Decoding하기 위한 Module
     * @param s string type의 Message Data
     * @return Message Data에 대한 원본값
     */
    public static String XMLDecoderExt (String s) {
        String re1 = "&lt;";
        String re2 = "&gt;";
        String re3 = "&apos;";
        String re4 = "&quot;";
        String re5 = "&amp;";
        String re6 = "&#xD;";
        String re7 = "&#x0A;";
        String re8 = "&#xA;";

        // &#x0A; and &#xA; are two spellings of the same newline reference, and both map to \n.
        return s.replaceAll(re1, "<")
                .replaceAll(re2, ">")
                .replaceAll(re3, "'")
                .replaceAll(re4, "\"")
                .replaceAll(re5, "&")
                .replaceAll(re6, "\r")
                .replaceAll(re7, "\n")
                .replaceAll(re8, "\n");
    }

    /**
     * XML String을 이용하여 Vector Class변환을 위한 Module
     * @param xmlStr Vector형식으로 변경될 XML string Data
     * @return Vector
     */
    public static Vector toVector(String xmlStr) {
        return toVector(getDocument(xmlStr));
    }

    /**
     * XML Document를 이용하여 Vector Class변환을 위한 Module
     * @param doc Vector형식으로 변경될 XML Document
     * @return Vector
     */
    public static Vector toVector(Document doc) {
        // Only a root named "vector" is read; any other root, or a null document, gives an empty
        // Vector. Scalars come back as Strings, whatever type went in.
        Vector domVec = new Vector();

        try {
            Node node = doc.getDocumentElement();
            if (node.getNodeName().equals("vector")) {
                NodeList dataList = node.getChildNodes();

                for (int i = 0; i < dataList.getLength(); i++) {

                    Node dataNode = dataList.item(i);

                    if (dataNode.getNodeType() == Node.ELEMENT_NODE) {
                        if (dataNode.getNodeName().equals("data")) {
                            // value값이 있을 경우
                            if ( ((Element)dataNode).getAttribute("value") != null &&
                                 !((Element)dataNode).getAttribute("value").equals("") ){
                                 domVec.addElement(((Element)dataNode).getAttribute("value"));
                            // value값이 없을 경우
                            } else {
                                boolean isDataFind = false;
                                NodeList childList = dataNode.getChildNodes();
                                // Only the first child element is taken; further children are
                                // ignored.
                                for (int j = 0; j < childList.getLength() && !isDataFind; j++) {
                                    Node childNode = childList.item(j);
                                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {   // Element
                                        if ( childNode.getNodeName().equals("vector") ) {

                                            // A nested structure is serialized and parsed into its
                                            // own Document before it is converted.
                                            domVec.addElement(toVector(getDocument((Element)childNode)));
                                        } else if ( childNode.getNodeName().equals("hashtable") ) {

                                            domVec.addElement(toHashtable(getDocument((Element)childNode)));
                                        } else {
                                            domVec.addElement(getDocument((Element)childNode));
                                        }
                                        isDataFind = true;
                                    }
                                }
                                if (!isDataFind) {
                                    domVec.addElement("");
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {}
        return domVec;
    }

    /**
     * XML String을 이용하여 Vector Class변환을 위한 Module
     * @param xmlStr Vector형식으로 변경될 XML string Data
     * @return Vector
     */
    public static Vector XML2Vector(String xmlStr) {
        return toVector(getDocument(xmlStr));
    }

    /**
     * XML Document를 이용하여 Vector Class변환을 위한 Module
     * @param doc Vector형식으로 변경될 XML Document
     * @return Vector
     */
    public static Vector XML2Vector(Document doc) {
         return toVector(doc);
    }

    /**
     * XML String을 이용하여 Hashtable Class변환을 위한 Module
     * @param xmlStr Hashtable형식으로 변경될 XML string Data
     * @return Hashtable
     */
    public static Hashtable toHashtable(String xmlStr) {
        return toHashtable(getDocument(xmlStr));
    }

    /**
     * XML Document를 이용하여 Hashtable Class변환을 위한 Module
     * @param doc Hashtable형식으로 변경될 XML Document
     * @return Hashtable
     */
    public static Hashtable toHashtable(Document doc) {
        // Only a root named "hashtable" is read. A data element without hashkey is stored under
        // "", and a later data element with the same key replaces the earlier one.
        Hashtable domHash = new Hashtable();
        String key;
        try {
            Node node = doc.getDocumentElement();
            if (node.getNodeName().equals("hashtable")) {
                NodeList dataList = node.getChildNodes();

                for (int i = 0; i < dataList.getLength(); i++) {

                    Node dataNode = dataList.item(i);

                    if ( dataNode.getNodeType() == Node.ELEMENT_NODE ) {
                        if (dataNode.getNodeName().equals("data")) {

                            key = ((Element)dataNode).getAttribute("hashkey");

                            // value값이 있을 경우
                            if ( ((Element)dataNode).getAttribute("value") != null &&
                                 !((Element)dataNode).getAttribute("value").equals("") ) {
                                domHash.put(key, ((Element)dataNode).getAttribute("value"));
                            // value값이 없을 경우
                            } else {
                                boolean isDataFind = false;
                                NodeList childList = dataNode.getChildNodes();
                                for (int j = 0; j < childList.getLength() && !isDataFind; j++) {
                                    Node childNode = childList.item(j);
                                    if ( childNode.getNodeType() == Node.ELEMENT_NODE ) {   // Element
                                        if ( childNode.getNodeName().equals("vector") ) {

                                            domHash.put(key, toVector(getDocument((Element)childNode)));
                                        } else if ( childNode.getNodeName().equals("hashtable") ) {

                                            domHash.put(key, toHashtable(getDocument((Element)childNode)));
                                        } else {
                                            domHash.put(key, getDocument((Element)childNode));
                                        }
                                        isDataFind = true;
                                    }
                                }
                                if (!isDataFind) {
                                    domHash.put(key, "");
                                }
                            }

                        }
                    }
                }
            }

        } catch (Exception ex) {}
        return domHash;
    }

    /**
     * XML String을 이용하여 Hashtable Class변환을 위한 Module
     * @param xmlStr Hashtable형식으로 변경될 XML string Data
     * @return Hashtable
     */
    public static Hashtable XML2Hashtable(String xmlStr) {
        return toHashtable(getDocument(xmlStr));
    }

    /**
     * XML Document를 이용하여 Hashtable Class변환을 위한 Module
     * @param doc Hashtable형식으로 변경될 XML Document
     * @return Hashtable
     */
    public static Hashtable XML2Hashtable(Document doc) {
        return toHashtable(doc);
    }

    /**
     * Document에서 Root노드의 노드명을 알기위한 Module
     * @param doc 처리의 대상이 되는 Document
     * @return 결과값의 처리된 String
     */
    public static String getRootNodeName(Document doc) {
        return doc.getDocumentElement().getNodeName();
    }

    /**
     * Root Element의 Attribute값을 가져오는 Module. default값은 공백
     * @param xmlStr 처리의 대상이 되는 XML String
     * @param key
     * @return 처리된 Attribute값
     */
    public static String getAttribute(String xmlStr, String key) {
        // A string that fails to parse gives a null document and therefore "".
        return getAttribute(getDocument(xmlStr), key);
    }

    /**
     * Root Element의 Attribute값을 가져오는 Module. default값은 공백
     * @param doc 처리의 대상이 되는 XML Document
     * @param key
     * @return 처리된 Attribute값
     */
    public static String getAttribute(Document doc, String key) {
        // A missing attribute gives "", since DOM getAttribute returns "" for it. A null document
        // is caught and also gives "".
        String value = "";

        try{
            value = doc.getDocumentElement().getAttribute(key);
        }catch(Exception ex){}
        return value;
    }

    /**
     * NodeType이 Element인 Element의 Task Attribute값을 가져오는 Module. default값은 공백
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 Task Attribute값
     */
    public static String getTask(String xmlStr){
        return getTask(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 Task Attribute값을 가져오는 Module. default값은 공백
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 Task Attribute값
     */
    public static String getTask(Document doc){
        return getAttribute(doc, "task");
    }

    /**
     * NodeType이 Element인 Element의 Action Attribute값을 가져오는 Module. default값은 공백
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 Action Attribute값
     */
    public static String getAction(String xmlStr) {
        return getAction(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 Action Attribute값을 가져오는 Module. default값은 공백
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 Action Attribute값
     */
    public static String getAction(Document doc) {
        return getAttribute(doc, "action");
    }

    /**
     * NodeType이 Element인 Element의 SessionID Attribute값을 가져오는 Module. default값은 공백
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 SessionID Attribute값
     */
    public static String getSessionID(String xmlStr) {
        return getSessionID(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 SessionID Attribute값을 가져오는 Module. default값은 공백
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 SessionID Attribute값
     */
    public static String getSessionID(Document doc) {
        return getAttribute(doc, "sessionID");
    }

    /**
     * NodeType이 Element인 Element의 Page Attribute값을 가져오는 Module. default값은 1
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 Page Attribute값
     */
    public static int getPage(String xmlStr) {
        return getPage(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 Page Attribute값을 가져오는 Module. default값은 1
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 Page Attribute값
     */
    public static int getPage(Document doc) {
        // A missing or non-numeric page gives 1.
        String page = getAttribute(doc, "page");

        int ret = 1;

        if (page.length() > 0) {
            try{
                ret = Integer.parseInt(page);
            } catch (Exception ex){}
        }

        return ret;
    }

    /**
     * NodeType이 Element인 Element의 PageSize Attribute값을 가져오는 Module. default값은 30
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 PageSize Attribute값
     */
    public static int getPageSize(String xmlStr) {
        return getPageSize(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 PageSize Attribute값을 가져오는 Module. default값은 30
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 PageSize Attribute값
     */
    public static int getPageSize(Document doc) {
        // A missing or non-numeric pageSize gives 30.
        String pageSize = getAttribute(doc, "pageSize");

        int ret = 30;

        if (pageSize.length() > 0) {
            try{
                ret = Integer.parseInt(pageSize);
            } catch (Exception ex){}
        }

        return ret;
    }

    /**
     * NodeType이 Element인 Element의 Result Attribute값을 가져오는 Module. default값은 0
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 Result Attribute값
     */
    public static int getResult(String xmlStr){
        return getResult(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 Result Attribute값을 가져오는 Module. default값은 0
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 Result Attribute값
     */
    public static int getResult(Document doc){
        // A missing or non-numeric result gives 0.
        String result = getAttribute(doc, "result");

        int ret = 0;

        if (result.length() > 0) {
            try{
                ret = Integer.parseInt(result);
            } catch(Exception ex){}
        }

        return ret;
    }

    /**
     * NodeType이 Element인 Element의 ResultStatus Attribute값을 가져오는 Module. default값은 0
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 ResultStatus Attribute값
     */
    public static int getResultStatus(String xmlStr){
        return getResultStatus(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 ResultStatus Attribute값을 가져오는 Module. default값은 0
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 ResultStatus Attribute값
     */
    public static int getResultStatus(Document doc){
        String result = getAttribute(doc, "resultStatus");

        int ret = 0;

        if (result.length() > 0) {
            try{
                ret = Integer.parseInt(result);
            } catch(Exception ex){}
        }

        return ret;
    }

    /**
     * NodeType이 Element인 Element의 ResultDetail Attribute값을 가져오는 Module
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 ResultDetail Attribute값
     */
    public static String getResultDetail(String xmlStr) {
        return getResultDetail(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 ResultDetail Attribute값을 가져오는 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 ResultDetail Attribute값
     */
    public static String getResultDetail(Document doc){
        return getAttribute(doc, "resultDetail");
    }

    /**
     * NodeType이 Element인 Element의 Debug Attribute값을 가져오는 Module
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 Debug Attribute값( boolean Type )
     */
    public static boolean getDebug(String xmlStr) {
        return getDebug(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 Debug Attribute값을 가져오는 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 Debug Attribute값( boolean Type )
     */
    public static boolean getDebug(Document doc) {
        // Boolean.valueOf is true only for "true" in any letter case, so a missing attribute gives
        // false.
        return Boolean.valueOf(getAttribute(doc, "debug")).booleanValue();
    }

    /**
     * NodeType이 Element인 Element의 RequestService Attribute값을 가져오는 Module
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 RequestService Attribute값
     */
    public static String getRequestService(String xmlStr) {
        return getRequestService(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 RequestService Attribute값을 가져오는 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 RequestService Attribute값
     */
    public static String getRequestService(Document doc) {
        return getAttribute(doc, "requestService");
    }

    /**
     * NodeType이 Element인 Element의 ResponseService Attribute값을 가져오는 Module
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 ResponseService Attribute값
     */
    public static String getResponseService(String xmlStr) {
        return getResponseService(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 ResponseService Attribute값을 가져오는 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 ResponseService Attribute값
     */
    public static String getResponseService(Document doc) {
        return getAttribute(doc, "responseService");
    }

    /**
     * NodeType이 Element인 Element의 ResponseMessage Attribute값을 가져오는 Module
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 ResponseMessage Attribute값
     */
    public static String getResponseMessage(String xmlStr) {
        return getResponseMessage(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 ResponseMessage Attribute값을 가져오는 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 ResponseMessage Attribute값
     */
    public static String getResponseMessage(Document doc) {
        return getAttribute(doc, "responseMessage");
    }

    /**
     * NodeType이 Element인 Element의 ProcessName Attribute값을 가져오는 Module
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 ProcessName Attribute값
     */
    public static String getProcessName(String xmlStr) {
        return getProcessName(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 ProcessName Attribute값을 가져오는 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 ProcessName Attribute값
     */
    public static String getProcessName(Document doc) {
        // Trimmed on read, just as setProcessName trims on write.
        return getAttribute(doc, "processName").trim();
    }

    /**
     * NodeType이 Element인 Element의 ProgramID Attribute값을 가져오는 Module
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 ProgramID Attribute값
     */
    public static String getProgramID(String xmlStr) {
        return getProgramID(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 ProgramID Attribute값을 가져오는 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 ProgramID Attribute값
     */
    public static String getProgramID(Document doc) {
        return getAttribute(doc, "programID");
    }

    /**
     * NodeType이 Element인 Element의 TransactionID Attribute값을 가져오는 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 TransactionID Attribute값
     */
    public static String getTransactionID(Document doc) {
        return getAttribute(doc, "transactionID");
    }

    /**
     * NodeType이 Element인 Element의 TransactionID Attribute값을 가져오는 Module
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 TransactionID Attribute값
     */
    public static String getTransactionID(String xmlStr) {
        return getTransactionID(getDocument(xmlStr));
    }

    /**
     * NodeType이 Element인 Element의 CommAreaLength Attribute값을 가져오는 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @return 처리된 CommAreaLength Attribute값
     */
    public static int getCommAreaLength(Document doc) {
        String result = getAttribute(doc, "commAreaLength");

        int ret = 0;

        if (result.length() > 0) {
            try {
                ret = Integer.parseInt(result);
            } catch (Exception ex) {}
        }

        return ret;
    }

    /**
     * NodeType이 Element인 Element의 CommAreaLength Attribute값을 가져오는 Module
     * @param xmlStr 처리의 대상이 되는 XML String
     * @return 처리된 CommAreaLength Attribute값
     */
    public static int getCommAreaLength(String xmlStr) {
        return getCommAreaLength(getDocument(xmlStr));
    }

    /**
     * key에 해당하는 Element 하위의 from/to Element의 value값을 가져오는 Module
     * @param xmlStr 처리의 대상이 되는 XML String
     * @param key
     * @return from, to 값의 배열
     */
    public static String[] getRange(String xmlStr, String key){
        // If the string fails to parse, the array holds two nulls.
        String[] range = new String[2];

        try {
            range = getRange(getDocument(xmlStr), key);
        } catch (Exception ex) {}

        return range;
    }

    /**
     * key에 해당하는 Element 하위의 from/to Element의 value값을 가져오는 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param key
     * @return from, to 값의 배열
     */
    public static String[] getRange(Document doc, String key){
        // Only the first direct child of the root named key is read. A missing from or to leaves
        // null in that slot. Example: <key><from value="1"/><to value="9"/></key> gives {"1","9"}.
        String[] range = new String[2];
        try{
            NodeList nodeList = doc.getDocumentElement().getChildNodes();

            for(int i=0; i<nodeList.getLength(); i++){
                Node node = nodeList.item(i);

                if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(key)){
                    NodeList childList = node.getChildNodes();

                    for(int j=0; j<childList.getLength(); j++){
                        Node childNode = childList.item(j);
                        if(childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("from")){
                            range[0] = ((Element)childNode).getAttribute("value");
                        }else if(childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("to")){
                            range[1] = ((Element)childNode).getAttribute("value");
                        }
                    }
                    break;
                }
            }
        }catch(Exception ex){}

        return range;
    }

    /**
     * key에 해당하는 Element 하위의 in Element들의 value값을 가져오는 Module. 없는 경우 null
     * @param xmlStr 처리의 대상이 되는 XML String
     * @param key
     * @return value값의 배열
     */
    public static String[] getList(String xmlStr, String key){
        String[] list = null;

        try {
            list = getList(getDocument(xmlStr), key);
        } catch (Exception ex) {}

        return list;
    }

    /**
     * key에 해당하는 Element 하위의 in Element들의 value값을 가져오는 Module. 없는 경우 null
     * @param doc 처리의 대상이 되는 XML Document
     * @param key
     * @return value값의 배열
     */
    public static String[] getList(Document doc, String key){
        // getElementsByTagName finds <in> elements at any depth under key, not only direct
        // children. The result is null when key is absent and an empty array when key has no <in>.
        String[] list = null;
        try{
            NodeList nodeList = doc.getDocumentElement().getChildNodes();
            for(int i=0; i<nodeList.getLength(); i++){
                Node node = nodeList.item(i);
                if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(key)){
                    NodeList childList = ((Element)node).getElementsByTagName("in");

                    list = new String[childList.getLength()];

                    for(int j=0; j<childList.getLength(); j++){
                        list[j] = ((Element)childList.item(j)).getAttribute("value");
                    }
                    break;
                }
            }
        }catch(Exception ex){}
        return list;
    }

    /**
     * 수신한 Message에 대해 새로운 Message를 추가하고자 하는 Module
     *
     */
    public static Document setDocument (Document dest, Document src) {
        try {
            // Replaces the last direct child of dest whose name equals src's root name with a deep
            // copy of src's root, in the same position. If no such child exists, the copy is
            // appended. A null src returns dest unchanged.
            if ( src == null ) return dest;

            Node destRoot = dest.getDocumentElement();

            if ( destRoot.getNodeName().equals("vector") || destRoot.getNodeName().equals("hashtable") ) {
                // This exception is caught by the handler at the end, so a vector or hashtable
                // dest comes back unchanged.
                throw new UnsupportedOperationException("XMLUtil.setDocument(Document, Document)에는 Vector와 Hashtable 형식의 Document를 인자로 사용할 수 없습니다 :" + serialize(dest));
            }

            NodeList destList = destRoot.getChildNodes();
            boolean find = false;
            Node appendNode;

            for (int k = destList.getLength() - 1; k >= 0; k--) {
                Node destNode = destList.item(k);
                if(destNode.getNodeType() != Node.ELEMENT_NODE || !destNode.getNodeName().equals(src.getDocumentElement().getNodeName())) continue;
                appendNode = dest.importNode(src.getDocumentElement(), true);

                // appendChild and then insertBefore move the same node, so it ends up just before
                // destNode, which is then removed.
                destRoot.appendChild(appendNode);
                destRoot.insertBefore(appendNode, destNode);
                destRoot.removeChild(destNode);

                find = true;
                break;
            }

            if (!find) {
                appendNode = dest.importNode(src.getDocumentElement(), true);
                destRoot.appendChild(appendNode);
            }

            return dest;

        } catch (Exception e) {

        }
        return dest;
    }

    /**
     * 수신한 Message에 대해 새로운 Key에 대한 Range Message를 추가하고자 하는 Module
     * @param xmlStr 처리된 Range Message가 포함될 XML String
     * @param key
     * @param data
     * @return 처리된 Document
     */
    public static Document setRange(String xmlStr, String key, String[] data){
        Document doc = null;

        try {
            doc = setRange(getDocument(xmlStr), key, data);
        } catch (Exception ex) {}

        return doc;
    }

    /**
     * 수신한 Message에 대해 새로운 Key에 대한 Range Message를 추가하고자 하는 Module
     * @param doc 처리된 Range Message가 포함될 XML Document
     * @param key
     * @param data
     * @return 처리된 Document
     */
    public static Document setRange(Document doc, String key, String[] data){

        try{

            Node root = doc.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            // Only a root named "entity" is edited, and only an existing direct child named key;
            // otherwise doc comes back unchanged. data[0] becomes from and data[1] becomes to.
            if ( root.getNodeType() == Node.ELEMENT_NODE && root.getNodeName().equals("entity")) {

                NodeList nodeList = root.getChildNodes();

                for(int i=0; i<nodeList.getLength(); i++){
                    Node node = nodeList.item(i);

                    if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(key)){

                        NodeList nodeList1 = node.getChildNodes();

                        // Children are removed from the end so indices of the live NodeList stay
                        // valid while it shrinks.
                        for(int j=nodeList1.getLength()-1; j>=0; j--){
                            node.removeChild(nodeList1.item(j));
                        }

                        Element fromElement = doc.createElement("from");
                        fromElement.setAttribute("value", data[0]);
                        node.appendChild(fromElement);

                        Element toElement = doc.createElement("to");
                        toElement.setAttribute("value", data[1]);
                        node.appendChild(toElement);
                        break;
                    }
                }
            }

        }catch(Exception ex){}

        return doc;
    }

    /**
     * 수신한 Message에 대해 새로운 Key에 대한 List Message를 추가하고자 하는 Module
     * @param xmlStr 처리된 List Message가 포함될 XML String
     * @param key
     * @param data
     * @return 처리된 Document
     */
    public static Document setList(String xmlStr, String key, String[] data){
        Document doc = null;

        try {
            doc = setList(getDocument(xmlStr), key, data);
        } catch (Exception ex) {}

        return doc;
    }

    /**
     * 수신한 Message에 대해 새로운 Key에 대한 List Message를 추가하고자 하는 Module
     * @param doc 처리된 List Message가 포함될 XML Document
     * @param key
     * @param data
     * @return 처리된 Document
     */
    public static Document setList(Document doc, String key, String [] data){
        try{

            Node root = doc.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            // Only a root named "entity" and an existing direct child named key are edited. Each
            // data entry becomes <in value="..."/> in order. The old children are removed before
            // data is read, so a null data array leaves key empty.
            if ( root.getNodeType() == Node.ELEMENT_NODE && root.getNodeName().equals("entity")) {
                NodeList nodeList = root.getChildNodes();

                for(int i=0; i<nodeList.getLength(); i++){
                    Node node = nodeList.item(i);

                    if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(key)){
                        NodeList nodeList1 = node.getChildNodes(); // 기존 List 요소들을 제거한다.
                        for(int j=nodeList1.getLength()-1; j>=0; j--){
                            node.removeChild(nodeList1.item(j));
                        }

                        for(int k=0; k<data.length; k++){// List 요소를 구성한다.
                            Element inElement = doc.createElement("in");
                            inElement.setAttribute("value", data[k]);
                            node.appendChild(inElement);
                        }
                        break;
                    }
                }
            }
        }catch(Exception ex){}

        return doc;
    }

    /**
     * Root Element의 Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param key
     * @param value
     * @return 처리된 Document
     */
    public static Document setAttribute(Document doc, String key, String value){
        try{
            Node node = doc.getDocumentElement();
            ((Element)node).setAttribute(key, value);
        }catch(Exception ex){}

        return doc;
    }

    /**
     * NodeType이 Element인 Element의 Result Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setResult(Document doc, int value) {
        return setAttribute(doc, "result", String.valueOf(value));
    }

    /**
     * NodeType이 Element인 Element의 Result Status Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setResultStatus(Document doc, int value) {
        return setAttribute(doc, "resultStatus", String.valueOf(value));
    }

    /**
     * NodeType이 Element인 Element의 ResultDetail Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setResultDetail(Document doc, String value) {
        return setAttribute(doc, "resultDetail", value);
    }

    /**
     * Exception의 메세지와 StackTrace를 ResultDetail Attribute값으로 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param e
     * @return 처리된 Document
     */
    public static Document setResultDetail(Document doc, Throwable e) {

        // Example: message "bad" with one frame gives "bad\n\n    at pkg.Cls.run(42)". A null
        // message is written as "null".
        StackTraceElement[] st = e.getStackTrace();

        String caller = e.getMessage() + "\n";

        for ( int i=0; i<st.length; i++ ) {
            caller += "\n    at " + st[i].getClassName() + "." + st[i].getMethodName() + "(" + st[i].getLineNumber() + ")" ;
        }

        return setAttribute(doc, "resultDetail", caller);
    }

    /**
     * NodeType이 Element인 Element의 ProgramID Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setProgramID(Document doc, String value) {
        return setAttribute(doc, "programID", value);
    }

    /**
     * NodeType이 Element인 Element의 ProcessName Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setProcessName(Document doc, String value) {
        // null is stored as "", and any other value is trimmed.
        if (value == null){
            value = "";
        } else {
            value = value.trim();
        }

        return setAttribute(doc, "processName", value);
    }

    /**
     * NodeType이 Element인 Element의 TransactionID Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setTransactionID(Document doc, String value) {
        return setAttribute(doc, "transactionID", value);
    }

    /**
     * NodeType이 Element인 Element의 CommAreaLength Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setCommAreaLength(Document doc, int value) {
        return setAttribute(doc, "commAreaLength", String.valueOf(value));
    }

    /**
     * NodeType이 Element인 Element의 Action Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setAction(Document doc, String value) {
        return setAttribute(doc, "action", value);
    }

    /**
     * NodeType이 Element인 Element의 SessionID Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setSessionID(Document doc, String value) {
        return setAttribute(doc, "sessionID", value);
    }

    /**
     * NodeType이 Element인 Element의 Task Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setTask(Document doc, String value) {
        return setAttribute(doc, "task", value);
    }

    /**
     * NodeType이 Element인 Element의 RequestService Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setRequestService(Document doc, String value) {
        return setAttribute(doc, "requestService", value);
    }

    /**
     * NodeType이 Element인 Element의 ResponseService Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setResponseService(Document doc, String value) {
        return setAttribute(doc, "responseService", value);
    }

    /**
     * NodeType이 Element인 Element의 ResponseMessage Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setResponseMessage(Document doc, String value) {
        return setAttribute(doc, "responseMessage", value);
    }

    /**
     * NodeType이 Element인 Element의 Page Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setPage(Document doc, int value) {
        return setAttribute(doc, "page", String.valueOf(value));
    }

    /**
     * NodeType이 Element인 Element의 PageSize Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setPageSize(Document doc, int value) {
        return setAttribute(doc, "pageSize", String.valueOf(value));
    }

    /**
     * NodeType이 Element인 Element의 Debug Attribute값을 설정하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param value
     * @return 처리된 Document
     */
    public static Document setDebug(Document doc, boolean value) {
        return setAttribute(doc, "debug", String.valueOf(value));
    }

    /**
     * NodeType이 Node인 Node의 attribute값을 Return 하기 위한 Module. default값은 공백
     * @param xmlStr XML String
     * @param key Node값
     * @return Attribute값
     */
    public static String getAttribute(String xmlStr, String key, String attribute) {
        return getAttribute(getDocument(xmlStr), key, attribute);
    }

    /**
     * NodeType이 Node인 Node의 attribute값을 Return 하기 위한 Module. default값은 공백
     * @param doc XML Document
     * @param key Node값
     * @return Attribute값
     */
    public static String getAttribute(Document doc, String key, String attribute) throws UnsupportedOperationException {
        // The attribute is read from a direct child of the root named key. With several such
        // children the last one wins, because the loop does not stop. A missing element or
        // attribute, or a vector or hashtable root, gives "" because the exception is caught here.
        String result = "";
        try {
            Node root = doc.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type:" + root.getNodeName());
            }
            NodeList childList = root.getChildNodes();

            for (int i = 0; i < childList.getLength(); i++) {
                Node node1 = childList.item(i);
                if (node1.getNodeType() == Node.ELEMENT_NODE && node1.getNodeName().equals(key)) {
                    result = ((Element)node1).getAttribute(attribute);
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * NodeType이 Element인 Element의 Display Attribute값을 Return 하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param key Node값
     * @return Display값
     */
    public static String getDisplay(Document doc, String key) throws UnsupportedOperationException {
        return getAttribute(doc, key, "display");
    }

    /**
     * NodeType이 Element인 Element의 value Attribute값을 Return 하기 위한 Module
     * null Attribute가 true인 경우 null을 되돌린다.
     * @param doc 처리의 대상이 되는 XML Document
     * @param key Node값
     * @return value값
     */
    public static String getString(Document doc, String key) throws UnsupportedOperationException {
        // Uses three cases, based on how many elements anywhere in the document are named key.
        // With none, the result is "". With exactly one, it must be a direct child of the root,
        // otherwise the caller is logged and "" returned. With several, the first direct child of
        // the root is used. null="true" returns null instead of the value attribute. A vector or
        // hashtable root ends in the catch below and gives "".
        String result = "";

        try {
            Node root = doc.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type:" + root.getNodeName());
            }

            NodeList childList = doc.getElementsByTagName(key);

            if ( childList.getLength() == 1 ) {
                // 정상적인 Node
                Node node1 = childList.item(0);
                if ( node1.getNodeType() == Node.ELEMENT_NODE && root.equals(node1.getParentNode()) ) {
                    String isNull = ((Element)node1).getAttribute("null");
                    if (isNull.equals("true")) {
                        result = null;
                    } else {
                        result = ((Element)node1).getAttribute("value");
                    }
                } else {
                    System.err.print("[XMLUtil.getString] key[" + key + "] exists on incorrect node. Caller : ");
                    // A fresh Throwable's stack is walked to the first frame outside XMLUtil, so
                    // the log names the code that passed the misplaced key.
                    Throwable th = new Throwable();
                    StackTraceElement[] st = th.getStackTrace();
                    for ( int i=0; i<st.length; i++ ) {
                        if ( !st[i].getClassName().startsWith("renvanix.util.XMLUtil") ) {
                            if ( st[i].getFileName() == null ) {
                                System.err.println(st[i].getClassName() + "." + st[i].getMethodName());
                            } else {
                                System.err.println(st[i].getClassName() + "." + st[i].getMethodName() + "(" + st[i].getFileName() + ":" + st[i].getLineNumber() + ")");
                            }
                            break;
                        }
                    }
                }
            } else if ( childList.getLength() > 1 ) {
                // node 이름이 중복되는 경우
                childList = root.getChildNodes();

                boolean find = false;
                for (int i = 0; i < childList.getLength(); i++) {
                    Node node1 = childList.item(i);
                    if (node1.getNodeType() == Node.ELEMENT_NODE && node1.getNodeName().equals(key) && !find) {
                        String isNull = ((Element)node1).getAttribute("null");
                        if (isNull.equals("true")) {
                            result = null;
                        } else {
                            result = ((Element)node1).getAttribute("value");
                        }

                        find = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * NodeType이 Element인 Element의 Int Attribute값을 Return 하기 위한 Module
     *
     */
    public static int getInt(Document doc, String key) {
        // A missing, null or non-numeric value gives 0.
        int i = 0;
        try {
            i = Integer.parseInt(getString(doc, key));
        } catch (Exception e) {

        }
        return i;
    }

    /**
     * NodeType이 Element인 Element의 Long Attribute값을 Return 하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param key
     * @return long값
     */
    public static long getLong(Document doc, String key) {
        // A missing, null or non-numeric value gives 0.
        long i = 0;
        try {
            i = Long.parseLong(getString(doc, key));
        } catch (Exception e) {

        }
        return i;
    }

    /**
     * NodeType이 Element인 Element의 Boolean Attribute값을 Return 하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param key
     * @return boolean값
     */
    public static boolean getBoolean(Document doc, String key) {
        // Only "true" in any letter case gives true; a null from null="true" gives false.
        return Boolean.valueOf(getString(doc, key)).booleanValue();
    }

    /**
     * NodeType이 Element인 Element의 Double Attribute값을 Return 하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param key
     * @return double값
     */
    public static double getDouble(Document doc, String key) {
        // A missing, null or non-numeric value gives 0.0.
        double i = 0.0;
        try {
            i = Double.parseDouble(getString(doc, key));
        } catch (Exception e) {

        }
        return i;
    }

    /**
     * NodeType이 Element인 Element의 Timestamp Attribute값을 Return 하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param key
     * @return Timestamp값
     */
    public static Timestamp getTimestamp(Document doc, String key) {
        Timestamp t = null;
        try {
            // The value is epoch milliseconds as written by setTimestamp. An empty or non-numeric
            // value gives null.
            t = new Timestamp(Long.parseLong(getString(doc, key)));
        } catch (Exception e) {

        }
        return t;
    }

    /**
     * NodeType이 Element인 Element의 BigDecimal Attribute값을 Return 하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param key
     * @return BigDecimal값
     */
    public static BigDecimal getBigDecimal(Document doc, String key) {
        BigDecimal b = null;
        try {
            // A missing or invalid value gives 0 rather than null, because the fallback "0" always
            // parses.
            b = new BigDecimal(getString(doc, key));
        } catch (Exception e) {
            try {
                b = new BigDecimal("0");
            } catch (Exception ne) {

            }
        }
        return b;
    }

    /**
     * NodeType이 Element인 Element의 Vector값을 Return 하기 위한 Module
     * @param doc 처리의 대상이 되는 XML Document
     * @param key
     * @return Vector
     */
    public static Vector getVector(Document doc, String key){
        // The element named key must have type "java.util.Vector" or "Message"; any other type
        // returns null at once. If a typed element has no <vector> child, the search goes on to
        // later siblings with the same name, and ends in null if none has one.
        Vector vec = null;
        try {
            Node root = doc.getDocumentElement();
            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            NodeList childList = root.getChildNodes();

            for (int i = 0; i < childList.getLength(); i++) {

                Node childNode = childList.item(i);

                if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(key)) {
                    if (((Element)childNode).getAttribute("type").equals("java.util.Vector") || ((Element)childNode).getAttribute("type").equals("Message")) {
                        NodeList vecList = childNode.getChildNodes();

                        for (int j = 0; j < vecList.getLength(); j++) {
                            Node vecNode = vecList.item(j);
                            if(vecNode.getNodeType() == Node.ELEMENT_NODE && vecNode.getNodeName().equals("vector")) {
                                Document subDoc = getDocument((Element)vecNode);
                                vec = toVector(subDoc);
                                return vec;
                            }
                        }
                    } else {
                        return null;
                    }
                }
            }
        } catch (Exception e) {

        }
        return vec;
    }

    /**
     * key에 해당하는 Element의 Attribute값을 설정하기 위한 Module
     * Element가 없는 경우 Root 하위에 새로 추가한다.
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Node Name
     * @param attribute 처리 대상의 Attribute이름
     * @param value 설정할 값
     */
    public static Document setAttribute(Document doc, String key, String attribute, String value)  throws UnsupportedOperationException {
        // The first direct child of the root named key gets the attribute; if there is none, a new
        // element is appended. A null value is stored as "".
        try {

            Node root = doc.getDocumentElement();
            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            boolean find = false;

            NodeList childList = root.getChildNodes();

            if ( value == null ) {
                value = "";
            }

            for (int i = 0; i < childList.getLength(); i++) {
                Node node1 = childList.item(i);
                if (node1.getNodeType() == Node.ELEMENT_NODE && node1.getNodeName().equals(key)) {

                    ((Element)node1).setAttribute(attribute, value);
                    find = true;
                    break;
                }
            }

            if (!find) {
                Element _childNode = doc.createElement(key);
                _childNode.setAttribute(attribute, value);
                root.appendChild(_childNode);
            }
        } catch(UnsupportedOperationException ue) {
            // This clause has to stay ahead of catch (Exception), which would otherwise swallow
            // the unsupported-type error; Java rejects a subclass catch placed after its
            // superclass.
            throw ue;
        } catch (Exception e) {

        }
        return doc;
    }

    /**
     * Element의 Display Attribute값을 설정하기 위한 Module
     * Display와 같이 UI 매핑에 대한 설정값을 처리하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setDisplay(Document doc, String key, String value)  throws UnsupportedOperationException {
        return setAttribute(doc, key, "display", value);
    }

    /**
     * XML Format Text에 대한 Display Attribute값을 설정하기 위한 Module
     * 이 Module은 Document에 포함된 Element에 대한 빠른 검색을 지원하기 위한 Module.
     * setString, setInt, setLong, setBoolean, setDouble등과 같이 Document의 문서 단위를 검색하지 않고
     * getElementsByTagName에 의한 Document 전체를 Scanning하기 때문에 Performance 이점이 있을 수 있으나
     * 동일한 Element가 2개 이상 존재하는 경우 첫번째 Element에만 처리되기 때문에 주의가 필요하다.
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setFastDisplay(Document doc, String key, String value)  throws UnsupportedOperationException {
        // Same whole-document search as setFastString: the first element named key at any depth
        // receives display.
        try {

            Node root = doc.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            boolean find = false;

            NodeList childList = doc.getElementsByTagName(key);

            for (int i = 0; i < childList.getLength(); i++) {
                Node node1 = childList.item(i);
                if (node1.getNodeType() == Node.ELEMENT_NODE) {

                    ((Element)node1).setAttribute("display", value);
                    find = true;
                    break;
                }
            }

            if (!find) {
                Element _childNode = doc.createElement(key);
                _childNode.setAttribute("display", value);
                root.appendChild(_childNode);
            }
        } catch(UnsupportedOperationException ue) {
            throw ue;
        } catch (Exception e) {

        }
        return doc;
    }

    /**
     * XML Format Text에 대한 String Attribute값을 설정하기 위한 Module
     * 이 Module은 Document에 포함된 Element에 대한 빠른 검색을 지원하기 위한 Module.
     * setString, setInt, setLong, setBoolean, setDouble등과 같이 Document의 문서 단위를 검색하지 않고
     * getElementsByTagName에 의한 Document 전체를 Scanning하기 때문에 Performance 이점이 있을 수 있으나
     * 동일한 Element가 2개 이상 존재하는 경우 첫번째 Element에만 처리되기 때문에 주의가 필요하다.
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setFastString(Document doc, String key, String value)  throws UnsupportedOperationException {
        // Defaults are trim on and allowNull 2, so a null value is stored as "".
        return setFastString(doc, key, value, true, 2);
    }

    /**
     * XML Format Text에 대한 String Attribute값을 설정하기 위한 Module
     * 이 Module은 Document에 포함된 Element에 대한 빠른 검색을 지원하기 위한 Module.
     * setString, setInt, setLong, setBoolean, setDouble등과 같이 Document의 문서 단위를 검색하지 않고
     * getElementsByTagName에 의한 Document 전체를 Scanning하기 때문에 Performance 이점이 있을 수 있으나
     * 동일한 Element가 2개 이상 존재하는 경우 첫번째 Element에만 처리되기 때문에 주의가 필요하다.
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     * @param allowNull String Type의 Null에 대한 허용 여부
     */
    public static Document setFastString(Document doc, String key, String value, int allowNull)  throws UnsupportedOperationException {
        return setFastString(doc, key, value, true, allowNull);
    }

    /**
     * XML Format Text에 대한 String Attribute값을 설정하기 위한 Module
     * 이 Module은 Document에 포함된 Element에 대한 빠른 검색을 지원하기 위한 Module.
     * setString, setInt, setLong, setBoolean, setDouble 등과 같이 Document의 문서 단위를 검색하지 않고
     * getElementsByTagName에 의한 Document 전체를 Scanning하기 때문에 Performance 이점이 있을 수 있으나
     * 동일한 Element가 2개 이상 존재하는 경우 첫번째 Element에만 처리되기 때문에 주의가 필요하다.
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     * @param trim 값의 좌우 Trim
     */
    public static Document setFastString(Document doc, String key, String value, boolean trim)  throws UnsupportedOperationException {
        return setFastString(doc, key, value, trim, 2);
    }

    /**
     * XML Format Text에 대한 String Attribute값을 설정하기 위한 Module
     * 이 Module은 Document에 포함된 Element에 대한 빠른 검색을 지원하기 위한 Module.
     * setString, setInt, setLong, setBoolean, setDouble 등과 같이 Document의 문서 단위를 검색하지 않고
     * getElementsByTagName에 의한 Document 전체를 Scanning하기 때문에 Performance 이점이 있을 수 있으나
     * 동일한 Element가 2개 이상 존재하는 경우 첫번째 Element에만 처리되기 때문에 주의가 필요하다.
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     * @param trim 값의 좌우 Trim
     * @param allowNull String Type의 Null에 대한 허용 여부
     */
    public static Document setFastString(Document doc, String key, String value, boolean trim, int allowNull)  throws UnsupportedOperationException {
        try {

            Node root = doc.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            boolean find = false;

            // getElementsByTagName searches the whole document, so the first element named key at
            // any depth in document order is updated, even one nested under another element. A new
            // element is appended to the root only when none exists at all.
            NodeList childList = doc.getElementsByTagName(key);

            for (int i = 0; i < childList.getLength(); i++) {
                Node node1 = childList.item(i);
                if (node1.getNodeType() == Node.ELEMENT_NODE) {

                    if ( trim ) {
                        // Only 2 refuses null. Any other allowNull stores null as value="" plus
                        // null="true", which getString turns back into null.
                        if ( allowNull == 2 ) {
                            if ( value == null ) {
                                value = "";
                            }
                            ((Element)node1).setAttribute("value", value.trim());
                        } else {
                            if ( value == null ) {
                                ((Element)node1).setAttribute("value", "");
                                ((Element)node1).setAttribute("null", "true");
                            } else {
                                ((Element)node1).setAttribute("value", value.trim());
                            }
                        }
                    } else {
                        if ( allowNull == 2 ) {
                            if ( value == null ) {
                                value = "";
                            }
                            ((Element)node1).setAttribute("value", value);
                        } else {
                            if ( value == null ) {
                                ((Element)node1).setAttribute("value", "");
                                ((Element)node1).setAttribute("null", "true");
                            } else {
                                ((Element)node1).setAttribute("value", value);
                            }
                        }
                    }

                    find = true;
                    break;
                }
            }

            if (!find) {
                Element _childNode = doc.createElement(key);

                if ( trim ) {
                    if ( allowNull == 2 ) {
                        if ( value == null ) {
                            value = "";
                        }
                        _childNode.setAttribute("value", value.trim());
                    } else {
                        if ( value == null ) {
                            _childNode.setAttribute("value", "");
                            _childNode.setAttribute("null", "true");
                        } else {
                            _childNode.setAttribute("value", value.trim());
                        }
                    }
                } else {
                    if ( allowNull == 2 ) {
                        if ( value == null ) {
                            value = "";
                        }
                        _childNode.setAttribute("value", value);
                    } else {
                        if ( value == null ) {
                            _childNode.setAttribute("value", "");
                            _childNode.setAttribute("null", "true");
                        } else {
                            _childNode.setAttribute("value", value);
                        }
                    }
                }

                root.appendChild(_childNode);
            }
        } catch(UnsupportedOperationException ue) {
            throw ue;
        } catch (Exception e) {

        }
        return doc;
    }

    /**
     * XML Format Text에 대한 String Attribute값을 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setString(Document doc, String key, String value)  throws UnsupportedOperationException {
        return setString(doc, key, value, true, 2);
    }

    /**
     * XML Format Text에 대한 String Attribute값을 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     * @param allowNull String Type의 Null에 대한 허용 여부
     */
    public static Document setString(Document doc, String key, String value, int allowNull)  throws UnsupportedOperationException {
        return setString(doc, key, value, true, allowNull);
    }

    /**
     * XML Format Text에 대한 String Attribute값을 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     * @param trim 값의 좌우 Trim
     */
    public static Document setString(Document doc, String key, String value, boolean trim)  throws UnsupportedOperationException {
        return setString(doc, key, value, trim, 2);
    }

    /**
     * XML Format Text에 대한 String Attribute값을 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     * @param trim 값의 좌우 Trim
     * @param allowNull String Type의 Null에 대한 허용 여부
     */
    public static Document setString(Document doc, String key, String value, boolean trim, int allowNull)  throws UnsupportedOperationException {
        // Uses the same lookup as getString, based on how many elements anywhere in the document
        // are named key. With exactly one, it must be a direct child of the root. With several,
        // the first direct child is set. With none, a new element is appended to the root.
        try {

            Node root = doc.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            boolean find = false;

            NodeList childList = doc.getElementsByTagName(key);

            if ( childList.getLength() == 1 ) {
                // 정상적인 Node
                Node node1 = childList.item(0);
                if ( node1.getNodeType() == Node.ELEMENT_NODE && root.equals(node1.getParentNode()) ) {

                    if ( trim ) {
                        if ( allowNull == 2 ) {
                            if ( value == null ) {
                                value = "";
                            }
                            ((Element)node1).setAttribute("value", value.trim());
                        } else {
                            if ( value == null ) {
                                ((Element)node1).setAttribute("value", "");
                                ((Element)node1).setAttribute("null", "true");
                            } else {
                                ((Element)node1).setAttribute("value", value.trim());
                            }
                        }
                    } else {
                        if ( allowNull == 2 ) {
                            if ( value == null ) {
                                value = "";
                            }
                            ((Element)node1).setAttribute("value", value);
                        } else {
                            if ( value == null ) {
                                ((Element)node1).setAttribute("value", "");
                                ((Element)node1).setAttribute("null", "true");
                            } else {
                                ((Element)node1).setAttribute("value", value);
                            }
                        }
                    }

                    find = true;

                } else {
                    // find stays false on this path, so after logging, a new direct child named
                    // key is appended below. From then on the key occurs twice, and the first
                    // direct child of the root is the one used.
                    System.err.print("[XMLUtil.setString] key[" + key + "] exists on incorrect node. Caller : ");
                    Throwable th = new Throwable();
                    StackTraceElement[] st = th.getStackTrace();
                    for ( int i=0; i<st.length; i++ ) {
                        if ( !st[i].getClassName().startsWith("renvanix.util.XMLUtil") ) {
                            if ( st[i].getFileName() == null ) {
                                System.err.println(st[i].getClassName() + "." + st[i].getMethodName());
                            } else {
                                System.err.println(st[i].getClassName() + "." + st[i].getMethodName() + "(" + st[i].getFileName() + ":" + st[i].getLineNumber() + ")");
                            }
                            break;
                        }
                    }
                }
            } else if ( childList.getLength() > 1 ) {
                // node 이름이 중복되는 경우
                childList = root.getChildNodes();

                for (int i = 0; i < childList.getLength(); i++) {
                    Node node1 = childList.item(i);
                    if (node1.getNodeType() == Node.ELEMENT_NODE && node1.getNodeName().equals(key) && !find) {
                        if ( trim ) {
                            if ( allowNull == 2 ) {
                                if ( value == null ) {
                                    value = "";
                                }
                                ((Element)node1).setAttribute("value", value.trim());
                            } else {
                                if ( value == null ) {
                                    ((Element)node1).setAttribute("value", "");
                                    ((Element)node1).setAttribute("null", "true");
                                } else {
                                    ((Element)node1).setAttribute("value", value.trim());
                                }
                            }
                        } else {
                            if ( allowNull == 2 ) {
                                if ( value == null ) {
                                    value = "";
                                }
                                ((Element)node1).setAttribute("value", value);
                            } else {
                                if ( value == null ) {
                                    ((Element)node1).setAttribute("value", "");
                                    ((Element)node1).setAttribute("null", "true");
                                } else {
                                    ((Element)node1).setAttribute("value", value);
                                }
                            }
                        }

                        find = true;

                        break;
                    }
                }
            }

            if (!find) {
                Element _childNode = doc.createElement(key);

                if ( trim ) {
                    if ( allowNull == 2 ) {
                        if ( value == null ) {
                            value = "";
                        }
                        _childNode.setAttribute("value", value.trim());
                    } else {
                        if ( value == null ) {
                            _childNode.setAttribute("value", "");
                            _childNode.setAttribute("null", "true");
                        } else {
                            _childNode.setAttribute("value", value.trim());
                        }
                    }
                } else {
                    if ( allowNull == 2 ) {
                        if ( value == null ) {
                            value = "";
                        }
                        _childNode.setAttribute("value", value);
                    } else {
                        if ( value == null ) {
                            _childNode.setAttribute("value", "");
                            _childNode.setAttribute("null", "true");
                        } else {
                            _childNode.setAttribute("value", value);
                        }
                    }
                }

                root.appendChild(_childNode);
            }
        } catch(UnsupportedOperationException ue) {
            throw ue;
        } catch (Exception e) {

        }
        return doc;
    }

    /**
     * XML Format Text에 대한 Int Attribute값을 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setInt(Document doc, String key, int value)  throws UnsupportedOperationException {
        return setString(doc, key, String.valueOf(value));
    }

    /**
     * XML Format Text에 대한 Int Attribute값을 설정하기 위한 Module
     * 이 Module은 Document에 포함된 Element에 대한 빠른 검색을 지원하기 위한 Module.
     * setString, setInt, setLong, setBoolean, setDouble등과 같이 Document의 문서 단위를 검색하지 않고
     * getElementsByTagName에 의한 Document 전체를 Scanning하기 때문에 Performance 이점이 있을 수 있으나
     * 동일한 Element가 2개 이상 존재하는 경우 첫번째 Element에만 처리되기 때문에 주의가 필요하다.
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setFastInt(Document doc, String key, int value)  throws UnsupportedOperationException {
        return setFastString(doc, key, String.valueOf(value));
    }

    /**
     * XML Format Text에 대한 Long Attribute값을 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setLong(Document doc, String key, long value)  throws UnsupportedOperationException {
        return setString(doc, key, String.valueOf(value));
    }

    /**
     * XML Format Text에 대한 Byte[] Attribute값을 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setByte(Document doc, String key, byte[] value)  throws UnsupportedOperationException {
        // new String(byte[]) decodes with the platform default charset.
        return setString(doc, key, new String(value));
    }

    /**
     * XML Format Text에 대한 Boolean Attribute값을 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setBoolean(Document doc, String key, boolean value)  throws UnsupportedOperationException {
        return setString(doc, key, String.valueOf(value));
    }

    /**
     * XML Format Text에 대한 Double Attribute값을 설정하기 위한 Module
     * 이 Module은 Document에 포함된 Element에 대한 빠른 검색을 지원하기 위한 Module.
     * setString, setInt, setLong, setBoolean, setDouble등과 같이 Document의 문서 단위를 검색하지 않고
     * getElementsByTagName에 의한 Document 전체를 Scanning하기 때문에 Performance 이점이 있을 수 있으나
     * 동일한 Element가 2개 이상 존재하는 경우 첫번째 Element에만 처리되기 때문에 주의가 필요하다.
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setFastDouble(Document doc, String key, double value)  throws UnsupportedOperationException {
        // Up to eight fraction digits, no grouping, trailing zeros dropped, rounding half-even:
        // 1.23456789012 gives "1.23456789" and 2.0 gives "2".
        NumberFormat formatter = new DecimalFormat("0.########");
        String s = formatter.format(value);
        return setFastString(doc, key, s);
    }

    /**
     * XML Format Text에 대한 Double Attribute값을 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setDouble(Document doc, String key, double value)  throws UnsupportedOperationException {
        // Up to twenty fraction digits and never exponent notation, so 1e20 is written as
        // "100000000000000000000", which Double.parseDouble reads back.
        NumberFormat formatter = new DecimalFormat("0.####################");
        String s = formatter.format(value);
        return setString(doc, key, s);
    }

    /**
     * XML Format Text에 대한 BigDecimal Attribute값을 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setBigDecimal(Document doc, String key, BigDecimal value)  throws UnsupportedOperationException {
        // null is stored as "0", matching the fallback in getBigDecimal. toString may use exponent
        // form such as "1E+3", which the BigDecimal constructor accepts.
        if ( value == null ) {
            return setString(doc, key, "0");
        }
        return setString(doc, key, value.toString());
    }

    /**
     * XML Format Text에 대한 Timestamp Attribute값을 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setTimestamp(Document doc, String key, Timestamp value)  throws UnsupportedOperationException {
        // Stored as epoch milliseconds. null is stored as "", which getTimestamp reads back as
        // null.
        String time = "";
        if ( value != null ) {
            time = String.valueOf(value.getTime());
        }

        return setString(doc, key, time);
    }

    /**
     * XML Format Text에 대한 Vector Element를 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setVector(Document doc, String key, Vector value) throws UnsupportedOperationException, NullPointerException {
        try {
            // key is trimmed here. An existing element loses its element children, though text
            // stays, and gets the converted vector; type="java.util.Vector" marks it for getVector
            // and getVectorDOM. A null Vector's NullPointerException is caught below, so doc comes
            // back unchanged.
            key = key.trim();
            Node root = doc.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            boolean find = false;

            NodeList childList = root.getChildNodes();

            if ( value == null ) {
                throw new NullPointerException("Vector is Null");
            }

            for (int i = 0; i < childList.getLength(); i++) {
                Node node1 = childList.item(i);
                if (node1.getNodeType() == Node.ELEMENT_NODE && node1.getNodeName().equals(key)) {
                    NodeList vecList = node1.getChildNodes();

                    for (int j = vecList.getLength()-1; j >= 0; j--) {
                        Node node2 = vecList.item(j);
                        if(node2.getNodeType() == Node.ELEMENT_NODE) {
                            node1.removeChild(node2);
                        }
                    }

                    Document dom = toXML(value);
                    Node vecNode = doc.importNode(dom.getDocumentElement(), true);

                    node1.appendChild(vecNode);
                    ((Element)node1).setAttribute("type", "java.util.Vector");
                    find = true;
                    break;
                }
            }

            if (!find) {
                Element _childNode = doc.createElement(key);
                Document dom = toXML(value);

                Node vecNode = doc.importNode(dom.getDocumentElement(), true);
                _childNode.appendChild(vecNode);
                _childNode.setAttribute("type", "java.util.Vector");
                root.appendChild(_childNode);
            }
        } catch(UnsupportedOperationException ue) {
            throw ue;
        } catch (Exception e) {

        }
        return doc;
    }

    /**
     * XML Format Text에 대한 Vector에 대한 Document Element를 설정하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setVector(Document doc, String key, Document value) throws UnsupportedOperationException, NullPointerException {
        try {
            Node root = doc.getDocumentElement();
            // value's root must be "vector", as built by toXML(Vector). A null value is caught
            // below and leaves doc unchanged.
            Node root1 = value.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }
            if ( !root1.getNodeName().equals("vector")) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            boolean find = false;

            NodeList childList = root.getChildNodes();

            for (int i = 0; i < childList.getLength(); i++) {
                Node node1 = childList.item(i);
                if (node1.getNodeType() == Node.ELEMENT_NODE && node1.getNodeName().equals(key)) {
                    NodeList vecList = node1.getChildNodes();

                    for (int j = vecList.getLength()-1; j >= 0; j--) {
                        Node node2 = vecList.item(j);
                        if(node2.getNodeType() == Node.ELEMENT_NODE) {
                            node1.removeChild(node2);
                        }
                    }

                    Node vecNode = doc.importNode(value.getDocumentElement(), true);
                    node1.appendChild(vecNode);
                    ((Element)node1).setAttribute("type", "java.util.Vector");
                    find = true;
                    break;
                }
            }

            if (!find) {
                Element _childNode = doc.createElement(key);

                Node vecNode = doc.importNode(value.getDocumentElement(), true);
                _childNode.appendChild(vecNode);
                _childNode.setAttribute("type", "java.util.Vector");
                root.appendChild(_childNode);
            }
        } catch(UnsupportedOperationException ue) {
            throw ue;
        } catch (Exception e) {

        }
        return doc;
    }

    /**
     * XML Format Text에 대한 Document에 대한 Element Value값을 복사하기 위한 Module
     *
     * @param srcDoc 원본 XML
     * @param srcKey 원본 요소키
     * @param destDoc 대상 XML
     * @param destKey 대상 요소키
     */
    public static Document copyString(Document srcDoc, String srcKey, Document destDoc, String destKey) {
        return setString(destDoc, destKey, getString(srcDoc, srcKey));
    }

    /**
     * XML Format Text에 대한 Document에 대한 Element Value값을 복사하기 위한 Module
     *
     * @param srcDoc 원본 XML
     * @param srcKey 원본 요소키
     * @param destDoc 대상 XML
     * @param destKey 대상 요소키
     */
    public static Document copyInt(Document srcDoc, String srcKey, Document destDoc, String destKey) {
        return setInt(destDoc, destKey, getInt(srcDoc, srcKey));
    }

    /**
     * XML Format Text에 대한 Document에 대한 Element Value값을 복사하기 위한 Module
     *
     * @param srcDoc 원본 XML
     * @param srcKey 원본 요소키
     * @param destDoc 대상 XML
     * @param destKey 대상 요소키
     */
    public static Document copyLong(Document srcDoc, String srcKey, Document destDoc, String destKey) {
        return setLong(destDoc, destKey, getLong(srcDoc, srcKey));
    }

    /**
     * XML Format Text에 대한 Document에 대한 Element Value값을 복사하기 위한 Module
     *
     * @param srcDoc 원본 XML
     * @param srcKey 원본 요소키
     * @param destDoc 대상 XML
     * @param destKey 대상 요소키
     */
    public static Document copyBoolean(Document srcDoc, String srcKey, Document destDoc, String destKey) {
        return setBoolean(destDoc, destKey, getBoolean(srcDoc, srcKey));
    }

    /**
     * XML Format Text에 대한 Document에 대한 Element Value값을 복사하기 위한 Module
     *
     * @param srcDoc 원본 XML
     * @param srcKey 원본 요소키
     * @param destDoc 대상 XML
     * @param destKey 대상 요소키
     */
    public static Document copyDouble(Document srcDoc, String srcKey, Document destDoc, String destKey) {
        return setDouble(destDoc, destKey, getDouble(srcDoc, srcKey));
    }

    /**
     *
     * XML Format Text에 대한 Document에 대한 Element Value값을 복사하기 위한 Module
     *
     * @param src 원본 XML
     * @param dest 대상 XML
     * @return 복사가 완료된 dest Document
     */
    public static Document copyXML(Document src, Document dest) {
        return copyXML(src, dest, "copy");
    }

    /**
     * Document Message를 복제한다.
     * @param src
     * @return 복사가 완료된 Document
     */
    public static Document cloneXML(Document src) {
        // The copy is made by writing src as indented text and parsing it again, so it shares no
        // nodes with src. A parse failure returns null.
        return getDocument(indent(src));
    }

    /**
     * XML Format Text에 대한 Document에 대한 Element Value값을 복사하기 위한 Module
     *
     * @param src 원본 XML
     * @param dest 대상 XML
     * @param type 복사 형식 type [ merge , copy ]
     * @return 복사가 완료된 dest Document
     */
    public static Document copyXML(Document src, Document dest, String type) {
        // For each element child of src's root, its attributes are copied onto the first element
        // child of dest's root with the same name. Child nodes and text are not copied. With type
        // "merge", a missing element is appended carrying only the attributes; any other type,
        // including null, only updates existing elements. Vector or hashtable roots end in the
        // catch, and dest comes back unchanged.
        try{
            Node srcRoot = src.getDocumentElement();
            Node destRoot = dest.getDocumentElement();

            if ( srcRoot.getNodeName().equals("vector") || srcRoot.getNodeName().equals("hashtable") ||
                 destRoot.getNodeName().equals("vector") || destRoot.getNodeName().equals("hashtable")
               ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            boolean merge = false;
            if ( type != null && type.equals("merge") ) {
                merge = true;
            }

            NodeList srcList = srcRoot.getChildNodes();
            // destList is live, so in merge mode an element appended for one source element is
            // found and updated by a later source element with the same name.
            NodeList destList = destRoot.getChildNodes();

            for ( int i=0; i<srcList.getLength(); i++ ) {

                boolean find = false;
                Node srcNode = srcList.item(i);

                if ( srcNode.getNodeType() == Node.ELEMENT_NODE) {   // Element

                    for ( int j=0; j<destList.getLength(); j++ ) {

                        Node destNode = destList.item(j);
                        if(destNode.getNodeType() == Node.ELEMENT_NODE && srcNode.getNodeName().equals(destNode.getNodeName())){
                            NamedNodeMap map = srcNode.getAttributes();

                            for ( int k=0; k<map.getLength(); k++ ) {

                                Node attributeNode = map.item(k);
                                ((Element)destNode).setAttribute(attributeNode.getNodeName(), attributeNode.getNodeValue());
                            }
                            find = true;
                            break;
                        }
                    }

                    if ( !find && merge ) {
                        Element _childNode = dest.createElement(srcNode.getNodeName());
                        NamedNodeMap map = srcNode.getAttributes();

                        for ( int k=0; k<map.getLength(); k++ ) {

                            Node attributeNode = map.item(k);
                            _childNode.setAttribute(attributeNode.getNodeName(), attributeNode.getNodeValue());
                        }

                        destRoot.appendChild(_childNode);
                    }
                }
            }

        }catch(Exception e){}

        return dest;
    }

    /**
     * keyId에 해당하는 첫번째 Element의 Attribute값을 가져오기 위한 Module
     *
     * @param doc 원본 XML
     * @param keyId 키
     * @param attName 속성이름
     * @return 속성값
     */
    public static String getKeyValue(Document doc, String keyId, String attName) {

        // Searches all descendants of the root and uses the first element named keyId in document
        // order. A missing element throws NullPointerException inside and gives "".
        String ret = "";

        try {

            Element root = doc.getDocumentElement();

            NodeList nodeList = root.getElementsByTagName(keyId);

            Element nodeElement = (Element)nodeList.item(0);

            ret = nodeElement.getAttribute(attName);

            if ("".equals(ret) || ret == null) ret = "";

        }catch(Exception e){}

        return ret;
    }

    /**
     * XSLT transform을 사용하여 XML을 Text로 변환한다.
     *
     * 주의사항 : Document와 XSL이 아무런 Spec에 위반하지 않아야한다.
     *
     * @param doc 원본 XML
     * @param xslFile XSL 파일
     * @return 변환된 Text
     */
    public static String xsltTransform (Document doc, File xslFile) throws Exception {

        // Every failure propagates to the caller. A null doc is reported before the stylesheet is
        // loaded, and the stylesheet is compiled again on every call.
        StringWriter sw = new StringWriter();

        try {

            if ( doc == null ) {
                Exception e = new Exception("Document is null");
                throw e;
            }

            TransformerFactory tFactory = TransformerFactory.newInstance();
            StreamSource xsltSource = new StreamSource(xslFile);
            Transformer transformer = tFactory.newTransformer(xsltSource);
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(sw);
            transformer.transform(source, result);
        } catch (TransformerConfigurationException tce) {
            throw tce;
        } catch (TransformerException te) {
            throw te;
        } catch (Exception e) {
            throw e;
        }

        return sw.toString();
    }

    /**
     * key(String)를 '/'로 구분된 경로로 해석하여 Root Node에서부터 해당하는 Node를 Search한다.
     * 첫번째 Token은 Root Node의 이름과 같아야 한다.
     *
     * - key(String)의 형식 및 예제
     * ========================================================================================
     *  1) nodename : ex) root/GRID
     *  2) paths/node@attribute : '@' 앞부분을 node 이름으로 사용. ex) root/GRID@source
     *  3) paths/childnode[@attribute='value'] : attribute값이 일치하는 자식 Node를 찾는다. ex) root/context[@path='1']
     *
     * @param dom 원본 XML
     * @param key 키
     * @return Search를 성공한 Node, 실패한 경우 null
     *
     */
    public static Node findNode(Document dom, String key) {

        // Example: "root/context[@path='1']/GRID@source" walks the root, then the first context
        // child whose path is "1", then that node's first GRID child. "@source" is ignored here;
        // get reads it. StringTokenizer skips empty tokens, so "root//a" equals "root/a" and an
        // empty key returns the root. Each step follows only the first matching direct child, and
        // a miss returns null.
        StringTokenizer st = null;
        st = new StringTokenizer(key, "/");

        Node node = dom.getDocumentElement();

        if ( st.hasMoreTokens() ) {
            String token = st.nextToken();
            if ( !node.getNodeName().equals(token) ) {
                System.err.println("[XMLUtil.findNode] root node name[" + node.getNodeName() + "] doesn't equal token[" + token + "].\n" + SystemUtil.getStackTrace(new Exception()));
                return null;
            }
        }

        boolean find = false;

        while (st.hasMoreTokens()) {
            find = false;
            String token = st.nextToken();

            int startBracket = token.indexOf("[");
            int endBracket = token.indexOf("[");

            String nodeName = null;
            String attributeName = null;
            String attributeValue = null;

            if ( startBracket == -1 && endBracket == -1 ) {
                int attributePos = token.indexOf("@");

                if ( attributePos > -1 ) {
                    nodeName = token.substring(0, attributePos);
                } else {
                    nodeName = new String(token);
                }
            } else {
                nodeName = token.substring(0, startBracket);

                // Group 1 is the attribute name and group 2 the value without its quotes. If the
                // bracket text does not match, both stay null and the step matches by name alone.
                Matcher m = Pattern.compile("[a-zA-Z0-9_]*[\\[][\\s]*@([a-zA-Z0-9_]*)[\\s]*=[\\s]*[']?([\\w\\W&&[^\\']]*)[']?[\\]]").matcher(token);
                if ( m.find() ) {
                    attributeName = token.substring(m.start(1),m.end(1));
                    attributeValue = token.substring(m.start(2),m.end(2));
                }
            }

            NodeList nodeList = node.getChildNodes();

            for (int i = 0; i < nodeList.getLength(); i++) {

                Node childNode = nodeList.item(i);

                if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(nodeName)) {

                    if (attributeName == null && attributeValue == null) {
                        node = childNode;
                        find = true;
                        break;
                    } else if (attributeValue.equals(((Element)childNode).getAttribute(attributeName))) {
                        node = childNode;
                        find = true;
                        break;
                    }
                }
            }

            if (!find) {
                node = null;
                break;
            }
        }

        return node;
    }

    /**
     * key에 해당되는 Node객체를 가지고 하위의 Children을 Vector에 담아서 되돌려 준다.
     *
     * NOTE : Hashtable에 담겨지는 Object는 해당 element의 attribute들이며 [@nodeName : 해당 node의 이름]이 포함되어 있다.
     *
     * @param dom Search 대상
     * @param key select해야할 Node
     * @return Vector (element가 Hashtable)
     */
    public static Vector getChildren(Document dom, String key) {

        // Each element child becomes a Hashtable of its attributes plus "@nodeName". '@' cannot
        // start an XML attribute name, so that key never collides with a real attribute. Text
        // children are skipped, and a path that finds nothing gives an empty Vector.
        Vector ret = new Vector();

        Node node = findNode(dom, key);

        if ( node == null ) return ret;

        NodeList nodeList = node.getChildNodes();

        for ( int i=0; i<nodeList.getLength(); i++) {
            Node childNode = nodeList.item(i);

            if ( childNode.getNodeType() == Node.ELEMENT_NODE ) {
                Hashtable hash = new Hashtable();
                hash.put("@nodeName", childNode.getNodeName());

                NamedNodeMap map = childNode.getAttributes();

                for ( int j=0; j<map.getLength(); j++ ) {
                    Node attNode = map.item(j);
                    hash.put(attNode.getNodeName(), attNode.getNodeValue());
                }

                ret.addElement(hash);
            }
        }

        return ret;
    }

    /**
     * key에 해당하는 Node의 Attribute들을 Hashtable에 담아 되돌려준다.
     *
     * @param dom Search 대상
     * @param key select해야할 Node
     * @return Hashtable (attribute 이름, 값)
     */
    public static Hashtable getAll(Document dom, String key) {

        // A path that finds nothing gives an empty Hashtable.
        Hashtable ret = new Hashtable();

        Node node = findNode(dom, key);

        if ( node == null ) return ret;

        NamedNodeMap map = node.getAttributes();

        for ( int i=0; i<map.getLength(); i++ ) {
            Node childNode = map.item(i);
            ret.put(childNode.getNodeName(), childNode.getNodeValue());
        }
        return ret;
    }

    /**
     * key에 해당하는 Node의 Attribute값을 되돌려준다.
     * key가 @attribute로 끝나면 해당 attribute를, 아니면 value attribute를 읽는다.
     * @param dom Search 대상
     * @param key select해야할 정보
     * @return value값
     */
    public static String get(Document dom, String key) {

        // Without a trailing @name the "value" attribute is read: "root/a" reads a's value and
        // "root/a@id" reads id. A missing node or attribute gives "".
        String ret = "";

        Node node = findNode(dom, key);

        if ( node == null ) return ret;

        String attributeName = "value";

        Matcher m = Pattern.compile("[\\w\\W]*@([a-zA-Z0-9_]*)$").matcher(key);

        if ( m.find() ) {
            attributeName = key.substring(m.start(1),m.end(1));
        }

        ret = ((Element)node).getAttribute(attributeName);

        return ret;
    }


    /**
     * Vector형식의 Element안에 있는 vector 형식의 Document를 추출하기 위한 Module
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @return doc
     */
    public static Document getVectorDOM(Document doc, String key){

        // Follows the same rules as getVector but returns the nested <vector> as its own Document
        // instead of converting it.
        try{
            Node root = doc.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }
            NodeList childList = root.getChildNodes();

            for (int i = 0; i < childList.getLength(); i++) {

                Node childNode = childList.item(i);

                if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(key)) {
                    if (((Element)childNode).getAttribute("type").equals("java.util.Vector") || ((Element)childNode).getAttribute("type").equals("Message")) {
                        NodeList vecList = childNode.getChildNodes();

                        for (int j = 0; j < vecList.getLength(); j++) {
                            Node vecNode = vecList.item(j);
                            if(vecNode.getNodeType() == Node.ELEMENT_NODE && vecNode.getNodeName().equals("vector")) {
                                return getDocument((Element)vecNode);
                            }
                        }
                    } else {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
        }
        // default return;
        return null;
    }

    /**
     * XML Format Text에 대한 CDATA Element Value를 설정하기 위한 Module
     *
     * 값에 "]]>"가 포함된 경우 UTF-16 바이트를 base64로 인코딩하여 저장하고 encode Attribute에 표시한다.
     * Root 하위의 같은 이름의 첫번째 Element에 설정하며, 없으면 새로 추가한다.
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     */
    public static Document setCData(Document doc, String key, String value)  throws UnsupportedOperationException {
        // "]]>" would end a CDATA section early, so such values are stored as base64 of their
        // UTF-16 bytes with encode="base64". Other values keep encode="text". Example: "x]]>y" is
        // stored as base64, "xy" as is. getCData reverses this.
        try {
            String encode = null;
            Node root = doc.getDocumentElement();

            if ( value == null ) {
                value = "";
            }

            if (value.indexOf("]]>") > -1) {
                encode = "base64";
                // getBytes("UTF-16") writes a byte-order mark first, and decoding with "UTF-16"
                // consumes it, so the round trip restores the exact string. The MIME encoder
                // breaks lines every 76 characters; the MIME decoder in getCData ignores those
                // breaks.
                value = Base64.getMimeEncoder().encodeToString(value.getBytes("UTF-16"));
            } else {
                encode = "text";
            }

            CDATASection cdata = doc.createCDATASection(value);

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            boolean find = false;

            NodeList childList = root.getChildNodes();

            for (int i = 0; i < childList.getLength(); i++) {
                Node node1 = childList.item(i);
                if (node1.getNodeType() == Node.ELEMENT_NODE && node1.getNodeName().equals(key)) {
                    NodeList vecList = node1.getChildNodes();

                    for (int j = vecList.getLength()-1; j >= 0; j--) {
                        Node node2 = vecList.item(j);
                        // Element, CDATA and text children are removed, while comments and other
                        // node kinds stay. Walking from the end keeps indices of the live list
                        // valid as it shrinks.
                        if(node2.getNodeType() == Node.ELEMENT_NODE || node2.getNodeType() == Node.CDATA_SECTION_NODE || node2.getNodeType() == Node.TEXT_NODE) {
                            node1.removeChild(node2);
                        }
                    }

                    node1.appendChild(cdata);
                    ((Element)node1).setAttribute("type", "CDATA");
                    ((Element)node1).setAttribute("encode", encode);

                    find = true;
                    break;
                }
            }

            if (!find) {
                Element _childNode = doc.createElement(key);
                _childNode.appendChild(cdata);
                _childNode.setAttribute("type", "CDATA");
                _childNode.setAttribute("encode", encode);
                root.appendChild(_childNode);
            }
        } catch(UnsupportedOperationException ue) {
            throw ue;
        } catch (Exception e) {

        }
        return doc;
    }

    /**
     * XML Format Text에 대한 CDATA Element Value를 검출하기 위한 Module
     * @param doc XML
     * @param key Element이름
     * @return CDATA value
     */
    public static String getCData(Document doc, String key) throws UnsupportedOperationException {
        // Every element named key at any depth is read and the last one wins. Text and CDATA
        // children are joined, so whitespace around the section is part of the result. A missing
        // encode attribute compares as "" and the content comes back as text. If decoding fails,
        // the exception is caught after result was set, so the undecoded text is returned.
        String result = "";
        try {
            Node root = doc.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("unsupported Message Type");
            }

            NodeList childList = doc.getElementsByTagName(key);

            for (int i = 0; i < childList.getLength(); i++) {
                Node node1 = childList.item(i);
                String encode = ((Element)node1).getAttribute("encode");
                NodeList childList2 = node1.getChildNodes();
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < childList2.getLength(); j++) {
                    Node node2 = childList2.item(j);
                    if (node2.getNodeType() == Node.CDATA_SECTION_NODE || node2.getNodeType() == Node.TEXT_NODE) {
                        sb.append(node2.getNodeValue());
                    }
                }
                result = sb.toString();
                if (encode.equals("base64")) {
                    result = new String(Base64.getMimeDecoder().decode(result), "UTF-16");
                }
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * byte array를 base64로 인코딩하여 CDATA Element로 추가하기 위한 Module
     *
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 처리할 Object에 대한 byte array
     */
    public static Document setObject(Document doc, String key, byte[] value) throws UnsupportedOperationException {
        // Base64 output never contains "]]>", so setCData stores it with encode="text". An empty
        // array stores "", which getObject decodes to an empty array. A null array is caught here
        // and the method returns null instead of doc.
        String encMessage = "";
        int valength = 0;
        Document result = null;
        try {
            valength = value.length;

            if ( valength > 0 ) {
                encMessage = Base64.getMimeEncoder().encodeToString(value);
            }

            result = setCData(doc, key, encMessage);

        } catch(UnsupportedOperationException ue) {
            throw ue;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * setObject로 저장된 Element의 byte array를 가져오기 위한 Module
     * @param doc XML
     * @param key Element이름
     * @return content byte array
     */
    public static byte[] getObject(Document doc, String key) throws UnsupportedOperationException {
        // A missing key gives "" from getCData and therefore an empty array, not null. Text that
        // is not valid base64 gives null.
        String cdata = "";
        byte[] decodedMessage = null;
        try {
            cdata = getCData(doc, key);
            decodedMessage = Base64.getMimeDecoder().decode(cdata);
        } catch(UnsupportedOperationException ue) {
            throw ue;
        } catch (Exception e) {

        }
        return decodedMessage;
    }

    /**
     * XML Format Text에 대한 TEXT 정보를 검출하기 위한 Module
     * @param doc XML Document
     * @param key 검출할 Element이름
     * @return TEXT 정보
     *
     * @throws UnsupportedOperationException
     * 1. vector, hashtable 타입 메시지에는 Element를 구성 할 수 없다.
     */
    public static String getText(Document doc, String key) throws UnsupportedOperationException {
        // Uses the same lookup as getString. The element's text and CDATA children are joined, so
        // <k>a<![CDATA[b]]></k> gives "ab". A vector or hashtable root throws inside, is logged,
        // and gives "".
        String result = "";
        try {
            Node root = doc.getDocumentElement();

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("XMLUtil.getText(Document, String)에는 Vector와 Hashtable 형식의 Document를 인자로 사용할 수 없습니다 :" + serialize(doc));
            }

            NodeList childList = doc.getElementsByTagName(key);

            if ( childList.getLength() == 1 ) {
                // 정상적인 Node
                Node node1 = childList.item(0);
                if ( node1.getNodeType() == Node.ELEMENT_NODE && root.equals(node1.getParentNode()) ) {
                    NodeList childList2 = node1.getChildNodes();
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < childList2.getLength(); j++) {
                        Node node2 = childList2.item(j);
                        if (node2.getNodeType() == Node.CDATA_SECTION_NODE || node2.getNodeType() == Node.TEXT_NODE) {
                            sb.append(node2.getNodeValue());
                        }
                    }
                    result = sb.toString();
                } else {
                    System.err.println("[XMLUtil.getText] key[" + key + "] exists on incorrect node.");
                }
            } else if ( childList.getLength() > 1 ) {
                // node 이름이 중복되는 경우
                childList = root.getChildNodes();

                boolean find = false;
                for (int i = 0; i < childList.getLength(); i++) {
                    Node node1 = childList.item(i);
                    if (node1.getNodeType() == Node.ELEMENT_NODE && node1.getNodeName().equals(key) && !find) {
                        NodeList childList2 = node1.getChildNodes();
                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < childList2.getLength(); j++) {
                            Node node2 = childList2.item(j);
                            if (node2.getNodeType() == Node.CDATA_SECTION_NODE || node2.getNodeType() == Node.TEXT_NODE) {
                                sb.append(node2.getNodeValue());
                            }
                        }
                        result = sb.toString();
                        find = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[XMLUtil.getText] key[" + key + "] exists on incorrect node.");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * XML Format Text에 대한 Element Value값을 설정하기 위한 Module
     * @param doc 처리 대상 XML
     * @param key 처리 대상의 Element이름
     * @param value 설정할 값
     *
     * @throws UnsupportedOperationException
     * 1. vector, hashtable 타입 메시지에는 Element를 구성 할 수 없다.
     */
    public static Document setText(Document doc, String key, String value) throws UnsupportedOperationException {
        // Uses the same lookup as setString, and the misplaced single-element case likewise
        // appends a new direct child. The element's element, CDATA and text children are replaced
        // by one text node, and comments are kept. A null value is stored as empty text.
        try {
            Node root = doc.getDocumentElement();

            if ( value == null ) {
                value = "";
            }

            if ( root.getNodeName().equals("vector") || root.getNodeName().equals("hashtable") ) {
                throw new UnsupportedOperationException("XMLUtil.setText(Document, String, String)에는 Vector와 Hashtable 형식의 Document를 인자로 사용할 수 없습니다 :" + serialize(doc));
            }

            Text text = doc.createTextNode(value);

            boolean find = false;
            NodeList childList = doc.getElementsByTagName(key);

            if ( childList.getLength() == 1 ) {
                // 정상적인 Node
                Node node1 = childList.item(0);
                if ( node1.getNodeType() == Node.ELEMENT_NODE && root.equals(node1.getParentNode()) ) {
                    NodeList vecList = node1.getChildNodes();

                    for (int j = vecList.getLength()-1; j >= 0; j--) {
                        Node node2 = vecList.item(j);
                        if(node2.getNodeType() == Node.ELEMENT_NODE || node2.getNodeType() == Node.CDATA_SECTION_NODE || node2.getNodeType() == Node.TEXT_NODE) {
                            node1.removeChild(node2);
                        }
                    }

                    node1.appendChild(text);
                    find = true;
                } else {
                    System.err.println("[XMLUtil.getText] key[" + key + "] exists on incorrect node.");
                }
            } else if ( childList.getLength() > 1 ) {
                // node 이름이 중복되는 경우
                childList = root.getChildNodes();

                for (int i = 0; i < childList.getLength(); i++) {
                    Node node1 = childList.item(i);
                    if (node1.getNodeType() == Node.ELEMENT_NODE && node1.getNodeName().equals(key)) {
                        NodeList vecList = node1.getChildNodes();

                        for (int j = vecList.getLength()-1; j >= 0; j--) {
                            Node node2 = vecList.item(j);
                            if(node2.getNodeType() == Node.ELEMENT_NODE || node2.getNodeType() == Node.CDATA_SECTION_NODE || node2.getNodeType() == Node.TEXT_NODE) {
                                node1.removeChild(node2);
                            }
                        }

                        node1.appendChild(text);
                        find = true;

                        break;
                    }
                }
            }

            if (!find) {
                Element _childNode = doc.createElement(key);
                _childNode.appendChild(text);
                root.appendChild(_childNode);
            }
        } catch(UnsupportedOperationException ue) {
            throw ue;
        } catch (Exception e) {
            System.err.println("[XMLUtil.getText] key[" + key + "] exists on incorrect node.");
            e.printStackTrace();
        }
        return doc;
    }
}
