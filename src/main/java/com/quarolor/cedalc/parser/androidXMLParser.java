package com.quarolor.cedalc.parser;

import com.quarolor.cedalc.LCApplication;
import com.quarolor.cedalc.security.RequestInfo;
import com.quarolor.cedalc.security.SecurityHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class androidXMLParser {

	public DefaultHandler ParseMe(URL myurl, DefaultHandler myHandler,
			LCApplication App) {
		
		try
		{
			/* Get a SAXParser from the SAXParserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			/* The handlers match on localName, which SAX fills only with namespaces on, as Android's parser has them. */
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			/* Keep the reader from resolving external entities in downloaded data. */
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the reader does not support switching these features
			}
			/* Apply the handler to the XML reader. */
			xr.setContentHandler(myHandler);

			URLConnection connection = myurl.openConnection();

			
			if(App.getRequestInfo() != null )
	        {
    	        	RequestInfo resRequest = App.getRequestInfo();
    	        	
    	        	String browsercookie = App.getCookieManager().getCookie();
					
    	        	String key = SecurityHelper.MD5(resRequest.getPassword() + SecurityHelper.MD5(browsercookie) );

    	        	connection.setRequestProperty("KEY", key);
		    	    
    	        	connection.setRequestProperty("User-Agent", resRequest.getUserAgent() );

		    	    connection.setRequestProperty("Salt", resRequest.getSalt());
		    	    connection.setRequestProperty("Auth", resRequest.getAuth() );
		    	    
		    	    connection.setRequestProperty("Referer", resRequest.getReferer() );

		    	    
		    	    connection.setRequestProperty("Authorization", resRequest.getAuthorization() );
	        }
            InputStream inputStream = connection.getInputStream();
			/* Parse the xml-data from our URL. */
			xr.parse(new InputSource(inputStream));
			/*Parsing has finished. */
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e) 
		{			
			e.printStackTrace();
			return null;
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		
		
		/* The handler now holds the parsed data. */
		return myHandler;
	}

}
