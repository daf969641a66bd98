/*
 * Checks the cloud-disk tabs on HomeActivity, and the screens their rows open, against disk data
 * held by the StandInServer. openHome signs an account in, builds HomeActivity and selects the MY
 * tab. tab reaches each tab's fragment view through the pager adapter. rows waits for an exact
 * number of bound rows, reading a folder's name or a file's name and size. tap clicks a row and
 * builds the activity its intent names. The tests cover tab contents, empty views, a failed
 * refresh, folder and agency navigation, a web view for pptx and page images for other files.
 */
package com.ralneren.education.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralneren.basic.education.R;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.activity.AgencyFileActivity;
import com.ralneren.education.ui.activity.FileListActivity;
import com.ralneren.education.ui.activity.PreFileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInRule;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Positions of the three tabs, shared by vp_cloud_disk and tabLayout_cloud_disk.
     */
    private static final int TTT = 0, AGENCY = 1, MY = 2;
    private HomeActivity home;

    /**
     * Signs the account in on the stand-in and opens the home screen with all three disk tabs made.
     */
    private void openHome(String uid) {
        // The session and GlobalParams are set before HomeActivity is built, so its first disk
        // requests carry this account.
        JsonObject account = standIn.server.accountByUid(uid);
        standIn.server.newSession(account);
        GlobalParams params = GlobalParams.getInstance();
        params.setUID(uid);
        params.setSafeKey(account.get("safeKey").getAsString());
        params.setTimeStamp(account.get("timeStamp").getAsString());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.vp_cloud_disk)).setCurrentItem(MY);
    }

    private View tab(int position) {
        ViewPager pager = home.findViewById(R.id.vp_cloud_disk);
        // Returns the view of whatever fragment the adapter's getItem gives for the position.
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return fragment.getView();
    }

    /**
     * The names shown by the list's rows, once it has the given count.
     */
    private static List<String> rows(RecyclerView list, int count) {
        // Both counts must match: the adapter count shows the data arrived, and the child count
        // shows the rows are laid out so their view holders exist.
        StandInRule.waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.tv_folderName);
            // Rows with tv_folderName are folders; any other row is read as file name, a space,
            // then size, e.g. "加法.pptx 2.00MB".
            names.add(name != null ? name.getText().toString()
                    : ((TextView) row.findViewById(R.id.tv_fileName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_fileSize)).getText());
        }
        return names;
    }

    private static RecyclerView list(View tab) {
        return tab.findViewById(R.id.rv_cloud_disk);
    }

    /**
     * Taps the row and returns the activity it starts, built from the started intent.
     */
    private <T extends Activity> T tap(Activity from, RecyclerView list, int position, Class<T> next) {
        // getNextStartedActivity consumes the intent, so a later tap on the same activity sees
        // only newer starts.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    @Test
    public void threeTabsListTheirPartsOfTheDisk() {
        openHome("10001");
        TabLayout tabs = home.findViewById(R.id.tabLayout_cloud_disk);
        assertEquals("慧图云盘", tabs.getTabAt(TTT).getText());
        assertEquals("我的云盘", tabs.getTabAt(MY).getText());
        // TTT lists a folder then a file, AGENCY one folder, and MY a folder then a file.
        assertEquals(Arrays.asList("一年级数学", "加法.pptx 2.00MB"), rows(list(tab(TTT)), 2));
        assertEquals(Arrays.asList("星星教育"), rows(list(tab(AGENCY)), 1));
        assertEquals(Arrays.asList("我的笔记", "作业.pdf 0.75MB"), rows(list(tab(MY)), 2));
    }

    @Test
    public void emptyPartsShowTheEmptyView() {
        // 机构、我的为空；没有 3Tclass 时 3T 课件也显示空
        standIn.server.state.getAsJsonObject("disk").getAsJsonObject("10002").remove("3Tclass");
        openHome("10002");
        // Each tab must show include_empty_view and hide smartRefreshLayout.
        for (int position : new int[]{TTT, AGENCY, MY}) {
            View tab = tab(position);
            StandInRule.waitUntil(() -> tab.findViewById(R.id.include_empty_view).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, tab.findViewById(R.id.smartRefreshLayout).getVisibility());
        }
        // 服务器只给空的文件列表、不给文件夹列表：我的云盘也显示空
        StandInServer.Endpoint disk = standIn.server.on("/disk/get-cloud-disk", null);
        standIn.server.on("/disk/get-cloud-disk", request -> {
            JsonObject data = (JsonObject) disk.answer(request);
            data.getAsJsonObject("user").remove("folder");
            return data;
        });
        // A fresh HomeActivity after the swap: a file list with no folder list must still leave MY
        // empty.
        openHome("10002");
        StandInRule.waitUntil(() -> tab(MY).findViewById(R.id.include_empty_view).getVisibility() == View.VISIBLE);
    }

    /**
     * Pulls the tab's list down, as a refresh.
     */
    private static void pullDown(View tab) {
        // Down at y=10, a move to y=300 and up there within 100 ms: a 290 px pull that the refresh
        // layout takes as pull-to-refresh.
        View layout = tab.findViewById(R.id.smartRefreshLayout);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void failedRefreshEmptiesMyDiskButKeepsTheAgencyList() {
        openHome("10001");
        rows(list(tab(AGENCY)), 1);
        rows(list(tab(MY)), 2);
        // Moves the server's clock on by 7201; the refreshes that follow are the failing ones this
        // test is about.
        standIn.server.passTime(7201);
        // The count is taken after passTime, so the wait below counts exactly the two refresh
        // requests.
        int calls = standIn.server.requestCount();
        pullDown(tab(AGENCY));
        pullDown(tab(MY));
        StandInRule.waitUntil(() -> tab(MY).findViewById(R.id.include_empty_view).getVisibility() == View.VISIBLE);
        StandInRule.waitUntil(() -> standIn.server.requestCount() == calls + 2);
        // Waits for the AGENCY refresh to end before checking that its single row and hidden empty
        // view survived the failure.
        StandInRule.waitUntil(() -> !((SmartRefreshLayout) tab(AGENCY).findViewById(R.id.smartRefreshLayout)).isRefreshing());
        assertEquals(Arrays.asList("星星教育"), rows(list(tab(AGENCY)), 1));
        assertEquals(View.GONE, tab(AGENCY).findViewById(R.id.include_empty_view).getVisibility());
    }

    @Test
    public void folderListsItsSubfoldersThenFilesAndOpensTheNextLevel() {
        openHome("10001");
        rows(list(tab(TTT)), 2);
        // Row 0 of TTT is a folder; it opens FileListActivity titled with the folder's name.
        FileListActivity folder = tap(home, list(tab(TTT)), 0, FileListActivity.class);
        assertEquals("一年级数学", ((TextView) folder.findViewById(R.id.tv_topbar_title)).getText().toString());
        RecyclerView files = folder.findViewById(R.id.rv_file);
        assertEquals(Arrays.asList("第一单元", "课程表.png 0.50MB"), rows(files, 2));
        // Tapping the subfolder row opens another FileListActivity one level deeper.
        FileListActivity subfolder = tap(folder, files, 0, FileListActivity.class);
        assertEquals(Arrays.asList("认识数字.pdf 1.50MB"), rows(subfolder.findViewById(R.id.rv_file), 1));
        // 文件夹里的文件打开预览；返回箭头关掉这一层
        PreFileActivity preview = tap(subfolder, subfolder.findViewById(R.id.rv_file), 0, PreFileActivity.class);
        assertEquals("认识数字.pdf", ((TextView) preview.findViewById(R.id.tv_topbar_title)).getText().toString());
        // This file's preview pager holds 2 pages.
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The cancel arrow finishes only this level.
        subfolder.findViewById(R.id.iv_topbar_cancel).performClick();
        assertTrue(subfolder.isFinishing());
    }

    @Test
    public void agencyFolderOpensItsFilesAndAFileItsPages() {
        openHome("10001");
        rows(list(tab(AGENCY)), 1);
        // An agency folder opens AgencyFileActivity rather than FileListActivity.
        AgencyFileActivity folder = tap(home, list(tab(AGENCY)), 0, AgencyFileActivity.class);
        assertEquals("星星教育", ((TextView) folder.findViewById(R.id.tv_topbar_title)).getText().toString());
        RecyclerView files = folder.findViewById(R.id.rv_file);
        assertEquals(Arrays.asList("开学须知.docx 0.25MB"), rows(files, 1));
        PreFileActivity preview = tap(folder, files, 0, PreFileActivity.class);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewPager)).getAdapter().getCount());
        folder.findViewById(R.id.iv_topbar_cancel).performClick();
        assertTrue(folder.isFinishing());
    }

    @Test
    public void pptOpensInTheWebViewAndSwipesTurnItsPages() {
        openHome("10001");
        rows(list(tab(TTT)), 2);
        // Row 1 of TTT is the pptx file: it loads the server's HTML page in file_webview and hides
        // viewPager.
        PreFileActivity preview = tap(home, list(tab(TTT)), 1, PreFileActivity.class);
        assertEquals("加法.pptx", ((TextView) preview.findViewById(R.id.tv_topbar_title)).getText().toString());
        WebView web = preview.findViewById(R.id.file_webview);
        assertEquals(View.GONE, preview.findViewById(R.id.viewPager).getVisibility());
        assertEquals(standIn.server.url() + "/files/disk/addition.html", shadowOf(web).getLastLoadedUrl());
        View gestures = preview.findViewById(R.id.webview_click);
        // A right-to-left swipe from x=300 to 50 evaluates setControl(2); the reverse swipe
        // evaluates setControl(1).
        swipe(gestures, 300, 50);
        assertEquals("javascript:setControl(2)", shadowOf(web).getLastEvaluatedJavascript());
        swipe(gestures, 50, 300);
        assertEquals("javascript:setControl(1)", shadowOf(web).getLastEvaluatedJavascript());
    }

    /**
     * Down, one midway move and up over 40 ms with a small y drift; the move sits at (fromX + toX)
     * / 2, e.g. 175 for 300 to 50.
     */
    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 205, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX, 210, 0));
    }

    @Test
    public void otherFilesShowTheirPagesFromTheServer() {
        openHome("10001");
        rows(list(tab(MY)), 2);
        // MY row 1 is a pdf file: the web view is hidden and the pager gets 2 pages.
        PreFileActivity preview = tap(home, list(tab(MY)), 1, PreFileActivity.class);
        assertEquals(View.GONE, preview.findViewById(R.id.file_webview).getVisibility());
        ViewPager pages = preview.findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        // Images arrive asynchronously, so the test waits for the first page's drawable.
        StandInRule.waitUntil(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        // 服务器上的页面图片是 120x160
        Drawable page = ((ImageView) pages.getChildAt(0)).getDrawable();
        // Compares aspect ratios rather than sizes: 160 / 120 ≈ 1.333 within 0.01, so any scaling
        // that keeps the aspect still passes.
        assertEquals(160f / 120, page.getIntrinsicHeight() / (float) page.getIntrinsicWidth(), 0.01);
    }
}
