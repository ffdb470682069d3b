/*
 * Shows one grid cell per bank from assets/banks.xml, plus a final bank-information cell, and
 * hands taps to GridItemClickListener. readBanks is a static parser that BankInformationActivity
 * also calls. promptAddIp builds the server address dialog and passes its fields to
 * ServerAddressDialogListener for the confirm button. prefs uses the name from PrefsNameProvider,
 * and it and bankList are package-visible fields.
 */
package com.melvitix.mobilebank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.melvitix.config.PrefsNameProvider;
import com.melvitix.core.common.BankItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行列表宫格页：每格一家银行，最后一格为银行信息
 */
public class GridViewActivity extends Activity {
	/**
	 * Banks in file order followed by the information cell, so grid positions equal indexes here
	 * and the last index is that cell.
	 */
	List<BankItem> bankList;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		prefs = getSharedPreferences(PrefsNameProvider.getPrefsName(),
				MODE_PRIVATE);
		bankList = readBanks(this);
		// 最后一格：银行信息
		BankItem info = new BankItem();
		// Added after reading, so it comes last. Its url is empty rather than null.
		info.name = "银行信息";
		info.url = "";
		bankList.add(info);

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (BankItem bank : bankList) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Every cell shares the launcher icon; only the name differs.
			map.put("img", R.drawable.ic_launcher);
			map.put("name", bank.name);
			data.add(map);
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new SimpleAdapter(this, data,
				R.layout.gridview_item, new String[] { "img", "name" },
				new int[] { R.id.item_img, R.id.item_tv }));
		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	/** 读取assets/banks.xml中的银行列表，读取失败时返回已读到的部分 */
	static List<BankItem> readBanks(Context context) {
		List<BankItem> banks = new ArrayList<BankItem>();
		InputStream in = null;
		try {
			in = context.getAssets().open("banks.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Walks every parse event and builds a BankItem from the attributes of each <bank>
			// start tag. Other tags and nesting are ignored, so a <bank> anywhere in the file is
			// counted.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
					.next()) {
				if (type == XmlPullParser.START_TAG
						&& "bank".equals(parser.getName())) {
					BankItem bank = new BankItem();
					bank.name = attr(parser, "name");
					bank.url = attr(parser, "url");
					bank.address = attr(parser, "address");
					bank.phone = attr(parser, "phone");
					bank.fax = attr(parser, "fax");
					bank.email = attr(parser, "email");
					bank.website = attr(parser, "website");
					bank.description = attr(parser, "description");
					banks.add(bank);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing asset or malformed XML, stops parsing but keeps the
			// banks read so far. Callers get a partial or empty list, never an exception or null.
			e.printStackTrace();
		} finally {
			// The stream is closed on every path, and a failure while closing is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return banks;
	}

	private static String attr(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		// Absent attributes become empty strings, so labels built from them never show the text
		// null.
		return value == null ? "" : value;
	}

	/** 弹出服务器地址设置对话框 */
	void promptAddIp() {
		// The address field and radio group come from the inflated dialog view and are handed to
		// the confirm handler so it can reach them. Cancel just dismisses the dialog.
		View view = getLayoutInflater().inflate(R.layout.server_addr_dialog,
				null);
		EditText addressEdit = (EditText) view.findViewById(R.id.editTextAddr);
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.radioGroup1);
		new AlertDialog.Builder(this)
				.setTitle("请设置服务器地址")
				.setView(view)
				.setPositiveButton("确定",
						new ServerAddressDialogListener(this, addressEdit,
								radioGroup)).setNegativeButton("取消", null)
				.show();
	}
}
