/*
 * Drives the main pick screen: after a host check it streams categories from the server into a
 * list, and each tap opens the next list (category, then level, then set). Tapping a set runs a
 * second host check, then GetSetsTask. GetSetsTask parses the set and downloads its zip when the
 * local copy is missing or stale. It then leads to GetUserSets, which fills four part lists, and
 * GetWAQTask, which loads wrong answers and closes the spinner. The activity shares state through
 * static fields on CommonValues and on the adapter classes: selected positions, the navigation
 * trail, the chosen study and the set id used on return. fHTTPLib and fCheckZipDate are only
 * created by the first successful host check, so the set-loading path depends on that check
 * finishing first.
 */
package com.quarolor.cedalc.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolor.cedalc.LCActivity;
import com.quarolor.cedalc.LCApplication;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.adapters.BookAdapter;
import com.quarolor.cedalc.adapters.CategoryAdapter;
import com.quarolor.cedalc.adapters.LevelAdapter;
import com.quarolor.cedalc.adapters.PartAdapter;
import com.quarolor.cedalc.adapters.SetsAdapter;
import com.quarolor.cedalc.commons.CheckZipDate;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.commons.HTTPLib;
import com.quarolor.cedalc.commons.StorageLib;
import com.quarolor.cedalc.controls.HeaderManager;
import com.quarolor.cedalc.holder.Book;
import com.quarolor.cedalc.holder.Category;
import com.quarolor.cedalc.holder.CategoryInfo;
import com.quarolor.cedalc.holder.CompositionL;
import com.quarolor.cedalc.holder.Content;
import com.quarolor.cedalc.holder.Dictation;
import com.quarolor.cedalc.holder.FIBTest;
import com.quarolor.cedalc.holder.GrammarTest;
import com.quarolor.cedalc.holder.Interpretation;
import com.quarolor.cedalc.holder.Level;
import com.quarolor.cedalc.holder.MultipleChoiceTest;
import com.quarolor.cedalc.holder.Recording;
import com.quarolor.cedalc.holder.Set;
import com.quarolor.cedalc.holder.Translation;
import com.quarolor.cedalc.holder.UserSets;
import com.quarolor.cedalc.holder.WAQ;
import com.quarolor.cedalc.holder.WAQTest;
import com.quarolor.cedalc.parser.BookHandler;
import com.quarolor.cedalc.parser.CategoryHandler;
import com.quarolor.cedalc.parser.SetHandler;
import com.quarolor.cedalc.parser.UserSetsHandler;
import com.quarolor.cedalc.parser.WAQHandler;
import com.quarolor.cedalc.parser.androidXMLParser;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Activity behind the category, level and set lists and the four study part lists; it registers
 * itself with every PartAdapter so a tap on a part reaches onStartStudy.
 */
public class LCMain extends LCActivity implements PartAdapter.OnStartStudyListener {

    /**
     * Filled by GetUserSets and passed to each of the four PartAdapters; being public static, code
     * outside this activity can read the last loaded records. It is replaced with an empty list
     * before each fetch.
     */
    public static ArrayList<UserSets> falUserSets;
    /**
     * Filled by GetWAQTask with wrong-answer records for fiSetID; if that fetch throws, the
     * previous list is kept.
     */
    public static ArrayList<WAQ> falWAQ;
    private BookAdapter falBookAdapter;
    private CategoryAdapter falCategoryAdapter;
    private LevelAdapter falLevelAdapter;
    private SetsAdapter falSetsAdapter;
    /**
     * Built together in GetUserSets, one per group. onStartStudy compares the reporting adapter
     * with each of them through equals to pick the matching label array.
     */
    private PartAdapter testAdapter, basicStudyAdapter, furtherStudyAdapter, reviewAdapter;

    private ListView mListBook, mListCategory, mListLevel, mListSets;
    private ListView mListTest, mListBasic, mListFStudy, mListReview;

    /**
     * Filled only by GetBookTask through onProgressUpdate; initVariables resets it to empty.
     */
    private ArrayList<Book> falBooks;
    private ArrayList<Category> falCategories;
    /**
     * Sets of the level picked last; onSetClick reads the tapped set's id and name from it.
     */
    private ArrayList<CategoryInfo> falSets;
    private ArrayList<Level> falLevel;

    private HeaderManager mHeaderMgr;
    private Context context;

    /**
     * The single progress dialog, created in initVariables and reused by every ShowProgressSpinner
     * call. Calls made before it exists end in the catch inside ShowProgressSpinner.
     */
    private ProgressDialog dialog;

    private LinearLayout main_header, main_body_layout, main_footer_layout;
    private LinearLayout main_body, main_footer, main_footer_linear;

    private LayoutInflater layouter_body, layouter_footer;

    /* Checking of Zip File */
    private CheckZipDate fCheckZipDate;
    /**
     * Set last parsed by GetSetsTask, null until then. onStartStudy hands it to every study object
     * it builds, and onSetZipDownloadDone hands it to GetUserSets for its passage ids.
     */
    private Set currentSet;

    /* Download Utility */
    private HTTPLib fHTTPLib;
    /**
     * Supplies set_zip_dir() and the set_zip_file() format string that String.format fills with a
     * set id to build one zip path per set.
     */
    private StorageLib fStorageLib;

    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    private final int DIALOG_NO_INTERNET = 1;
    private final int DIALOG_DOWNLOAD_FAILED = 2;
    /**
     * Set in onCreate once a valid user id arrives and cleared by the first onResume, so the zip
     * directory is prepared once per launch.
     */
    private boolean fbFirstRun = false;
    /**
     * Id of the set tapped last. It is used in the user-set and wrong-answer URLs, passed to every
     * PartAdapter, and used to build the zip path that is deleted when a download fails.
     */
    private int fiSetID;
    /**
     * Version read by CheckVersionTask from the server reply, -1 when the reply is blank.
     */
    private int fiVersion;

    /**
     * False until the first pick in any list. After that, each pick first resets the selections
     * and lists below it before applying the new choice.
     */
    private boolean chooseList=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the launch intent: EXIT closes the app, a positive ID builds the UI, and anything
        // else shows an error that closes it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        mApplication = (LCApplication) this.getApplicationContext();
        fStorageLib = new StorageLib(this);

        // EXIT equal to 1 is what the host-failure handler in CheckHostConnection sends, together
        // with clear-task flags, so this fresh instance finishes and closes the app instead of
        // building views.
        if (getIntent().getIntExtra("EXIT", -1) == 1) {
            finish();
            mApplication.CLOSE_APPLICATION();
        } else {
            // UID falls back to 0 when the extra is absent. For example, NAME "N" and USERNAME "u"
            // give USERNAME " N(u)!".
            CommonValues.UID = getIntent().getIntExtra("ID", 0);
            CommonValues.USERNAME = " " + getIntent().getStringExtra("NAME")
                    + "(" + getIntent().getStringExtra("USERNAME") + ")!";
            // Only a positive id gets views. The 0 default from a missing extra leads to the
            // alert, whose OK finishes and closes the app.
            if (CommonValues.UID > 0)
            {
                context = this;
                fbFirstRun = true;
                initViews();
            }
            else
            {
                Dialog.AlertMe(this, "Error", "Please use the main launcher",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                mApplication.CLOSE_APPLICATION();
                            }
                        });
            }
        }

        // Runs on every path, so no set from an earlier instance is carried into this one.
        currentSet = null;
    }

    @Override
    public void onBackPressed() {
        // Back does not pop the activity; the header manager decides how the program exits.
        mHeaderMgr.exitProgram();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        // mHeaderMgr is null when onCreate skipped initViews (exit request or bad user id), so
        // nothing here runs in those cases.
        super.onResume();
        if (mHeaderMgr != null) {
            mHeaderMgr.reloadViews();
            mHeaderMgr.setNavigation("");
            // On the first resume, prepares the zip directory in the background; clearing the flag
            // first keeps later resumes from repeating it.
            if (fbFirstRun) {
                fbFirstRun = false;
                CommonValues.isOnline(this);
                new PrepareFileTask().execute();
            }
            // PartAdapter.fromPartAdapter marks a return from a study screen. The set is reloaded
            // from PartAdapter.fiSetId, without a host check, so the part lists and user points
            // show fresh progress.
            if (PartAdapter.fromPartAdapter) {
                new GetSetsTask().execute(PartAdapter.fiSetId);
                mHeaderMgr.updateUserPoints();
                Log.e("test",PartAdapter.fiSetId+"");
            }
        }
    }

    @Override
    public void onStartStudy(PartAdapter adapter, int pos) {

        // Labels are compared ignoring case, so they must match the entries of part1 apart from
        // case; for example, position 1 gives "Grammar Test" and a GrammarTest.
        if (adapter.equals(testAdapter)) {
            if (part1[pos].equalsIgnoreCase("Listening Test")) {
                CommonValues.study = new MultipleChoiceTest(currentSet);
            }
            if (part1[pos].equalsIgnoreCase("Grammar Test")) {
                CommonValues.study = new GrammarTest(currentSet);
            }
            if (part1[pos].equalsIgnoreCase("Fill In The Blanks")) {
                CommonValues.study = new FIBTest(currentSet);
            }
        }
        if (adapter.equals(basicStudyAdapter)) {
            if (part2[pos].equalsIgnoreCase("Dictation")) {
                CommonValues.study = new Dictation(currentSet);
            }
            if (part2[pos].equalsIgnoreCase("Translation")) {
                CommonValues.study = new Translation(currentSet);
            }
            if (part2[pos].equalsIgnoreCase("Composition")) {
                CommonValues.study = new CompositionL(currentSet);
            }
        }
        if (adapter.equals(furtherStudyAdapter)) {
            if (part3[pos].equalsIgnoreCase("Recording")) {
                CommonValues.study = new Recording(currentSet);
            }
            if (part3[pos].equalsIgnoreCase("Interpretation")) {
                CommonValues.study = new Interpretation(currentSet);
            }
        }
        // The second label of the fourth group builds the same MultipleChoiceTest as the first
        // label of the test group.
        if (adapter.equals(reviewAdapter)) {
            if (part4[pos].equalsIgnoreCase("Wrong Answer")) {
                CommonValues.study = new WAQTest(currentSet);
            }
            if (part4[pos].equalsIgnoreCase("Test Review")) {
                CommonValues.study = new MultipleChoiceTest(currentSet);
            }
        }
    }

    public void initViews() {
        // Both dimensions match the parent, so the inflated body and footer fill their containers.
        LinearLayout.LayoutParams paramsWW = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        main_header = (LinearLayout) findViewById(R.id.main_header);
        // The header manager must exist before addHeaderListeners and the hide calls, and before
        // onResume, which checks it for null.
        mHeaderMgr = new HeaderManager(this, main_header);
        addHeaderListeners();
        mHeaderMgr.hideBackBtn();
        mHeaderMgr.hideHomeBtn();

        main_body = (LinearLayout) findViewById(R.id.main_body);
        layouter_body = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then added with explicit params, so the layout params
        // come from paramsWW, not from the inflated XML's root.
        main_body_layout = (LinearLayout) layouter_body.inflate(
                R.layout.main_group_body, null);
        main_body.addView(main_body_layout, paramsWW);

        main_footer = (LinearLayout) findViewById(R.id.main_footer);
        layouter_footer = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        main_footer_layout = (LinearLayout) layouter_footer.inflate(
                R.layout.main_footer, null);
        main_footer.addView(main_footer_layout, paramsWW);
        mListBook = (ListView) findViewById(R.id.list_menu_book);
        mListCategory = (ListView) findViewById(R.id.list_menu_category);
        mListLevel = (ListView) findViewById(R.id.list_menu_level);
        mListSets = (ListView) findViewById(R.id.list_menu_set);
        // Container of the four part lists. It stays hidden until a set is tapped, and each new
        // pick of a category, level or data load hides it again.
        main_footer_linear = (LinearLayout) findViewById(R.id.lyt_main_activity_group_2);

        mListTest = (ListView) findViewById(R.id.list_test);
        mListBasic = (ListView) findViewById(R.id.list_basic_study);
        mListFStudy = (ListView) findViewById(R.id.list_further_study);
        mListReview = (ListView) findViewById(R.id.list_review);
        main_footer_linear.setVisibility(ListView.GONE);
        // Must run after the lookups above, because initVariables uses the list views and the
        // footer container.
        initVariables();

    }

    public void initVariables() {
        // Fresh lists. The category adapter below wraps this exact falCategories instance, which
        // GetCategoriesTask later appends to.
        falBooks = new ArrayList<Book>();
        falCategories = new ArrayList<Category>();
        falSets = new ArrayList<CategoryInfo>();
        falLevel = new ArrayList<Level>();

        // The book list is hidden, so categories form the top level of the choice.
        mListBook.setVisibility(ListView.GONE);

        falCategoryAdapter = new CategoryAdapter(context, falCategories);
        mListCategory.setAdapter(falCategoryAdapter);
        // Direction 2 slides rows in from the left edge over 500 ms.
        setLayoutAnim_slideAnimation(mListCategory, 2, 0, 500);
        mListCategory.setOnItemClickListener(onCategoryClick);
        // Level and set clicks are wired here, but their adapters are only attached when a
        // category or level is first tapped.
        mListLevel.setOnItemClickListener(onLevelClick);
        mListSets.setOnItemClickListener(onSetClick);

        dialog = new ProgressDialog(this);

        // Type 0 makes a successful check create the download helpers and start loading
        // categories.
        new CheckHostConnection().execute(0);
    }

    /**
     * Shows or hides the shared spinner. When it is asked to show while already visible, it
     * dismisses first and hides the part lists, then shows again with the new text. It keeps the
     * dialog non-cancelable, so only a later hide call removes it.
     */
    public void ShowProgressSpinner(Context context, String _text,
                                    boolean _visible) {
        try {
            if (_visible) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    main_footer_linear.setVisibility(ListView.GONE);
                }
                dialog.setMessage(_text);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            // Covers a null dialog before initVariables and dismiss failures, such as when the
            // window is gone, by printing the trace instead of crashing.
            ex.printStackTrace();
        }
    }

    @Override
    protected android.app.Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_FAILED:
                return new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(getString(R.string.download_failed))
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // Clears the spinner left from the set-loading chain that
                                        // the failed download interrupted.
                                        ShowProgressSpinner(context, "", false);
                                    }
                                }).create();
            case DIALOG_NO_INTERNET:
                return new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(getString(R.string.no_internet_connection))
                        .setPositiveButton(getString(R.string.wifi_settings),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).create();
        }
        return null;
    }

    public void addHeaderListeners() {
        // All seven header callbacks are empty, so header button taps trigger nothing in this
        // activity beyond what HeaderManager does itself.
        mHeaderMgr
                .setOnHeaderButtonClickListener(new HeaderManager.OnHeaderButtonClickListener() {

                    @Override
                    public void onBugClick() {
                    }

                    @Override
                    public void onQnAClick() {
                    }

                    @Override
                    public void onReportClick() {
                    }

                    @Override
                    public void onBackClick() {
                    }

                    @Override
                    public void onHomeClick() {
                    }

                    @Override
                    public void onLangSettClick() {
                    }

                    @Override
                    public void onPointsClick() {
                    }
                });
    }

    /**
     * Drops the stored adapter references and detaches the part lists. Mode 1 also clears the
     * category adapter, used when a book is repicked, and mode 2 keeps it, used when a category is
     * repicked. Any other value does nothing. The category, level and set ListViews keep whatever
     * adapter they hold.
     */
    public void nullAdapters(int _int) {
        switch (_int) {
            case 1:
                falCategoryAdapter = null;
                falLevelAdapter = null;
                falSetsAdapter = null;
                mListTest.setAdapter(null);
                mListBasic.setAdapter(null);
                mListFStudy.setAdapter(null);
                mListTest.setAdapter(null);
                mListReview.setAdapter(null);
                break;
            case 2:
                falLevelAdapter = null;
                falSetsAdapter = null;
                mListTest.setAdapter(null);
                mListBasic.setAdapter(null);
                mListFStudy.setAdapter(null);
                mListTest.setAdapter(null);
                mListReview.setAdapter(null);
                break;
        }
    }

    /**
     * Installs a staggered layout animation on the panel's children. Direction selects the motion;
     * durations are in milliseconds.
     */
    public void setLayoutAnim_slideAnimation(ViewGroup panel, int direction, int j,
                                             int duration) {

        AnimationSet set = new AnimationSet(true);

        // Fade-in used when direction matches none of the values below.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        // Offsets are fractions of the view's own size: 1 moves out to the left, 11 enters from
        // the right, 2 from the left, 3 from above, 4 from below, 5 from upper right and 6 from
        // lower left.
        if (direction == 1)
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        else if (direction == 11)
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        else if (direction == 2)
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        else if (direction == 3)
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        else if (direction == 4)
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        else if (direction == 5)
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        else if (direction == 6)
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        // Applied again because a translation chosen above replaces the fade that already had this
        // duration.
        animation.setDuration(duration);
        set.addAnimation(animation);

        // Each child starts 0.25 of the animation's duration after the previous one; with 500 ms,
        // row k starts at 125·k ms.
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.25f);
        panel.setLayoutAnimation(controller);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
    }

    /**
     * Handles a book pick: it resets all lower choices when a pick was made before, then shows
     * that book's categories.
     */
    private AdapterView.OnItemClickListener onBookClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Clears every static pick index so no adapter highlights a row from the old branch.
            if (chooseList)
            {
                nullAdapters(1);
                mListSets.setVisibility(ListView.INVISIBLE);
                mListLevel.setVisibility(ListView.INVISIBLE);
                main_footer_linear.setVisibility(ListView.GONE);
                BookAdapter.PICK_BOOK = -1;
                CategoryAdapter.PICK_CATEGORY = -1;
                LevelAdapter.PICK_LEVEL = -1;
                SetsAdapter.PICK_SETS = -1;
            }
            BookAdapter.PICK_BOOK = position;
            chooseList = true;
            mListCategory.setVisibility(ListView.VISIBLE);
            // The list from the book replaces falCategories. A new adapter is needed because the
            // old one still points at the previous list.
            falCategories = falBooks.get(position).getFalCategories();
            falCategoryAdapter = new CategoryAdapter(context, falCategories);
            mListCategory.setAdapter(falCategoryAdapter);
            setLayoutAnim_slideAnimation(mListCategory, 2, 0, 500);
            falBookAdapter.notifyDataSetChanged();
            // Stores the first part of the trail, for example "Grammar > " for a book named
            // "Grammar".
            CommonValues.Navigation[0] = falBooks.get(position).getFsName()
                    + " > ";
            blink(2);
        }
    };
    /**
     * Handles a category pick: it shows that category's levels and moves the blinking hint to the
     * level label.
     */
    private AdapterView.OnItemClickListener onCategoryClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (chooseList)
            {
                nullAdapters(2);
                mListSets.setVisibility(ListView.INVISIBLE);
                main_footer_linear.setVisibility(ListView.GONE);
                CategoryAdapter.PICK_CATEGORY = -1;
                LevelAdapter.PICK_LEVEL = -1;
                SetsAdapter.PICK_SETS = -1;
            }
            // Cleared on every pick, so no level row stays highlighted once the level list is
            // rebuilt.
            LevelAdapter.PICK_LEVEL = -1;
            CategoryAdapter.PICK_CATEGORY = position;
            chooseList = true;
            mListLevel.setVisibility(ListView.VISIBLE);
            // The levels are taken from the Category object already parsed, so no server call is
            // made here.
            falLevel = falCategories.get(position).getFalLevels();
            falLevelAdapter = new LevelAdapter(context, falLevel);
            mListLevel.setAdapter(falLevelAdapter);
            falCategoryAdapter.notifyDataSetChanged();
            setLayoutAnim_slideAnimation(mListLevel, 2, 0, 500);
            // For example, a category named "Business" stores "Business > " in the second slot of
            // the trail.
            CommonValues.Navigation[1] = falCategories.get(position).getFsName()
                    + " > ";
            blink(3);
        }
    };

    /**
     * Handles a level pick: it fills the set list from the chosen level and moves the hint to the
     * set label.
     */
    private AdapterView.OnItemClickListener onLevelClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (chooseList)
            {
                mListSets.setVisibility(ListView.INVISIBLE);
                main_footer_linear.setVisibility(ListView.GONE);
                CategoryAdapter.PICK_CATEGORY = -1;
                LevelAdapter.PICK_LEVEL = -1;
                SetsAdapter.PICK_SETS = -1;
            }
            LevelAdapter.PICK_LEVEL = position;
            chooseList = true;
            // The same falSets list is read later by onSetClick, so the two must stay in step with
            // the set adapter built here.
            falSets = falLevel.get(position).getFalSets();
            falSetsAdapter = new SetsAdapter(context, falSets);
            mListSets.setAdapter(falSetsAdapter);
            mListSets.setVisibility(ListView.VISIBLE);

            falLevelAdapter.notifyDataSetChanged();
            setLayoutAnim_slideAnimation(mListSets, 2, 0, 500);
            // Third slot of the trail, ending in " > " like the first two.
            CommonValues.Navigation[2] = falLevel.get(position).getFsName()
                    + " > ";

            blink(4);
        }
    };

    /**
     * Handles a set pick: it records the set id and starts the host check that leads to loading
     * the set.
     */
    private AdapterView.OnItemClickListener onSetClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            main_footer_linear.setVisibility(ListView.VISIBLE);
            SetsAdapter.PICK_SETS = position;
            falSetsAdapter.notifyDataSetChanged();
            fiSetID = falSets.get(position).getFiId();
            // Clearing this flag makes CheckHostConnection type 1 load fiSetID instead of the id
            // left behind by a study screen.
            PartAdapter.fromPartAdapter = false;
            new CheckHostConnection().execute(1);
            // The last slot has no trailing separator because the set closes the trail.
            CommonValues.Navigation[3] = falSets.get(position).getFsName();

            // 0 matches no case in blink, so all four hints simply stop.
            blink(0);
        }
    };

    /**
     * Download Listener After Download Completed
     */
    private HTTPLib.onDownloadDoneListener onSetZipDownloadDone = new HTTPLib.onDownloadDoneListener() {

        @Override
        public void onDownloadDone(boolean completed) {
            // On success, the zip is in place and the user's progress for fiSetID is loaded next.
            // On failure, the failure dialog is shown and the file at the set's zip path is
            // deleted, so the next attempt finds it missing and downloads again.
            if (completed) {
                new GetUserSets(currentSet).execute(fiSetID);
            } else {
                LCMain.this.showDialog(DIALOG_DOWNLOAD_FAILED);
                CommonValues
                        .deleteSetZipFile(String.format(
                                fStorageLib.set_zip_file(), fiSetID));
            }
        }
    };

    /**
     * Checks that the server can be reached, then branches on the integer passed to execute: 0
     * runs the first data load and 1 loads the chosen set.
     */
    private class CheckHostConnection extends
            AsyncTask<Integer, Void, Boolean> {
        private boolean connResult = false;
        private int type = -1;

        @Override
        protected void onPreExecute() {
            // The spinner shown here stays up across the following tasks and is only hidden by a
            // failure path or by GetWAQTask.
            ShowProgressSpinner(context, getString(R.string.please_wait), true);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // The type is saved in a field because onPostExecute only receives the ping result.
            type = params[0];
            connResult = CommonValues.ping(LCMain.this,
                    "https://www.lcserver.example/");
            return connResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A failed ping offers no retry: OK relaunches this activity with EXIT=1 and
            // clear-task flags, which onCreate turns into closing the app.
            if (!result) {
                ShowProgressSpinner(context, getString(R.string.please_wait),
                        false);
                Dialog.AlertMe(LCMain.this, "Error", "Unable to resolve host.", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(LCMain.this, LCMain.class);
                        i.putExtra("EXIT", 1);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }

                });

            } else {
                switch (type) {
                    case 0:
                        // Creates the download helper, wires the zip listener and creates the
                        // zip-date checker before any set can be loaded, since GetSetsTask uses
                        // both.
                        fHTTPLib = new HTTPLib(LCMain.this);
                        fHTTPLib.setonDownloadDoneListener(onSetZipDownloadDone);
                        mHeaderMgr.updateUserPoints();
                        fCheckZipDate = new CheckZipDate(LCMain.this);
                        new GetCategoriesTask().execute();
                        break;
                    case 1:
                        // Shows the part area at once; its lists are filled later by GetUserSets.
                        main_footer_linear.setVisibility(ListView.VISIBLE);
                        if (PartAdapter.fromPartAdapter)
                        {
                            new GetSetsTask().execute(PartAdapter.fiSetId);
                        }
                        else
                        {
                            new GetSetsTask().execute(fiSetID);
                        }
                        break;
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Asks the user to update. OK downloads the APK into the app's files directory, then hands it
     * to the system installer.
     */
    private void getAppUpdates() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getString(R.string.app_name));
        adb.setMessage("Updates are available for this app.");
        adb.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Path of the downloaded APK, for example files-dir + "/" +
                        // Constants.APK_NAME.
                        final String sSource = getFilesDir() + "/"
                                + Constants.APK_NAME;
                        httplibAppUpdate
                                .setonDownloadDoneListener(new HTTPLib.onDownloadDoneListener() {

                                    @Override
                                    public void onDownloadDone(boolean completed) {
                                        if (completed) {
                                            try {
                                                File file = new File(sSource);
                                                file.deleteOnExit();
                                                // With ownerOnly false the file becomes readable by
                                                // every app, so the installer opened by the intent
                                                // below can read it from this app's private
                                                // directory.
                                                file.setReadable(true, false);
                                                Intent intent = new Intent(
                                                        Intent.ACTION_VIEW);
                                                intent.setDataAndType(
                                                        Uri.fromFile(file),
                                                        "application/vnd.android.package-archive");
                                                // The activity finishes after starting the
                                                // installer, so it is not left behind.
                                                startActivity(intent);
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // A failed download ends the activity once the user
                                            // dismisses the error.
                                            AlertDialog.Builder adb = new AlertDialog.Builder(
                                                    LCMain.this);
                                            adb.setTitle(getString(R.string.error));
                                            adb.setMessage(getString(R.string.unable_to_download_updates));
                                            adb.setPositiveButton(
                                                    getString(R.string.ok),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            finish();
                                                        }
                                                    });
                                            adb.show();
                                        }

                                    }
                                });
                        httplibAppUpdate.HTTPDownload(Constants.PHP_UPDATE_APK,
                                sSource);
                    }
                });
        adb.show();
    }

    private LCApplication mApplication;
    /**
     * Row labels for the four groups, passed to the PartAdapters and matched in onStartStudy. The
     * blank third entries of part3 and part4 build no study when tapped.
     */
    private String[] part1 = new String[]{"Listening Test", "Grammar Test", "Fill In The Blanks"};
    private String[] part2 = new String[]{"Dictation", "Translation",
            "Composition"};
    private String[] part3 = new String[]{"Recording", "Interpretation", ""};
    private String[] part4 = new String[]{"Wrong Answer",
            "Test Review", ""};

    HTTPLib httplibCheckVersion = new HTTPLib(this);
    private HTTPLib httplibAppUpdate = new HTTPLib(this);

    /**
     * Posts the program id to the version script and compares the number after "||" in the reply
     * with the installed version; a higher server number triggers getAppUpdates.
     */
    private class CheckVersionTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String _result = "";
            List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
            postParameters.add(new BasicNameValuePair("prog_id", "8000"));
            InputStream is = httplibCheckVersion
                    .HTTPRequest(
                            "https://www.lcserver.example//app_LOGIN/program_link/version.php",
                            postParameters);
            try {
                _result = httplibCheckVersion.convertStreamToString(is);
                // Drops the last character of the reply. An empty reply throws here, and the catch
                // leaves the result empty.
                _result = _result.substring(0, _result.length() - 1);
            } catch (Exception _ex) {
                _ex.printStackTrace();
            }
            return _result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("versiong", result + "");
            try {
                fiVersion = -1;
                if (!result.trim().equals("")) {
                    // For example, the reply "x||12" splits to ["x","12"] and gives version 12. A
                    // reply without "||" throws on _buffer[1], and the catch skips both the update
                    // prompt and the online check.
                    String[] _buffer = result.trim().split("\\|\\|");
                    fiVersion = Integer.parseInt(_buffer[1]);
                }
                // With no newer version, the no-internet dialog is shown only when the device
                // reports being offline.
                if (fiVersion > CommonValues.getVersion(LCMain.this)) {
                    getAppUpdates();
                } else {
                    if (!CommonValues.isOnline(LCMain.this))
                        showDialog(DIALOG_NO_INTERNET);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Ensures the zip directory exists; mkdirs creates any missing parents. The result is returned
     * but nothing acts on it.
     */
    private class PrepareFileTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean blnResult = false;

            File file = new File(fStorageLib.set_zip_dir());

            if (!file.exists()) {
                blnResult = file.mkdirs();
            } else {
                blnResult = true;
            }

            return blnResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Parses the set with the given id from the server. It then downloads the set zip when it is
     * absent or when CheckZipDate reports a change, otherwise it goes straight to GetUserSets.
     */
    private class GetSetsTask extends AsyncTask<Integer, Content, Set> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Gives CommonValues.falContents a new empty list before each parse.
            CommonValues.falContents = new ArrayList<>();
            // Only the return from a study shows the spinner here, because the set-tap path
            // already shows one in CheckHostConnection.
            if (PartAdapter.fromPartAdapter) {
                ShowProgressSpinner(context, getString(R.string.please_wait),
                        true);
            }
        }

        @Override
        protected Set doInBackground(Integer... params) {
            SetHandler handler = new SetHandler();
            try {
                androidXMLParser parser = new androidXMLParser();
                // The handler reports each Content as it is parsed; publishProgress moves it to
                // the UI thread.
                handler.setOnContentParsed(new SetHandler.OnContentParsed() {
                    @Override
                    public void onContentParsed(Content content) {
                        publishProgress(content);
                    }
                });
                parser.ParseMe(
                        new URL(
                                String
                                        .format(
                                                "https://www.lcserver.example/~app_LINK/LC/set.php?ID=%d",
                                                params[0])), handler,
                        (LCApplication) getApplication());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Returns whatever the handler built, which can be null when the URL could not be
            // formed or nothing was parsed.
            return handler.getSet();
        }

        @Override
        protected void onProgressUpdate(Content... values) {
            super.onProgressUpdate(values[0]);
        }

        @Override
        protected void onPostExecute(Set result) {
            super.onPostExecute(result);

            // No set means the chain stops here, so the spinner that would otherwise be closed by
            // GetWAQTask is hidden now.
            if (result == null) {
                ShowProgressSpinner(context, "", false);
                return;
            }
            currentSet = result;
            int setId = result.getId();
            // The zip path comes from the storage format string filled with the id, so each set
            // has its own file.
            File file = new File(String.format(fStorageLib.set_zip_file(),
                    setId));
            File dir = new File(fStorageLib.set_zip_dir());

            // Creates the directory again in case it was removed after PrepareFileTask ran.
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            // file not exists
            if (!file.exists()) {
                // The server file name pads the id to six digits, for example set 42 becomes
                // 000042.zip. The result comes back through onSetZipDownloadDone, which continues
                // the chain.
                fHTTPLib.HTTPDownload(
                        String.format(
                                "https://www.lcserver.example/~app_LC_FILE/data/zsets/%06d.zip",
                                setId), String.format(
                        fStorageLib.set_zip_file(), setId));
                try {
                    // Records the server's current zip date under a per-set key, for example
                    // MODIFIED_DATE_42, for later comparison by CheckZipDate.
                    mApplication.getAppSharedPreferences()
                            .edit()
                            .putString("MODIFIED_DATE_" + setId,
                                    fCheckZipDate.getCurrentZipDate(setId))
                            .commit();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // check zip needs to download
                if (fCheckZipDate.checkZipDate(setId)) {
                    fHTTPLib.HTTPDownload(
                            String.format(
                                    "https://www.lcserver.example/~app_LC_FILE/data/zsets/%06d.zip",
                                    setId), String.format(
                            fStorageLib.set_zip_file(), setId));
                    try {
                        // The stored date for the set is replaced with the server's current one.
                        mApplication
                                .getAppSharedPreferences()
                                .edit()
                                .remove("MODIFIED_DATE_" + setId)
                                .commit();
                        mApplication
                                .getAppSharedPreferences()
                                .edit()
                                .putString("MODIFIED_DATE_" + setId,
                                        fCheckZipDate.getCurrentZipDate(setId))
                                .commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // The zip is current, so no download listener will fire, and the user's
                    // progress is loaded directly.
                    new GetUserSets(currentSet).execute(setId);
                }
            }
        }
    }

    /**
     * Loads the user's wrong answers for fiSetID into falWAQ. Its completion hides the spinner and
     * ends the set-loading chain.
     */
    private class GetWAQTask extends AsyncTask<Integer, Integer, Void> {
        @Override
        protected void onPostExecute(Void result) {
            ShowProgressSpinner(context, getString(R.string.please_wait), false);
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            androidXMLParser parser = new androidXMLParser();
            WAQHandler handler = null;
            try {
                // ParseMe returns the handler passed in, cast back to WAQHandler; a null or
                // failing parse ends in the catch.
                handler = (WAQHandler) parser
                        .ParseMe(
                                new URL(
                                        String
                                                .format(
                                                        "https://www.lcserver.example/~app_LINK/LC/userwronganswered.php?UID=%d&SID=%d",
                                                        CommonValues.UID,
                                                        fiSetID)),
                                new WAQHandler(),
                                (LCApplication) getApplication());
                falWAQ = handler.getWAQList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads the user's progress records for the given set id. It then builds the four part lists
     * from them and from the held Set's passage ids.
     */
    private class GetUserSets extends AsyncTask<Integer, Integer, Void> {
        private Set set;

        GetUserSets(Set set) {
            this.set = set;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaced before the fetch, so a failed parse leaves an empty list instead of the
            // previous set's records.
            falUserSets = new ArrayList<UserSets>();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {

                androidXMLParser parser = new androidXMLParser();
                // Any parse failure, including a null return from ParseMe, is caught, and
                // falUserSets keeps the empty list.
                falUserSets = ((UserSetsHandler) parser
                        .ParseMe(
                                new URL(
                                        String
                                                .format(
                                                        "https://www.lcserver.example/~app_LINK/LC/userset.php?UID=%d&SID=%d",
                                                        CommonValues.UID,
                                                        params[0])),
                                new UserSetsHandler(),
                                (LCApplication) getApplication())).getAllUserSets();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // set comes from the constructor, so it must be non-null here. Both paths that create
            // this task pass currentSet after GetSetsTask has set it.
            String passageIds = set.getPassageIds();
            // Each adapter gets the same user records and set id, plus its own label array and
            // group number 1 to 4, with this activity as the start listener.
            testAdapter = new PartAdapter(context, falUserSets, part1, 1,
                    fiSetID, passageIds);
            testAdapter.setOnStartStudyListener(LCMain.this);
            mListTest.setAdapter(testAdapter);
            basicStudyAdapter = new PartAdapter(context, falUserSets, part2, 2,
                    fiSetID, passageIds);
            basicStudyAdapter.setOnStartStudyListener(LCMain.this);
            mListBasic.setAdapter(basicStudyAdapter);
            furtherStudyAdapter = new PartAdapter(context, falUserSets, part3, 3,
                    fiSetID, passageIds);
            furtherStudyAdapter.setOnStartStudyListener(LCMain.this);
            mListFStudy.setAdapter(furtherStudyAdapter);
            reviewAdapter = new PartAdapter(context, falUserSets, part4, 4,
                    fiSetID, passageIds);
            reviewAdapter.setOnStartStudyListener(LCMain.this);
            mListReview.setAdapter(reviewAdapter);

            setLayoutAnim_slideAnimation(mListTest, 2, 0, 500);
            setLayoutAnim_slideAnimation(mListBasic, 2, 0, 500);
            setLayoutAnim_slideAnimation(mListFStudy, 2, 0, 500);
            setLayoutAnim_slideAnimation(mListReview, 2, 0, 500);

            // Runs last so the spinner stays up until the part lists and the wrong-answer data
            // have both been loaded.
            new GetWAQTask().execute(fiSetID);
        }
    }



    /**
     * Streams books from the category list URL into falBooks, refreshes the book adapter and may
     * ask a teacher about saving answers.
     */
    private class GetBookTask extends AsyncTask<Void, Book, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the part lists while the top-level list is reloaded.
            main_footer_linear.setVisibility(ListView.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                androidXMLParser parser = new androidXMLParser();
                BookHandler handler = new BookHandler();
                handler.setOnBookParsed(new BookHandler.OnBookParsed() {
                    @Override
                    public void onBookParsed(Book book) {
                        publishProgress(book);
                    }
                });
                parser.ParseMe(
                        new URL(
                                "https://www.lcserver.example/~app_LINK/LC/categorylist.php"),
                        handler, (LCApplication) getApplication());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Book... values) {
            super.onProgressUpdate(values[0]);
            // Runs on the UI thread, so appending to the list that the adapter displays is
            // confined to one thread.
            falBooks.add(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ShowProgressSpinner(context, getString(R.string.please_wait), false);
            falBookAdapter.notifyDataSetChanged();
            // user_type 2 from the launch intent shows the prompt, and the answer sets
            // CommonValues.SAVE_ENABLE.
            if (getIntent().getIntExtra("user_type", -1) == 2) {
                Dialog.QuestionMe(LCMain.this, "Teacher",
                        "Do you want to save your answers?",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CommonValues.SAVE_ENABLE = true;
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CommonValues.SAVE_ENABLE = false;
                            }
                        });
            }
            blink(1);
        }
    }

    /**
     * Streams categories from the server into falCategories, the list that the category adapter
     * from initVariables already wraps.
     */
    private class GetCategoriesTask extends
            AsyncTask<Void, Category, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            main_footer_linear.setVisibility(ListView.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                androidXMLParser parser = new androidXMLParser();
                CategoryHandler handler = new CategoryHandler();
                handler.setOnCategoryParsed(new CategoryHandler.OnCategoryParsed() {
                    @Override
                    public void onCategoryParsed(Category cate) {
                        publishProgress(cate);
                    }
                });
                parser.ParseMe(
                        new URL(
                                "https://www.lcserver.example/~app_LINK/LC/categorylist.php"),
                        handler, (LCApplication) getApplication());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Category... values) {
            super.onProgressUpdate(values[0]);
            // Adds each category as it arrives; the list is only redrawn by the notify call in
            // onPostExecute.
            falCategories.add(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ShowProgressSpinner(context, getString(R.string.please_wait), false);
            // Rows appear only now, because the appends above do not notify the adapter.
            falCategoryAdapter.notifyDataSetChanged();
            // For launches with user_type 2, the answer to this prompt sets
            // CommonValues.SAVE_ENABLE, true for yes and false for no.
            if (getIntent().getIntExtra("user_type", -1) == 2) {
                Dialog.QuestionMe(LCMain.this, "Teacher",
                        "Do you want to save your answers?",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CommonValues.SAVE_ENABLE = true;
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CommonValues.SAVE_ENABLE = false;
                            }
                        });
            }
            // Points the user to the first choice by blinking the topic label.
            blink(1);
        }
    }

    /**
     * Makes one of the four hint labels blink: 1 topic, 2 book, 3 level and 4 set. Any other
     * value, such as 0, leaves every label still.
     */
    private void blink(int item)
    {
        // Fades from hidden to visible over 200 ms after a 20 ms delay and reverses without end,
        // which gives the blink.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(200); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        TextView topic = (TextView) findViewById(R.id.chooseTopic);
        TextView book = (TextView) findViewById(R.id.chooseBook);
        TextView level =(TextView) findViewById(R.id.chooseLevel);
        TextView set = (TextView) findViewById(R.id.chooseSet);
        // All four labels are cleared first, so at most one blinks at a time.
        topic.clearAnimation();
        book.clearAnimation();
        level.clearAnimation();
        set.clearAnimation();
        switch (item)
        {
            case 1:
                    topic.startAnimation(anim);
                break;
            case 2:
                    book.startAnimation(anim);
                break;
            case 3:
                    level.startAnimation(anim);
                break;
            case 4:
                    set.startAnimation(anim);
                break;
        }
    }
}
