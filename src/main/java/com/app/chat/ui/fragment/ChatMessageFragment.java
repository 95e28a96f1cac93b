package com.app.chat.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * The page ChatActivity hosts; it has no views of its own.
 */
public class ChatMessageFragment extends Fragment {
}
