/*
 * Reuses the grammar-test screen helper as is; its showOptions override only passes the questions
 * on to the parent's shuffled option listing.
 */
package com.quarolor.cedalc.helpers;

import android.content.Context;
import android.view.ViewGroup;

import com.quarolor.cedalc.holder.Question;

import java.util.List;

public class FIBTestUIHelper extends GrammarTestUIHelper {

    public FIBTestUIHelper(Context context, int layout, ViewGroup root) {
        super(context, layout, root);
    }

    @Override
    public void showOptions(List<Question> questions) {

        super.showOptions(questions);
    }
}
