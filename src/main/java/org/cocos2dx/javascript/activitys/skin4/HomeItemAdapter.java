/*
 * Binds recharge products to the cards of the home list. Each card shows the price and images
 * picked by the product's index in MallConst.resourcesIdxMap. Purchased products show "Claim" or
 * "Owned", depending on the local-storage flag "ca_room<position+1>" that DIYCollectionMall4.OnGet
 * sets. A touch on a card's icon plays a press animation, and the release reports the card's
 * position to the listener.
 */
package org.cocos2dx.javascript.activitys.skin4;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dreamcitystory.dreamcitystory.R;
import com.example.littleGame.MyApplication;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.LocalStorageHelp;

import java.util.List;

import org.cocos2dx.javascript.pay.RechargeData;
import org.cocos2dx.javascript.ui.UiUtils;

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemAdapter.MyViewHolder> {

    private List<RechargeData> rechargeData;

    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    /**
     * Static and so shared by every adapter: reset to 0 by each new adapter and increased once for
     * each view holder created.
     */
    public static int bgIndex = 0;

    /**
     * rechargeData must be non-null, because its size is read here and in getItemCount.
     */
    public HomeItemAdapter(List<RechargeData> rechargeData, Context context) {
        bgIndex = 0;
        this.rechargeData = rechargeData;

        Log.d("jsw", "HomeItemAdapter: " + this.rechargeData.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建item布局并返回对应的ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms4_home_item, parent, false);
        bgIndex++;
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // 绑定数据到对应的ViewHolder
        RechargeData data = rechargeData.get(position);
        // Products whose id is missing from resourcesIdxMap are skipped, so their row keeps the
        // inflated or last-bound content.
        if (MallConst.resourcesIdxMap.containsKey(data.getProduct_id())) {
            int resIdx = MallConst.resourcesIdxMap.get(data.getProduct_id());
            holder.priceText.setText("$" + data.getPrice());
            // Position 0 purchased with "ca_room1" empty shows "Claim"; after OnGet stores "1"
            // under that key it shows "Owned".
            if (DataManager.getInstance().isPurchased(data.getSub_game_id())) {
                String value = LocalStorageHelp.getInstance(MyApplication.getContext())
                        .getItem("ca_room" + (position + 1));
                if (TextUtils.isEmpty(value)) {
                    holder.priceText.setText("Claim");
                } else holder.priceText.setText("Owned");
            }

            // The index picks drawables by name: index 2 loads "ms4_item2" and "ms4_item_title_2".
            holder.icon.setImageResource(UiUtils.getDrawableResourcesId("ms4_item" + resIdx));
            holder.titleIco.setImageResource(UiUtils.getDrawableResourcesId("ms4_item_title_" + resIdx));
        }
    }

    @Override
    public int getItemCount() {
        return rechargeData.size();
    }

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClick(int position);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        onRecyclerItemClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView priceText;
        public ImageView icon;
        public ImageView titleIco;
        public ViewGroup mainView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mainView = (ViewGroup) itemView;
            priceText = itemView.findViewById(R.id.priceText);
            icon = itemView.findViewById(R.id.ms_bg);
            titleIco = itemView.findViewById(R.id.ms_title);
            setClickAction(icon);
        }

        public void setClickAction(View button) {

            button.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        runClickEffect(mainView, true);

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        runClickEffect(mainView, false);
                        // The listener is called without a null check, so
                        // setOnRecyclerItemClickListener must run before the first tap is
                        // released.
                        onRecyclerItemClickListener.onRecyclerItemClick(getPosition());
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        runClickEffect(mainView, false);

                    }

                    // Consuming every event keeps the icon receiving the gesture through
                    // ACTION_UP, where the click is reported.
                    return true;
                }
            });
        }

        /**
         * Cancels any view animation, then animates both scales over 100 ms to 0.9 on press or 1
         * on release, after first setting the scales to 1 on press and 0.9 on release.
         */
        void runClickEffect(View v, boolean pressed) {
            Animation animation = v.getAnimation();
            if (animation != null) {
                animation.cancel();
            }

            float scale = pressed ? 0.9f : 1F;
            if (pressed) {
                v.setScaleX(1);
                v.setScaleY(1);
            } else {
                v.setScaleX(0.9F);
                v.setScaleY(0.9F);
            }


            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", scale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", scale);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX, scaleY);
            set.setDuration(100);
            set.start();
        }

        public void hideTextLayout() {
        }
    }

    /**
     * notifyDataSetChanged makes the RecyclerView rebind every row from rechargeData.
     */
    public void refreshAllItems() {
        // 通知适配器数据发生变化，需要刷新整个列表
        notifyDataSetChanged();
    }
}
