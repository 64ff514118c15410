/*
 * Binds a list of Sentence objects to list rows, showing passage id, sentence id, the sentence
 * text, the trial count and a coloured status label. The text is English or translation, plain or
 * masked, chosen by the two constructor flags; masking is done here by hideWithCharacter except
 * for unfinished English rows, which use the sentence's own masked text. Recycled rows keep their
 * child views in a ViewHolder stored as the view tag. Row colours also depend on static state read
 * from LCMain.falUserSets and CommonValues.SAVE_ENABLE, so those must be loaded before the list is
 * drawn.
 */
package com.quarolor.cedalc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.holder.Sentence;
import com.quarolor.cedalc.main.LCMain;

import java.util.ArrayList;
import java.util.List;

public class AdapterSentenceList extends BaseAdapter {
	/**
	 * Each letter of a masked word is replaced by this string, one mask per letter.
	 */
	private static final String MASK = "*";
	private List<Sentence> falSentences;
	private LayoutInflater layoutInflater;
	private Context context;
    /**
     * Static, so it is shared by every adapter instance; each constructor resets it to -1 and
     * setItemBg overwrites it.
     */
    public static int selected = -1;
	private boolean boolEnglish, boolMaskSentence;
	public AdapterSentenceList(Context ctx, List<Sentence> list,
			boolean boolEnglish, boolean boolMaskSentence) {
		this.context = ctx;
		this.falSentences = list;
		layoutInflater = LayoutInflater.from(ctx);
		((ArrayList<Sentence>) this.falSentences).trimToSize();
		this.boolEnglish = boolEnglish;
		this.boolMaskSentence = boolMaskSentence;
        selected = -1;
	}

	@Override
	public int getCount() {
		return falSentences.size();
	}

	@Override
	public Object getItem(int position) {
		return falSentences.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are sentence ids rather than positions.
		return falSentences.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
		// Inflates only when no recycled view is given; a recycled view already carries its
		// ViewHolder in the tag, so the findViewById lookups run once per view.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.sentence_list_item,
					null);
			holder = new ViewHolder();
			holder.tvSentenceChapter = (TextView) convertView
					.findViewById(R.id.tvSentenceChapter);
			holder.tvSentenceLineNo = (TextView) convertView
					.findViewById(R.id.tvSentenceLineNo);
			holder.tvSentenceSentence = (TextView) convertView
					.findViewById(R.id.tvSentenceSentence);
			holder.tvSentenceTrials = (TextView) convertView
					.findViewById(R.id.tvSentenceTrials);
			holder.tvSentenceStatus = (TextView) convertView
					.findViewById(R.id.tvSentenceStatus);
            holder.sentence_bg = (LinearLayout) convertView.findViewById(R.id.sentence_bg);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		} 
		

		holder.tvSentenceChapter.setText(Integer.toString(falSentences.get(
				position).getPassageID()));
		holder.tvSentenceLineNo.setText("" +
				falSentences.get(position).getId());
		if (boolEnglish) {
			if(boolMaskSentence)
				holder.tvSentenceSentence.setText(falSentences.get(position)
					.getMaskedSentence());
			else
				holder.tvSentenceSentence.setText(falSentences.get(position)
						.getEnglish());
		} else {
			if(boolMaskSentence)
				holder.tvSentenceSentence.setText(hideWithCharacter(falSentences
						.get(position).getTranslation(), AdapterSentenceList.MASK));
			else
				holder.tvSentenceSentence.setText(falSentences
						.get(position).getTranslation());
		}
		holder.tvSentenceTrials.setText(Integer.toString(falSentences.get(
				position).getTrial()));
        String status = "";
        int status_color = 0;
		// Status -1 shows red "not yet", 0 green "studied", 1 blue "done"; any other value leaves
		// an empty label with colour 0, which is fully transparent.
		if(falSentences.get(position).getStatus() == -1){
            status = context.getString(R.string.not_yet);
            status_color = Color.RED;
        }
		else if(falSentences.get(position).getStatus() == 0){
            status = context.getString(R.string.studied);
            status_color = Color.GREEN;
        } else if (falSentences.get(position).getStatus() == 1) {
            // For done rows the text set above is replaced: masked English is built with
            // hideWithCharacter over the full English text instead of getMaskedSentence.
            if (boolEnglish) {
                if (boolMaskSentence) {
                    holder.tvSentenceSentence.setText(hideWithCharacter(falSentences
                            .get(position).getEnglish(), AdapterSentenceList.MASK));
                } else
                    holder.tvSentenceSentence.setText(falSentences.get(position)
                            .getEnglish());
            } else {
                if (boolMaskSentence)
                    holder.tvSentenceSentence.setText(hideWithCharacter(falSentences
                            .get(position).getTranslation(), AdapterSentenceList.MASK));
                else
                    holder.tvSentenceSentence.setText(falSentences.get(position)
                            .getTranslation());
            }
            status = context.getString(R.string.done);
            status_color = Color.BLUE;
        }
		holder.tvSentenceStatus.setText(status);
        holder.tvSentenceStatus.setTextColor(status_color);
        // A positive test study count shows every row black on white; otherwise a sentence whose
        // test index is beyond the user's test value is drawn white on white with its status
        // cleared, which hides the row. The first and last branches do not touch the status
        // colour, so it keeps the status colour set above.
        if (LCMain.falUserSets.get(0).getFiTestStudyCnt() > 0) {
            convertView.setBackgroundColor(Color.WHITE);
            holder.tvSentenceChapter.setTextColor(Color.BLACK);
            holder.tvSentenceLineNo.setTextColor(Color.BLACK);
            holder.tvSentenceSentence.setTextColor(Color.BLACK);
            holder.tvSentenceTrials.setTextColor(Color.BLACK);
        } else if (falSentences.get(position).getTestIndex() > LCMain.falUserSets
                .get(0).getFiTest()) {
            convertView.setBackgroundColor(Color.WHITE);
            holder.tvSentenceChapter.setTextColor(Color.WHITE);
            holder.tvSentenceLineNo.setTextColor(Color.WHITE);
            holder.tvSentenceSentence.setTextColor(Color.WHITE);
            holder.tvSentenceStatus.setText("");
            holder.tvSentenceStatus.setTextColor(Color.WHITE);
            holder.tvSentenceTrials.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            holder.tvSentenceChapter.setTextColor(Color.BLACK);
            holder.tvSentenceLineNo.setTextColor(Color.BLACK);
            holder.tvSentenceSentence.setTextColor(Color.BLACK);
            holder.tvSentenceTrials.setTextColor(Color.BLACK);
        }
        // With saving disabled the hidden styling is undone: text turns black again and the status
        // label and colour are restored.
        if(!CommonValues.SAVE_ENABLE){
            convertView.setBackgroundColor(Color.WHITE);
            holder.tvSentenceChapter.setTextColor(Color.BLACK);
            holder.tvSentenceLineNo.setTextColor(Color.BLACK);
            holder.tvSentenceSentence.setTextColor(Color.BLACK);
            holder.tvSentenceTrials.setTextColor(Color.BLACK);
            holder.tvSentenceStatus.setText(status);
            holder.tvSentenceStatus.setTextColor(status_color);


        }
		return convertView;
	}

	// Masks every letter of the words not starting with an upper case letter;
	// words starting with an upper case letter are dropped.
	private String hideWithCharacter(String sent, String mask) {
		// Runs of spaces collapse to one before splitting. Example "the Cat sat.": "the" becomes
		// "***", "Cat" becomes empty but still adds a space, and "sat." becomes "***.", giving
		// "***  ***.". An empty sentence makes charAt(0) throw inside the try, so the caught
		// exception yields the text built so far; a null sentence throws here, outside the try.
		String str = sent.trim().replaceAll("[ ]+", " ");
		String array[] = str.split(" ");
		str = "";
		String s = "";
		try {
			for (int k = 0; k < array.length; k++) {
				s = "";
				// Only the first character decides; words starting with a digit or punctuation are
				// masked, and only their letters are replaced.
				if (!Character.isUpperCase(array[k].charAt(0))) {
					char[] c = array[k].toCharArray();
					for (int t = 0; t < c.length; t++) {
						if (Character.isLetter(c[t])) {
							s += mask;
						} else {
							s += c[t];
						}
					}
				}
				str = str + s + " ";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str.trim();
	}

    static class ViewHolder {
        TextView tvSentenceChapter;
        TextView tvSentenceLineNo;
        TextView tvSentenceSentence;
        TextView tvSentenceTrials;
        TextView tvSentenceStatus;
        LinearLayout sentence_bg;

    }

    /**
     * Writes the static selection, so it affects every instance.
     */
    public void setItemBg(int index){
        selected = index;
    }
}
