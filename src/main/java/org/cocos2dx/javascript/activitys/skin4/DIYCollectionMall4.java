/*
 * Runs a full-screen shop screen that shows recharge products as a horizontal card list and, for a
 * chosen product, a detail page in a ViewPager that plays video. Building the screen is a chain:
 * onCreate calls initHomePage, which logs in, then fetches recharge info, then calls initHomeList
 * on the UI thread, and that builds the pager only once. The shared field currentPageIndex records
 * what is showing (0 list, 1 detail, -1 switching) and decides what the back button does. A
 * purchase goes through OnBuy to a Google payment call, whose result refreshes rows, pager
 * fragments and the shown ID, then opens a dialog that can repeat the last purchase. The screen
 * also restores purchases and copies the user ID to the clipboard.
 */
package org.cocos2dx.javascript.activitys.skin4;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dreamcitystory.dreamcitystory.R;
import com.example.littleGame.MyApplication;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.ui.UIHelper;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.LocalStorageHelp;
import com.example.littleGame.utils.UUtils;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.cocos2dx.javascript.pay.RechargeData;
import org.cocos2dx.javascript.utils.AnalyticsHaiwi;
import org.cocos2dx.javascript.utils.CCJsApi;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;

public class DIYCollectionMall4 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Detail page to open once the home list is built, read from the "index" intent extra; -1
     * means none, and initHomeList resets it to -1 after opening it once.
     */
    int showIndex = -1;
    RecyclerView recyclerView;
    /**
     * Handler and task that run closeIdLayout; closeIdLayout itself removes any pending run of
     * this task before it animates.
     */
    private Handler handler = null;
    private Runnable runnable = null;

    RelativeLayout mall_id_layout;
    TextView mall_id_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws when
        // the feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UIHelper.fullScreen(this);

        setContentView(R.layout.ms4_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Intent intent = getIntent();
        if (intent != null) {
            showIndex = intent.getIntExtra("index", -1);
        }

        // viewPager is assigned before initHomePage because the asynchronous callbacks that end in
        // initHomeList read it.
        viewPager = findViewById(R.id.viewPager);
        OverScrollDecoratorHelper.setUpOverScroll(viewPager);

        mall_id_layout = findViewById(R.id.mall_id_layout);
        mall_id_text = findViewById(R.id.mall_id_text);

        findViewById(R.id.retset_buy_button).setOnClickListener(this);
        findViewById(R.id.rebuy_text).setOnClickListener(this);
        findViewById(R.id.idBtn).setOnClickListener(this);
        findViewById(R.id.idTextBtn).setOnClickListener(this);

        findViewById(R.id.bigheji_back).setOnClickListener(this);
        // Adds the press-scale touch effect on top of the click listener set above; the touch
        // listener returns false, so onClick still fires.
        setClickAction(findViewById(R.id.bigheji_back));

        mall_id_layout.setOnClickListener(this);

        initHomePage();

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                closeIdLayout();
            }
        };

        // When login data is already cached its "showid" is shown at once; otherwise updateUI logs
        // in and sets the text later through updateButtons.
        JSONObject data = DataManager.getInstance().getAndroidLoginData();
        if (data != null) {
            mall_id_text.setText(data.getString("showid"));
        } else updateUI();
    }

    /**
     * Last scale animation started by setClickAction, shared by every view that uses it, so a new
     * press or release cancels the previous one first.
     */
    private Animation animation;

    public void setClickAction(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clearAnimation();
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale1);
                    view.startAnimation(animation);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clearAnimation();
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale2);
                    view.startAnimation(animation);
                }

                // Leaving the event unconsumed lets the view's normal click handling, and so
                // onClick, run.
                return false;
            }
        });
    }

    private void clearAnimation() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    /**
     * Detaches the click listener for 1500 ms to block repeated taps, then reattaches this
     * activity as the listener, replacing whatever listener the view had.
     */
    void limitClick(View view) {
        view.setOnClickListener(null);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setOnClickListener(DIYCollectionMall4.this);
            }
        }, 1500);

    }

    /**
     * Time in ms when a detail video last started or the detail page was opened. Back from the
     * detail page is ignored within 320 ms of it: started at t=1000, back at t=1200 gives 200,
     * ignored; back at t=1400 gives 400, returns to the list.
     */
    public long loadVideoTime = 0;

    @Override
    public void onClick(View view) {
        if (R.id.bigheji_back == view.getId()) {
            // Page 0 leaves the screen with result code 1542 and resets CCJsApi.touchTime; page 1
            // returns to the list; -1 (detail opening) does nothing.
            if (currentPageIndex == 0) {
                setResult(1542);
                finish();
                CCJsApi.touchTime = 0;
            } else {
                if (currentPageIndex == 1) {
                    long now = System.currentTimeMillis();
                    if (now - loadVideoTime > 320) {
                        // 停止播放:
                        MallItemPagerAdapter adapter = (MallItemPagerAdapter) viewPager.getAdapter();
                        // The pager's video is paused before the pager is hidden, so playback
                        // stops when the list comes back.
                        adapter.onPause();
                        viewPager.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        currentPageIndex = 0;

                        // Shows the restore and ID controls again, which showInfoPage hid.
                        visibleRestoreButton(true);
                    }
                }
            }
        } else if (R.id.retset_buy_button == view.getId() || R.id.rebuy_text == view.getId()) {
            limitClick(view);
            // Restore purchases: the tapped view is locked for 1500 ms and the progress dialog is
            // hidden on both response and error.
            UIHelper.showProgressDialog(5000);
            HttpUtils.findUserBack(new HttpResponseCall() {
                @Override
                public void onResponse(Object response) {
                    // An errcode of 0 in the JSON response counts as success; updateUI then logs
                    // in again so purchase state and the ID are refreshed.
                    int code = JSON.parseObject(response.toString()).getIntValue("errcode");
                    if (code == 0) {
                        updateUI();
                        Toast.makeText(DIYCollectionMall4.this, "Restore purchase data success!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DIYCollectionMall4.this, "Restore purchase data fail!", Toast.LENGTH_SHORT).show();
                    }

                    UIHelper.hideProgressDialog();
                }

                @Override
                public void onError(Exception exception) {
                    Toast.makeText(DIYCollectionMall4.this, "Network fail!", Toast.LENGTH_LONG).show();
                    UIHelper.hideProgressDialog();
                }
            });
        } else if (view.getId() == R.id.idTextBtn || R.id.mall_id_layout == view.getId()) {
            // Taps on the ID layout are ignored while it is scaled horizontally below 1, as it is
            // after closeIdLayout shrinks it.
            if (R.id.mall_id_layout == view.getId() && view.getScaleX() < 1) {
                return;
            }

            limitClick(view);

            Log.d("jsw", "onClick: " + view.getId());

            // 复制 id 到剪贴板
            UUtils.setPrimaryClip(this, mall_id_text.getText().toString());

            Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Shows the progress dialog, logs in, then requests recharge info with DataManager's
     * dataVersion, then builds the list with getDIYRecharges. The login response is not inspected,
     * so rechargeInfo runs after any response; either call failing shows "Network Error!" and
     * hides the dialog.
     */
    protected void initHomePage() {
        recyclerView = findViewById(R.id.heji_home_list);


        // 添加滚动监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // On every scroll, walks all adapter positions; findViewHolderForAdapterPosition
            // returns null for positions not laid out, so only rows currently on screen get
            // hideTextLayout.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 在此处获取RecyclerView的适配器
                RecyclerView.Adapter adapter = recyclerView.getAdapter();

                // 如果适配器不为空，则处理逻辑
                if (adapter != null) {
                    // 遍历 RecyclerView 中所有可见的 Item
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        // 获取当前 Item 的 ViewHolder
                        HomeItemAdapter.MyViewHolder viewHolder = (HomeItemAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

                        // 如果当前 Item 可见，则处理逻辑
                        if (viewHolder != null) {
                            // 在这里处理 Item 需要执行的逻辑
                            viewHolder.hideTextLayout();
                        }
                    }


                }


            }
        });

        // 创建一个线性布局管理器，并设置其方向为水平方向（reverseLayout 参数为 false 表示不反向），
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // 将 RecyclerView 的布局管理器设置为刚刚创建的线性布局管理器，这样就实现了横向滚动效果。
        recyclerView.setLayoutManager(layoutManager);

        // 查询付费信息&加载界面
        UIHelper.showProgressDialog();
        HttpUtils.androidLogin(new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                // rechargeInfo starts only after login answers, so the recharge lists it fills in
                // DataManager exist before initHomeList reads them.
                HttpUtils.rechargeInfo(new HttpResponseCall() {
                    @Override
                    public void onResponse(Object response) {
                        Log.d("jsw", "rechrage onResponse: " + response);
                        UIHelper.hideProgressDialog();
                        // 在UI线程里面去设置数据
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is built through runOnUiThread because views may only
                                // be touched on the main thread and the network callback may run
                                // elsewhere.
                                initHomeList(DataManager.getInstance().getDIYRecharges());
                            }
                        });

                    }

                    @Override
                    public void onError(Exception exception) {
                        Toast.makeText(DIYCollectionMall4.this, "Network Error!", Toast.LENGTH_LONG).show();
                        UIHelper.hideProgressDialog();
                    }
                }, DataManager.getInstance().dataVersion);

            }

            @Override
            public void onError(Exception exception) {
                Log.d("jsw", "onError: " + exception);
                Toast.makeText(DIYCollectionMall4.this, "Network Error!", Toast.LENGTH_LONG).show();
                UIHelper.hideProgressDialog();
            }
        });

    }
    private ViewPager viewPager = null;

    /**
     * The pager adapter's pages come from getNotAdsDIYRecharges, while Buy and Get clicks look up
     * the product by position in the rechargeData argument.
     */
    protected void initItemList(List<RechargeData> rechargeData) {
        MallItemPagerAdapter adapter = new MallItemPagerAdapter(getSupportFragmentManager(), DataManager.getInstance().getNotAdsDIYRecharges());
        adapter.setOnRecyclerItemClickListener(new MallItemPagerAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onBuybtnClick(int position, View view) {
                RechargeData buyRecharge = rechargeData.get(position);
                // Remembered so the result dialog from showMessage can repeat this purchase.
                preBuyData = buyRecharge;
                OnBuy(buyRecharge);
            }

            @Override
            public void onGetbtnClick(int position, View view) {
                RechargeData getRecharge = rechargeData.get(position);
                OnGet(getRecharge, position);
            }
        });

        // Video playback follows paging: selecting a page pauses through pauseVideo(-1), and only
        // when scrolling settles does the current item play, stamping loadVideoTime so back is
        // debounced.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // 在Activity或Fragment中获取MyPagerAdapter实例
                MallItemPagerAdapter adapter = (MallItemPagerAdapter) viewPager.getAdapter();
                if (adapter != null) {
                    // 调用暂停方法并传入当前播放Fragment的位置
                    adapter.pauseVideo(-1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 在Activity或Fragment中获取MyPagerAdapter实例
                    MallItemPagerAdapter adapter = (MallItemPagerAdapter) viewPager.getAdapter();
                    if (adapter != null) {
                        int currentPage = viewPager.getCurrentItem();
                        Log.d("jsw", "onPageScrollStateChanged: " + currentPage);
                        // 调用播放方法并传入当前显示Fragment的位置
                        adapter.playVideo(currentPage);
                        // Restarts the 320 ms back-button window counted in onClick.
                        loadVideoTime = System.currentTimeMillis();
                    }
                }
            }

        });

        // 设置适配器
        viewPager.setAdapter(adapter);
    }

    /**
     * Clears the list, shows it and hides the pager. With non-empty data it attaches a new
     * HomeItemAdapter and builds the pager on the first call only, so later calls keep the pager's
     * fragments. The restore controls are always shown and a pending showIndex is opened once.
     */
    protected void initHomeList(List<RechargeData> rechargeData) {
        // 清楚所有子控件
        recyclerView.removeAllViews();
        recyclerView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.INVISIBLE);

        // 创建适配器
        if (rechargeData != null && rechargeData.size() > 0) {
            // 创建适配器
            HomeItemAdapter adapter = new HomeItemAdapter(rechargeData, this);

            adapter.setOnRecyclerItemClickListener(new HomeItemAdapter.OnRecyclerItemClickListener() {

                @Override
                public void onRecyclerItemClick(int position) {
                    // The third card (position 2) starts a purchase directly; every other card
                    // opens its detail page.
                    if (position == 2) {
                        // 跳转支付
                        preBuyData = rechargeData.get(2);
                        OnBuy(rechargeData.get(2));
                    } else {
                        // 显示详情
                        showInfoPage(position);
                    }
                }
            });

            // 设置适配器给RecyclerView
            recyclerView.setAdapter(adapter);

            // A pager adapter already set means the pager was built by an earlier call.
            if (viewPager.getAdapter() == null)
                initItemList(rechargeData);
        }
        visibleRestoreButton(true);


        if (showIndex > -1) {
            showInfoPage(showIndex);
            showIndex = -1;
        }
    }


    /**
     * 0 while the list shows, 1 once the detail pager is shown, -1 during the 100 ms switch in
     * showInfoPage.
     */
    int currentPageIndex = 0;

    /**
     * currentPageIndex is set to -1 first, so back presses during the delay are ignored. Positions
     * at or past the end of getNotAdsDIYRecharges leave the list shown.
     */
    private void showInfoPage(int position) {
        // Stamped here as well, so a back press right after opening a page falls inside the 320 ms
        // window.
        loadVideoTime = System.currentTimeMillis();

        currentPageIndex = -1;
        recyclerView.setVisibility(View.INVISIBLE);

        List<RechargeData> rechargeData = DataManager.getInstance().getNotAdsDIYRecharges();
        if (position >= rechargeData.size()) {
            currentPageIndex = 0;
            recyclerView.setVisibility(View.VISIBLE);
            return;
        }
        // Records a "<product_id>_video" analytics event (type 2) for the opened product.
        sendCustomEvent(rechargeData.get(position), 2);

        // 在Activity或Fragment中获取MyPagerAdapter实例
        MallItemPagerAdapter adapter = (MallItemPagerAdapter) viewPager.getAdapter();
        //开启计时器
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a 100 ms delay the previous page's video is paused and cleared, the pager
                // jumps without smooth scrolling, and the requested page plays. When the target
                // equals the current item, onResume is also called after that clear and play.
                int lastPosition = viewPager.getCurrentItem();
                adapter.pauseVideoAndClear(lastPosition);
                // 点击Item时跳转到指定位置
                viewPager.setCurrentItem(position, false);
                adapter.playVideo(position);
                if (lastPosition == position) {
                    adapter.onResume();
                }
                loadVideoTime = System.currentTimeMillis();
                // 显示全面板
                viewPager.setVisibility(View.VISIBLE);
                // Back now returns to the list instead of being ignored.
                currentPageIndex = 1;
            }
        }, 100);

        // Hides the restore text, ID button and ID layout while a detail page is shown.
        visibleRestoreButton(false);
    }

    public void visibleRestoreButton(boolean visible) {
        findViewById(R.id.rebuy_text).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.idBtn).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.mall_id_layout).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private RechargeData preBuyData = null;

    /**
     * Type 1 sends "<product_id>_Buy", type 2 sends "<product_id>_video"; both carry appid and the
     * current time in ms as a string. Any other type sends nothing.
     */
    private void sendCustomEvent(RechargeData data, int type) {
        if (type == 1) {
            String eventName = data.getProduct_id() + "_Buy";
            JSONObject customEventInfo = new JSONObject();
            customEventInfo.put("appid", "YOUR_APP_ID");
            customEventInfo.put("time", "" + System.currentTimeMillis());

            AnalyticsHaiwi.getInstance().addCustomEvent(eventName, customEventInfo);
        } else if (type == 2) {
            String eventName = data.getProduct_id() + "_video";
            JSONObject customEventInfo = new JSONObject();
            customEventInfo.put("appid", "YOUR_APP_ID");
            customEventInfo.put("time", "" + System.currentTimeMillis());

            AnalyticsHaiwi.getInstance().addCustomEvent(eventName, customEventInfo);
        }
    }

    /**
     * Marks the product as claimed under the key "ca_room" + (index + 1) (index 0 gives
     * "ca_room1"), which HomeItemAdapter reads to show "Owned" instead of "Claim". It then returns
     * product_id in the "index" extra with result code 1542 and closes the screen.
     */
    private void OnGet(RechargeData data, int index) {
        // 设置领取数据
        LocalStorageHelp.getInstance(MyApplication.getContext())
                .setItem("ca_room" + (index + 1), "1");

        Intent intent = new Intent();
        intent.putExtra("index", data.getProduct_id());
        setResult(1542, intent);
        finish();
    }

    /**
     * Registers a billing-flow handler whose no-argument complete hides the progress dialog, then
     * sends product_id and sub_game_id as JSON to the Google payment call with the dialog shown.
     * On completion it refreshes the UI, logs a Buy event and shows the result dialog.
     */
    private void OnBuy(RechargeData data) {
        ReflectionCallUtil.registerLaunchBillingFlowHandler(new CompletionHandler<String>() {
            @Override
            public void complete(String retValue) {

            }

            @Override
            public void complete() {
                UIHelper.hideProgressDialog();
            }

            @Override
            public void setProgressData(String value) {

            }
        });

        JSONObject payData = new JSONObject();
        payData.put("product_id", data.getProduct_id());
        payData.put("sub_game_id", data.getSub_game_id());

        UIHelper.showProgressDialog(30000);
        HttpUtils.payLogic_other_google(payData.toJSONString(), new CompletionHandler<String>() {
            @Override
            public void complete(String value) {
                Log.d("jsw", "complete: " + value);
                updateButtons();
                UIHelper.hideProgressDialog();
                sendCustomEvent(data, 1);
                // Only a reply starting with "pay success!" counts as success; any other text
                // shows the failure dialog.
                showMessage(value.startsWith("pay success!"));
            }

            @Override
            public void complete() {

            }

            @Override
            public void setProgressData(String value) {

            }
        }, this);

    }

    /**
     * On the UI thread: rebinds each attached list row so its Claim or Owned text follows the new
     * purchase state, calls updateDataAndUI on every pager fragment, and refreshes the shown ID.
     * Missing login data leads to updateUI, which logs in and calls this again.
     */
    private void updateButtons() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 遍历 RecyclerView 中的所有子 View
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                for (int i = 0; layoutManager != null && i < layoutManager.getChildCount(); i++) {
                    // 获取每一个子 View 的 ViewHolder 对象
                    View childView = layoutManager.getChildAt(i);
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);

                    // 如果 ViewHolder 对象不为空并且继承自 HomeItemAdapter.MyViewHolder 类型，则刷新其数据
                    if (viewHolder instanceof HomeItemAdapter.MyViewHolder) {
                        HomeItemAdapter.MyViewHolder itemViewHolder = (HomeItemAdapter.MyViewHolder) viewHolder;
                        // Calls onBindViewHolder directly for attached rows only, instead of
                        // notifying the adapter, so only rows on screen are redrawn.
                        recyclerView.getAdapter().onBindViewHolder(itemViewHolder, itemViewHolder.getAdapterPosition());
                    }
                }

                MallItemPagerAdapter adapter = (MallItemPagerAdapter) viewPager.getAdapter();
                if (adapter != null) {
                    List<MallItemFragment> fragments = adapter.getFragments();
                    for (MallItemFragment itemFragment : fragments) {
                        itemFragment.updateDataAndUI();
                    }
                }

                JSONObject data = DataManager.getInstance().getAndroidLoginData();
                if (data != null) {
                    mall_id_text.setText(data.getString("showid"));
                } else updateUI();

            }
        });
    }

    /**
     * Logs in and on success refreshes through updateButtons; failure only shows a toast.
     */
    private void updateUI() {
        HttpUtils.androidLogin(new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                updateButtons();
            }

            @Override
            public void onError(Exception exception) {
                Toast.makeText(DIYCollectionMall4.this, "Network connection error!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Cancels any pending run of the close task, returns early when scaleX equals 0.1, and
     * otherwise posts an animation of scaleX to 0 and scaleY to 1 over 100 ms, collapsing the ID
     * layout horizontally. Once scaleX is below 1, onClick ignores taps on that layout.
     */
    void closeIdLayout() {
        handler.removeCallbacks(runnable);
        if (mall_id_layout.getScaleX() == 0.1) {
            return;
        }

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mall_id_layout, "scaleX", 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mall_id_layout, "scaleY", 1);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2);
        set.setDuration(100);

        mall_id_layout.post(new Runnable() {
            @Override
            public void run() {
                set.start();
            }
        });

    }

    /**
     * Shows an Ok or FIALED dialog at once with showNow; its button calls OnBuy with preBuyData,
     * the product of the last purchase.
     */
    void showMessage(boolean success) {
        CustomMessageBoxFragment mDialog = CustomMessageBoxFragment.newInstance((success ? CustomMessageBoxFragment.Mode.Ok : CustomMessageBoxFragment.Mode.FIALED), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确定按钮后的操作
                OnBuy(preBuyData);
            }

        });

        // 在需要显示弹窗的地方调用：
        mDialog.showNow(getSupportFragmentManager(), "myDialog");
    }
}
