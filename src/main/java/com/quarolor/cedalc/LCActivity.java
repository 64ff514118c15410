package com.quarolor.cedalc;

import android.content.Intent;
import android.view.WindowManager;

import com.quarolor.cedalc.main.LCMain;

import roboguice.activity.RoboActivity;

public class LCActivity extends RoboActivity
{
   @Override
   public void onStart()
   {
      super.onStart();
      
      //before anything else do this from any custom base activity class so we have a global setting for every activity
      //this class should be the base of all Activity class (not other base or custom activity)
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

      LCApplication appState = ((LCApplication) getApplication());
      // If the application object is null, LCMain is started and this process is killed at once,
      // so nothing after this check runs.
      if(appState == null ){
         Intent intent = new Intent(this, LCMain.class);
         startActivity(intent);
         android.os.Process.killProcess(android.os.Process.myPid());
      }
   }
}
