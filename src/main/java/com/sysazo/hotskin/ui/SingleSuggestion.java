/*
 * Binds eight text fields to the result and suggestion texts that ConfigUtil stores for one
 * detection type across four score levels. The constructor fills the fields from ConfigUtil.
 * SaveConfig writes the current field text back level by level, and reloadConfig drops any edits
 * by reading the stored values again. Fields 1 to 4 hold results and 6 to 9 hold suggestions in
 * the same level order, so each field must map to the same level in all three methods.
 */
package com.sysazo.hotskin.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.sysazo.hotskin.util.ConfigUtil;
import com.sysazo.hotskin.util.ScoreLevel;
import com.sysazo.hwdp.R;

public class SingleSuggestion {

    Context mContext =  null;
    View mView = null;

    /**
     * Key for every ConfigUtil read and write. It is set once in the constructor, so one instance
     * edits exactly one detection type.
     */
    int mDetectType = 0;


    /**
     * Result texts for LEVEL_HEALTH, LEVEL_QINGWEI, LEVEL_ZHONGDU and LEVEL_BAD, in that order.
     */
    EditText editText1;
    EditText editText2;
    EditText editText3;
    EditText editText4;

    /**
     * Suggestion texts for the same four levels, in the same order as editText1 to editText4.
     */
    EditText editText6;
    EditText editText7;
    EditText editText8;
    EditText editText9;

    /**
     * The view has to contain the ids edit_1 to edit_4 and edit_6 to edit_9. If one is missing,
     * findViewById returns null and the setText calls below throw a NullPointerException.
     */
    public SingleSuggestion(Context context, View view,int detecttype) {
        mContext = context;
        mView = view;

        editText1 = view.findViewById(R.id.edit_1);
        editText2 = view.findViewById(R.id.edit_2);
        editText3 = view.findViewById(R.id.edit_3);
        editText4 = view.findViewById(R.id.edit_4);

        editText6 = view.findViewById(R.id.edit_6);
        editText7 = view.findViewById(R.id.edit_7);
        editText8 = view.findViewById(R.id.edit_8);
        editText9 = view.findViewById(R.id.edit_9);

        // Has to be set before the reads below, because each one uses it as the key.
        mDetectType  = detecttype;


        editText1.setText(ConfigUtil.getInstance().getConfigResult(mDetectType, ScoreLevel.LEVEL_HEALTH));
        editText2.setText(ConfigUtil.getInstance().getConfigResult(mDetectType, ScoreLevel.LEVEL_QINGWEI));
        editText3.setText(ConfigUtil.getInstance().getConfigResult(mDetectType, ScoreLevel.LEVEL_ZHONGDU));
        editText4.setText(ConfigUtil.getInstance().getConfigResult(mDetectType, ScoreLevel.LEVEL_BAD));

        editText6.setText(ConfigUtil.getInstance().getConfigSuggestion(mDetectType, ScoreLevel.LEVEL_HEALTH));
        editText7.setText(ConfigUtil.getInstance().getConfigSuggestion(mDetectType, ScoreLevel.LEVEL_QINGWEI));
        editText8.setText(ConfigUtil.getInstance().getConfigSuggestion(mDetectType, ScoreLevel.LEVEL_ZHONGDU));
        editText9.setText(ConfigUtil.getInstance().getConfigSuggestion(mDetectType, ScoreLevel.LEVEL_BAD));

    }

    /**
     * Passes each field's current text on as it is, with no checks, so an empty field is saved as
     * an empty string.
     */
    public void SaveConfig()
    {
        ConfigUtil.getInstance().saveResult(mDetectType, ScoreLevel.LEVEL_HEALTH, editText1.getText().toString());
        ConfigUtil.getInstance().saveResult(mDetectType, ScoreLevel.LEVEL_QINGWEI, editText2.getText().toString());
        ConfigUtil.getInstance().saveResult(mDetectType, ScoreLevel.LEVEL_ZHONGDU, editText3.getText().toString());
        ConfigUtil.getInstance().saveResult(mDetectType, ScoreLevel.LEVEL_BAD, editText4.getText().toString());

        ConfigUtil.getInstance().saveSuggestion(mDetectType, ScoreLevel.LEVEL_HEALTH, editText6.getText().toString());
        ConfigUtil.getInstance().saveSuggestion(mDetectType, ScoreLevel.LEVEL_QINGWEI,editText7.getText().toString());
        ConfigUtil.getInstance().saveSuggestion(mDetectType, ScoreLevel.LEVEL_ZHONGDU, editText8.getText().toString());
        ConfigUtil.getInstance().saveSuggestion(mDetectType, ScoreLevel.LEVEL_BAD, editText9.getText().toString());


    }

    /**
     * Repeats the constructor's reads. Calling it after editing throws away unsaved text in all
     * eight fields.
     */
    public void reloadConfig()
    {
        editText1.setText(ConfigUtil.getInstance().getConfigResult(mDetectType, ScoreLevel.LEVEL_HEALTH));
        editText2.setText(ConfigUtil.getInstance().getConfigResult(mDetectType, ScoreLevel.LEVEL_QINGWEI));
        editText3.setText(ConfigUtil.getInstance().getConfigResult(mDetectType, ScoreLevel.LEVEL_ZHONGDU));
        editText4.setText(ConfigUtil.getInstance().getConfigResult(mDetectType, ScoreLevel.LEVEL_BAD));

        editText6.setText(ConfigUtil.getInstance().getConfigSuggestion(mDetectType, ScoreLevel.LEVEL_HEALTH));
        editText7.setText(ConfigUtil.getInstance().getConfigSuggestion(mDetectType, ScoreLevel.LEVEL_QINGWEI));
        editText8.setText(ConfigUtil.getInstance().getConfigSuggestion(mDetectType, ScoreLevel.LEVEL_ZHONGDU));
        editText9.setText(ConfigUtil.getInstance().getConfigSuggestion(mDetectType, ScoreLevel.LEVEL_BAD));
    }

}
