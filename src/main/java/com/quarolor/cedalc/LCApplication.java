/*
 * Holds app-wide state shared by the activities: a private preferences file for set zip dates, an
 * app key, and the request info used to log in to the web service. onCreate starts a background
 * thread that generates the key and builds the request info, then opens the preferences on the
 * main thread. The key and request info stay null until that thread assigns them, so callers check
 * getAppKey before relying on them. home() brings MainActivity back from any context.
 */
package com.quarolor.cedalc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quarolor.cedalc.security.CedaWebKeyGeneratorImpl;
import com.quarolor.cedalc.security.CedaWebRequestInfo;
import com.quarolor.cedalc.security.CookieManagerUsingCookieManager;
import com.quarolor.cedalc.security.CookieManagerVariant;
import com.quarolor.cedalc.security.KeyGenerator;
import com.quarolor.cedalc.security.RequestInfo;
import com.quarolor.cedalc.security.SecurityHelper;

import java.util.Random;

import roboguice.application.RoboApplication;

public class LCApplication extends RoboApplication {
	
	private SharedPreferences sp; // stores the last modified dates of the set zips
		
	private String AUTH_APP_NAME = "APP_NAME_PLACEHOLDER";
    private String AUTH_KEY_COMPANY = "Sample Vendor Ltd.";
    
    private String mAuthAppKey;
    private RequestInfo mRequestInfo;
    private CookieManagerUsingCookieManager mCookieManager;

	@Override
	public void onCreate() {
        super.onCreate();
        
        // Readers such as MainActivity.authenticate treat a null key as not ready yet and do
        // nothing.
        mAuthAppKey = null;
        mRequestInfo = null;
        mCookieManager = CookieManagerUsingCookieManager.getInstance();

        new Thread(new Runnable() {
            @Override
            public void run() {

                KeyGenerator keyGenerator = new CedaWebKeyGeneratorImpl(AUTH_APP_NAME);
                mAuthAppKey = keyGenerator.generate();

                // One random non-negative int becomes the salt; the same salt goes into the
                // password hash below and is also sent with the request.
                String salt = SecurityHelper.SALT(String.valueOf(new Random().nextInt(Integer.MAX_VALUE)));
                String md5 = SecurityHelper.MD5(mAuthAppKey + AUTH_APP_NAME + AUTH_KEY_COMPANY + salt);

                CedaWebRequestInfo.Builder builder = new CedaWebRequestInfo.Builder();
                builder.setPath("https://www.learning-portal.example/~portal_LINK/LC/web_login.php");
                builder.setAuth(mAuthAppKey);
                builder.setUsername(AUTH_APP_NAME);
                builder.setPassword(md5);
                builder.setReferer(AUTH_KEY_COMPANY);
                builder.setUserAgent(System.getProperty("http.agent"));
                builder.setSalt(salt);
                // The Authorization value pairs the app name with the same hash used as the
                // password.
                builder.setAuthorization(SecurityHelper.encodeAuth(AUTH_APP_NAME, md5));
                mRequestInfo = builder.build();
            }
        }).start();
		initApplicationVariables();
	}

	private void initApplicationVariables() {
		// MainActivity keeps one MODIFIED_DATE_<set id> entry per downloaded set zip in this file.
		sp =  getSharedPreferences("SetDate", Context.MODE_PRIVATE);
	}
	
	 public SharedPreferences getAppSharedPreferences(){
	  return sp;
	  
	 }
      
    public void CLOSE_APPLICATION()
    {

        android.os.Process.killProcess(android.os.Process.myPid());
    }

        /**
         * Null until the background thread in onCreate has built it.
         */
        public RequestInfo getRequestInfo() {
        return mRequestInfo;
    }

    public CookieManagerVariant getCookieManager() {
        return mCookieManager;
    }

    public String getAppKey() {
        return mAuthAppKey;
    }

    public void home() {
        Intent i = new Intent(LCApplication.this, MainActivity.class);
        // NEW_TASK is required when starting an activity from an application context; CLEAR_TOP
        // removes activities above an existing MainActivity so the user lands on its grid.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
