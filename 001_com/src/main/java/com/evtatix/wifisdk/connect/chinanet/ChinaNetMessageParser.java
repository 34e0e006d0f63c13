package com.evtatix.wifisdk.connect.chinanet;

import com.evtatix.demo.common.DebugLog;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads a WISPr message of the ChinaNet gateway (the XML ReplyXmlHandler walks). Message type 100
 * is the redirect to the login page, 120 the answer to a login (response code 50 = logged in),
 * 130 the answer to a logoff (response code 150 = logged off). A message that cannot be read
 * leaves every value 0 or null.
 */
public class ChinaNetMessageParser {
    String logTag = "ChinaNetMessageParser";
    int currentElement = 0;
    ReplyType replyType = null;
    int messageType = 0;
    int responseCode = 0;
    int intValue = 0;
    String replyMessage = null;
    String loginUrl = null;
    String loginResultsUrl = null;
    String accessProcedure = null;

    public ChinaNetMessageParser(String xml) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(new ReplyXmlHandler(this));
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            DebugLog.logError(logTag, "WISPr message not readable: " + e);
        }
    }

    public int getType() {
        return messageType;
    }

    public int getCode() {
        return responseCode;
    }

    public String getMsg() {
        return replyMessage;
    }

    public boolean isSuccess() {
        return (messageType == 120 && responseCode == 50) || (messageType == 130 && responseCode == 150);
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    /**
     * A logoff reply carries the logoff address where a redirect carries the login address.
     */
    public String getLogoffUrl() {
        return loginUrl;
    }

    public String getAbortLoginUrl() {
        return loginResultsUrl;
    }
}
