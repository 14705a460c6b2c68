/*
 * Swaps the page's fullscreen video view in and out of videoLayout and tells an optional listener
 * whenever fullscreen turns on or off. It also routes the page's file picker: onShowFileChooser
 * starts the picker from the activity given to setContext. The activity must then forward its
 * results to onResult, which completes the pending callback once. setContext has to be called
 * before the page opens a chooser, because the chooser is started from that activity.
 */
package com.example.littleGame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that shows the page's HTML5 video full screen: the video view moves into
 * videoLayout while nonVideoLayout hides, and back. It also runs the page's file chooser.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    /**
     * Request code shared by onShowFileChooser and onResult; the host activity's onActivityResult
     * must pass results through so this code can be matched.
     */
    public static final int FILE_CHOOSER_REQUEST = 1001;

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;

    /**
     * videoView and videoViewCallback are non-null only while a video is fullscreen; null means
     * the normal layout is showing.
     */
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;
    private Activity context;
    private ValueCallback<Uri[]> filePathCallback;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        // MATCH_PARENT in both directions makes the video fill the whole video layer.
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Returns when no video is shown, so a repeated hide neither toggles the layouts nor
        // notifies the listener a second time.
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            // Tells the WebView the custom view is gone, so it leaves fullscreen on its side as
            // well.
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Only one chooser is pending at a time: a callback still waiting is completed with null,
        // read as cancelled, before it is replaced, because the WebView expects every callback to
        // get a value.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        context.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
        // Returning true tells the WebView that this client will deliver the answer through the
        // callback.
        return true;
    }

    /**
     * Hands the file chooser's answer back to the page; other requests are not the chooser's.
     */
    public void onResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // Only the single file in getData is passed on; a cancel, a missing intent or missing data
        // yields null, which the page sees as no selection.
        if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            result = new Uri[]{intent.getData()};
        }
        filePathCallback.onReceiveValue(result);
        // Cleared so that a later result or chooser cannot reuse a callback that has already been
        // completed.
        filePathCallback = null;
    }
}
