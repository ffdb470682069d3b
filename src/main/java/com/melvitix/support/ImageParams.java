/*
 * Holds the inputs for one ImageLoadTask: the asset path and AssetManager used to load the bitmap,
 * and the width and height given to the target view's layout.
 */
package com.melvitix.support;

import android.content.res.AssetManager;

public final class ImageParams {

	private String path;
	private AssetManager assetManager;
	/**
	 * Width and height stay 0 if never set.
	 */
	private int width;
	private int height;
	
	public final String getPath() {
		return path;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final AssetManager getAssetManager() {
		return assetManager;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
