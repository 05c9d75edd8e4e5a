package com.mall.fanxun.utils.glide;

import android.content.Context;

import config.ImageModule;

import app.image.ImageLoader;
import image.ImageLoaderBuilder;

public class MyCacheGlideModule implements ImageModule {

	@Override
	public void configure(Context context, ImageLoaderBuilder builder) {
	}

	@Override
	public void register(Context context, ImageLoader glide) {

	}

}
