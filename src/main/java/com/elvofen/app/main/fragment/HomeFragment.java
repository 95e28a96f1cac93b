/*
 * Hosts the home screen: a ViewPager with two child pages tied to a sliding tab strip, plus a
 * search icon that opens user search. The selected tab's title is drawn larger and bold, and
 * currentPosition remembers which title to reset on the next change. When its view is created, it
 * also tells a hosting MainActivity that the home screen is showing by sending "home".
 */
package com.elvofen.app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.fragment.BaseLazyFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.elvofen.app.main.R;
import com.elvofen.app.main.activity.MainActivity;
import com.elvofen.app.main.activity.SearchUserActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseLazyFragment {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private List<Fragment> fragments;
    /**
     * Index of the tab whose title is currently enlarged; updateTabStyle resets this one before
     * styling the new one.
     */
    private int currentPosition;
    private ImageView searchButton;
    private MainActivity activity2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home,container,false);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is built anew each time the view is created. The pager adapter reads it for
        // both count and items, so the order here is the tab order: same city first, nearby
        // second.
        fragments=new ArrayList<>();
        fragments.add(new SameCityFragment());
        fragments.add(new NearbyFragment());
        viewPager=findView(R.id.mViewPager);
        tabLayout=findView(R.id.tabLayout);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is moved to the
        // resumed state; the other page stays at most started.
        FragmentPagerAdapter pageAdapter=new FragmentPagerAdapter(getChildFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Position 0 gets one fixed title and every other position gets the second, which
                // matches the two pages added above.
                if (position == 0) {
                    return "推荐";
                } else {
                    return "附近";
                }
            }
        };
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the page changes by swiping, then restyles the
                // titles.
                tabLayout.setCurrentTab(position);
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setViewPager(viewPager);
        currentPosition=0;
        tabLayout.setCurrentTab(currentPosition);
        // Posted to the tab strip's queue, so the first styling runs after this setup code
        // finishes. Since currentPosition is already 0, title 0 is reset and then enlarged and
        // bolded.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                updateTabStyle(0);
            }
        });

        searchButton=view.findViewById(R.id.ivSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(SearchUserActivity.class);
            }
        });
        // activity2 stays null when the host is any other activity, so the notification is
        // skipped.
        if(getActivity() instanceof MainActivity){
            activity2=(MainActivity) getActivity();
        }
        if(activity2!=null){
            activity2.sendChatText("home");
        }
    }

    /**
     * 更新 Tab 样式：当前项放大加粗，其他项恢复
     */
    private void updateTabStyle(int position) {
        // 恢复上一个 Tab 的样式
        tabLayout.getTitleView(currentPosition).setTextSize(16);
        tabLayout.getTitleView(currentPosition).getPaint().setFakeBoldText(false);
        // 设置当前 Tab 的样式
        tabLayout.getTitleView(position).setTextSize(22);
        tabLayout.getTitleView(position).getPaint().setFakeBoldText(true);
        // Stored last so the next call knows which title to reset. For example, moving from tab 0
        // to 1 sets title 0 to size 16 and plain, title 1 to size 22 and bold, and currentPosition
        // to 1.
        currentPosition = position;
    }
}
