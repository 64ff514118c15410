/*
 * Holds server URL templates, shared-preference keys and app-wide mutable settings. Most URL
 * constants are format strings whose %d and %s slots are filled with String.format, in the order
 * the placeholders appear. The non-final fields at the end are static state shared by all screens.
 */
package com.quarolor.cedalc.commons;

import com.quarolor.cedalc.holder.Set;

/**
 * The Class Constants.
 */
public class Constants {

	/** The Constant for setting the debug mode. */
	public static final boolean DEBUG = true;

	/** The address of the server. */
	public static final String HOST = "https://www.lcapp.example/";

	/**
	 * Base used only by PROGRAM_UPDATE_URL; the other endpoints hang off HOST.
	 */
	public static final String UPDATE_IP_ADDRESS = "https://www.lcupdate.example/";

	public static final String PHP_HOST = HOST + "~app_LINK/LC/";

	public static final String PHP_LOGIN_HOST = HOST + "~app_LOGIN/program_link/";

	public static final String PROGRAM_UPDATE_URL = UPDATE_IP_ADDRESS
			+ "getmobileversion.php?code=%s";

	/**
	 * %d takes the set id.
	 */
	public static final String PHP_SETS_LIST = PHP_HOST + "set.php?ID=%d";

	public static final String PHP_CATEGORY_LIST = PHP_HOST
			+ "categorylist.php";

	/**
	 * %06d zero-pads the set id to six digits, so set 42 becomes "000042.zip"; this matches
	 * SET_ZIP_FILE_FORMAT.
	 */
	public static final String PHP_SETS_FILE = HOST
			+ "~app_LC_FILE/data/zsets/%06d.zip";

	public static final String PHP_USER_SET = PHP_HOST
			+ "userset.php?UID=%d&SID=%d";

	public static final String PHP_REPORTS = HOST
			+ "/~app_WEB/appPage/report/reportCatNow.php?user_id=%d&program_id=%d";

	public static final String PHP_MAIN_POINTS = PHP_LOGIN_HOST +
			"get_point_ranking.php?UID=%d&program_id=%d";

	/**
	 * The program id is fixed in the literal here, unlike PHP_MAIN_POINTS, which takes it as a
	 * second %d.
	 */
	public static final String PHP_REPORT_POINTS = PHP_LOGIN_HOST +
			"point_view_detailV2.php?user_id=%d&program_id=8000";

	public static final String PHP_REPORT_QNA = HOST + "~app_WEB/appPage/reportQnA_list.php?user_id=%d&program_id=8000";

	public static final String PHP_REPORT_BUG = HOST + "~app_WEB/appPage/reportBug.php?user_id=%d&program_id=8000";

	/**
	 * Placeholders in order: user id, set id, type.
	 */
	public static final String PHP_RESTUDY_TEST = PHP_HOST + "clearstudy.php?UID=%d&SID=%d&TYP=%d";

	public static final String PHP_USER_WRONG_ANSWERED = PHP_HOST + "userwronganswered.php?UID=%d&SID=%d";

	public static final String PHP_USER_SENTENCES = PHP_HOST + "usersentences.php?UID=%d&SID=%d";


	public static final String PHP_APP_VERSION = HOST
			+ "/app_LOGIN/program_link/version.php";

	public static String APK_NAME = "LC_APP.apk";

	/**
	 * Built once at class initialisation from APK_NAME, which must stay declared above.
	 * Reassigning APK_NAME later does not change this URL.
	 */
	public static final String PHP_UPDATE_APK = HOST
			+ "/app_WEB/apk/" + Constants.APK_NAME;

	/**
	 * Resolves to the same address CheckZipDate posts to.
	 */
	public static final String PHP_FILE_DDATE = PHP_HOST
			+ "setlastmodified.php";

	public static final String PHP_UPLOAD_USER_RECORD = HOST + "~app_LC_FILE/uploaduserfile.php";

	public static final String PHP_UPLOAD_USER_HOST = HOST + "~app_LC_FILE/";

	public static final String PHP_UPDATE_USER_SENTENCES = HOST + "~app_LINK/LC/updateusersentences.php";

	public static final String PHP_UPDATE_USER_TEST_QUESTIONS = HOST + "~app_LINK/LC/updateusertestquestions.php";

	public static final String PHP_UPDATE_USER_FIB_QUESTIONS = HOST + "~app_LINK/LC/updateuserfib.php";

	/**
	 * The day_point slot is %s, so it takes a string rather than a number.
	 */
	public static final String PHP_DAILY_POINTS = PHP_LOGIN_HOST
			+ "point_insert.php?user_id=%d&program_id=%d&day_point=%s";

	/**
	 * The same value is written into the literal PHP_REPORT_* URLs above.
	 */
	public static final int PROGRAM_ID = 8000;

	/* DICTIONARIES */
	public static final int DICT_COLUMN_COUNT = 5;

	/**
	 * Each open tag must be paired with its matching close tag below to give well-formed markup.
	 */
	public static final String HTML_BOLD_OPEN_TAG = "<font color=\"white\"><b><u>";
	public static final String HTML_BOLD_CLOSE_TAG = "</u></b></font>";
	public static final String HTML_RED_BOLD_OPEN_TAG = "<font color=\"red\"><b>";
	public static final String HTML_RED_BOLD_CLOSE_TAG = "</b></font>";

	/* SHARED PREFERENCES KEYS */
	public static final String KEY_USER = "user_id";
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_CENTER_NAME = "center_name";
	public static final String KEY_STUDENT_NAME = "student_name";
	public static final String KEY_USER_TYPE = "user_type";

	public static int mode = 1;

	public static String mCenterName = "", mStudentName = "";

	public static String mUserName = "";

	public static int languageCode = 0;

	public static String CatTitle;

	public static int CategoryID;

	public static int USERID = 0;

	public static int USERTYPE = 0;

	/**
	 * Same pattern as SET_CONTENT_FILE_FORMAT: two ids joined by an underscore, as in "3_7.mp3".
	 */
	public static final String MEDIA_FORMAT = "%d_%d.mp3";

	public static final String SET_ZIP_FILE_FORMAT = "%06d.zip";

	public static final String SET_CONTENT_FILE_IMAGE_FORMAT = "%d_%d.jpg";

	public static final String SET_CONTENT_FILE_FORMAT = "%d_%d.mp3";

	/**
	 * Mutable shared arrays and ids; any screen that writes them changes what every other screen
	 * reads.
	 */
	public static String[] name = { "", "", "" };

	public static int SetID = 0;

	public static Set currentset;

}
