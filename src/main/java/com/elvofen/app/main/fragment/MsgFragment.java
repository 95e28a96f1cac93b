/*
 * Shows the static message tab layout, with no presenter and no data loading of its own.
 */
package com.elvofen.app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.fragment.BaseLazyFragment;
import com.elvofen.app.main.R;

/**
 * 消息
 */
public class MsgFragment extends BaseLazyFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    /**
     * The lazy first-load hook is empty, so nothing is fetched when this tab first appears.
     */
    @Override
    public void loadData() {
    }
}
