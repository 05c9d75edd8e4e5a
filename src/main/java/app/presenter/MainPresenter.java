/*
 * Constructs a presenter from a view host, config holder and callback, and creates a main-looper
 * Handler inside the constructor.
 */
package app.presenter;

import android.os.Handler;
import android.os.Looper;

import config.ConfigHolder;

import host.ViewHost;

import callback.Callback;

public final class MainPresenter {
	public MainPresenter(ViewHost view, ConfigHolder configHolder, Callback listener) {
		Handler handler = new Handler(Looper.getMainLooper());
	}
}
