/*
 * Recovers a title and body text from a notification's content RemoteViews by inflating them into
 * a throwaway FrameLayout and walking the view tree depth-first into one MutableStringPair. The
 * public entry point first checks for a result cached in the notification extras and inflates only
 * on a miss, then stores the result there for later calls.
 */
package com.tencent.tws.phoneside.utils;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

/**
 * Extract text from the notification remote views.
 * Two strings(title,text) will be extracted
 */
public final class RemoteViewExtractor {

    private static final String EXTRA_CACHE_EXTRACTED_TEXT = "com.google.android.wearable.app.extra.extra_cache_extracted_text";

    /** @return a CharSequence[] with .length=2. [0]=title, [1]=description  */
    public static CharSequence[] extractRemoteViewText(Context context, Notification n) {
        Bundle extras = NotificationCompat.getExtras(n);
        // If the text was already extracted and cached in the extras, don't re-extract
        CharSequence[] extracted = extras.getCharSequenceArray(EXTRA_CACHE_EXTRACTED_TEXT);
        // On a miss the result is written into the notification's own extras bundle, so the
        // notification itself is changed.
        if (extracted == null) {
            extracted = extractRemoteViewText(context, n.toString(), n.contentView);
            extras.putCharSequenceArray(EXTRA_CACHE_EXTRACTED_TEXT, extracted);
        }
        return extracted;
    }

    /** @return a CharSequence[] with .length=2. [0]=title, [1]=description  */
    static CharSequence[] extractRemoteViewText(Context context, String debugKeyName, RemoteViews remoteViews) {
        MutableStringPair ret = new MutableStringPair();
        ViewGroup layout = new FrameLayout(context);
        try {
            // A null RemoteViews fails here with a RuntimeException, which the catch handles like
            // any other inflation failure.
            View v = remoteViews.apply(context, layout);
            extractViewText(v, ret);
            return ret.toArray();
        } catch (RuntimeException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Could not inflate content view for notification " + debugKeyName, e);
            } else {
            	Log.w(TAG, "Could not inflate content view for notification " + debugKeyName + ": " + e);
            }
        }

        // After a failure this still returns two entries, holding whatever was gathered before it,
        // possibly both empty.
        return ret.toArray();
    }

    /** @see #extractRemoteViewText, manipulates the notification to include the remote views text in the extras */
    public static void extractRemoteViewTextAndDiscardRemoteViews(Context context, Notification n) {
        extractRemoteViewText(context, n);
        // Clearing contentView must come after the cache write, so later calls read the cache
        // instead of inflating a null view.
        n.contentView = null;
    }

    private static void extractViewGroupText(ViewGroup viewGroup, MutableStringPair ret) {
        int children = viewGroup.getChildCount();
        for (int i = 0; i < children; i++) {
            extractViewText(viewGroup.getChildAt(i), ret);
        }
    }

    /**
     * Children are handled before the view itself. The first text under 20 characters seen while
     * the title is empty becomes the title. Every other text goes to the body, one per line, and
     * also appends a space to the title, so a long first text blocks any later title. Example:
     * "Alice" then "See you at the station later" gives title "Alice" and body "See you at the
     * station later".
     */
    private static void extractViewText(View v, MutableStringPair ret) {
        if (v instanceof ViewGroup) {
            extractViewGroupText((ViewGroup) v, ret);
        }

        if (!isTextView(v)) {
            return;
        }

        String text = ((TextView) v).getText().toString();

        if (android.text.TextUtils.isEmpty(ret.title) && isTitleAppropriateLength(text)) {
            ret.title.append(text);
        } else {
            ret.title.append(" ");
            if (ret.text.length() != 0) {
                ret.text.append("\n");
            }
            ret.text.append(text);
        }
    }

    /**
     * Buttons and the platform DateTimeView subclass TextView but are skipped, which keeps their
     * labels and timestamps out of the result.
     */
    private static boolean isTextView(View v) {
        if (v instanceof TextView &&
            !(v instanceof Button) &&
            !v.getClass().getName().equals("android.widget.DateTimeView")) {
            return true;
        }
        return false;
    }

    public static boolean isTitleAppropriateLength(CharSequence text) {
        return (text.length() < 20);
    }

    static class MutableStringPair {
        StringBuilder text = new StringBuilder();
        StringBuilder title = new StringBuilder();

        public CharSequence[] toArray() {
            CharSequence[] carr = new CharSequence[2];
            carr[0] = title.toString().trim();
            carr[1] = new SpannableString(text.toString().trim());
            return carr;
        }
    }

    private static final String TAG = "RemoteViewExtractor";
}
