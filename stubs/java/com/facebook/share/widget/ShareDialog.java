package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import stubs.StandIns;

/**
 * Stand-in for the Facebook SDK's ShareDialog (sharing to Facebook, not reachable here): every
 * content can be shown, and show records what it was given.
 */
public class ShareDialog {

    public ShareDialog(Activity activity) {}

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {}

    public void show(ShareContent content) {
        StandIns.record("ShareDialog.show", content);
    }
}
