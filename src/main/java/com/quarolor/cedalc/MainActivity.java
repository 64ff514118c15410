/*
 * Shows a three-step grid browser (categories, then a category's levels, then a level's sets) and
 * opens MenuActivitiy once the chosen set's zip is on disk. onCreate trims the zip cache, copies
 * login extras into Constants statics, starts a store version check and builds the views.
 * CheckHostConnection pings the server first, then either loads categories (type 0) or
 * authenticates and loads a set (type 1). ListCounter and pos record which list the grid shows and
 * which rows led there. Every task shares one ProgressDialog through ShowProgressSpinner.
 */
package com.quarolor.cedalc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarolor.cedalc.CedaHandlers.SetHandler;
import com.quarolor.cedalc.CedaHandlers.androidXMLParser;
import com.quarolor.cedalc.CedaModels.Content;
import com.quarolor.cedalc.adapters.CategoryAdapter;
import com.quarolor.cedalc.adapters.LevelAdapter;
import com.quarolor.cedalc.adapters.SetsAdapter;
import com.quarolor.cedalc.commons.CheckZipDate;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.commons.GooglePlayVersionChecker;
import com.quarolor.cedalc.commons.HTTPLib;
import com.quarolor.cedalc.commons.StorageLib;
import com.quarolor.cedalc.commons.VersionChecker;
import com.quarolor.cedalc.holder.Category;
import com.quarolor.cedalc.holder.CategoryInfo;
import com.quarolor.cedalc.holder.Level;
import com.quarolor.cedalc.main.LCMain;
import com.quarolor.cedalc.parser.CategoryHandler;
import com.quarolor.cedalc.security.Authenticator;
import com.quarolor.cedalc.security.CedaWebAuthenticatorImpl;
import com.quarolor.cedalc.security.RequestInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class MainActivity extends Activity {

	private VersionChecker mVersionChecker;
	private GridView mgvList;
	private SetsAdapter falSetsAdapter;
	private CategoryAdapter falCategoryAdapter;
	private LevelAdapter falLevelAdapter;
	private ArrayList<Category> falCategories;
	private ArrayList<Level> falLevel;
	private ArrayList<CategoryInfo> falSets;
	private ImageView mivBack, mivHome, mivOut;
	private AutofitTextView mtvAcademyName, mtvStudentName;
	private int FUserID, FUserType;
	private String FUserOrigName, FCenterName, FUsername;
	private ProgressDialog dialog;

	private LCApplication lcApp;

	/**
	 * Depth of the grid: 0 categories, 1 levels, 2 sets. Item clicks raise it only from 0 or 1,
	 * and Back lowers it only from 1 or 2.
	 */
	private int ListCounter = 0;
	/**
	 * pos[0] is the chosen category row and pos[1] the chosen level row; Back uses pos[0] to
	 * rebuild the level list.
	 */
	private int[] pos = { 0, 0};
	private Context context;

	private StorageLib fStorageLib;
	private StorageLib fStoreLib;

	/**
	 * fHTTPLib and fCheckZipDate are created only after the type-0 ping succeeds. A set can be
	 * reached only through the category list that this path loads, so GetSetsTask finds them set.
	 */
	private HTTPLib fHTTPLib;
	private CheckZipDate fCheckZipDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		lcApp = (LCApplication) getApplicationContext();

		context = this;
		
		fStorageLib = new StorageLib(this);
		File fSet_Zip_Dir = new File(fStorageLib.set_zip_dir());
		// clear the cached set zips once they reach 100 MB
		if(getFolderSize(fSet_Zip_Dir) >= 100000000L)
			deleteRecursive(fSet_Zip_Dir);

		
		// Missing ints default to 0. When the bundle is null, Constants keeps whatever values it
		// already had.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			if (mBundle.getBoolean("EXIT", false)) {
				finish();
			} else {
				FUserID = mBundle.getInt("user_id", 0);
				FUserType = mBundle.getInt("user_type", 0);
				FUserOrigName = mBundle.getString("student_name");
				FCenterName = mBundle.getString("center_name");
				FUsername = mBundle.getString("user_name");

				Constants.mCenterName = FCenterName;
				Constants.mStudentName = FUserOrigName;
				Constants.USERID = FUserID;
				Constants.USERTYPE = FUserType;
				Constants.mUserName = FUsername;
			}
		}

	        mVersionChecker = new GooglePlayVersionChecker(getPackageName());
                // The result arrives in getVersion.onPostExecute, which may offer an update.
                new getVersion().execute();

		initViews();
	}

	/**
	 * Sums file lengths recursively. For example, a folder holding 40,000,000- and 70,000,000-byte
	 * zips gives 110,000,000, which reaches the limit in onCreate. A path that does not exist is
	 * not a directory, and File.length returns 0 for it.
	 */
	public static long getFolderSize(File dir) {
	    long size = 0;
	    if (dir.isDirectory()) {
	        for (File file : dir.listFiles()) {
	            size += getFolderSize(file);
	        }
	    } else {
	        size = dir.length();
	    }
	    return size;
	}
		
	/**
	 * Children go first because File.delete does not remove a non-empty directory. The top folder
	 * is removed too; GetSetsTask recreates it with mkdirs.
	 */
	public void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();
	}

	/**
	 * Versions are compared as floats, so remote "1.2" against installed "1.1" prompts. The
	 * isFinishing check keeps the dialog off a closing activity.
	 */
	private void processVersion(float remoteVersion) {
            if(remoteVersion > getInstalledVersion()){
                if(!isFinishing())
                    Dialog.AlertMe(this, getString(R.string.prompt_updateavailable), getString(R.string.prompt_updateinstall), new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            install();
                            dialog.dismiss();
                        }
                    });

            }
        }

	/**
	 * Acts only when the Play Store app has a launch intent. It retargets that intent at the
	 * store's URL handler with a market: link for this package. If that handler is missing, it
	 * opens the store's web page instead.
	 */
	public void install()
        {
            PackageManager pm = getPackageManager();
            Intent i = pm.getLaunchIntentForPackage("com.android.vending");
            if (i!=null) {

                try {
                    i.setComponent(new ComponentName( "com.android.vending",
                            "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    i.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }

        }
	
	/**
	 * versionName "1.1" parses to 1.1f. If the package lookup fails, the result falls back to 1.0.
	 */
	public float getInstalledVersion(){

                String strVersion = "1.0";
                PackageInfo pInfo = null;

                try {

                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        strVersion = pInfo.versionName;

                } catch (PackageManager.NameNotFoundException e) {
                        e.getStackTrace();
                }

                return Float.parseFloat(strVersion);
        }

        /**
         * Returns an empty string when the package lookup fails.
         */
        private String getVersionName(){
            String strVersion = "";

            try {
		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		strVersion = pInfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return strVersion;
      }

	private void initViews() {

		mgvList = (GridView) findViewById(R.id.gvSets);
		mtvAcademyName = (AutofitTextView) findViewById(R.id.tvAcademyName);
		mtvStudentName = (AutofitTextView) findViewById(R.id.tvStudentName);
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivHome = (ImageView) findViewById(R.id.ivHome);
		mivOut = (ImageView) findViewById(R.id.ivOut);

		// All three buttons share one listener that branches on the view id.
		mivBack.setOnClickListener(BHclickListener);
		mivHome.setOnClickListener(BHclickListener);
		mivOut.setOnClickListener(BHclickListener);

		initVariables();
	}

	private void initVariables() {

		falCategories = new ArrayList<Category>();
		falLevel = new ArrayList<Level>();
		falSets = new ArrayList<CategoryInfo>();
		falCategoryAdapter = new CategoryAdapter(MainActivity.this,
				falCategories);
		// The grid starts with the empty falCategories list. GetCategoriesTask appends to that
		// same list, so notifyDataSetChanged is enough to show the results.
		mgvList.setAdapter(falCategoryAdapter);
		mgvList.setOnItemClickListener(itemClickListener);

		mtvAcademyName.setText(Constants.mCenterName);
		mtvStudentName.setText(Constants.mStudentName);

		dialog = new ProgressDialog(this);

		fStoreLib = new StorageLib(this);

		new CheckHostConnection().execute(0); // 0 = loading of the categories

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (ListCounter == 0) {
				ListCounter++;
				pos[0] = position;
				// The level list comes from the tapped category. Constants.name[0..2] store the
				// names of the chosen category, level and set.
				falLevel = falCategories.get(pos[0]).getFalLevels();
				falLevelAdapter = new LevelAdapter(context, falLevel);
				mgvList.setAdapter(falLevelAdapter);
				Constants.name[0] = falCategories.get(pos[0]).getFsName();
			} else if (ListCounter == 1) {
				ListCounter++;
				pos[1] = position;
				falSets = falLevel.get(pos[1]).getFalSets();
				falSetsAdapter = new SetsAdapter(context, falSets);
				mgvList.setAdapter(falSetsAdapter);
				Constants.name[1] = falLevel.get(pos[1]).getFsName();
			} else if (ListCounter == 2) {

				// At depth 2 the counter stays at 2. The set id and its parent id go into
				// Constants, where the type-1 path reads SetID.
				Constants.SetID = falSets.get(position).getFiId();
				Constants.CategoryID = falSets.get(position).getFiPId();
				Constants.name[2] = falSets.get(position).getFsName();

				// Ping, then authenticate, then GetSetsTask.
				new CheckHostConnection().execute(1); // 1 = downloading of zip

			
			}
		
		}
	};

	private View.OnClickListener BHclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ivOut:
				CommonValues.ShowExitDialog(MainActivity.this);
				break;
			case R.id.ivBack:

				// From sets, the level list is rebuilt from pos[0]. From levels, the category list
				// is shown again. At depth 0, Back does nothing.
				if (ListCounter == 2) {
					ListCounter--;
					falLevel = falCategories.get(pos[0]).getFalLevels();
					falLevelAdapter = new LevelAdapter(MainActivity.this.context,
							falLevel);
					falLevelAdapter.notifyDataSetChanged();
					mgvList.setAdapter(falLevelAdapter);
				} else if (ListCounter == 1) {
					ListCounter--;
					falCategoryAdapter = new CategoryAdapter(
							MainActivity.this.context, falCategories);
					mgvList.setAdapter(falCategoryAdapter);
				}

				break;
			case R.id.ivHome:
				MainActivity.this.lcApp.home();
				break;

			default:
				break;
			}

		}
	};
	
	private HTTPLib.onDownloadDoneListener onSetZipDownloadDone = new HTTPLib.onDownloadDoneListener() {
		
		@Override
		public void onDownloadDone(boolean success) {
			// On success, the menu opens for Constants.SetID.
			if(success) {
				proceedToMenuActivity(Constants.SetID);
			} else {
				// The partial zip is deleted so the next tap finds no file and downloads it again,
				// instead of going through the date check.
				CommonValues.deleteSetZipFile(String.format(fStorageLib.set_zip_file(), Constants.SetID));
				if(dialog.isShowing())
					dialog.dismiss();				
				
				(Toast.makeText(context, R.string.cannot_download_file, Toast.LENGTH_SHORT)).show();
			}			
		}
	};

	private class getVersion extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            return mVersionChecker.getVersion();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null version, meaning the check gave no answer, skips the update prompt.
            if(s != null){
                processVersion(Float.parseFloat(s));
            }
        }
    }

	private void proceedToMenuActivity(int fiId) {
		
		if(this.dialog.isShowing())
			this.dialog.dismiss();
		Intent mIntent = new Intent(MainActivity.this, MenuActivitiy.class);
		// The set id reaches MenuActivitiy under the key "setid".
		mIntent.putExtra("setid", fiId);
		startActivity(mIntent);				
	}
	
	
	public void ShowProgressSpinner(final Context c, String mssg, boolean show)
	{
		try{
			if (show) {
				// A showing dialog is dismissed first, so the new message and settings take effect
				// on a fresh show. Any exception, for example from a window that is gone, is
				// printed rather than thrown.
				if (dialog.isShowing())
					dialog.dismiss();
				
				dialog.setMessage(mssg);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCancelable(false);
				dialog.show();
				
			}
			else
				dialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The single parameter chooses the follow-up: 0 loads categories and 1 loads the chosen set.
	 * It is stored in type during doInBackground so that onPostExecute can read it.
	 */
	private class CheckHostConnection extends
			AsyncTask<Integer, Void, Boolean> {
		private boolean connResult = false;
		private int type = -1;

		@Override
		protected void onPreExecute() {
			ShowProgressSpinner(context, getString(R.string.please_wait), true);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			type = params[0];
			connResult = CommonValues.ping(MainActivity.this,
					"https://www.learning-portal.example/");
			return connResult;
		}
		
		@Override
		protected void onPostExecute(Boolean connstatus) {
			if (!connstatus) {
				ShowProgressSpinner(context, getString(R.string.please_wait), false);
				// When the host cannot be reached, the alert's button restarts LCMain with an EXIT
				// extra.
				Dialog.AlertMe(MainActivity.this, getString(R.string.error), getString(R.string.unable_to_resolve_host), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MainActivity.this, LCMain.class);
				        intent.putExtra("EXIT", 1);
				        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        // CLEAR_TASK together with NEW_TASK starts LCMain in a new task with no
				        // activities left behind it.
				        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				        context.startActivity(intent);
					}
				});
			} else{
				
				// The download listener is attached here, once, so every later set download
				// reports back through onSetZipDownloadDone.
				if (type == 0) {
					fHTTPLib = new HTTPLib(MainActivity.this);
					fHTTPLib.setonDownloadDoneListener(onSetZipDownloadDone);
					
					fCheckZipDate = new CheckZipDate(MainActivity.this);
					new GetCategoriesTask().execute();
				}
				else if(type == 1){
					// The runnable runs only after a successful login, and it starts the set
					// download.
					authenticate(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            new GetSetsTask().execute(Constants.SetID);
                                        }
                                        });
				}
			}
			
			super.onPostExecute(connstatus);
		}
	}

	/**
	 * Nothing runs while the app key is still null, and no message is shown. The runnable runs
	 * only on success, and the authenticator is closed either way. Without the runnable the
	 * spinner is dismissed, so the user can tap the set again.
	 */
	private void authenticate(Runnable runnable) {
        final Runnable r = runnable;

        if(lcApp.getAppKey() != null) {
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    // Each call builds a new authenticator from the request info that
                    // LCApplication prepared.
                    final Authenticator authenticator = new CedaWebAuthenticatorImpl(lcApp.getRequestInfo());
                    authenticator.execute(new Authenticator.AuthenticatorCallback() {
                        @Override
                        public void onFinish(RequestInfo authResult, boolean bSuccess)
                        {
                            if(bSuccess)
                                r.run();
                            else
                                ShowProgressSpinner(context, getString(R.string.please_wait), false);

                            authenticator.close();
                        }
                    });
                }
            }).start();
        }
        else
            ShowProgressSpinner(context, getString(R.string.please_wait), false);
    }

	/**
	 * Parses one set's content list, then makes sure its zip is present and current. onPreExecute
	 * replaces CommonValues.falContents with a new list. Each parsed Content is published and
	 * appended on the UI thread. The task returns the set id, or null when ParseMe yields null; a
	 * malformed URL still returns the id.
	 */
	private class GetSetsTask extends AsyncTask<Integer, Content, Integer> {
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			CommonValues.falContents = new ArrayList<Content>();
			ShowProgressSpinner(context, getString(R.string.please_wait), true);
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			SetHandler setHandler = new SetHandler();
			try {
				androidXMLParser parser = new androidXMLParser();
				setHandler.setOnContentParsed(new SetHandler.OnContentParsed() {						
					@Override
					public void onContentParsed(Content ct) {
						publishProgress(ct);
					}
				});
				// A set that can't be read opens nothing: onPostExecute gets null.
				if (parser.ParseMe(
					new URL(String.format("https://www.learning-portal.example/~portal_LINK/LC/set.php?ID=%d", params[0])), 
					setHandler, lcApp) == null)
					return null;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}		
			
			return params[0];
		}
		
	    @Override
	    protected void onProgressUpdate(Content... values) {
	    	super.onProgressUpdate(values[0]);
	    	CommonValues.falContents.add(values[0]);
	    }

		@Override
		protected void onPostExecute(Integer fiId) {			
			super.onPostExecute(fiId);
			// Without content, the spinner is hidden and no zip work starts.
			if(fiId == null) {
				ShowProgressSpinner(context, getString(R.string.please_wait), false);
				Toast.makeText(context, R.string.unable_to_resolve_host, Toast.LENGTH_SHORT).show();
				return;
			}
			
			
			ShowProgressSpinner(context, getString(R.string.please_wait), false);
			
			// The local path comes from the set_zip_file format with the id. The remote name pads
			// the id to six digits, so set 42 becomes 000042.zip.
			File zip_file = new File(String.format(fStoreLib.set_zip_file(), fiId));						
			
			File set_zip_dir = new File(fStoreLib.set_zip_dir());
			if (!set_zip_dir.isDirectory()) {
				set_zip_dir.mkdirs();
			}
			
			// A missing zip is downloaded and its current date recorded. An existing one is
			// downloaded again only when checkZipDate returns true; otherwise the menu opens at
			// once. After a download, the menu opens from onSetZipDownloadDone instead.
			if (!zip_file.exists()) {
				fHTTPLib.HTTPDownload(
				String.format("https://www.learning-portal.example/~portal_LC_FILE/data/zsets/%06d.zip", fiId), 
				String.format(fStoreLib.set_zip_file(), fiId));
				
				try {
					// The date is stored just after the download is requested. An exception from
					// getCurrentZipDate is only printed, so it leaves the download running.
					lcApp.getAppSharedPreferences().edit().putString("MODIFIED_DATE_" + fiId, fCheckZipDate.getCurrentZipDate(fiId)).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				if (fCheckZipDate.checkZipDate(fiId)) {							
					fHTTPLib.HTTPDownload(
					String.format("https://www.learning-portal.example/~portal_LC_FILE/data/zsets/%06d.zip", fiId), 
					String.format(fStoreLib.set_zip_file(), fiId));
					
					try {
						// The old date entry is removed and the new one written, each in its own
						// commit.
						lcApp.getAppSharedPreferences().edit().remove("MODIFIED_DATE_" + fiId).commit();
						lcApp.getAppSharedPreferences().edit().putString("MODIFIED_DATE_" + fiId, fCheckZipDate.getCurrentZipDate(fiId)).commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {					
					proceedToMenuActivity(fiId);		
				}
			}					
			
		}
	}
	
	/**
	 * Streams parsed categories into falCategories through publishProgress. parsed stays false
	 * unless ParseMe returns non-null, and a malformed URL also leaves it false.
	 */
	private class GetCategoriesTask extends
			AsyncTask<Void, Category, Void> {
		private boolean parsed = false;
		
		@Override
		protected void onPreExecute() {
					
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				androidXMLParser parser = new androidXMLParser();
				CategoryHandler categoryHandler = new CategoryHandler();
				categoryHandler.setOnCategoryParsed(new CategoryHandler.OnCategoryParsed() {						
					@Override
					public void onCategoryParsed(Category ca) {
						publishProgress(ca);
					}
				});
				parsed = parser.ParseMe(
					new URL("https://www.learning-portal.example/~portal_LINK/LC/categorylist.php"), 
					categoryHandler, lcApp) != null;
			} catch (MalformedURLException e) {				
				e.printStackTrace();
			}
			
			return null;
		}
		
		
	    @Override
	    protected void onProgressUpdate(Category... values) {
	    	super.onProgressUpdate(values[0]);
	    	falCategories.add(values[0]);
	    }
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);			
			
			// This hides the spinner that CheckHostConnection showed before the category load. The
			// grid shows whatever categories arrived, even when parsing failed partway.
			ShowProgressSpinner(context, getString(R.string.please_wait), false);
			falCategoryAdapter.notifyDataSetChanged();
			if (!parsed)
				Toast.makeText(context, R.string.unable_to_resolve_host, Toast.LENGTH_SHORT).show();
		}
	}
}
