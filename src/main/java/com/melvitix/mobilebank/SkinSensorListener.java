/*
 * Calls the page's changeSkin() JavaScript whenever a sensor event has values[0] above 6 and
 * values[2] above 7. webView must be non-null by the time events arrive.
 */
package com.melvitix.mobilebank;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SkinSensorListener implements SensorEventListener {
	final MainActivity activity;

	SkinSensorListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {

		// Every qualifying event triggers the call, so a reading held above both limits calls
		// changeSkin again and again.
		if (event.values[0] > 6 && event.values[2] > 7) {
			activity.webView.loadUrl("javascript:changeSkin()");
		}
	}
}
