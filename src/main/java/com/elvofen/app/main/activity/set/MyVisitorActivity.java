/*
 * Hosts the two visitor tabs as a SegmentTabLayout over a ViewPager that pages between
 * LookMeFragment and ISeeFragment. Both fragments are created once in onCreate. The pager adapter
 * hands them out by index from the fragments list, whose order matches titles. Tapping a tab moves
 * the pager, and swiping the pager moves the tab bar, so both stay on the same index.
 */
package com.elvofen.app.main.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.CoreActivity;
import com.flyco.tablayout.SegmentTabLayout;
import com.elvofen.app.main.R;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class MyVisitorActivity extends CoreActivity {

    /**
     * Index 0 pairs with LookMeFragment and index 1 with ISeeFragment, the order in which onCreate
     * adds them.
     */
    private String titles[] = new String[]{"谁看过我","我看过谁"};
    /**
     * Filled in onCreate; the pager adapter takes its count and items straight from this list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private SegmentTabLayout tabLayout;
    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleText = findViewById(R.id.txt_top_center);
        titleText.setText("我的访客");

        ImageView leftImg = findViewById(R.id.iv_top_left);
        leftImg.setImageResource(R.mipmap.icon_back);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        {
            fragments.add(new LookMeFragment());
            fragments.add(new ISeeFragment());
            tabLayout = findViewById(R.id.tabLayout);
            tabLayout.setTabData(titles);
            // onTabSelect moves both the pager and the tab bar to the chosen position.
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    pager.setCurrentItem(position);
                    tabLayout.setCurrentTab(position);
                }

                @Override
                public void onTabReselect(int position) {

                }
            });

            // pager is assigned after the tab listener is registered; the listener only reads it
            // when a tab is tapped, which happens after onCreate has run.
            pager = findViewById(R.id.mViewPager);
            // With this behavior only the visible fragment is moved to the resumed state, and the
            // other stays at most started.
            pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                    FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
                    // Mirrors titles: position 0 gives the first title and any other position
                    // gives the second.
                    if (position == 0) {
                        return "谁看过我";
                    } else {
                        return "我看过谁";
                    }
                }

            });
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The pager is set to the page it already shows, then the tab bar is moved to
                    // the same index.
                    pager.setCurrentItem(position);
                    tabLayout.setCurrentTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_visitor;
    }
}
