/*
 * Hosts the three cloud-disk pages in a tab strip backed by a ViewPager. When the framework hands
 * over the inflated view, initViews finds the TabLayout and ViewPager, builds the page list, wraps
 * it in a CloudDiskPagerAdapter on the child fragment manager, and links the tabs to the pager.
 * All page fragments are created once per initViews call and kept in fields.
 */
package com.ralneren.education.ui.home;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.CloudDiskPagerAdapter;
import com.ralneren.education.base.BaseFragment;
import com.ralneren.education.ui.fragment.clouddisk.AgencyDiskFragment;
import com.ralneren.education.ui.fragment.clouddisk.MyDiskFragment;
import com.ralneren.education.ui.fragment.clouddisk.TTTClassDiskFragment;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskRootFragment extends BaseFragment {
    private TabLayout tabLayoutCloudDisk;
    private ViewPager vpCloudDisk;
    private CloudDiskPagerAdapter adapter;
    private List<Fragment> fragments;
    private MyDiskFragment myDiskFragment;
    private AgencyDiskFragment agencyDiskFragment;
    private TTTClassDiskFragment classDiskFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_root_cloud_disk;
    }

    @Override
    protected void initViews(View view) {
        tabLayoutCloudDisk = (TabLayout) view.findViewById(R.id.tabLayout_cloud_disk);
        vpCloudDisk = (ViewPager) view.findViewById(R.id.vp_cloud_disk);
        initData();
        // The page list must exist before the adapter on the next line is built, or the adapter
        // would get a null list.
        initFragments();
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        adapter = new CloudDiskPagerAdapter(getChildFragmentManager(), fragments);
        vpCloudDisk.setAdapter(adapter);
        // TabLayout builds one tab per adapter page and keeps the selected tab and the current
        // page in sync.
        tabLayoutCloudDisk.setupWithViewPager(vpCloudDisk);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initFragments() {
        classDiskFragment = TTTClassDiskFragment.newInstance();
        agencyDiskFragment = AgencyDiskFragment.newInstance();
        myDiskFragment = MyDiskFragment.newInstance();
        // Insertion order sets tab order: class disk first, then agency disk, then my disk.
        fragments = new ArrayList<>();
        fragments.add(classDiskFragment);
        fragments.add(agencyDiskFragment);
        fragments.add(myDiskFragment);
    }

    public static CloudDiskRootFragment newInstance() {
        return new CloudDiskRootFragment();
    }

    private void initData() {

    }
}
