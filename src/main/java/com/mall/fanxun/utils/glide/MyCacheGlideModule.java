/*
 * A Glide module whose two hooks are both empty, so Glide keeps its default options and
 * components.
 */
package com.mall.fanxun.utils.glide;

import android.content.Context;

import com.bumptech.glide.module.GlideModule;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public class MyCacheGlideModule implements GlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
	}

	@Override
	public void registerComponents(Context context, Glide glide) {

	}

}
