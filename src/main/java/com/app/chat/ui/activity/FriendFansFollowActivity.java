/*
 * Hosts three list fragments, for friends, followed users and fans, as pages of a ViewPager linked
 * to a SlidingTabLayout. initTabs builds the pages and wires the tabs and pages to each other in
 * both directions. It then opens on the tab index carried in the activity's extra data.
 */
package com.app.chat.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.CoreActivity;
import com.app.chat.R;
import com.app.chat.ui.fragment.MyFansFragment;
import com.app.chat.ui.fragment.MyFollowFragment;
import com.app.chat.ui.fragment.MyFriendFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import app.base.form.FansFollowParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 好友、关注、粉丝
 */
public class FriendFansFollowActivity extends CoreActivity {
    private String[] tabTitles = {"好友", "关注", "粉丝"};
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private SlidingTabLayout tabLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_fans_follow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView backImg = findViewById(R.id.mBackImg);
        backImg.setImageResource(R.mipmap.icon_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the navigation bar color needs API 21 (Lollipop); it is reapplied on every
        // resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#ffffff"));
        }
    }

    private void initTabs() {
        // The list order fixes the page indices: 0 is friends, 1 is followed users and 2 is fans,
        // matching getPageTitle.
        fragments = new ArrayList<>();
        fragments.add(new MyFriendFragment());
        fragments.add(new MyFollowFragment());
        fragments.add(new MyFansFragment());
        viewPager = findViewById(R.id.mViewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // With this behavior, only the visible page reaches RESUMED; the other pages stop at
        // STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 or 1 gets the fans title.
                return position == 0 ? "好友" : position == 1 ? "关注" : "粉丝";
            }
        });
        /**
         * 添加ViewPager监听器
         */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The tab is also set here, so the tab indicator follows when the user swipes
                // between pages.
                viewPager.setCurrentItem(position);
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A limit of 3 is more than three pages need, so every fragment stays attached while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);
        if (getIntent() != null) {
            // room_id is used as the starting page index; for example, a value of 2 opens the fans
            // tab on both the pager and the tab bar.
            FansFollowParams params = (FansFollowParams) getExtraData();
            int type = params.room_id;
            viewPager.setCurrentItem(type);
            tabLayout.setCurrentTab(type);
        }

    }

}
