/*
 * Shows a branch map screen whose center and branch type come from the starting intent. onCreate
 * reads flag to decide whether the longitude, latitude and type extras apply. It maps the type
 * onto a spinner position with typePosition and renders through showMap. After that, each spinner
 * choice updates selectedType and redraws, leaving the center unchanged.
 */
package com.melvitix.core.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.mobilebank.R;

/**
 * 网点地图。地图视图是一个普通TextView，作为地图渲染器的替身：
 * 只显示中心位置（经纬度或"当前位置"）与所选类型。
 * flag：0 当前位置；1 经纬度定位；2 经纬度+类型；3 当前位置+类型
 */
public class BankMapActivity extends Activity {
	/** 地图中心，未指定经纬度时为null */
	String centerLon;
	String centerLat;
	/** 当前所选类型（下拉框的项） */
	String selectedType;
	Spinner sortSpinner;
	TextView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmap);
		sortSpinner = (Spinner) findViewById(R.id.sort_spinner);
		mapView = (TextView) findViewById(R.id.map);
		int flag = getIntent().getIntExtra("flag", 0);
		if (flag == 1 || flag == 2) {
			centerLon = getIntent().getStringExtra("csii__maplon");
			centerLat = getIntent().getStringExtra("csii__maplat");
		}
		// Flags 0 and 1 ignore any type extra and start on the first spinner item.
		int position = 0;
		if (flag == 2 || flag == 3) {
			position = typePosition(getIntent().getStringExtra("csii__maptype"));
		}
		sortSpinner.setSelection(position);
		// Set before showMap, so the first display already names the type.
		selectedType = String.valueOf(sortSpinner.getItemAtPosition(position));
		showMap();
		sortSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						selectedType = String.valueOf(parent
								.getItemAtPosition(pos));
						showMap();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/** 类型对应的下拉框位置：先按文字匹配，再按数字下标，否则为0 */
	private int typePosition(String type) {
		// A type equal to an item's text wins; otherwise a trimmed number within the item range is
		// used as the index. With five items, "2" that matches no text gives 2, while "9" or "abc"
		// gives 0.
		if (type == null)
			return 0;
		int count = sortSpinner.getCount();
		for (int i = 0; i < count; i++) {
			if (type.equals(String.valueOf(sortSpinner.getItemAtPosition(i))))
				return i;
		}
		try {
			int index = Integer.parseInt(type.trim());
			if (index >= 0 && index < count)
				return index;
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	/** 在替身视图上显示中心与类型 */
	private void showMap() {
		// Either coordinate being present selects the coordinate form; the current-position text
		// appears only when both are null.
		String center = centerLon != null || centerLat != null ? "经度: "
				+ centerLon + "\n纬度: " + centerLat : "当前位置";
		mapView.setText(center + "\n类型: " + selectedType);
	}
}
