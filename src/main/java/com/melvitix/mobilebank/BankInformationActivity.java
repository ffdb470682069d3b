/*
 * Lists bank contact details. The bank list comes from GridViewActivity.readBanks, the same parser
 * the grid uses, so the order matches the grid. The first entries, up to the "displayItem" extra,
 * each become a map of labelled strings, and a SimpleAdapter binds the maps to row views.
 */
package com.melvitix.mobilebank;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melvitix.core.common.BankItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行信息列表：显示banks.xml中的前displayItem家银行
 */
public class BankInformationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_info);
		List<BankItem> banks = GridViewActivity.readBanks(this);
		// The count is the smaller of the extra and the list size. A missing extra (0) shows an
		// empty list, and a large one cannot index past the end: extra 5 with 3 banks gives 3
		// rows.
		int count = Math.min(getIntent().getIntExtra("displayItem", 0),
				banks.size());
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < count; i++) {
			BankItem bank = banks.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", bank.name);
			map.put("address", "地址：" + bank.address);
			map.put("phone", "电话：" + bank.phone);
			map.put("fax", "传真：" + bank.fax);
			map.put("email", "邮箱：" + bank.email);
			map.put("website", "网址：" + bank.website);
			map.put("description", bank.description);
			data.add(map);
		}
		ListView listView = (ListView) findViewById(R.id.bankinfo_lv);
		// Keys and view ids pair up by position, so both arrays must keep the same order and
		// length.
		listView.setAdapter(new SimpleAdapter(this, data,
				R.layout.bank_listitem, new String[] { "title", "address",
						"phone", "fax", "email", "website", "description" },
				new int[] { R.id.title_tv, R.id.address_tv1, R.id.phone_tv,
						R.id.fax_tv, R.id.email_tv, R.id.website_tv,
						R.id.description_tv }));
	}
}
