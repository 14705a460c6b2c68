/*
 * Listens to every global layout of the activity's content frame. While the keyboard is up, it
 * resizes the first child to the visible window height, and it sets it back to MATCH_PARENT when
 * the keyboard goes.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In full screen the window does not resize for the soft keyboard. This makes the content's
 * height follow the visible frame, so the page's input stays above the keyboard.
 */
public class AndroidBug5497Workaround {
    private final ViewGroup content;
    /**
     * The last visible height acted on; it starts at 0, so the first layout with a non-zero frame
     * always runs.
     */
    private int usableHeightPrevious;

    /**
     * The new object needs no stored reference, because the listener registered in the constructor
     * keeps it reachable.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    /**
     * The child is looked up on each layout, because the layout may be set after this starts.
     */
    void possiblyResizeChildOfContent() {
        if (content.getChildCount() == 0) {
            return;
        }
        View child = content.getChildAt(0);
        Rect frame = new Rect();
        child.getWindowVisibleDisplayFrame(frame);
        int usableHeight = frame.bottom - frame.top;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        // A difference of more than a quarter of the screen means the keyboard is showing.
        boolean keyboardShown = fullHeight - usableHeight > fullHeight / 4;
        child.getLayoutParams().height = keyboardShown ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        child.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
