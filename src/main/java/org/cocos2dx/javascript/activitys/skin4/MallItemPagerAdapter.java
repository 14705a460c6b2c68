/*
 * Supplies one MallItemFragment per RechargeData entry to a ViewPager and keeps each created
 * fragment in a fixed array so it can reach their video controllers. getItem creates a fragment on
 * first request and hands it the click listener; later requests return the cached instance.
 * playVideo pauses every other page, starts the chosen page's video and refreshes its data. The
 * lifecycle methods pass pause, resume and destroy on to all cached controllers, and onResume
 * restarts only those marked visible.
 */
package org.cocos2dx.javascript.activitys.skin4;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.pay.RechargeData;

public class MallItemPagerAdapter extends FragmentPagerAdapter {

    List<RechargeData> datas;
    /**
     * Cache indexed by page position, with room for eight; getItem with a position of eight or
     * more throws ArrayIndexOutOfBoundsException, and unused slots stay null.
     */
    private MallItemFragment[] viewList = new MallItemFragment[8];
    /**
     * Passed to fragments only when getItem creates them, so it must be set before the first page
     * is requested.
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public MallItemPagerAdapter(FragmentManager fm, List<RechargeData> datas) {
        super(fm);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Releases every cached player and clears isVisible, so a later onResume restarts none of
     * them; the fragments stay cached, and play() would rebuild their players.
     */
    public void clear() {
        for (int i = 0; i < viewList.length; i++) {
            MallItemFragment itemFragment = viewList[i];
            if (itemFragment != null) {
                if (itemFragment.controller != null) {
                    itemFragment.controller.isVisible = false;
                    itemFragment.controller.onDestroy();
                }
            }
        }
    }

    /**
     * Returns only the fragments created so far, in position order.
     */
    public List<MallItemFragment> getFragments() {
        List<MallItemFragment> list = new ArrayList<>();
        for (int i = 0; i < viewList.length; i++) {
            MallItemFragment itemFragment = viewList[i];
            if (itemFragment != null) {
                list.add(itemFragment);
            }
        }
        return list;
    }

    @Override
    public Fragment getItem(int position) {
        // Returning the cached fragment keeps one instance per position, so the adapter's own
        // calls reach the same controller the pager shows.
        MallItemFragment itemFragment = viewList[position];
        if (itemFragment != null) {
            return itemFragment;
        }
        MallItemFragment fragment = new MallItemFragment(position, datas.get(position));
        fragment.addOnRecyclerItemClickListener(onRecyclerItemClickListener);
        viewList[position] = fragment;
        return fragment;
    }

    /**
     * Pauses the other pages first so only the chosen page stays marked visible. getItem may
     * create the fragment here; its controller is then still null, and only the data refresh runs.
     */
    public void playVideo(int position) {
        pauseVideo(position);
        MallItemFragment fragment = (MallItemFragment) getItem(position);
        if (fragment.controller != null) {
            fragment.controller.isVisible = true;
            fragment.controller.play();
        }
        fragment.updateDataAndUI();
    }

    public void pauseVideo(int idx) {
        for (int i = 0; i < viewList.length; i++) {
            if (i == idx) continue;
            MallItemFragment itemFragment = viewList[i];
            if (itemFragment != null) {
                if (itemFragment.controller != null) {
                    itemFragment.controller.isVisible = false;
                    itemFragment.controller.pause();
                }
            }
        }
    }

    /**
     * Unlike pauseVideo, this acts on the given page itself, releasing its player and showing its
     * icon.
     */
    public void pauseVideoAndClear(int idx) {
        MallItemFragment fragment = (MallItemFragment) getItem(idx);
        if (fragment != null) {
            if (fragment.controller != null) {
                fragment.controller.isVisible = false;
                fragment.controller.pauseAndClear();
            }
        }
    }

    protected void onDestroy() {
        for (int i = 0; i < viewList.length; i++) {
            MallItemFragment itemFragment = viewList[i];
            if (itemFragment != null) {
                if (itemFragment.controller != null) {
                    itemFragment.controller.onDestroy();
                }
            }
        }
    }

    /**
     * Pauses without clearing isVisible, so onResume restarts the same page afterwards.
     */
    protected void onPause() {
        for (int i = 0; i < viewList.length; i++) {
            MallItemFragment itemFragment = viewList[i];
            if (itemFragment != null) {
                if (itemFragment.controller != null) {
                    itemFragment.controller.onPause();
                }
            }
        }
    }

    protected void onResume() {
        for (int i = 0; i < viewList.length; i++) {
            MallItemFragment itemFragment = viewList[i];
            if (itemFragment != null) {
                if (itemFragment.controller != null && itemFragment.controller.isVisible) {
                    itemFragment.controller.onResume();
                }
            }
        }
    }

    /**
     * 条目的点击回调接口
     */
    public interface OnRecyclerItemClickListener {
        void onBuybtnClick(int position, View view);

        void onGetbtnClick(int position, View view);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

}
