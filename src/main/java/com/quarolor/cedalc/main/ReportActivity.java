/*
 * Shows a web page chosen by the REPORT_TYPE intent extra inside a window sized to 90 percent of
 * the screen. onCreate sizes the window and sets up the WebView, and the first onResume loads the
 * page and wires the close button. MyWebViewClient passes .mp3 resources to another app through an
 * intent and hides the progress bar once a page finishes. Both the back key and the close button
 * reset HeaderManager.CLICK_STAT to 0 before finishing.
 */
package com.quarolor.cedalc.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarolor.cedalc.LCActivity;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.controls.HeaderManager;

import roboguice.inject.InjectView;

public class ReportActivity extends LCActivity {

  /**
   * Callers put one of these four values in the REPORT_TYPE extra to choose the page.
   */
  public static int BUG_REPORT = 10001;

  public static int QnA_REPORT = 10002;

  public static int REPORT_REPORT = 10003;

  public static int POINTS_REPORT = 10004;

  /**
   * -1 covers a missing or unknown extra; initVariables then shows the error dialog.
   */
  private int REPORT_TYPE;

  @InjectView(R.id.webReport)
  private WebView webReport;

  @InjectView(R.id.arl_headerCaption)
  private TextView arl_headerCaption;

  @InjectView(R.id.imgBtnClose)
  private ImageButton closeReport;

  @InjectView(R.id.progBarReport)
  private ProgressBar progBarReport;

  /**
   * Limits the page load to the first onResume, so returning to the activity does not reload it.
   */
  private boolean firstRun;

  public ReportActivity() {
    firstRun = true;
    REPORT_TYPE = -1;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_reports_layout);
    initActivitySize();

    Intent fromIntent = getIntent();
    this.REPORT_TYPE = fromIntent.getIntExtra("REPORT_TYPE", -1);

    firstRun = true;

    initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // onResume runs after onCreate and again each time the activity returns to the foreground.
    if(firstRun) {
      firstRun = false;

      initVariables();
    }
  }

  @Override
  public void onBackPressed() {
    HeaderManager.CLICK_STAT = 0;
    super.onBackPressed();
  }

  private void initActivitySize() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

    ViewGroup.LayoutParams layoutParams = this.getWindow().getAttributes();
    // Example: a 1080x1920 screen gives a 972x1728 window.
    layoutParams.height = (int)(displayMetrics.heightPixels * 0.9f);
    layoutParams.width = (int)(displayMetrics.widthPixels * 0.9f);

    // The cast holds because getAttributes() returns WindowManager.LayoutParams.
    this.getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
  }

  private void initVariables() {
    // Each branch sets the caption and loads a page with the user id put into its query string
    // through %d. Only the REPORT branch takes its program id from Constants.PROGRAM_ID.
    if(REPORT_TYPE == BUG_REPORT) {
      arl_headerCaption.setText("BUG");
      webReport.loadUrl(String.format("https://www.report-portal.example/~app_WEB/appPage/reportBug.php?user_id=%d&program_id=8000", CommonValues.UID));
    } else if(REPORT_TYPE == QnA_REPORT) {
      arl_headerCaption.setText("Q&A");
      webReport.loadUrl(String.format("https://www.report-portal.example/~app_WEB/appPage/reportQnA_list.php?user_id=%d&program_id=8000", CommonValues.UID));
    } else if(REPORT_TYPE == REPORT_REPORT) {
      arl_headerCaption.setText("REPORT");
      webReport.loadUrl(String.format("https://www.report-portal.example//~app_WEB/appPage/report/reportCatNow.php?user_id=%d&program_id=%d", CommonValues.UID, Constants.PROGRAM_ID));
    } else if(REPORT_TYPE == POINTS_REPORT) {
      arl_headerCaption.setText("POINTS");
      webReport.loadUrl(String.format("https://www.report-portal.example/~app_LOGIN/program_link/point_view_detailV2.php?user_id=%d&program_id=8000", CommonValues.UID));
    } else {
      // An unknown type loads no page, and the dialog uses the same error string as title and
      // message; the close button is still wired below.
      Dialog.AlertMe(ReportActivity.this, getString(R.string.error), getString(R.string.error), null);
    }

    closeReport.setOnClickListener(closeReportOnClickListener);
  }

  private void initViews() {
    webReport.setWebChromeClient(new WebChromeClient());
    webReport.setWebViewClient(new MyWebViewClient());
    // JavaScript is turned on, and the clients are set before initVariables loads any page.
    webReport.getSettings().setJavaScriptEnabled(true);
  }

  private View.OnClickListener closeReportOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      HeaderManager.CLICK_STAT = 0;
      ReportActivity.this.finish();
    }
  };

  private class MyWebViewClient extends WebViewClient {

    @Override
    public void onLoadResource(WebView view, String url) {
      if(url.endsWith(".mp3")) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "audio/*");
        view.getContext().startActivity(intent);
      }
      super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Nothing in this class makes the bar visible again, so later pages load without it.
      progBarReport.setVisibility(View.GONE);
    }
  }

}
