/*
 * Binds one settings page to one detection type. It loads the page's eight editable texts from the
 * per-language properties file, writes them back in SaveConfig and reads them again in
 * reloadConfig. Keys have the form result[type][n], where n is 0 to 3 for the four result texts
 * and 5 to 8 for the four suggestion texts; the report page reads these same keys by score level.
 * All three methods use the fields that the constructor finds in the given view.
 */
package com.sysazo.hotscalp.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysazo.hotscalp.util.ConfigUtil;
import com.sysazo.hwdp.R;

public class SingleSuggestion {
    /**
     * editText1 to editText4 hold keys 0 to 3 and editText5 to editText8 hold keys 5 to 8; index 4
     * is never read or written here.
     */
    EditText editText1;
    EditText editText2;
    EditText editText3;
    EditText editText4;
    EditText editText5;
    EditText editText6;
    EditText editText7;
    EditText editText8;

    TextView scorelevel1;
    TextView scorelevel2;
    TextView scorelevel3;
    TextView scorelevel4;
    TextView scorelevel5;
    TextView scorelevel6;
    TextView scorelevel7;
    TextView scorelevel8;
    Context mContext = null;
    View mView = null;
    ConfigUtil config = null;
    /**
     * Fills the first index of every key and is set only once, in the constructor, so one object
     * only ever edits one detection type.
     */
    int mDetectType = 0;
    public SingleSuggestion(Context context, View view, int detecttype){
        mContext = context;
        mView = view;
        config = new ConfigUtil(context);
        editText1 = view.findViewById(R.id.edit_1);
        editText2 = view.findViewById(R.id.edit_2);
        editText3 = view.findViewById(R.id.edit_3);
        editText4 = view.findViewById(R.id.edit_4);
        editText5 = view.findViewById(R.id.edit_5);
        editText6 = view.findViewById(R.id.edit_6);
        editText7 = view.findViewById(R.id.edit_7);
        editText8 = view.findViewById(R.id.edit_8);

        scorelevel1 = view.findViewById(R.id.scorelevel_1);
        scorelevel2 = view.findViewById(R.id.scorelevel_2);
        scorelevel3 = view.findViewById(R.id.scorelevel_3);
        scorelevel4 = view.findViewById(R.id.scorelevel_4);
        scorelevel5 = view.findViewById(R.id.scorelevel_5);
        scorelevel6 = view.findViewById(R.id.scorelevel_6);
        scorelevel7 = view.findViewById(R.id.scorelevel_7);
        scorelevel8 = view.findViewById(R.id.scorelevel_8);

        mDetectType = detecttype;

        // Picks the file: zh with CN gives hotscalp_ch, zh with TW, HK or SG gives hotscalp_tr,
        // and every other case gives hotscalp_en, so zh-SG reads _tr and fr-FR reads _en. On N and
        // later the language comes from the first locale in the list.
        boolean bLanguageTC = false;
        String currentLocale = mContext.getResources().getConfiguration().locale.getCountry();
        String ln;
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            ln = mContext.getResources().getConfiguration().getLocales().get(0).getLanguage();
        }else{
            ln = mContext.getResources().getConfiguration().locale.getLanguage();
        }

        if (ln.equals("zh"))
        {
            if (currentLocale.equals("CN"))
                bLanguageTC = false;
            else if (currentLocale.equals("TW")||currentLocale.equals("HK")||currentLocale.equals("SG"))
                bLanguageTC = true;
        }
        else
            bLanguageTC = false;

        String szIniFileName;
        if (bLanguageTC)
            szIniFileName = "hotscalp_tr.properties";
        else
            if (ln.equals("zh") && currentLocale.equals("CN"))
                szIniFileName = "hotscalp_ch.properties";
            else
                szIniFileName = "hotscalp_en.properties";

        // For detection type 2 this key is result[2][0], which the report page shows for scores of
        // 80 and above.
        String key0 = String.format("result[%d][0]", mDetectType);
        editText1.setText(config.getConfigProperties(szIniFileName, key0));

        String key1 = String.format("result[%d][1]", mDetectType);
        editText2.setText(config.getConfigProperties(szIniFileName, key1));

        String key2 = String.format("result[%d][2]", mDetectType);
        editText3.setText(config.getConfigProperties(szIniFileName, key2));

        String key3 = String.format("result[%d][3]", mDetectType);
        editText4.setText(config.getConfigProperties(szIniFileName, key3));

        // Skipping from key3 to key5 is what maps the second group of four fields onto the
        // suggestion keys, since the report reads suggestion level L at index L plus 5.
        String key5 = String.format("result[%d][5]", mDetectType);
        editText5.setText(config.getConfigProperties(szIniFileName, key5));

        String key6 = String.format("result[%d][6]", mDetectType);
        editText6.setText(config.getConfigProperties(szIniFileName, key6));

        String key7 = String.format("result[%d][7]", mDetectType);
        editText7.setText(config.getConfigProperties(szIniFileName, key7));

        String key8 = String.format("result[%d][8]", mDetectType);
        editText8.setText(config.getConfigProperties(szIniFileName, key8));
    }

    /**
     * Writes the same eight keys the constructor reads, to the file it reads: the country counts
     * only for the Chinese language.
     */
    public void SaveConfig()
    {
        // The language alone decides whether the country counts: en-GB clears the country to an
        // empty string and lands on _en, while zh-HK keeps HK and lands on _tr.
        String currentLocale = mContext.getResources().getConfiguration().locale.getCountry();
        if (!mContext.getResources().getConfiguration().locale.getLanguage().equals("zh"))
            currentLocale = "";
        String szIniFileName;
        if (currentLocale.equals("CN"))
            szIniFileName = "hotscalp_ch.properties";
        else if (currentLocale.equals("TW")||currentLocale.equals("HK")||currentLocale.equals("SG"))
            szIniFileName = "hotscalp_tr.properties";
        else
            szIniFileName = "hotscalp_en.properties";

        // Each key goes through its own write call; String.valueOf turns the field's Editable into
        // plain text, so an emptied field is written as an empty string rather than skipped.
        String key0 = String.format("result[%d][0]", mDetectType);
        config.writeDateToLocalFile(szIniFileName, key0, String.valueOf(editText1.getText()));

        String key1 = String.format("result[%d][1]", mDetectType);
        config.writeDateToLocalFile(szIniFileName, key1, String.valueOf(editText2.getText()));

        String key2 = String.format("result[%d][2]", mDetectType);
        config.writeDateToLocalFile(szIniFileName, key2, String.valueOf(editText3.getText()));

        String key3 = String.format("result[%d][3]", mDetectType);
        config.writeDateToLocalFile(szIniFileName, key3, String.valueOf(editText4.getText()));

        String key5 = String.format("result[%d][5]", mDetectType);
        config.writeDateToLocalFile(szIniFileName, key5, String.valueOf(editText5.getText()));

        String key6 = String.format("result[%d][6]", mDetectType);
        config.writeDateToLocalFile(szIniFileName, key6, String.valueOf(editText6.getText()));

        String key7 = String.format("result[%d][7]", mDetectType);
        config.writeDateToLocalFile(szIniFileName, key7, String.valueOf(editText7.getText()));

        String key8 = String.format("result[%d][8]", mDetectType);
        config.writeDateToLocalFile(szIniFileName, key8, String.valueOf(editText8.getText()));
    }

    /**
     * Reads the eight keys again and replaces any edits that were not saved. The file is chosen as
     * in SaveConfig.
     */
    public void reloadConfig()
    {
        // Uses the same file choice as SaveConfig, so it reads back the file that saving writes.
        String currentLocale = mContext.getResources().getConfiguration().locale.getCountry();
        if (!mContext.getResources().getConfiguration().locale.getLanguage().equals("zh"))
            currentLocale = "";
        String szIniFileName;
        if (currentLocale.equals("CN"))
            szIniFileName = "hotscalp_ch.properties";
        else if (currentLocale.equals("TW")||currentLocale.equals("HK")||currentLocale.equals("SG"))
            szIniFileName = "hotscalp_tr.properties";
        else
            szIniFileName = "hotscalp_en.properties";

        // Field order matches the constructor: editText1 takes index 0 and editText5 takes index
        // 5.
        String key0 = String.format("result[%d][0]", mDetectType);
        editText1.setText(config.getConfigProperties(szIniFileName, key0));

        String key1 = String.format("result[%d][1]", mDetectType);
        editText2.setText(config.getConfigProperties(szIniFileName, key1));

        String key2 = String.format("result[%d][2]", mDetectType);
        editText3.setText(config.getConfigProperties(szIniFileName, key2));

        String key3 = String.format("result[%d][3]", mDetectType);
        editText4.setText(config.getConfigProperties(szIniFileName, key3));

        String key5 = String.format("result[%d][5]", mDetectType);
        editText5.setText(config.getConfigProperties(szIniFileName, key5));

        String key6 = String.format("result[%d][6]", mDetectType);
        editText6.setText(config.getConfigProperties(szIniFileName, key6));

        String key7 = String.format("result[%d][7]", mDetectType);
        editText7.setText(config.getConfigProperties(szIniFileName, key7));

        String key8 = String.format("result[%d][8]", mDetectType);
        editText8.setText(config.getConfigProperties(szIniFileName, key8));

    }
}
