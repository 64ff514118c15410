package com.quarolor.cedalc.CedaHandlers;

import com.quarolor.cedalc.LCApplication;
import com.quarolor.cedalc.security.RequestInfo;
import com.quarolor.cedalc.security.SecurityHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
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
	public DefaultHandler ParseMe(URL url, DefaultHandler handler, LCApplication application)
	{   
	
		try { 
		  //get a factory
		  SAXParserFactory spf = SAXParserFactory.newInstance(); 
		  /* The handlers match on localName, which SAX fills only with namespaces on, as Android's parser has them. */
		  spf.setNamespaceAware(true);
		  //get a new instance of parser
		  SAXParser sp = spf.newSAXParser(); //create the reader (scanner)
		  XMLReader xr = sp.getXMLReader(); 
		  //do not resolve external entities
		  try {
			  xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			  xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  } catch (SAXException e) {
			  //feature not supported by this parser
		  }
		  //assign our handler
		  xr.setContentHandler(handler);
		  
		  //get our data via the url class
		  URLConnection conn = url.openConnection();
		 
		  if(application.getRequestInfo()!=null)
		  {
			  RequestInfo requestInfo = application.getRequestInfo();
			  String cookie = application.getCookieManager().getCookie();
			  conn.setRequestProperty("KEY",SecurityHelper.MD5(requestInfo.getPassword()+SecurityHelper.MD5(cookie)));
			  conn.setRequestProperty("User-Agent",requestInfo.getUserAgent()); 
			  conn.setRequestProperty("Salt",requestInfo.getSalt()); 
			  conn.setRequestProperty("Auth", requestInfo.getAuth()); 
			  conn.setRequestProperty("Referer", requestInfo.getReferer());
			  conn.setRequestProperty("Authorization", requestInfo.getAuthorization());  
		  }
		  
		  InputStream in = conn.getInputStream();
		  BufferedReader r = new BufferedReader(new InputStreamReader(in));
		  StringBuilder total = new StringBuilder();
		  String line;
		  try {
		      while ((line = r.readLine()) != null) {
		          total.append(line);
		      }
		  } finally {
		      r.close();
		  }
		  String s = total.toString();
		  
		  StringReader sr = new StringReader(s);
		  InputSource isr = new InputSource(sr);

		  //parse the data
		  xr.parse(isr);
		   
		  return handler;
		}
		catch (ParserConfigurationException e)
		{
		  e.printStackTrace();
		}
		catch (SAXException e)
		{
		  e.printStackTrace();
		  return(null);
		}
		catch (IOException e)
		{
		  e.printStackTrace();
		  return(null);
		}
		//only a parser-configuration failure gets here
		return(null);
	}
}
