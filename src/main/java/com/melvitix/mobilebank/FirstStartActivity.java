/*
 * Routes each launch: while the stored isFirstStart flag is true, or missing, the user goes to
 * GuideActivity if the guideImage asset folder lists any files, and otherwise to MainActivity, and
 * this activity then finishes so it is not left on the back stack.
 */
package com.melvitix.mobilebank;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.melvitix.config.PrefsNameProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FirstStartActivity extends Activity {

	private SharedPreferences prefs;
	
	private List guideImages ;
	private AssetManager assets;
	public ProgressBar progressBar;
	public static final String image_path = "guideImage";
	private String prefsName = "";
	
	/**
	 * Finishing right after starting MainActivity removes this screen, so Back from MainActivity
	 * does not return here.
	 */
	private void launchMainActivity()
	{
		Intent main = new Intent(this, MainActivity.class);
		FirstStartActivity.this.startActivity(main);
		FirstStartActivity.this.finish();	
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	assets = getAssets();
    	prefsName = PrefsNameProvider.getPrefsName();
    	prefs = this.getSharedPreferences(prefsName,Activity.MODE_APPEND);
    	// The default of true means a fresh install, with no stored value yet, takes the guide
    	// path.
    	if(prefs.getBoolean("isFirstStart", true))
    	{	
    		try {
    			guideImages = Arrays.asList(assets.list(image_path));
				// An empty asset folder, such as one with no images packaged, skips the guide.
				if(guideImages == null ||guideImages.size()==0)
				{
					launchMainActivity();
				}
				else
				{
					System.out.println("image_filenames.size()" + guideImages.size());
		    		
		    		Intent guide = new Intent(this, GuideActivity.class);
		    		FirstStartActivity.this.startActivity(guide);
		    		FirstStartActivity.this.finish();	
				}
			} catch (IOException e) {
				// When listing fails, only the trace is printed and neither activity is started.
				e.printStackTrace();
			}
    		
    	}
    	else
    	{
    		launchMainActivity();
    	}
    } 
}
