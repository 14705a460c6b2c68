/*
 * Shows one subscription product as a page. onCreateView inflates the layout and wires the tip
 * toggle. For products MallConst marks as needing video, it also builds a VideoController, and it
 * then calls updateUI. updateUI reads the page's RechargeData and DataManager's purchase state to
 * decide which of the buy, claim and purchased buttons is visible, and fills in the price, renewal
 * and title text and the product artwork. Buy and claim taps go with the page index to the
 * listener that MallItemPagerAdapter hands in; the adapter drives the controller and calls
 * updateDataAndUI when the page becomes current.
 */
package org.cocos2dx.javascript.activitys.skin4;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dreamcitystory.dreamcitystory.R;
import com.example.littleGame.MyApplication;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.LocalStorageHelp;

import org.cocos2dx.javascript.pay.RechargeData;
import org.cocos2dx.javascript.ui.UiUtils;

/**
 * Implements OnClickListener so buy_btn can use the fragment itself as its listener, which
 * limitClick relies on when it restores the listener.
 */
public class MallItemFragment extends Fragment implements View.OnClickListener {

    public ViewGroup mainView;
    public RechargeData rechargeData;
    public ImageView bigtem_bg;
    public ImageView bigItem_img1;
    public ImageView ms4_title_text;
    public TextView mall_price_label1;
    public TextView next_text;
    public TextView title_text;


    public View getBtnLayout;
    public View buy_btn;
    public View overBtnLayout;
    public View audioBtn;
    public View btishi;
    public View tishiLayout;
    public TextView tishiText;
    public View ms4_ttdibu;
    /**
     * Copied from the adapter when it creates the fragment; while it is null, buy and claim taps
     * do nothing.
     */
    private MallItemPagerAdapter.OnRecyclerItemClickListener onRecyclerItemClickListener;
    /**
     * Page position. It is also the position read from DataManager's list in updateDataAndUI and
     * the number in the local storage key used by updateUI.
     */
    private int index = 0;
    /**
     * Stays null unless onCreateView ran for a product that needs video; MallItemPagerAdapter
     * reads and drives it directly.
     */
    public VideoController controller;

    /**
     * Leaves index at 0 and rechargeData null; if this fragment's view is created, updateUI only
     * shows the "data err!" toast and returns.
     */
    public MallItemFragment() {
    }

    /**
     * Keeps the data entry given by the adapter; updateDataAndUI later replaces it with the entry
     * read from DataManager.
     */
    public MallItemFragment(int index, RechargeData rechargeData) {
        Log.d("jsw", "MallItemFragment: " + index);
        this.index = index;
        this.rechargeData = rechargeData;
    }

    public void addOnRecyclerItemClickListener(MallItemPagerAdapter.OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * Returns false when there is no data, so a null rechargeData never reaches MallConst or the
     * VideoController setup.
     */
    private boolean isNeedShowVideo() {
        if (rechargeData == null) return false;
        return MallConst.isNeedShowVideo(rechargeData.getProduct_id());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("jsw", "onCreateView: " + index);
        View view = inflater.inflate(R.layout.ms4_detail_pages, container, false);
        mainView = (ViewGroup) view;
        bigtem_bg = mainView.findViewById(R.id.bigtem_bg);
        bigItem_img1 = mainView.findViewById(R.id.bigItem_img1);
        ms4_title_text = mainView.findViewById(R.id.ms4_title_text);

        mall_price_label1 = mainView.findViewById(R.id.mall_price_label1);
        next_text = mainView.findViewById(R.id.next_text);
        buy_btn = mainView.findViewById(R.id.buy_btn1);
        getBtnLayout = mainView.findViewById(R.id.lingqu_btn1);
        overBtnLayout = mainView.findViewById(R.id.buyover_btn1);
        audioBtn = mainView.findViewById(R.id.audio_btn);
        btishi = mainView.findViewById(R.id.btishi);
        ms4_ttdibu = mainView.findViewById(R.id.ms4_ttdibu);

        tishiLayout = mainView.findViewById(R.id.tishiLayout);
        tishiText = mainView.findViewById(R.id.tishiText);

        title_text = mainView.findViewById(com.yywl.libs.ads.R.id.title_text);

        // The tip starts hidden. Each tap on btishi toggles it, and showing it also posts a hide
        // that runs 3000 ms later.
        if (tishiLayout != null) tishiLayout.setVisibility(View.INVISIBLE);
        if (btishi != null)
            btishi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tishiLayout != null) {
                        if (tishiLayout.getVisibility() == View.VISIBLE) {
                            tishiLayout.setVisibility(View.INVISIBLE);
                        } else {
                            tishiLayout.setVisibility(View.VISIBLE);
                            tishiLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tishiLayout.setVisibility(View.INVISIBLE);
                                }
                            }, 3000);
                        }
                    }

                }
            });

        // The controller plays the raw video resource that MallConst maps to this product and
        // finds its own views inside mainView. Without video, video_view is hidden so only the
        // static icon shows.
        if (isNeedShowVideo()) {
            controller = new VideoController(mainView.getContext(), MallConst.getResourceId(rechargeData.getProduct_id()), mainView);
            controller.setProductId(rechargeData.getProduct_id());
            Log.d("jsw", "onCreateView: " + index);
        } else {
            if (mainView != null) mainView.findViewById(R.id.video_view).setVisibility(View.INVISIBLE);
        }
        // Filling the views here lets the page show its state before the adapter ever calls
        // updateDataAndUI.
        updateUI();
        return view;
    }


    public void hideTextLayout() {
        if (tishiLayout != null) tishiLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces rechargeData with the entry at this page's index in DataManager's DIY recharge list
     * before redrawing, so index must be a valid position in that list.
     */
    public void updateDataAndUI() {
        rechargeData = DataManager.getInstance().getDIYRecharges().get(index);
        updateUI();
    }

    /**
     * Every view is null-checked because playVideo can reach this through updateDataAndUI on a
     * fragment whose view was never created; in that case only the data checks and DataManager
     * lookups run.
     */
    public void updateUI() {
        if (rechargeData == null) {
            Toast.makeText(MyApplication.getContext(), "data err!", Toast.LENGTH_LONG).show();
            return;
        }

        // Listeners are reattached on every call; setOnClickListener replaces the previous
        // listener, so repeated calls do not stack handlers.
        if (audioBtn != null) {
            audioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controller != null) controller.onAudioClick();
                }
            });
        }

        // 购买  领取 已购买的按钮
        if (buy_btn != null) {
            buy_btn.setOnClickListener(this);
            // Both action buttons start hidden, and the purchase check below reveals the one that
            // applies.
            buy_btn.setVisibility(View.INVISIBLE);
        }
        if (getBtnLayout != null) {
            getBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onGetbtnClick(index, v);
                    }
                }
            });
            getBtnLayout.setVisibility(View.INVISIBLE);
        }

        boolean isPurchased = DataManager.getInstance().isPurchased(rechargeData.getSub_game_id());
        if (buy_btn != null) buy_btn.setVisibility(isPurchased ? View.INVISIBLE : View.VISIBLE);

        // When purchased, the purchased marker shows and the tip shows the remaining VIP days. If
        // local storage has no entry under "ca_room" plus index + 1 (key "ca_room1" for index 0),
        // the claim button replaces the marker.
        if (isPurchased) {
            if (buy_btn != null) buy_btn.setVisibility(View.INVISIBLE);
            if (overBtnLayout != null) overBtnLayout.setVisibility(View.VISIBLE);

            String roomItem = LocalStorageHelp.getInstance(MyApplication.getContext()).getItem("ca_room" + (index + 1));
            int vipDay = DataManager.getInstance().vipDay(rechargeData.getSub_game_id());
            if (tishiText != null)
                tishiText.setText(String.format("Days remaining to maturity of interest: %d days", vipDay));

            if (TextUtils.isEmpty(roomItem)) {
                if (getBtnLayout != null) getBtnLayout.setVisibility(View.VISIBLE);
                if (overBtnLayout != null) overBtnLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // For an unpurchased product the renewal period follows the day count: 30 or more
            // gives the monthly text, while 7, for example, gives the weekly text.
            if (tishiText != null) {
                if (rechargeData.getDay() >= 30) {
                    tishiText.setText(String.format("Next month $%.2f Renewal, Cancel Anytime", rechargeData.getPrice()));
                } else {
                    tishiText.setText(String.format("Next week $%.2f Renewal, Cancel Anytime", rechargeData.getPrice()));
                }

            }

        }

        // Prices use two decimals, so 4.99 shows as "$4.99"; String.format uses the default
        // locale's decimal separator.
        if (mall_price_label1 != null)
            mall_price_label1.setText(String.format("$%.2f", rechargeData.getPrice()));
        if (rechargeData.getDay() >= 30) {
            if (next_text != null) {
                next_text.setText(String.format("First $%.2f, renewal $%.2f, once a month, cancellable at any time.", rechargeData.getPrice(), rechargeData.getPrice()));
            }

            if (title_text != null) title_text.setText("Month subscription ");
        } else {
            if (next_text != null) {
                next_text.setText(String.format("First $%.2f, renewal $%.2f, once a week, cancellable at any time.", rechargeData.getPrice(), rechargeData.getPrice()));
            }
            if (title_text != null) title_text.setText("Weekly subscription ");
        }


        // Status 1 hides the renewal line, the tip button and the footer.
        if (rechargeData.getStatus() == 1) {
            if (next_text != null) next_text.setVisibility(View.INVISIBLE);
            if (btishi != null) btishi.setVisibility(View.INVISIBLE);
            if (ms4_ttdibu != null) ms4_ttdibu.setVisibility(View.INVISIBLE);
        }

        // The product's index from resourcesIdxMap picks drawables by name suffix: index 3, for
        // example, loads ms4_des_bg_3, ms4_des_icon_3 and ms4_des_text_3. Products missing from
        // the map keep the layout's own images.
        if (MallConst.resourcesIdxMap.containsKey(rechargeData.getProduct_id())) {
            int i = MallConst.resourcesIdxMap.get(rechargeData.getProduct_id());
            if (bigtem_bg != null) {
                bigtem_bg.setImageResource(UiUtils.getDrawableResourcesId("ms4_des_bg_" + i));
            }
            if (bigItem_img1 != null) {
                bigItem_img1.setImageResource(UiUtils.getDrawableResourcesId("ms4_des_icon_" + i));
            }
            if (ms4_title_text != null) {
                ms4_title_text.setImageResource(UiUtils.getDrawableResourcesId("ms4_des_text_" + i));
            }
        }

        // Runs after the artwork step, so for product "tutuslots" with status 1 the icon set here
        // overrides the mapped icon, and the background is hidden.
        if (rechargeData.getStatus() == 1) {
            if (next_text != null) next_text.setVisibility(View.INVISIBLE);
            if (bigtem_bg != null && rechargeData.getProduct_id().equals("tutuslots")) {
                bigtem_bg.setVisibility(View.INVISIBLE);
            }

            if (bigItem_img1 != null && rechargeData.getProduct_id().equals("tutuslots"))
                bigItem_img1.setImageResource(UiUtils.getDrawableResourcesId("ms2_des_icon_8"));

        }


    }

    /**
     * Removes the listener so further taps are ignored for 3000 ms, then restores this fragment as
     * listener. The no-argument Handler posts to the calling thread's Looper, which is the main
     * thread for click callbacks.
     */
    void limitClick(final View view) {
        view.setOnClickListener(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setOnClickListener(MallItemFragment.this);
            }
        }, 3000);
    }

    /**
     * Only the buy button is routed here. The tap is throttled by limitClick before the listener
     * receives the page index.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_btn1:
                Log.d("jsw", "onClick: onClickonClickonClickonClick      ");
                limitClick(view);
                if (onRecyclerItemClickListener != null) {
                    onRecyclerItemClickListener.onBuybtnClick(index, view);
                }
                break;

        }
    }
}
