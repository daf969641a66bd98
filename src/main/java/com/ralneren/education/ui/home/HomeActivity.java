/*
 * Home screen: four tab fragments go into parallel fragment and title lists, which a
 * FragmentPagerAdapter serves to a ViewPager mirrored by the TabLayout. A button opens a dialog
 * that takes a room number and starts JoinEducationActivity with the session values held in
 * GlobalParams. Every resume asks GlobalParams to check the session key.
 */
package com.ralneren.education.ui.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.ixdetia.educationroom.JoinEducationActivity;
import com.ralneren.basic.education.R;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.widget.TryCourseDialog;
import com.ixdetia.educationroom.base.BaseActivityAar;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：课程、点播、云盘和我的四个标签
 */
public class HomeActivity extends BaseActivityAar {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * addTab fills mFragments and mTitles in step, so index i in one matches index i in the other.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_home;
    }

    @Override
    protected void findView() {
        mTabLayout = findViewById(R.id.tab_home);
        mViewPager = findViewById(R.id.vp_home);
    }

    @Override
    protected void initView() {
        addTab(new CourseRootFragment(), R.string.tab_course);
        addTab(new DemandFragment(), R.string.tab_demand);
        addTab(new CloudDiskRootFragment(), R.string.tab_cloud_disk);
        addTab(new MineFragment(), R.string.tab_mine);
        // With the limit equal to the page count, every page stays attached, so switching tabs
        // does not rebuild another tab's view.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        });
        // Called after setAdapter, so the tabs are built from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        //输入教室号进入教室
        findViewById(R.id.tv_try_course).setOnClickListener(v -> showTryCourseDialog());
    }

    private void showTryCourseDialog() {
        TryCourseDialog dialog = new TryCourseDialog(this);
        dialog.setListener(roomNo -> {
            // An empty room number keeps the dialog open and shows an error toast.
            if (TextUtils.isEmpty(roomNo)) {
                toastShort(R.string.room_try_course_error);
                return;
            }
            dialog.dismiss();
            GlobalParams params = GlobalParams.getInstance();
            // Passes the uid, session key, timestamp and expiry as GlobalParams holds them at this
            // moment, plus the typed room number.
            startActivity(JoinEducationActivity.createIntent(this, params.getUID(), params.getSafeKey(),
                    params.getTimeStamp(), params.getExpires_in(), roomNo));
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到首页时检查令牌：快过期就刷新，已过期回到登录
        GlobalParams.getInstance().checkSafeKey();
    }

    /**
     * Adds a page and its title together. It is called only from initView, before the adapter that
     * reads these lists is set.
     */
    private void addTab(Fragment fragment, int titleRes) {
        mFragments.add(fragment);
        mTitles.add(getString(titleRes));
    }
}
