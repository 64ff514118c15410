/*
 * Drives a grammar-test screen: the constructor installs the layout on the Activity passed as
 * context, looks up its views and forwards spinner selections and Check/Next taps to one listener.
 * Callers fill the screen through showItems, showScript, showOptions and showAnswerFields, then
 * react to the callbacks. showAnswerFields builds rows of a tagged text field plus an image, and
 * setEnableFields and showCheckMarks later walk those same rows, so vwFields must hold only the
 * LinearLayout rows it creates. While no listener is set, every callback is dropped.
 */
package com.quarolor.cedalc.helpers;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.holder.Option;
import com.quarolor.cedalc.holder.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GrammarTestUIHelper {

    private final Context context;
    private final TextView tvScript;
    private final TextView tvOptions;
    private final ViewGroup vwFields;
    private final Button btnCheck;
    private final Button btnNext;
    private final Spinner spinnerItems;
    /**
     * Item count from the last showItems call, which is the upper bound selectItem checks; it
     * stays 0 until showItems runs.
     */
    private int maxItems = 0;

    private GrammarTestUIHelperListener grammarUIHelperListener;

    /**
     * The context must be an Activity, because it is cast here without a check. The layout must
     * contain all six view ids, or the listener setup below fails on a missing spinner or button.
     * setContentView replaces whatever the Activity showed before.
     */
    public GrammarTestUIHelper(Context context, int layout, ViewGroup root) {
        Activity activity = (Activity) context;
        activity.setContentView(layout);
        tvScript = (TextView) activity.findViewById(R.id.tvScript);
        tvOptions = (TextView) activity.findViewById(R.id.tvOptions);
        vwFields = (ViewGroup) activity.findViewById(R.id.vwFields);
        btnCheck = (Button) activity.findViewById(R.id.btnCheck);
        btnNext = (Button) activity.findViewById(R.id.btnNext);
        spinnerItems = (Spinner) activity.findViewById(R.id.spinnerItems);
        spinnerItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the spinner position, which indexes the list last given to showItems.
                if (grammarUIHelperListener != null) grammarUIHelperListener.onSelectItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (grammarUIHelperListener != null) grammarUIHelperListener.onTapCheck();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (grammarUIHelperListener != null) grammarUIHelperListener.onTapNext();
            }
        });
        this.context = context;
    }

    public void setGrammarUIHelperListener(GrammarTestUIHelperListener listener) {
        this.grammarUIHelperListener = listener;
    }

    public void setEnableChecking(boolean enabled) {

        btnCheck.setEnabled(enabled);
    }

    /**
     * Only EditTexts are toggled, so the mark images keep their state. Each child of vwFields is
     * cast to LinearLayout, matching the rows showAnswerFields adds.
     */
    public void setEnableFields(boolean enabled) {
        for (int i = 0; i < vwFields.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) vwFields.getChildAt(i);
            for (int k = 0; k < linearLayout.getChildCount(); k++) {
                View view = linearLayout.getChildAt(k);
                if (view instanceof EditText) {
                    view.setEnabled(enabled);
                }
            }
        }
    }

    public void showItems(List<String> items) {

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerItems.setAdapter(spinnerArrayAdapter);
        maxItems = items.size();
    }

    public void selectItem(int index) {

        // After showItems with three items, selectItem(3) returns without touching the spinner,
        // while selectItem(2) selects the last item.
        if (index >= maxItems) return;

        spinnerItems.setSelection(index);
    }

    public void showScript(String script) {
        // Html.fromHtml renders tags in the script, so markup such as bold or line breaks shows as
        // formatting rather than literal text.
        tvScript.setText(Html.fromHtml(script));
    }

    /**
     * Writes one line per question: its number, then its first option and its answer in random
     * order. For question 4 with option go and answer went, the line is 4) went/go or 4) go/went.
     * Each question needs at least one option.
     */
    public void showOptions(List<Question> questions) {
        StringBuilder builder = new StringBuilder("");
        for(Question question : questions) {

            List<Option> options = question.getFalOptions();

            builder.append(question.getFiQNo() + ") ");
            List<String> cells = new ArrayList<String>();

            cells.add(options.get(0).getfOption()); cells.add(question.getFsAnswer());
            // The shuffle keeps the answer's position from giving it away.
            Collections.shuffle(cells);
            builder.append(cells.get(0)); builder.append("/"); builder.append(cells.get(1));

            builder.append("\n");
        }
        tvOptions.setText(builder.toString());


    }

    public void showAnswerFields(List<Question> questions) {

        // Clearing first means a repeated call replaces the rows instead of appending to them.
        if (vwFields.getChildCount() > 0)
            vwFields.removeAllViews();

        for (int i = 0; i < questions.size(); i ++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            EditText edtAnswer = new EditText(context);
            // The field and the image each get a fixed height of 86 pixels and half the row's
            // weight.
            edtAnswer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 86, 0.5f));
            // This question-id tag is what CustomTextWatcher reports as fieldId, which links typed
            // text back to its question.
            edtAnswer.setTag(new Integer(questions.get(i).getFiId()));
            edtAnswer.addTextChangedListener(new CustomTextWatcher(edtAnswer));
            edtAnswer.setBackgroundResource(android.R.drawable.editbox_background_normal);
            linearLayout.addView(edtAnswer);

            ImageView imgAnswer = new ImageView(context);
            // The same id on the image lets the listener's onShowMark tell which question's mark
            // it is drawing.
            imgAnswer.setTag(new Integer(questions.get(i).getFiId()));
            imgAnswer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 86, 0.5f));
            linearLayout.addView(imgAnswer);
            vwFields.addView(linearLayout);
        }
    }

    /**
     * Hands each row's image to the listener, which decides what mark to show; with no listener
     * set, nothing happens.
     */
    public void showCheckMarks() {
        for (int i = 0; i < vwFields.getChildCount(); i ++) {

            LinearLayout linearLayout = (LinearLayout) vwFields.getChildAt(i);
            for (int j = 0; j < linearLayout.getChildCount(); j ++) {
                View child = linearLayout.getChildAt(j);
                if (child instanceof ImageView && grammarUIHelperListener != null) {
                    grammarUIHelperListener.onShowMark((ImageView) child);
                }
            }
        }
    }
    /**
     * One watcher is created per answer field and holds that field, so its question-id tag can be
     * read on every change.
     */
    private class CustomTextWatcher implements TextWatcher {
        private final EditText editText;

        public CustomTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every change, including each keystroke, and passes the field's question id.
            if (grammarUIHelperListener != null) grammarUIHelperListener.onAnswerChanged(s.toString(), (Integer) editText.getTag());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Callbacks for the screen's owner: Check and Next taps, answer edits keyed by question id,
     * spinner positions, and a request to draw a mark into one answer row's image.
     */
    public static interface GrammarTestUIHelperListener {
        void onTapCheck();
        void onTapNext();
        void onAnswerChanged(String answer, int fieldId);
        void onSelectItem(int pos);
        void onShowMark(ImageView imgAnswer);
    }
}
