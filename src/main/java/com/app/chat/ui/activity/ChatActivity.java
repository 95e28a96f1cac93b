/*
 * Hosts a single ChatMessageFragment in the flFragment container of its layout.
 */
package com.app.chat.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.chat.R;
import com.app.chat.ui.fragment.ChatMessageFragment;

public class ChatActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_chat_activity_layout);
        // On recreation the fragment manager restores the earlier fragment, so adding one here too
        // would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.add(R.id.flFragment, new ChatMessageFragment());
        beginTransaction.commit();
    }
}
