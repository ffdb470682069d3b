/*
 * Loads an asset bitmap off the UI thread through BitmapCache. Back on the UI thread, it sizes the
 * target view to the requested width and height and sets the bitmap as its background. The view is
 * held weakly, so a view discarded before the load finishes is skipped.
 */
package com.melvitix.support;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class ImageLoadTask extends AsyncTask<ImageParams, Void,Bitmap> {
	
	private final WeakReference viewRef;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
	 * execute must be given an ImageParams.
	 */
	private ImageParams params;
	private boolean loaded = false;

	public ImageLoadTask(View view) {
		this.viewRef = new WeakReference(view);
	}
	
	private Bitmap fetchBitmap(String path) {
		Bitmap bitmap = null;
		try {
			try {
				// Exceptions are logged and give a null result, which onPostExecute leaves
				// unapplied.
				bitmap = BitmapCache.getInstance().loadBitmap(path, params.getAssetManager());
            } catch (Exception exc) {
                Log.e(getClass().getSimpleName(), "fetchDrawable failed", exc);
            }
        } catch (Throwable th) {
            throw th;
        }

        return bitmap;
	}

	@Override
	protected final Bitmap doInBackground(ImageParams... param) {
		this.params = param[0];
		String path = this.params.getPath();
		AssetManager assetManager = this.params.getAssetManager();
		return fetchBitmap(path);
	}

	@Override
	protected final void onPostExecute(Bitmap result) {
		Bitmap bitmap = result;
		// A cancelled task discards even a loaded bitmap, leaving the view untouched.
		if (isCancelled())
			bitmap = null;
		
		if (this.viewRef != null) {
			View view = (View)this.viewRef.get();
			if (view != null && bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
				// The view takes its size from params, not from the bitmap's own dimensions.
				layoutparams.width = params.getWidth();
				layoutparams.height = params.getHeight();
				view.setLayoutParams(layoutparams);
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}
}
