/*
 * A SAX ContentHandler that writes the fields of a parsed reply directly into a
 * ChinaNetMessageParser. startElement sets the reply type from the root element names and maps the
 * other tag names to numeric codes in currentElement. characters then copies the gathered text
 * into the field for that code, and endElement resets the code to 0 so that text outside known
 * elements is ignored. Several tag names share a code, so for example LoginURL and LogoffURL both
 * land in loginUrl.
 */
package com.evtatix.wifisdk.connect.chinanet;

import com.evtatix.demo.common.DebugLog;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

/**
 * XML解析处理类。
 */
class ReplyXmlHandler implements ContentHandler {

    /**
     * textBuffer stays null until the first startElement, so characters depends on an element
     * having started first.
     */
    ReplyXmlHandler(ChinaNetMessageParser authenticator) {
        this.authenticator = authenticator;
        textBuffer = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // The text may arrive in multiple chunks, so
        // append all chunks to the text buffer.
        textBuffer.append(ch, start, length);
        // The target field is reassigned from the whole buffer after each chunk, so the last chunk
        // leaves the full text. Example: "12" delivered as "1" then "2" sets intValue to 1, then
        // to 12.
        switch (authenticator.currentElement) {
            case 101: {
                try {
                    // On a parse failure the field keeps its earlier value; surrounding whitespace
                    // in the text also fails the parse.
                    authenticator.intValue = Integer.valueOf(textBuffer.toString());
                } catch (NumberFormatException e) {
                    DebugLog.logError(authenticator.logTag, "N_I1" + e.getLocalizedMessage());
                }
                break;
            }
            case 1: {
                try {
                    authenticator.messageType = Integer.valueOf(textBuffer.toString());
                } catch (NumberFormatException e) {
                    DebugLog.logError(authenticator.logTag, "N_MT" + e.getLocalizedMessage());
                }
                break;
            }
            case 2: {
                try {
                    authenticator.responseCode = Integer.valueOf(textBuffer.toString());
                } catch (NumberFormatException e) {
                    DebugLog.logError(authenticator.logTag, "N_RC" + e.getLocalizedMessage());
                }
                break;
            }
            case 201: {
                authenticator.loginUrl = textBuffer.toString();
                break;
            }
            case 202: {
                authenticator.loginResultsUrl = textBuffer.toString();
                break;
            }
            case 203: {
                authenticator.replyMessage = textBuffer.toString();
                break;
            }
            case 204: {
                authenticator.accessProcedure = textBuffer.toString();
                break;
            }
            default: {
                //authenticator.currentElement == 0时的默认处理
                break;
            }
        }
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Reset the current element at every end tag.
        authenticator.currentElement = 0;
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        // Determine the reply type or current element
        // and store it in the parser.
        // Prepare the text buffer to receive the chunks of data.
        textBuffer = new StringBuilder();
        // These names are matched against localName, which SAX fills only when namespace
        // processing is on. The root names change only replyType, not currentElement.
        if (localName.equals("Redirect")) {
            authenticator.replyType = ReplyType.Redirect;
        } else if (localName.equals("AuthenticationReply")) {
            authenticator.replyType = ReplyType.AuthenticationReply;
        } else if (localName.equals("LogoffReply")) {
            authenticator.replyType = ReplyType.LogoffReply;
        } else if (localName.equals("MessageType")) {
            authenticator.currentElement = 1;
        } else if (localName.equals("ResponseCode")) {
            authenticator.currentElement = 2;
        } else if (localName.equals("AccessLocation") || localName.equals("KeepAlive")) {
            // Both the AccessLocation and KeepAlive values are parsed into the same intValue
            // field.
            authenticator.currentElement = 101;
        } else if (localName.equals("LoginURL") || localName.equals("LogoffURL")) {
            authenticator.currentElement = 201;
        } else if (localName.equals("AbortLoginURL") || localName.equals("LoginResultsURL")) {
            authenticator.currentElement = 202;
        } else if (localName.equals("LocationName") || localName.equals("ReplyMessage")) {
            authenticator.currentElement = 203;
        } else if (localName.equals("AccessProcedure")) {
            authenticator.currentElement = 204;
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    /**
     * The target of every write this handler makes; it is set once in the constructor.
     */
    final ChinaNetMessageParser authenticator;
    private StringBuilder textBuffer;

}
