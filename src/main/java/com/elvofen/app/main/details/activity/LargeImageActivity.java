/*
 * Full-screen pager over a user's album photos. It opens at the photo matching the passed album
 * and shows the page position and that photo's praise count. Tapping the count sends a request
 * through ReportPresenter. Each showContent callback then raises that photo's count and a session
 * total. Leaving through back or the top-left button returns the album list and that total in an
 * AlbumP under "param". Tapping a photo finishes without setting a result.
 */
package com.elvofen.app.main.details.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.bean.AlbumB;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.gyf.immersionbar.ImmersionBar;
import com.elvofen.app.main.R;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import app.util.BaseUtils;
import app.util.ImageLoader;
import app.ui.presenter.ReportPresenter;
import app.ui.contract.LoadingView;

import java.util.List;

/**
 * 相册大图展示
 */
public class LargeImageActivity extends CoreActivity implements LoadingView, View.OnClickListener {

    /**
     * When the extra is missing, onCreate finishes at once and initializes no views.
     */
    public AlbumP albumProtocol;
    private ConvenientBanner banner;
    private TextView topCenterText, praisedText;
    private ImageView topLeftButton;
    /**
     * Index of the page on screen, kept current by pageChangeListener and read by onClick and
     * showContent.
     */
    private int currentIndex;
    private List<AlbumB> albums;
    private AlbumB currentAlbum;
    /**
     * Number of showContent callbacks in this session, returned to the caller as count_num.
     */
    public int praisedCount;
    private ReportPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_large_image;
    }

    @Override
    public boolean isImmersionBarEnabled() {
        // initViews sets the transparent status bar itself through ImmersionBar.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumProtocol = (AlbumP) getExtraData();
        if (albumProtocol == null) {
            finish();
            return;
        }
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        ImmersionBar.with(this).transparentStatusBar().init();
        topCenterText = findViewById(R.id.txt_top_center);
        praisedText = findViewById(R.id.txt_large_praised);
        banner = (ConvenientBanner) findViewById(R.id.convenient_banner);
        // With no albums the method stops before the banner is filled or the index and labels are
        // set.
        if (BaseUtils.isListEmpty(albumProtocol.getUser_albums())) {
            return;
        }
        albums = albumProtocol.getUser_albums();
        currentAlbum = albumProtocol.getAlbum();
        // Sets the album owner as the presenter's target before any praise request can be sent.
        presenter.setTargetId(albumProtocol.getAlbum_user_id());
        setupBanner(albumProtocol.getUser_albums());
        banner.setVisibility(View.VISIBLE);
        // Example: if the passed album is the third of five photos, the index is 2 and the label
        // reads 3/5.
        currentIndex = findCurrentIndex();
        topCenterText.setText(currentIndex + 1 + "/" + albums.size());
        AlbumB albumB = albums.get(currentIndex);
        praisedText.setText("被赞(" + albumB.getPraised_num() + ")");
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a photo finishes directly, so no result is set.
                finish();
            }
        });
    }
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeping this in step with the pager makes praise taps and showContent act on the
            // photo now shown.
            currentIndex = position;
            AlbumB albumB = albums.get(position);
            praisedText.setText("被赞(" + albumB.getPraised_num() + ")");
            if (albums != null) {
                topCenterText.setText(position + 1 + "/" + albums.size());
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int direction) {}

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {}
    };
    @Override
    public void showContent() {
        // Updates the count locally instead of reloading. Example: a photo at 7 praises shows
        // 被赞(8), and praisedCount rises by one.
        praisedCount++;
        AlbumB albumB = albums.get(currentIndex);
        albumB.setPraised_num(albumB.getPraised_num() + 1);
        praisedText.setText("被赞(" + albumB.getPraised_num() + ")");
    }

    private void setupBanner(List<AlbumB> list) {
        albums = list;
        if (banner == null) {
            return;
        }
        // Skips filling the pager once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public PhotoHolder createHolder(View itemView) {
                return new PhotoHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_localimage;
            }
        }, list)
                .setFirstItemPos(findCurrentIndex())
                .setOnPageChangeListener(pageChangeListener);
    }

    public class PhotoHolder extends Holder<AlbumB> {

        private ImageView imageView;

        public PhotoHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(AlbumB data) {
            // Loads nothing when the image view is unbound or the URL is empty, so the page stays
            // blank.
            if (imageView == null) {
                return;
            }
            if (TextUtils.isEmpty(data.getImage_url())) {
                return;
            }
            ImageLoader.loadImage(LargeImageActivity.this, data.getImage_url(), imageView);
        }
    }

    /**
     * Matches the current album to a photo by image URL, and the first match wins. It falls back
     * to 0 when there is no current album or no URL matches.
     */
    private int findCurrentIndex() {
        if (currentAlbum != null) {
            for (int i = 0; i < albums.size(); i++) {
                if (TextUtils.equals(albums.get(i).getImage_url(), currentAlbum.getImage_url())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void bindClickListeners() {
        topLeftButton = (ImageView) this.findViewById(R.id.iv_top_left);
        topLeftButton.setOnClickListener(this);
        praisedText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        returnResult();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_top_left) {
            returnResult();
        } else if (v.getId() == R.id.txt_large_praised) {
            AlbumB albumB = albums.get(currentIndex);
            // A photo with a positive id gets a praise request carrying that id; otherwise
            // cancelReport is called instead.
            if (albumB.getId() > 0) {
                presenter.reportUser(String.valueOf(albumB.getId()));
            } else {
                presenter.cancelReport();
            }
        }
    }

    private void returnResult() {
        AlbumP result = new AlbumP();
        result.setUser_albums(albums);
        result.setCount_num(praisedCount);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", result);
        intent.putExtras(bundle);
        // Result code 0 is the value of RESULT_CANCELED. The caller reads the AlbumP from the
        // "param" extra.
        setResult(0, intent);
        finish();
    }

    @Override
    public ReportPresenter getNetworkMonitor() {
        // Creates the presenter on first call and reuses it afterwards.
        if (presenter == null) {
            presenter = new ReportPresenter(this);
        }
        return presenter;
    }
}
