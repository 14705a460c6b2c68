/*
 * Exercises DIYCollectionMall4, its list, its detail pager and CustomMessageBoxFragment. Tests
 * read fields and views directly and drive them with clicks and raw touch events. The server's
 * list has three items in order: weekly at $4.99, monthly at $9.99 and an ads-free item at $2.99.
 * DataManager is a singleton held in static state, so each test first clears its login data and
 * recharges, and the store fetches both again. Billing fails unless BillingClient.payNextPurchase
 * is called first; results are checked through logs, toasts and dialogs.
 */
package org.cocos2dx.javascript.activitys.skin4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.dreamcitystory.dreamcitystory.R;
import com.example.littleGame.Wait;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.LocalStorageHelp;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import gameserver.GameServer;

/**
 * The store screen against the game server stand-in. App data is fresh per test, so
 * each test is a new player and purchases don't cross tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class StoreTest {
    /**
     * The Robolectric application of the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        GameServer.start();
        // With login data and recharges cleared, the store must fetch both again when it opens.
        DataManager.getInstance().setAndroidLoginData(null);
        DataManager.getInstance().setDIYRecharges(new ArrayList<>());
    }

    /**
     * A negative index leaves the extra out, as when the store is opened without a target page.
     */
    private DIYCollectionMall4 start(int index) {
        Intent intent = new Intent(app, DIYCollectionMall4.class);
        if (index >= 0) intent.putExtra("index", index);
        return Robolectric.buildActivity(DIYCollectionMall4.class, intent).setup().get();
    }

    /**
     * Returns once the adapter is set and all three item views are laid out, that is, once the
     * server's list has been shown.
     */
    private DIYCollectionMall4 open(int index) throws Exception {
        DIYCollectionMall4 a = start(index);
        Wait.until(() -> a.recyclerView.getAdapter() != null && a.recyclerView.getChildCount() == 3);
        return a;
    }

    /**
     * Advances only the paused main looper's clock; background threads get no extra time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A down then up touch pair on the row's ms_bg view, dispatched directly so that both touch
     * listeners and click handling see it.
     */
    private static void tap(DIYCollectionMall4 a, int position) {
        View icon = a.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ms_bg);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Taps the row, lets the 100 ms page switch run, checks that the pager page (index 1) is
     * shown, and returns the adapter's fragment at that position.
     */
    private static MallItemFragment openPage(DIYCollectionMall4 a, int position) {
        tap(a, position);
        idle(100);
        assertEquals(1, a.currentPageIndex);
        return (MallItemFragment) ((MallItemPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(position);
    }

    /**
     * Reads a list row's price label, which also shows Claim or Owned, as later tests check.
     */
    private static String price(DIYCollectionMall4 a, int position) {
        return ((HomeItemAdapter.MyViewHolder) a.recyclerView.findViewHolderForAdapterPosition(position)).priceText.getText().toString();
    }

    /**
     * The store adds its result dialog under the tag myDialog.
     */
    private static CustomMessageBoxFragment dialog(DIYCollectionMall4 a) {
        return (CustomMessageBoxFragment) a.getSupportFragmentManager().findFragmentByTag("myDialog");
    }

    /**
     * The dialog appears only after the purchase answer arrives, so this waits for both the
     * fragment and its view.
     */
    private static String dialogText(DIYCollectionMall4 a) throws Exception {
        Wait.until(() -> dialog(a) != null && dialog(a).getView() != null);
        return ((TextView) dialog(a).requireView().findViewById(R.id.message_text)).getText().toString();
    }

    /**
     * Counts messages that start with the text, so tests can assert that an event was logged
     * exactly once or twice.
     */
    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(message)).count();
    }

    /**
     * True when no ProgressDialog that was shown is still on screen.
     */
    private static boolean noProgressShowing() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /**
     * Compares drawables by constant state, which resources share for one drawable id.
     */
    private static boolean sameImage(ImageView view, int drawable) {
        return view.getDrawable().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
    }

    // Progress dialog while loading; list of prices; the player's id.
    @Test
    public void openShowsProgressThenListWithPricesAndPlayerId() throws Exception {
        DIYCollectionMall4 a = start(-1);
        // Right after setup, the latest dialog is the progress dialog, before the list has loaded.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Wait.until(() -> a.recyclerView.getChildCount() == 3 && noProgressShowing());

        assertEquals("$4.99", price(a, 0));
        assertEquals("$9.99", price(a, 1));
        assertEquals("$2.99", price(a, 2));
        // showid comes from the login answer the store fetched; it is non-empty and shown as the
        // id text.
        String showId = DataManager.getInstance().getAndroidLoginData().getString("showid");
        assertFalse(showId.isEmpty());
        assertEquals(showId, a.mall_id_text.getText().toString());
        // Page index 0 is the list, and the restore text is shown on it.
        assertEquals(0, a.currentPageIndex);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rebuy_text).getVisibility());
    }

    // Extra "index" opens that detail page as soon as the list is there, once.
    @Test
    public void indexExtraOpensThatDetailPage() throws Exception {
        DIYCollectionMall4 a = open(1);
        // The jump runs as a delayed step, so the looper clock is advanced before checking.
        idle(100);
        ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(1, a.currentPageIndex);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        // showIndex is reset to -1 once used, so the jump happens only once.
        assertEquals(-1, a.showIndex);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rebuy_text).getVisibility());
        // Opening page 1 logs the tutuslots_video event exactly once.
        assertEquals(1, logged("FirebaseAnalytics", "logEvent tutuslots_video "));
    }

    // An "index" extra past the detail pages (the ads-free item) leaves the list shown.
    @Test
    public void indexPastTheDetailPagesStaysOnTheList() throws Exception {
        // Index 2 is the ads-free item, which has no detail page, so the list stays shown.
        DIYCollectionMall4 a = open(2);
        idle(100);
        assertEquals(0, a.currentPageIndex);
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
    }

    // Tap opens the detail page; back is ignored while switching and for 320 ms; back
    // returns to the list; back on the list finishes with 1542.
    @Test
    public void tapOpensDetailPageAndBackReturnsThenFinishes() throws Exception {
        DIYCollectionMall4 a = open(-1);
        View back = a.findViewById(R.id.bigheji_back);
        tap(a, 0);
        // A back press right after the tap, before the switch runs, is ignored, so the detail page
        // still opens.
        back.performClick();
        idle(100);
        assertEquals(1, a.currentPageIndex);
        assertEquals(0, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        // A back press just after the page opened is ignored by the 320 ms guard.
        back.performClick();
        assertEquals(1, a.currentPageIndex);

        // Real time is slept because the guard runs on the wall clock, not the looper clock.
        Thread.sleep(330);
        back.performClick();
        assertEquals(0, a.currentPageIndex);
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.viewPager).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rebuy_text).getVisibility());
        assertFalse(a.isFinishing());

        // Back on the list finishes the store with result code 1542.
        back.performClick();
        assertTrue(a.isFinishing());
        assertEquals(1542, shadowOf(a).getResultCode());
    }

    // The third item buys at once (no detail page); its result dialog buys it again.
    @Test
    public void thirdItemBuysAtOnceAndItsDialogBuysAgain() throws Exception {
        DIYCollectionMall4 a = open(-1);
        // The ads-free row starts billing at once; with no payNextPurchase the purchase fails.
        tap(a, 2);
        assertEquals("Purchase failed!", dialogText(a));
        assertEquals(0, a.currentPageIndex);
        assertEquals(1, logged("FirebaseAnalytics", "logEvent adsfree_Buy "));

        // The dialog button dismisses the dialog and launches billing again, so the adsfree launch
        // is logged twice and a new dialog appears.
        dialog(a).requireView().findViewById(R.id.message_button).performClick();
        Wait.until(() -> logged("BillingClient", "launchBillingFlow adsfree paid=false") == 2 && dialog(a) != null);
    }

    // Detail pages of unpaid weekly / monthly items; images by MallConst index; tip toggle.
    @Test
    public void unpaidDetailPagesShowPriceRenewalBuyAndTip() throws Exception {
        DIYCollectionMall4 a = open(-1);
        // Position 0 is the birthday item; its weekly texts use the same $4.99 for the first and
        // renewal prices.
        MallItemFragment week = openPage(a, 0);
        assertEquals("$4.99", week.mall_price_label1.getText().toString());
        assertEquals("First $4.99, renewal $4.99, once a week, cancellable at any time.", week.next_text.getText().toString());
        assertEquals("Weekly subscription ", week.title_text.getText().toString());
        assertEquals("Next week $4.99 Renewal, Cancel Anytime", week.tishiText.getText().toString());
        assertEquals(View.VISIBLE, week.buy_btn.getVisibility());
        assertEquals(View.INVISIBLE, week.getBtnLayout.getVisibility());
        assertEquals(View.INVISIBLE, week.overBtnLayout.getVisibility());
        // The background and title images are the _1 drawables for position 0; position 1 uses the
        // _2 icon.
        assertTrue(sameImage(week.bigtem_bg, R.drawable.ms4_des_bg_1));
        assertTrue(sameImage(week.ms4_title_text, R.drawable.ms4_des_text_1));

        // The tip starts hidden, and each btishi click toggles it.
        assertEquals(View.INVISIBLE, week.tishiLayout.getVisibility());
        week.btishi.performClick();
        assertEquals(View.VISIBLE, week.tishiLayout.getVisibility());
        week.btishi.performClick();
        assertEquals(View.INVISIBLE, week.tishiLayout.getVisibility());
        // Once a third click shows the tip, 3 s of looper time hides it again on its own.
        week.btishi.performClick();
        idle(3000);
        assertEquals(View.INVISIBLE, week.tishiLayout.getVisibility());

        // Waits out the back guard before returning to the list.
        Thread.sleep(330);
        a.findViewById(R.id.bigheji_back).performClick();
        MallItemFragment month = openPage(a, 1);
        assertEquals("First $9.99, renewal $9.99, once a month, cancellable at any time.", month.next_text.getText().toString());
        assertEquals("Month subscription ", month.title_text.getText().toString());
        assertEquals("Next month $9.99 Renewal, Cancel Anytime", month.tishiText.getText().toString());
        assertTrue(sameImage(month.bigItem_img1, R.drawable.ms4_des_icon_2));
        // With no raw video mapped for tutuslots, the monthly page's player view stays hidden.
        assertEquals(View.INVISIBLE, month.mainView.findViewById(R.id.video_view).getVisibility());
    }

    // Status 1 hides the renewal text, tip button and strip; tutuslots swaps its images.
    @Test
    public void statusOneHidesPartsOfTheDetailPage() throws Exception {
        DIYCollectionMall4 a = open(-1);
        // The recharge list is shared, so setting status on item 1 before opening its page changes
        // how the page is built.
        DataManager.getInstance().getDIYRecharges().get(1).status = 1;
        MallItemFragment f = openPage(a, 1);
        assertEquals(View.INVISIBLE, f.next_text.getVisibility());
        assertEquals(View.INVISIBLE, f.btishi.getVisibility());
        assertEquals(View.INVISIBLE, f.ms4_ttdibu.getVisibility());
        assertEquals(View.INVISIBLE, f.bigtem_bg.getVisibility());
        // At status 1, tutuslots shows the ms2 icon and hides its background, while the buy button
        // still shows.
        assertTrue(sameImage(f.bigItem_img1, R.drawable.ms2_des_icon_8));
        assertEquals(View.VISIBLE, f.buy_btn.getVisibility());
    }

    // Birthday video plays over the icon; audio toggles icon and volume; back pauses and
    // reports the time watched.
    @Test
    public void birthdayVideoPlaysAudioTogglesAndBackPauses() throws Exception {
        DIYCollectionMall4 a = open(-1);
        MallItemFragment f = openPage(a, 0);
        PlayerView video = f.mainView.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        ImageView audio = (ImageView) f.audioBtn;
        // The first click mutes the player and shows the off icon; the second restores volume 1
        // and the on icon.
        audio.performClick();
        assertEquals(0f, video.getPlayer().getVolume(), 0f);
        assertTrue(sameImage(audio, R.drawable.ms4_bigheji_audio_off));
        audio.performClick();
        assertEquals(1f, video.getPlayer().getVolume(), 0f);
        assertTrue(sameImage(audio, R.drawable.ms4_bigheji_audio_on));

        // Waits up to 10 s of real time for the icon to hide, which happens once the video is
        // showing.
        long end = System.nanoTime() + 10_000_000_000L;
        while (f.bigItem_img1.getVisibility() == View.VISIBLE && System.nanoTime() < end) {
            idle(10);
            Thread.sleep(5);
        }
        assertEquals(View.INVISIBLE, f.bigItem_img1.getVisibility());
        end = System.nanoTime() + 20_000_000_000L;
        // Plays past 5.2 s so the five-second watch event is due.
        while (video.getPlayer().getCurrentPosition() < 5200 && System.nanoTime() < end) {
            idle(50);
            Thread.sleep(5);
        }
        // Back pauses the video and puts the icon back; birthday_video_5s has been logged exactly
        // once.
        a.findViewById(R.id.bigheji_back).performClick();
        assertEquals(View.VISIBLE, f.bigItem_img1.getVisibility());
        assertEquals(1, logged("FirebaseAnalytics", "logEvent birthday_video_5s "));
    }

    // A swipe away while the video still prepares keeps it stopped behind its icon.
    @Test
    public void swipingAwayWhilePreparingKeepsTheVideoStopped() throws Exception {
        DIYCollectionMall4 a = open(-1);
        MallItemFragment f = openPage(a, 0);
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // After a switch to page 1 without animation while the video still prepares, about 1.5 s
        // of looper and real time lets preparation finish, and the icon must still cover the
        // stopped video.
        for (int i = 0; i < 150; i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, f.bigItem_img1.getVisibility());
    }

    // Opening the page shown last plays its video alone, not another cached page's.
    @Test
    public void openingTheLastShownPagePlaysOnlyItsVideo() throws Exception {
        // Mapping tutuslots to the birthday video gives page 1 a video too; MallConst's map is
        // static, so finally removes the mapping.
        MallConst.rawResourcesIdMap.put("tutuslots", R.raw.birthday);
        try {
            DIYCollectionMall4 a = open(-1);
            openPage(a, 0);
            MallItemPagerAdapter adapter = (MallItemPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter();
            MallItemFragment other = (MallItemFragment) adapter.getItem(1);
            // Page 1's fragment has a controller but no player attached to its view, so only the
            // shown page plays.
            assertTrue(other.controller != null);
            assertNull(((PlayerView) other.mainView.findViewById(R.id.video_view)).getPlayer());
        } finally {
            MallConst.rawResourcesIdMap.remove("tutuslots");
        }
    }

    // Unpaid buy on a detail page: FIALED dialog, "<product>_Buy", its button buys again.
    @Test
    public void unpaidBuyShowsFailedDialogWhoseButtonBuysAgain() throws Exception {
        DIYCollectionMall4 a = open(-1);
        MallItemFragment f = openPage(a, 0);
        // Without payNextPurchase billing fails, so the failure dialog shows and the progress
        // dialog is gone.
        f.buy_btn.performClick();
        assertEquals("Purchase failed!", dialogText(a));
        assertTrue(noProgressShowing());
        assertEquals(1, logged("FirebaseAnalytics", "logEvent birthday_Buy "));
        // Buy stays visible because nothing was bought.
        assertEquals(View.VISIBLE, f.buy_btn.getVisibility());

        dialog(a).requireView().findViewById(R.id.message_button).performClick();
        Wait.until(() -> logged("BillingClient", "launchBillingFlow birthday paid=false") == 2 && dialog(a) != null);
    }

    // Paid buy: Ok dialog, item turns to Claim (list, detail, VIP days); claim
    // stores "ca_room1", finishes with 1542 + product id; the store then shows it Owned.
    @Test
    public void paidBuyThenClaimFinishesAndItemIsOwned() throws Exception {
        DIYCollectionMall4 a = open(-1);
        MallItemFragment f = openPage(a, 0);
        // Makes the next billing launch a paid purchase.
        BillingClient.payNextPurchase();
        f.buy_btn.performClick();
        assertEquals("Purchase successful!", dialogText(a));
        // A paid item swaps Buy for the Claim layout, and the tip shows 7 remaining days.
        assertEquals(View.INVISIBLE, f.buy_btn.getVisibility());
        assertEquals(View.VISIBLE, f.getBtnLayout.getVisibility());
        assertEquals("Days remaining to maturity of interest: 7 days", f.tishiText.getText().toString());
        // Only the bought row turns to Claim; the monthly row keeps its price.
        assertEquals("Claim", price(a, 0));
        assertEquals("$9.99", price(a, 1));

        // Claiming stores ca_room1 as "1" and finishes with 1542, with the product id in the index
        // extra.
        f.getBtnLayout.performClick();
        assertEquals("1", LocalStorageHelp.getInstance(app).getItem("ca_room1"));
        assertTrue(a.isFinishing());
        assertEquals(1542, shadowOf(a).getResultCode());
        assertEquals("birthday", shadowOf(a).getResultIntent().getStringExtra("index"));

        // A new store instance shows the claimed item as Owned in the list, and only the owned
        // layout on its page.
        DIYCollectionMall4 again = open(-1);
        assertEquals("Owned", price(again, 0));
        MallItemFragment owned = openPage(again, 0);
        assertEquals(View.VISIBLE, owned.overBtnLayout.getVisibility());
        assertEquals(View.INVISIBLE, owned.getBtnLayout.getVisibility());
        assertEquals(View.INVISIBLE, owned.buy_btn.getVisibility());
    }

    // Restore: no purchase (errcode 1) -> fail toast; network error -> "Network fail!";
    // after a purchase (errcode 0) -> success toast and a fresh login.
    @Test
    public void restoreToastsByServerAnswer() throws Exception {
        DIYCollectionMall4 a = open(-1);
        View restore = a.findViewById(R.id.rebuy_text);
        // A new player has nothing to restore, so the server answers errcode 1 and the fail toast
        // shows.
        restore.performClick();
        Wait.until(() -> "Restore purchase data fail!".equals(ShadowToast.getTextOfLatestToast()));
        Wait.until(StoreTest::noProgressShowing);

        // Points HttpUtils at a port that was bound and then closed, so the restore request fails
        // to connect.
        Field url = HttpUtils.class.getDeclaredField("serverUrl");
        url.setAccessible(true);
        try (ServerSocket closed = new ServerSocket(0)) {
            url.set(null, "http://127.0.0.1:" + closed.getLocalPort());
        }
        idle(1500);
        restore.performClick();
        Wait.until(() -> "Network fail!".equals(ShadowToast.getTextOfLatestToast()));
        // Re-running init restores a working server url before the purchase below.
        HttpUtils.init();

        BillingClient.payNextPurchase();
        // A paid ads-free purchase gives the server something to restore.
        tap(a, 2);
        assertEquals("Purchase successful!", dialogText(a));
        // The login data object is kept so that a fresh login can be detected by identity.
        JSONObject before = DataManager.getInstance().getAndroidLoginData();
        idle(1500);
        restore.performClick();
        Wait.until(() -> "Restore purchase data success!".equals(ShadowToast.getTextOfLatestToast()));
        Wait.until(() -> DataManager.getInstance().getAndroidLoginData() != before);
        Wait.until(StoreTest::noProgressShowing);
        // After the restore, the ads-free row shows Claim.
        assertEquals("Claim", price(a, 2));
    }

    // The id text button and the id layout copy the player id to the clipboard.
    @Test
    public void copyIdPutsItOnTheClipboard() throws Exception {
        DIYCollectionMall4 a = open(-1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Both the id button and the id layout copy the id, so the second click makes a second
        // toast.
        a.findViewById(R.id.idTextBtn).performClick();
        assertEquals("Copied to clipboard.", ShadowToast.getTextOfLatestToast());
        assertEquals(a.mall_id_text.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        a.mall_id_layout.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
