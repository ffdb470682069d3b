/*
 * Supplies the guide ViewPager with the activity's prebuilt page views, one per pageViews entry.
 * instantiateItem adds the view to the container and starts an ImageLoadTask for guideImage/<name>
 * from assets, sized to the screen. The name comes from guideImages at the same position.
 * destroyItem removes the view again, and no pager state is saved or restored.
 */
package com.melvitix.mobilebank;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvitix.support.ImageLoadTask;
import com.melvitix.support.ImageParams;

final class GuidePagerAdapter extends PagerAdapter {

  final GuideActivity activity;

  GuidePagerAdapter(GuideActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void destroyItem(View container, int position, Object object) {
    ((ViewPager)container).removeView((View)activity.pageViews.get(position));
  }

  @Override
  public final void finishUpdate(View container) {
  }

  @Override
  public final int getCount() {
    return activity.pageViews.size();
  }


  @Override
  public final int getItemPosition(Object arg0) {
    return super.getItemPosition(arg0);
  }

  @Override
  public final Object instantiateItem(View container, int position) {
  	View v = (View) activity.pageViews.get(position);
  	// 调用异步加载图片方法
	ImageParams params = new ImageParams();
	params.setAssetManager(activity.assets);
	// guideImages must have at least as many entries as pageViews, because both are indexed by the
	// same position.
	params.setPath("guideImage/" + activity.guideImages.get(position));
	params.setWidth(activity.screenWidth);
	params.setHeight(activity.screenHeight);

	if (position == activity.pageCount - 1) {
		ImageLoadTask iTask = new ImageLoadTask(
				v.findViewById(R.id.guideimage));
		iTask.execute(params);
	} else {
		ImageLoadTask iTask = new ImageLoadTask(
				v.findViewById(R.id.guideimage));
		iTask.execute(params);
	}
    ((ViewPager)container).addView(v);
    // The view itself is the page key that isViewFromObject later compares.
    return activity.pageViews.get(position);
  }

  @Override
  public final boolean isViewFromObject(View v, Object object) {
    // The comparison is by identity, which matches the key object returned from instantiateItem.
    return v == object;
  }

  @Override
  public final void restoreState(Parcelable state, ClassLoader loader) {
  }

  @Override
  public final Parcelable saveState() {
    return null;
  }

  @Override
  public final void startUpdate(View arg0) {
  }
}
