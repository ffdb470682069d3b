/*
 * Calls GuideActivity.markGuideShown, starts MainActivity and finishes the guide activity, so
 * pressing back from the main screen does not return to the guide.
 */
package com.melvitix.mobilebank;

import android.content.Intent;
import android.view.View;

final class GuideStartClickListener implements View.OnClickListener {
  final GuideActivity activity;

  GuideStartClickListener(GuideActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
  	GuideActivity.markGuideShown(this.activity);
    Intent intent = new Intent(this.activity, MainActivity.class);
    activity.startActivity(intent);
    activity.finish();
  }
}
