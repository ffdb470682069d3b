/*
 * Shows a swipeable first-run guide sized to the files in the guideImage asset folder and records
 * when it has been completed. onCreate builds one page view per image, with a start button only on
 * the last page, plus a row of small indicator dots, then hands them to a pager adapter and
 * page-change listener built with this activity. The package-private fields pageViews, indicators
 * and pageCount are reachable from those helpers.
 */
package com.melvitix.mobilebank;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvitix.config.PrefsNameProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuideActivity extends Activity {

	private ViewGroup rootLayout;

	private View.OnClickListener goButtonListener = new GuideStartClickListener(this);
	private ViewPager guidePager;
	ArrayList pageViews;
	ImageView[] indicators;
	private ViewGroup indicatorGroup;

	private ImageView indicatorImage;
	List guideImages ;
	int pageCount;
	AssetManager assets;
	int screenWidth;
	int screenHeight;
	String prefsName = "";

	// Records that the guide has been shown so it is skipped on later starts
	static void markGuideShown(GuideActivity activity) {
		activity.prefsName = PrefsNameProvider.getPrefsName();
		// commit writes synchronously, so the flag is stored before this call returns, and
		// FirstStartActivity later reads it under the same preferences name.
		SharedPreferences.Editor editor = activity.getSharedPreferences(activity.prefsName, Activity.MODE_APPEND).edit();
		editor.putBoolean("isFirstStart", false);
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		assets = getAssets();
		try {
			guideImages = Arrays.asList(assets.list(FirstStartActivity.image_path));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The count comes from the same asset listing FirstStartActivity checked, so it is
		// normally at least one here.
		pageCount = guideImages.size();

	    Display display = getWindowManager().getDefaultDisplay();
	    screenWidth = display.getWidth ();
	    screenHeight = display.getHeight ();


	    LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.clear();

		if(pageCount > 1)
		{
			// With three images, two plain pages are inflated here and the last page makes the
			// third, so the page count matches the image count.
			for(int i = 0; i < pageCount - 1; i++)
			{
				View page = inflater.inflate(R.layout.viewpager_page1,null);
				pageViews.add(page);
			}
			View laststep = inflater.inflate(R.layout.viewpager_pagelast,null);
			Button goButton = (Button)laststep.findViewById(R.id.btngo);
			goButton.setOnClickListener(goButtonListener);

			pageViews.add(laststep);
		}
		else
		{
			View laststep = inflater.inflate(R.layout.viewpager_pagelast,null);
			Button goButton = (Button)laststep.findViewById(R.id.btngo);
			goButton.setOnClickListener(goButtonListener);
			pageViews.add(laststep);

		}




	    // Each dot is indexed like its page, letting a page index select its dot.
	    indicators = new ImageView[pageViews.size()];
	    rootLayout = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);
		indicatorGroup = (ViewGroup) rootLayout.findViewById(R.id.viewGroup);
		guidePager = (ViewPager)rootLayout.findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size(); i++){
			indicatorImage = new ImageView(this);
			// LayoutParams sizes are raw pixels, so each dot is 14 by 14 pixels whatever the
			// screen density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14,14);
			params.setMargins(3, 3, 3, 3);
			indicatorImage.setLayoutParams(params);
			indicatorImage.setPadding(20, 0, 20, 0);
			indicators[i] = indicatorImage;
			// The pager opens on page 0, so only the first dot starts in the active style.
			if( i == 0)
			{
				indicators[i].setBackgroundResource(
						R.drawable.indicator_small_active);
			}
			else
			{
				indicators[i].setBackgroundResource(
						R.drawable.indicator_small_normal);
			}
			indicatorGroup.addView(indicators[i]);
		}


		// The pager is found inside the manually inflated root, so the root must become the
		// content view for its pages to show.
		setContentView(rootLayout);
		guidePager.setAdapter(new GuidePagerAdapter(this));
		guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));
    }


}
