/*
 * Keeps the result texts and suggestion texts for 8 detection types at 4 levels each, in two
 * in-memory tables backed by a per-language XML file in the app's private files directory. The
 * constructor picks the file name from the device locale's language and copies the bundled asset
 * of that name into the files directory when no copy is there yet. getDataFromXML then fills the
 * tables from that copy. The getters and save methods read or change single cells, and WritetoXml
 * writes every cell back to the same copy. A new instance starts with empty tables, so getters
 * return "" until getDataFromXML or a save call has filled a cell.
 */
package com.sysazo.hotskin.util;

import android.content.res.Configuration;
import android.util.Xml;

import com.sysazo.hwdp.application.MyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ConfigUtil {
	/**
	 * Created lazily by getInstance; after delInstance the next getInstance builds a fresh
	 * instance, which picks the file again from the current locale and starts with empty tables.
	 */
	public static ConfigUtil mInstance = null;
	
	private String strFilePathName = null;
	
	/**
	 * Row is a DetectTypeEnum constant (0–7) and column a ScoreLevel constant (0–3); a cell stays
	 * null until it is loaded from XML or saved.
	 */
	private String[][] ResultDesc = new String[8][4];
	
	private String[][] SuggestionDesc = new String[8][4];

	public static ConfigUtil getInstance() {
		if(mInstance == null) {
			mInstance = new ConfigUtil();
		}
		return mInstance;
	}
	public static void delInstance() {
		mInstance = null;
	}
	public ConfigUtil() {
		Configuration config = MyApplication.getContext().getResources().getConfiguration();
		// Only the language part is compared, so the country never matters: for example zh_TW has
		// language "zh", the same as Locale.CHINA, and gets ch.xml.
		if (config.locale.getLanguage().equals(Locale.CHINA.getLanguage())) {
			strFilePathName = "ch.xml";
		} else if (config.locale.getLanguage().equals(new Locale("pl", "PL").getLanguage())) {
			strFilePathName = "pl.xml";
		} else if (config.locale.getLanguage().equals(new Locale("es", "ES").getLanguage())) {
			strFilePathName = "es.xml";
		} else if (config.locale.getLanguage().equals(new Locale("ru", "RU").getLanguage())) {
			strFilePathName = "ru.xml";
		} else if (config.locale.getLanguage().equals(new Locale("de", "DE").getLanguage())) {
			strFilePathName = "de.xml";
		} else if (config.locale.getLanguage().equals(new Locale("tr", "TR").getLanguage())) {
			strFilePathName = "tr.xml";
		} else if (config.locale.getLanguage().equals(new Locale("it", "IT").getLanguage())) {
			strFilePathName = "it.xml";
		} else if (config.locale.getLanguage().equals(new Locale("ja", "JP").getLanguage())) {
			strFilePathName = "ja.xml";
		} else if (config.locale.getLanguage().equals(new Locale("fr", "FR").getLanguage())) {
			strFilePathName = "fr.xml";
		} else if (config.locale.getLanguage().equals(new Locale("pt", "PT").getLanguage())) {
			strFilePathName = "pt.xml";
		} else if (config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			// English and every unmatched language both end up on en.xml.
			strFilePathName = "en.xml";
		} else {
			strFilePathName = "en.xml";
		}
      //copy the bundled asset when no copy exists in the files directory
      File file = new File(MyApplication.getContext().getFilesDir() , strFilePathName);
      // An existing copy is kept, so texts saved by WritetoXml survive a restart; the asset is
      // copied only once per language file.
      if(!file.exists())
  	    exporttofile();
	}
	
	public String getConfigResult(int type,  int level) {
		// type must be 0–7 and level 0–3, or the array access throws
		// ArrayIndexOutOfBoundsException; a null cell is returned as "".
		String strDesc = ResultDesc[type][level];
		return strDesc==null?"":strDesc;
	}
	
	public String getConfigSuggestion(int type,  int level) {
		String strDesc = SuggestionDesc[type][level];
		return strDesc==null?"":strDesc;
	}
	public void saveResult(int type,  int level,String strDesc){
		// Changes memory only; WritetoXml has to be called for the change to reach the file.
		ResultDesc[type][level] = strDesc;
	}
	public void saveSuggestion(int type,  int level,String strDesc){
		SuggestionDesc[type][level] = strDesc;
	}

	/**
	 * Copies the asset byte for byte and replaces any existing copy of the same name.
	 */
	public void exporttofile() {
		try {
			// The asset is opened before the output stream, so if the asset is missing the
			// IOException is printed and no file is created; getDataFromXML then returns early and
			// the tables stay empty.
			File file = new File(MyApplication.getContext().getFilesDir(), strFilePathName);
			// 获取assets中文件
			InputStream in = MyApplication.getContext().getAssets().open(strFilePathName);
			// 获取文件输出流
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at the end of the stream, and the last chunk can be shorter than
			// 1024, so only len bytes are written each time.
			while (-1 != (len = in.read(buffer))) {
				// 将InputStream缓冲区数据写入到OutputStream
				fos.write(buffer, 0, len);
			}
			in.close();
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cells that the file does not mention keep their earlier values; nothing is cleared before
	 * loading.
	 */
	public void getDataFromXML() {
		File file = new File(MyApplication.getContext().getFilesDir(), strFilePathName);
		// With no copy in the files directory, the tables are left unchanged.
		if(!file.exists())
			return;
		InputStream is = null;
		try {
			is = new FileInputStream(file.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if(null == is)
			return;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			// Row of the most recent TestItem; -1 means ResultDesc and Suggestion tags are skipped
			// until a recognised TestItem appears.
			int type = -1;

			// TEXT events, such as the indentation WritetoXml writes, have no case and are passed
			// over.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// An unrecognised name sets type to -1, so every level inside that item is
					// ignored.
					if (parser.getName().equals("TestItem")) {
						String strItem = parser.getAttributeValue(null, "name");
						if (strItem.equals("SkinColor"))
							type = DetectTypeEnum.TYPE_SKIN_COLOR;
						else if (strItem.equals("WaterOil"))
							type = DetectTypeEnum.TYPE_WATER_OIL;
						else if (strItem.equals("FineLines"))
							type = DetectTypeEnum.TYPE_XIWEN;
						else if (strItem.equals("DarkSpots"))
							type = DetectTypeEnum.TYPE_SEBAN;
						else if (strItem.equals("Gloss"))
							type = DetectTypeEnum.TYPE_GUANGZEDU;
						else if (strItem.equals("Largepores"))
							type = DetectTypeEnum.TYPE_LARGEPORE;
						else if (strItem.equals("RedNess"))
							type = DetectTypeEnum.TYPE_SENSITIVE;
						else if (strItem.equals("PoreBlockage"))
							type = DetectTypeEnum.TYPE_BLACKHEAD;
						else
							type = -1;
					} else if (type != -1) {
						if (parser.getName().equals("ResultDesc")) {
							String strLevel = parser.getAttributeValue(null, "level");
							// The level attribute must be a decimal number from 0 to 3 to index a
							// column.
							int level = Integer.parseInt(strLevel);

							String strDesc = parser.getAttributeValue(null, "value");

							// A missing value attribute stores null, which getConfigResult later
							// returns as "".
							ResultDesc[type][level] = strDesc;
						}else if (parser.getName().equals("Suggestion")) {
							String strLevel = parser.getAttributeValue(null, "level");
							int level = Integer.parseInt(strLevel);

							String strDesc = parser.getAttributeValue(null, "value");

							SuggestionDesc[type][level] = strDesc;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;

				}

				// next() moves to the following event; the loop ends once END_DOCUMENT is reached.
				eventType = parser.next();
			}
			is.close();
			is = null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes all 8 items, each with 4 levels, in DetectTypeEnum order, using the names
	 * getDataFromXML recognises. The copy in the files directory is overwritten, not appended to.
	 */
	public void WritetoXml() {
		XmlSerializer serializer = Xml.newSerializer();
		// The whole document is built in memory first, so the file is opened only after
		// serialisation has finished.
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			// The newline and tab text nodes only indent the output and are skipped when
			// getDataFromXML reads it back.
			serializer.text("\n");
			serializer.startTag("", "Project");
			serializer.text("\n	");
			serializer.startTag("", "TestItem");
			serializer.attribute("", "name", "SkinColor");
			// Levels 0 to 3 are written for every item, matching the four columns of the tables.
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "ResultDesc");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", ResultDesc[DetectTypeEnum.TYPE_SKIN_COLOR][i]);
				serializer.endTag("", "ResultDesc");
			}
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "Suggestion");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", SuggestionDesc[DetectTypeEnum.TYPE_SKIN_COLOR][i]);
				serializer.endTag("", "Suggestion");
			}

			serializer.text("\n	");
			serializer.endTag("", "TestItem");

			serializer.text("\n	");
			serializer.startTag("", "TestItem");
			serializer.attribute("", "name", "WaterOil");
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "ResultDesc");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", ResultDesc[DetectTypeEnum.TYPE_WATER_OIL][i]);
				serializer.endTag("", "ResultDesc");
			}
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "Suggestion");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", SuggestionDesc[DetectTypeEnum.TYPE_WATER_OIL][i]);
				serializer.endTag("", "Suggestion");
			}

			serializer.text("\n	");
			serializer.endTag("", "TestItem");
			
			serializer.text("\n	");
			serializer.startTag("", "TestItem");
			serializer.attribute("", "name", "FineLines");
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "ResultDesc");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", ResultDesc[DetectTypeEnum.TYPE_XIWEN][i]);
				serializer.endTag("", "ResultDesc");
			}
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "Suggestion");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", SuggestionDesc[DetectTypeEnum.TYPE_XIWEN][i]);
				serializer.endTag("", "Suggestion");
			}

			serializer.text("\n	");
			serializer.endTag("", "TestItem");
			
			serializer.text("\n	");
			serializer.startTag("", "TestItem");
			serializer.attribute("", "name", "DarkSpots");
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "ResultDesc");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", ResultDesc[DetectTypeEnum.TYPE_SEBAN][i]);
				serializer.endTag("", "ResultDesc");
			}
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "Suggestion");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", SuggestionDesc[DetectTypeEnum.TYPE_SEBAN][i]);
				serializer.endTag("", "Suggestion");
			}

			serializer.text("\n	");
			serializer.endTag("", "TestItem");
			
			serializer.text("\n	");
			serializer.startTag("", "TestItem");
			serializer.attribute("", "name", "Gloss");
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "ResultDesc");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", ResultDesc[DetectTypeEnum.TYPE_GUANGZEDU][i]);
				serializer.endTag("", "ResultDesc");
			}
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "Suggestion");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", SuggestionDesc[DetectTypeEnum.TYPE_GUANGZEDU][i]);
				serializer.endTag("", "Suggestion");
			}

			serializer.text("\n	");
			serializer.endTag("", "TestItem");
			
			serializer.text("\n	");
			serializer.startTag("", "TestItem");
			serializer.attribute("", "name", "Largepores");
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "ResultDesc");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", ResultDesc[DetectTypeEnum.TYPE_LARGEPORE][i]);
				serializer.endTag("", "ResultDesc");
			}
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "Suggestion");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", SuggestionDesc[DetectTypeEnum.TYPE_LARGEPORE][i]);
				serializer.endTag("", "Suggestion");
			}

			serializer.text("\n	");
			serializer.endTag("", "TestItem");
			
			serializer.text("\n	");
			serializer.startTag("", "TestItem");
			serializer.attribute("", "name", "RedNess");
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "ResultDesc");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", ResultDesc[DetectTypeEnum.TYPE_SENSITIVE][i]);
				serializer.endTag("", "ResultDesc");
			}
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "Suggestion");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", SuggestionDesc[DetectTypeEnum.TYPE_SENSITIVE][i]);
				serializer.endTag("", "Suggestion");
			}

			serializer.text("\n	");
			serializer.endTag("", "TestItem");
			
			serializer.text("\n	");
			serializer.startTag("", "TestItem");
			serializer.attribute("", "name", "PoreBlockage");
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "ResultDesc");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", ResultDesc[DetectTypeEnum.TYPE_BLACKHEAD][i]);
				serializer.endTag("", "ResultDesc");
			}
			for (int i = 0; i < 4; i++) {
				serializer.text("\n		");
				serializer.startTag("", "Suggestion");
				serializer.attribute("", "level", Integer.toString(i));
				serializer.attribute("", "value", SuggestionDesc[DetectTypeEnum.TYPE_BLACKHEAD][i]);
				serializer.endTag("", "Suggestion");
			}

			serializer.text("\n	");
			serializer.endTag("", "TestItem");
			
			serializer.text("\n");
			serializer.endTag("", "Project");
			serializer.endDocument();

			try {
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(new File(MyApplication.getContext().getFilesDir(), strFilePathName), false)));
				// The text goes to the same file getDataFromXML reads, so a later load returns
				// these values.
				bw.write(writer.toString());
				bw.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
