/*
 * Handles the server reply that carries the stock image count. It parses the XML with dom4j and
 * copies the root element's imgnum attribute into the static AppConstants.stockImageCount.
 */
package com.eltavo.slowlife.ui;

import com.eltavo.slowlife.config.AppConstants;
import com.eltavo.slowlife.util.HttpPostTask;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Updates AppConstants.stockImageCount from the server's imgnum attribute.
 */
class ImageCountCallback implements HttpPostTask.Callback {
    ImageCountCallback(Home home) {
        this.home = home;
    }

    @Override
    public void onResult(String result) {
        // A null result, a parse failure or a missing imgnum all leave stockImageCount unchanged,
        // with no message.
        if(result != null) {
            try {
                SAXReader reader = new SAXReader();
                // external entities are never loaded
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document document = reader.read(new StringReader(result));
                Element root = document.getRootElement();
                // An absent imgnum yields the sentinel "-1", which the check below treats as no
                // value. A server value of exactly -1 is therefore ignored as well.
                String imageCount = root.attributeValue("imgnum", "-1");
                if(!imageCount.equals("-1")) {
                    AppConstants.stockImageCount = Integer.parseInt(imageCount);
                }
            } catch (DocumentException e) {
            }
        }

    }

    final Home home;
}
