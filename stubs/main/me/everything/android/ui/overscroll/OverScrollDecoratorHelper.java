// Stand-in for the overscroll-decor library (not served by any registry here): plain platform over-scroll.
package me.everything.android.ui.overscroll;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class OverScrollDecoratorHelper {
    private OverScrollDecoratorHelper() {
    }

    public static void setUpOverScroll(ViewPager viewPager) {
        // Platform over-scroll only, no bounce decorator.
        viewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
