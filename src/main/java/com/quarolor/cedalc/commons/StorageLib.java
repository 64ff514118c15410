/*
 * Builds path templates for zip sets, recordings and interpretation files. Above Android 10 the
 * paths live under the app-specific external files directory, otherwise under the shared external
 * storage root. Every result still contains String.format placeholders that the caller must fill.
 */
package com.quarolor.cedalc.commons;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public class StorageLib {
	private final Context Caller;
	
	private Integer getAndroidSDKVersion(){
		return Build.VERSION.SDK_INT;
	}
	
	public StorageLib(Context caller){
		Caller = caller;
	}
	
	public String set_zip_dir(){
		String ReturnDir ;
		// Q is API 29, so only API 30 and later take the app-specific branch.
		if ( getAndroidSDKVersion() > Build.VERSION_CODES.Q) {
	    	ReturnDir = Caller.getExternalFilesDir("").getAbsolutePath() + "/CEDA_MOBILE_LC/data/zsets";
	    }else{
	    	ReturnDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CEDA_MOBILE_LC/data/zsets";
	    }
    	return ReturnDir;
    }
	
	public String set_zip_file(){
		// One placeholder, zero-padded to six digits: formatting with 42 yields
		// ".../zsets/000042.zip".
		return set_zip_dir() + "/%06d.zip";
		
    }
	
	public String record_dir(){
		String ReturnDir = "";
		if ( getAndroidSDKVersion() > Build.VERSION_CODES.Q) {
			// Two placeholders, a plain number and then an eight-digit zero-padded one; e.g. 3 and
			// 17 give ".../recordings/3/00000017".
			ReturnDir = Caller.getExternalFilesDir("").getAbsolutePath() + "/CEDA_MOBILE_LC/data/recordings/%d/%08d";
	    }else{
	    	ReturnDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CEDA_MOBILE_LC/data/recordings/%d/%08d";
	    }
    	return ReturnDir;
    }
	
	public String recording_study_dir(){
		return record_dir() + "/recordings";
    }
	
	public String recording_study_file(){
		// Five placeholders in order: the two from record_dir, then three numbers for the file
		// name.
		return  recording_study_dir() + "/rec_%d_%d_%d.mp3";		
    }
	
	public String interpret_dir(){
		String ReturnDir = "";
		if ( getAndroidSDKVersion() > Build.VERSION_CODES.Q) {
			// Produces the same template as record_dir.
			ReturnDir = Caller.getExternalFilesDir("").getAbsolutePath() + "/CEDA_MOBILE_LC/data/recordings/%d/%08d";	
	    }else{
	    	ReturnDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CEDA_MOBILE_LC/data/recordings/%d/%08d";
	    }
    	return ReturnDir;
    }
	
	public String interpret_study_dir(){
		return record_dir() + "/interpret";
    }
	
	public String interpret_study_file(){
		return  interpret_study_dir() + "/iek_%d_%d_%d.mp3";		
    }
	
	
	
}
