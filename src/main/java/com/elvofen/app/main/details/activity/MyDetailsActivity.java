/*
 * Renders an editable user profile page from a UserDetailP delivered by UserInfoPresenter: a
 * square album banner, a horizontal album strip, stats, text sections, tag flows, a two-column
 * info grid, a gift grid and a voice signature player. onCreate makes the window transparent,
 * initViews binds views and adapters and asks the presenter for data, and bindListeners then wires
 * clicks and the scroll handler. showUserDetail pushes the response into every section and keeps
 * it in userDetail, which later result and callback handlers patch in place. Any path that can
 * change the profile sets needsRefresh, and onResume reloads once when it is set. Scrolling fades
 * the title bar from transparent to white and swaps its text and back icon colours.
 */
package com.elvofen.app.main.details.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseGiftActivity;
import com.app.adapter.BasicRecycleAdapter;
import com.app.model.form.Form;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserGiftP;
import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.EditProfileB;
import com.app.model.protocol.bean.TagMenuB;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.elvofen.app.main.R;
import com.elvofen.app.main.details.adapter.DetailsAlbumAdapter;
import com.elvofen.app.main.details.adapter.DetailsDataAdapter;
import com.elvofen.app.main.details.adapter.DetailsGiftAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.user.api.AppHub;
import app.base.form.FansFollowParams;
import app.util.AppUtils;
import app.util.BaseUtils;
import app.util.ImageLoader;
import app.util.ScreenUtils;
import app.ui.contract.UserDetailView;
import app.ui.presenter.UserInfoPresenter;
import app.details.view.RecordView;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, scroll, banner-item and UserDetailView listener, so one instance handles
 * every callback below; the request codes 1 and 12 used to open child screens are matched again in
 * onActivityResult.
 */
public class MyDetailsActivity extends BaseGiftActivity implements View.OnClickListener, UserDetailView, NestedScrollView.OnScrollChangeListener, OnItemClickListener {

    /**
     * 页面View
     */
    private NestedScrollView scrollView;
    private View titleBar;
    private View topView;
    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;

    /**
     * 头部Banner
     */
    private ConvenientBanner banner;


    /**
     * 文字部分
     */
    private TextView wealthText;
    private TextView charmText;
    private TextView praisedText;
    private TextView aboutMeText;//关于我
    private TextView mateAskText;//择偶要求

    private ImageView wealthImage;
    private ImageView charmImage;
    private ImageView praisedImage;


    private LinearLayout mateAskLayout;
    private LinearLayout aboutMeLayout;
    private LinearLayout myTagLayout;//我的标签
    private LinearLayout flowTagLayout;//运动，音乐，美食，电影，书籍，足迹 流标签
    private TagFlowLayout myTagFlow;//我的标签
    private TagFlowLayout flowTagFlow;//运动，音乐，美食，电影，书籍，足迹 流标签

    /**
     * Read once in initViews and used both to make the voice area square and to derive
     * scrollThreshold.
     */
    public float screenWidth;
    /**
     * Scroll distance in pixels over which the title bar becomes fully opaque; set in
     * bindListeners as screenWidth minus 200, e.g. 1080 gives 880.
     */
    private int scrollThreshold;

    /**
     * 详细信息
     */
    private View dataView;
    private RecyclerView dataRecycler;
    private DetailsDataAdapter dataAdapter;
    /**
     * Rows of the info grid, rebuilt from scratch in fillBasicInfo on each detail load.
     */
    public List<EditProfileB> dataItems = new ArrayList<>();

    /**
     * 相册信息
     */
    private RecyclerView albumRecycler;
    private DetailsAlbumAdapter albumAdapter;
    /**
     * Full album list as last received; banner pages, banner item clicks and the large-image
     * screen all use this list, and it stays null until data arrives.
     */
    public List<AlbumB> albums;
    /**
     * Copy of albums without its first entry, fed to the horizontal strip adapter.
     */
    private List<AlbumB> albumItems = new ArrayList<>();

    /**
     * Last profile response; onActivityResult, showSendResult and showGiftEmpty modify it in
     * place, so they depend on showUserDetail having run first.
     */
    public UserDetailP userDetail;

    /**
     * 语音
     */
    private View recordingView;
    private RecordView voicePlayer;


    private UserInfoPresenter presenter;
    /**
     * Set before opening any screen that can change the profile; onResume consumes it to trigger a
     * single reload.
     */
    private boolean needsRefresh = false;
    /**
     * Reused request map for saving the about-me text; cleared before each save so only the new
     * field is sent.
     */
    public HashMap<String, String> params = new HashMap<String, String>();

    private LinearLayout giftLayout;
    private RecyclerView giftRecycler;
    private DetailsGiftAdapter giftAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_details;
    }

    /**
     * Banner page holder that loads one album image into the ivPost view of the banner item
     * layout.
     */
    public class AlbumImageHolder extends Holder<AlbumB> {
        private ImageView image;

        public AlbumImageHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(AlbumB data) {
            // Skips loading when the view was not found or the image URL is null or empty.
            if (image == null || TextUtils.isEmpty(data.getImage_url())) {
                return;
            }
            ImageLoader.loadImage(MyDetailsActivity.this, data.getImage_url(), image);
        }
    }


    /**
     * Binds every view, makes the voice area square, sets up the two-column info grid, the
     * horizontal album strip (built with its add-entry flag set to true) and the five-column gift
     * grid, then requests the profile.
     */
    public void initViews() {

        screenWidth = ScreenUtils.getScreenWidth();
        topView = findViewById(R.id.view_top_all);
        titleBar = findViewById(R.id.view_title);
        scrollView = findViewById(R.id.scrollview_my_date);

        backButton = findViewById(R.id.iv_title_back);
        titleText = findViewById(R.id.tv_title_content);
        banner = findViewById(R.id.convenient_banner);
        rightText = findViewById(R.id.tv_title_right);
        dataRecycler = findViewById(R.id.recyclerView_my_dateils_data);
        albumRecycler = findViewById(R.id.recyclerView_my_dateils_album);
        dataView = findViewById(R.id.view_my_dateils_data);
        recordingView = findViewById(R.id.view_my_details_recording);

        wealthText = findViewById(R.id.txt_details_wealth_value);
        charmText = findViewById(R.id.txt_details_charm_value);
        praisedText = findViewById(R.id.txt_details_praised_value);
        aboutMeText = findViewById(R.id.txt_details_about_me);
        mateAskText = findViewById(R.id.txt_details_mate_ask);

        aboutMeLayout = findViewById(R.id.linear_details_about_me);
        myTagLayout = findViewById(R.id.linear_details_my_tag);
        flowTagLayout = findViewById(R.id.linear_details_flow_tag);
        myTagFlow = findViewById(R.id.flow_details_my_tag);
        flowTagFlow = findViewById(R.id.flow_details_flow_tag);

        mateAskLayout = findViewById(R.id.linear_details_mate_ask);
        giftRecycler = findViewById(R.id.recyclerview_details_gift);
        giftLayout = findViewById(R.id.linear_details_gift);

        findViewById(R.id.linear_details_charm_value).setOnClickListener(this);
        findViewById(R.id.linear_details_wealth_value).setOnClickListener(this);
        wealthImage = findViewById(R.id.img_details_wealth);
        charmImage = findViewById(R.id.img_details_charm);
        praisedImage = findViewById(R.id.img_details_praised);

        makeSquare(recordingView);
        dataView.setOnClickListener(this);

        setStatusBarPadding(topView);

        GridLayoutManager gridlayoutManager = new GridLayoutManager(this, 2);
        // Nested scrolling is turned off so the grid moves with the outer NestedScrollView instead
        // of scrolling on its own.
        dataRecycler.setNestedScrollingEnabled(false);
        dataRecycler.setLayoutManager(gridlayoutManager);
        dataAdapter = new DetailsDataAdapter(this, this);
        dataRecycler.setAdapter(dataAdapter);

        giftAdapter = new DetailsGiftAdapter(this);

        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        albumRecycler.setLayoutManager(albumLayoutManager);
        albumAdapter = new DetailsAlbumAdapter(this, true);
        albumRecycler.setAdapter(albumAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        giftRecycler.setLayoutManager(layoutManager);
        giftRecycler.setAdapter(giftAdapter);
        giftAdapter.setOnItemClickListener(new BasicRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
            }
        });

        // presenter is only assigned inside getNetworkMonitor, so that method must have been
        // called before initViews reaches this line, or this call fails on null.
        presenter.updateUserInfo();
    }

    /**
     * Lazily creates the presenter on first call and returns that same instance afterwards.
     */
    @Override
    public UserInfoPresenter getNetworkMonitor() {
        if (presenter == null) {
            presenter = new UserInfoPresenter(this);
        }
        return presenter;
    }


    /**
     * Sets both width and height to the screen width truncated to int, e.g. 1080.6 gives a 1080 by
     * 1080 area.
     */
    private void makeSquare(View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = (int) screenWidth;
        lp.height = (int) screenWidth;
        view.setLayoutParams(lp);
    }

    /**
     * Must run after initViews because it reads screenWidth and registers listeners on views and
     * adapters created there.
     */
    public void bindListeners() {
        //设置标题栏颜色
        scrollThreshold = (int) (screenWidth - 200);

        scrollView.setOnScrollChangeListener(this);

        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        myTagLayout.setOnClickListener(this);
        flowTagLayout.setOnClickListener(this);
        aboutMeText.setOnClickListener(this);



        // An entry flagged as add opens AlbumActivity with request code 0 and marks a reload; any
        // other entry opens the large-image viewer over the full albums list, not the shortened
        // strip list.
        albumAdapter.setOnItemClickListener(new BasicRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                AlbumB albumB = (AlbumB) item;
                if (albumB.isAdd()) {
                    needsRefresh = true;
                    openActivityWithCode(AlbumActivity.class, 0);
                } else {
                    openLargeImage(albumB, albums);
                }
            }
        });

    }

    /**
     * Packs the tapped album and the whole list into an AlbumP and opens LargeImageActivity with
     * request code 12, whose result onActivityResult reads back.
     */
    private void openLargeImage(AlbumB albumB, List<AlbumB> albums) {
        AlbumP albumP = new AlbumP();
        albumP.setUser_albums(albums);
        albumP.setAlbum(albumB);
        openActivityWithFormAndCode(LargeImageActivity.class, albumP, 12);
    }

    /**
     * Replaces the view's layout params with full-width, 1dp-high LinearLayout params whose top
     * margin equals the status bar height, so content after it starts below the status bar that
     * setTransparentStatusBar leaves see-through.
     */
    public void setStatusBarPadding(View view){
        int statusBarHeight = BaseUtils.getStatusBarHeight(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(this,1f));
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Routes clicks by view id. Title-right, the info grid and either tag section open
     * EditProfileActivity and mark a reload, the tag sections also passing src "tag". About-me
     * opens PersonalSignatureActivity with code 1 and relies on its result instead of a reload.
     * Charm and wealth rows open their level pages through BaseUtils.openUrl.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_back) {
            finish();
        } else if (v.getId() == R.id.tv_title_right) {
            needsRefresh = true;
            openActivity(EditProfileActivity.class);
        }  else if (v.getId() == R.id.view_my_dateils_data) {
            //编辑资料
            needsRefresh = true;
            openActivity(EditProfileActivity.class);
        } else if (v.getId() == R.id.linear_details_my_tag
                || v.getId() == R.id.linear_details_flow_tag) {
            //去编辑资料

            needsRefresh = true;
            FansFollowParams params = new FansFollowParams();
            params.src = "tag";
            openActivityWithForm(EditProfileActivity.class, params);
        }  else if (v.getId() == R.id.txt_details_about_me) {
            openActivityWithCode(PersonalSignatureActivity.class, 1);
        } else if (v.getId() == R.id.linear_details_charm_value) {
            String url = "url://m/users/charm_level";
            BaseUtils.openUrl(url);
        } else if (v.getId() == R.id.linear_details_wealth_value) {
            String url = "url://m/users/wealth_level";
            BaseUtils.openUrl(url);
        }
    }

    /**
     * Window flags are applied before super.onCreate; initViews then requests data, and
     * bindListeners follows it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        initViews();

        bindListeners();

        // showUserDetail calls bindRecord on this player, so profile data must arrive after this
        // assignment.
        voicePlayer = new RecordView(this, this, "");
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * From API 21 the content is laid out under a transparent status bar whose background the app
     * draws; on API 19 and 20 only the translucent-status flag is OR-ed into the window
     * attributes; older versions are left unchanged.
     */
    public void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            // 状态栏透明和间距处理
            View decorView = getWindow().getDecorView();

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }


    /**
     * Stops banner auto-rotation and pauses voice playback while the page is hidden; onResume
     * restarts rotation.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopTurning();
        }
        if (voicePlayer != null) {
            voicePlayer.pausePlayback();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before reloading so one return to this page triggers exactly one reload.
        if (needsRefresh) {
            needsRefresh = false;
            presenter.updateUserInfo();
        }
        if (banner != null) {
            banner.startTurning();
        }
    }

    /**
     * Handles three bands of scrollY: at or above the top the bar is transparent with white text
     * and back icon; within (0, scrollThreshold] the background alpha is 255 times scrollY over
     * scrollThreshold, with white text up to a third of the threshold and dark text beyond; past
     * the threshold the bar is opaque white with dark text.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY <= 0) {
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            rightText.setTextColor(Color.parseColor("#FFFFFF"));
            backButton.setImageResource(R.drawable.image_white_return);
            titleBar.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
        } else if (scrollY > 0 && scrollY <= scrollThreshold) {
            // The float cast matters: integer division would give 0 for every scrollY below the
            // threshold; with a threshold of 880, scrollY 440 gives scale 0.5 and alpha 127.
            float scale = (float) scrollY / scrollThreshold;
            float alpha = (255 * scale);
            // Integer division, so a threshold of 880 switches to dark text above 293.
            if (scrollY <= scrollThreshold / 3) {
                titleText.setTextColor(Color.parseColor("#FFFFFF"));
                rightText.setTextColor(Color.parseColor("#FFFFFF"));
                backButton.setImageResource(R.drawable.image_white_return);
            } else {
                backButton.setImageResource(R.drawable.icon_back_finish);
                titleText.setTextColor(Color.parseColor("#333333"));
                rightText.setTextColor(Color.parseColor("#333333"));
            }
            titleBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            backButton.setImageResource(R.drawable.icon_back_finish);
            titleText.setTextColor(Color.parseColor("#333333"));
            rightText.setTextColor(Color.parseColor("#333333"));
            titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }
    }

    /**
     * Ignores the call while titleText is still unbound. Otherwise stores the response and
     * refreshes each section; sections without data are hidden, except about-me, which shows a
     * grey placeholder, and the charm and wealth badges, which become INVISIBLE.
     */
    @Override
    public void showUserDetail(UserDetailP p) {
        if (titleText == null) {
            return;
        }
        userDetail = p;
        updateAlbums(userDetail.getAlbums());
        titleText.setText(p.getNickname());
        // 设置文字
        if (!TextUtils.isEmpty(p.getWealth_value_text())) {
            wealthText.setText(p.getWealth_value_text());
        }
        if (!TextUtils.isEmpty(p.getCharm_value_text())) {
            charmText.setText(p.getCharm_value_text());
        }
        // Concatenating with an empty string turns the int count into text, since setText(int)
        // would treat it as a resource id.
        praisedText.setText("" + p.getCount_praised_num());
        if (!TextUtils.isEmpty(p.getAbout_me())) {
            aboutMeText.setTextColor(Color.parseColor("#333333"));
            aboutMeText.setText(p.getAbout_me());
        } else {
            aboutMeText.setTextColor(Color.parseColor("#999999"));
            aboutMeText.setText("未设置");
        }
        if (!TextUtils.isEmpty(p.getUser_mate_ask())) {
            mateAskLayout.setVisibility(View.VISIBLE);
            mateAskText.setText(p.getUser_mate_ask());
        } else {
            mateAskLayout.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(p.getCharm_image_url())) {

            charmImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, p.getCharm_image_url(), charmImage);
        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            charmImage.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(p.getWealth_image_url())) {
            wealthImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, p.getWealth_image_url(), wealthImage);
        } else {
            wealthImage.setVisibility(View.INVISIBLE);
        }




        //完善全部信息
        fillBasicInfo(p);
        //设置标签
        if (p.getMy_tags() != null && p.getMy_tags().length > 0) {
            // Own tags share one style and fill their own flow; the section is hidden when the
            // array is null or empty.
            List<TagMenuB> tagMenuBList = new ArrayList<>();
            for (int i = 0; i < p.getMy_tags().length; i++) {
                TagMenuB tagB = new TagMenuB(p.getMy_tags()[i], R.drawable.shape_my_tag, R.color.color_D26F49);
                tagMenuBList.add(tagB);
            }
            bindTags(tagMenuBList, myTagFlow);
            myTagLayout.setVisibility(View.VISIBLE);
        } else {
            myTagLayout.setVisibility(View.GONE);
        }


        // The six interest categories are merged into one list in a fixed order (sports, music,
        // food, movie, book/animation, footprint), each with its own background and text colour;
        // two sports tags and one movie tag give three chips, sports first.
        List<TagMenuB> tagMenuBList = new ArrayList<>();
        if (p.getSports_tags() != null && p.getSports_tags().length > 0) {
            for (int i = 0; i < p.getSports_tags().length; i++) {
                TagMenuB tagB = new TagMenuB(p.getSports_tags()[i], R.drawable.shape_tag_movement, R.color.color_5562CB);
                tagMenuBList.add(tagB);
            }
        }
        if (p.getMusic_tags() != null && p.getMusic_tags().length > 0) {
            for (int i = 0; i < p.getMusic_tags().length; i++) {
                TagMenuB tagB = new TagMenuB(p.getMusic_tags()[i], R.drawable.shape_tag_music, R.color.color_DA4951);
                tagMenuBList.add(tagB);
            }
        }
        if (p.getFood_tags() != null && p.getFood_tags().length > 0) {
            for (int i = 0; i < p.getFood_tags().length; i++) {
                TagMenuB tagB = new TagMenuB(p.getFood_tags()[i], R.drawable.shape_tag_food, R.color.color_DD6D0A);
                tagMenuBList.add(tagB);
            }
        }
        if (p.getMovie_tags() != null && p.getMovie_tags().length > 0) {
            for (int i = 0; i < p.getMovie_tags().length; i++) {
                TagMenuB tagB = new TagMenuB(p.getMovie_tags()[i], R.drawable.shape_tag_movie, R.color.color_1573C0);
                tagMenuBList.add(tagB);
            }
        }
        if (p.getBook_animation_tags() != null && p.getBook_animation_tags().length > 0) {
            for (int i = 0; i < p.getBook_animation_tags().length; i++) {
                TagMenuB tagB = new TagMenuB(p.getBook_animation_tags()[i], R.drawable.shape_tag_books, R.color.color_189562);
                tagMenuBList.add(tagB);
            }
        }
        if (p.getFootprint_tags() != null && p.getFootprint_tags().length > 0) {
            for (int i = 0; i < p.getFootprint_tags().length; i++) {
                TagMenuB tagB = new TagMenuB(p.getFootprint_tags()[i], R.drawable.shape_tag_travel, R.color.color_0098A7);
                tagMenuBList.add(tagB);
            }
        }
        // Shown only if at least one category contributed a tag.
        if (tagMenuBList.size() > 0) {
            flowTagLayout.setVisibility(View.VISIBLE);
            bindTags(tagMenuBList, flowTagFlow);
        } else {
            flowTagLayout.setVisibility(View.GONE);
        }

        // Same show-or-hide rule as showGiftList: a null or empty gift list hides the whole
        // section.
        if (p.getUser_gifts() != null && p.getUser_gifts().size() > 0) {
            giftAdapter.setData(p.getUser_gifts());
            giftLayout.setVisibility(View.VISIBLE);
        } else {
            giftLayout.setVisibility(View.GONE);
        }

        // Binds the voice signature URL, duration and its praise count to the player.
        voicePlayer.bindRecord(p.getVoice_signature_url(), p.getVoice_signature_duration(), p.getVoice_signatures_praised_num());
    }

    /**
     * Gift list from a separate response; a null response or an empty list hides the section.
     */
    @Override
    public void showGiftList(UserGiftP p) {
        if (p != null && p.getUser_gifts() != null && p.getUser_gifts().size() > 0) {
            giftAdapter.setData(p.getUser_gifts());
            giftLayout.setVisibility(View.VISIBLE);
        } else {
            giftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The banner gets the full list and the strip a copy without its first element, e.g. four
     * albums give four banner pages and three strip items; a null or empty list leaves the strip
     * empty.
     */
    public void updateAlbums(List<AlbumB> albums) {
        bindAlbumBanner(albums);
        // Cleared and refilled on each call so entries from an earlier list never remain.
        albumItems.clear();
        if (albums != null) {
            albumItems.addAll(albums);
            if (albumItems.size() > 0) {
                albumItems.remove(0);
            }
        }
        albumAdapter.setData(albumItems);

    }

    /**
     * 绑定相册
     */
    private void bindAlbumBanner(List<AlbumB> newAlbums) {

        // The field is updated before the guard, so banner clicks and the large-image viewer see
        // the new list even when the banner itself is skipped because it is missing or the
        // activity is finishing or destroyed.
        this.albums = newAlbums;
        if (albums == null || banner == null || isFinishing() || isDestroyed()) {
            return;
        }
        // Each page uses the item_localimage_large layout with AlbumImageHolder; page indicators
        // are shown and page clicks arrive at onItemClick(int).
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public AlbumImageHolder createHolder(View itemView) {
                return new AlbumImageHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_localimage_large;
            }
        }, albums).setPointViewVisible(true).setOnItemClickListener(this);


    }

    /**
     * Rows come in fixed order: ID, sex and age are always added; height only when positive; city,
     * marital status, education, occupation, income and school only when their text is non-empty.
     * A sex value of 1 picks the first label, any other value the second.
     */
    private void fillBasicInfo(UserDetailP p) {
        dataItems.clear();



        EditProfileB user_id = new EditProfileB("ID:", String.valueOf(p.getUid()));
        dataItems.add(user_id);
        EditProfileB sex = new EditProfileB("性别:", p.getSex() == 1 ? "男" : "女");
        dataItems.add(sex);
        EditProfileB age = new EditProfileB("年龄:", String.valueOf(p.getAge()));
        dataItems.add(age);
        if (p.getHeight() > 0) {
            EditProfileB height = new EditProfileB("身高:", String.valueOf(p.getHeight()));
            dataItems.add(height);
        }
        if (!TextUtils.isEmpty(p.getCity_name())) {
            EditProfileB city = new EditProfileB("所在地:", p.getCity_name());
            dataItems.add(city);
        }
        if (!TextUtils.isEmpty(p.getMarital_status_text())) {
            EditProfileB marital_status = new EditProfileB("情感状态:", p.getMarital_status_text());
            dataItems.add(marital_status);
        }
        if (!TextUtils.isEmpty(p.getEducation_text())) {
            EditProfileB education_text = new EditProfileB("学历:", p.getEducation_text());
            dataItems.add(education_text);
        }
        if (!TextUtils.isEmpty(p.getOccupation_name())) {
            EditProfileB occupation_name = new EditProfileB("职业:", p.getOccupation_name());
            dataItems.add(occupation_name);
        }
        if (!TextUtils.isEmpty(p.getIncome_text())) {
            EditProfileB income_text = new EditProfileB("年收入:", p.getIncome_text());
            dataItems.add(income_text);
        }
        if (!TextUtils.isEmpty(p.getEducation_name())) {
            EditProfileB education_name = new EditProfileB("毕业院校:", p.getEducation_name());
            dataItems.add(education_name);
        }
        dataAdapter.setData(dataItems);
    }

    /**
     * 绑定标签
     */
    public void bindTags(List<TagMenuB> tagBs, TagFlowLayout tagFlow) {

        // Builds a fresh adapter over the given list on each call; each chip is inflated from
        // item_tag and styled from the TagMenuB's drawable and colour resource ids.
        TagAdapter<TagMenuB> mFlowAdapter = new TagAdapter<TagMenuB>(tagBs) {

            @Override
            public View getView(FlowLayout parent, int position, TagMenuB mTag) {


                TextView view = (TextView) LayoutInflater.from(MyDetailsActivity.this).inflate(R.layout.item_tag, parent, false);
                view.setText(mTag.getName());
                view.setBackground(MyDetailsActivity.this.getDrawable(mTag.getTagBg()));
                view.setTextColor(MyDetailsActivity.this.getResources().getColor(mTag.getTextColor()));
                return view;
            }
        };
        // Tapping any chip marks a reload and opens profile editing with src "tag".
        tagFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                needsRefresh = true;
                FansFollowParams params = new FansFollowParams();
                params.src = "tag";
                openActivityWithForm(EditProfileActivity.class, params);
                return false;
            }
        });
        tagFlow.setAdapter(mFlowAdapter);
    }


    /**
     * Presenter callback after a save: when the returned map holds a non-empty about_me it is
     * written into userDetail and shown; otherwise nothing changes.
     */
    @Override
    public void showSendResult(HashMap<String, String> hashMap) {
        if (!TextUtils.isEmpty(hashMap.get("about_me"))) {
            userDetail.setAbout_me(hashMap.get("about_me"));
            aboutMeText.setText(userDetail.getAbout_me());
        }
    }

    /**
     * Results without data are ignored. Code 1 carries the new about-me text and sends it to the
     * presenter unless empty. Code 12 returns an AlbumP from the large-image viewer: its count_num
     * is added to the praise total, e.g. 10 plus 3 shows 13, and its album list replaces banner
     * and strip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            // Cleared first so a stale entry from a previous save is never resent, even when this
            // one stops at the empty-text check.
            params.clear();
            String aboutMeString = data.getStringExtra("about_me");
            if (TextUtils.isEmpty(aboutMeString)) {
                return;
            }
            params.put("about_me", aboutMeString);
            presenter.saveUserInfo(params);
        } else if (requestCode == 12) {
            // A null result or one without an album list leaves the page untouched.
            AlbumP albumP = (AlbumP) AppHub.getAppEngine().readExtra(data);
            if (albumP != null && albumP.getUser_albums() != null) {
                userDetail.setCount_praised_num(userDetail.getCount_praised_num() + albumP.getCount_num());
                praisedText.setText("" + userDetail.getCount_praised_num());
                updateAlbums(albumP.getUser_albums());
            }
        }
    }

    /**
     * Adds one to both the voice-signature praise count and the total praise count, then shows the
     * new total; userDetail must already be loaded.
     */
    @Override
    public void showGiftEmpty() {
        userDetail.setVoice_signatures_praised_num(userDetail.getVoice_signatures_praised_num()+1);
        userDetail.setCount_praised_num(userDetail.getCount_praised_num() + 1);
        praisedText.setText("" + userDetail.getCount_praised_num());
    }

    /**
     * Marks a reload and opens profile editing.
     */
    @Override
    public void showGiftLoading() {
        needsRefresh = true;
        openActivity(EditProfileActivity.class);
    }

    /**
     * Banner page click; position indexes the full albums list that was handed to the banner.
     */
    @Override
    public void onItemClick(int position) {
        openLargeImage(albums.get(position), albums);

    }

    /**
     * Marks a reload so returning from the requested screen refreshes the profile.
     */
    @Override
    public void jumpTo(Class<? extends Activity> clz, Form form) {
        needsRefresh = true;
        openActivityWithForm(clz, form);
    }
}
