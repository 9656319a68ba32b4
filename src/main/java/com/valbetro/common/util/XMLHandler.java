/*
 * Parses an XML string with SAX and copies nine float attributes of a MATRIX element into an
 * array. getMatrixValue builds a namespace-aware reader, registers this object as its content
 * handler, stores a new nine-slot array in the value field and parses. Each start tag goes through
 * startElement to setMatrixValue, which writes into that shared field. The array is then read back
 * from the field, so parsing and result share state on this instance.
 */
package com.valbetro.common.util;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler {
    private Boolean currentElement = false;
    private String currentValue = null;

    private float[] value = null;

    public void setValue(float[] value) {
        this.value = value;
    }

    public float[] getMatrixValue(String xml) {
        try{
            float[] tempValue = new float[9];
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // With namespace awareness on, SAX fills in localName, which setMatrixValue compares
            // against; without it localName may be empty and no element would match.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            xr.setContentHandler(this);
            // never resolve external entities
            xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

            // The array must be in place before parse starts, because setMatrixValue writes into
            // the field during the parse; a new array each call keeps an earlier result from being
            // overwritten.
            setValue(tempValue);

            CharArrayReader rd;

            rd = new CharArrayReader(xml.toCharArray());

            InputSource is = new InputSource(rd);
            xr.parse(is);

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        // Returns the field, not tempValue: if building the parser throws, this is the array from
        // an earlier call, or null on the first. A MATRIX-free document leaves all nine slots at
        // 0.
        return value;
    }

    /**
     * DATA elements and any other tag are skipped; only MATRIX is read. If several MATRIX elements
     * appear, the last one's values remain.
     */
    public void setMatrixValue(String uri, String localName, String qName, Attributes attributes){
        if(!localName.equals("DATA")){
            if(localName.equals("MATRIX")){
                String mPersp0 = attributes.getValue("MPERSP_0");
                String mPersp1 = attributes.getValue("MPERSP_1");
                String mPersp2 = attributes.getValue("MPERSP_2");

                String mScaleX = attributes.getValue("MSCALE_X");
                String mScaleY = attributes.getValue("MSCALE_Y");
                String mSkewX = attributes.getValue("MSKEW_X");
                String mSkewY = attributes.getValue("MSKEW_Y");
                String mTransX = attributes.getValue("MTRANS_X");
                String mTransY = attributes.getValue("MTRANS_Y");

                // A missing attribute reaches Float.parseFloat as null and a malformed one as bad
                // text; both make it throw.
                value[0] = Float.parseFloat(mPersp0);
                value[1] = Float.parseFloat(mPersp1);
                value[2] = Float.parseFloat(mPersp2);

                // Slots 0 to 2 hold the MPERSP values, 3 and 4 scale, 5 and 6 skew, 7 and 8
                // translation, so a caller must read them in this order.
                value[3] = Float.parseFloat(mScaleX);
                value[4] = Float.parseFloat(mScaleY);
                value[5] = Float.parseFloat(mSkewX);
                value[6] = Float.parseFloat(mSkewY);
                value[7] = Float.parseFloat(mTransX);
                value[8] = Float.parseFloat(mTransY);
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Every start tag goes here regardless of namespace; setMatrixValue decides by localName
        // alone.
        setMatrixValue(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        currentElement = false;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if(currentElement) {
            currentValue = new String(ch, start, length);
            currentElement = false;
        }
    }
}
