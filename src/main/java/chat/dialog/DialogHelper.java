/*
 * Static helpers that build two kinds of dialog. showBottomListDialog inflates a list layout into
 * a bottom sheet, shows one centred row per string, reports the index of the tapped row and then
 * closes. The confirm helpers put their texts into a Bundle, set that Bundle as the arguments of a
 * CustomDialogFragment, attach the listener and show the fragment through the given
 * FragmentManager.
 */
package chat.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.app.chat.R;
import com.app.chat.dialog.CustomDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.AppUtils;

import java.util.List;

public class DialogHelper {

    //底部弹出列表
    public static void showBottomListDialog(Context context, List<String> items, OnItemSelectListener listener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.Chat_BottomSheetDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.chat_dialog_bottom_sheet_item_list_layout, null);
        ListView listView = layout.findViewById(R.id.listView);
        TextView tvCancel = layout.findViewById(R.id.tvCancel);
        // Rows use the platform simple_list_item_1 layout, whose root is a TextView, and that is
        // why the cast in getView holds.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The transparent background, 16dp top and bottom padding and centring are applied
                // on every call, so recycled convertViews get the same style as new rows.
                view.setBackground(new ColorDrawable(Color.TRANSPARENT));
                view.setPadding(0, AppUtils.dp2px(context, 16), 0, AppUtils.dp2px(context, 16));
                view.setGravity(Gravity.CENTER);
                return view;
            }
        };
        listView.setDivider(new ColorDrawable(Color.parseColor("#DDDDDD")));
        // 0.5dp hairline divider; dp2px converts the dp value to pixels for this context.
        listView.setDividerHeight(AppUtils.dp2px(context, 0.5f));
        listView.setAdapter(adapter);
        // Cancel closes the sheet without calling the listener.
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position is the index into items, so tapping the second string reports 1; the
            // callback runs before the sheet is dismissed.
            listener.onItemSelected(position);
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setDismissWithAnimation(true);
        dialog.setContentView(layout);
        dialog.show();
    }

    //默认确定取消二次确认提示弹窗
    public static void showConfirmDialog(FragmentManager fragmentManager, String content, ConfirmListener listener) {
        // Passes empty strings for the confirm and cancel texts; CustomDialogFragment decides
        // which labels it shows in that case.
        showCustomConfirmDialog(fragmentManager, content, "", "", listener);
    }

    //自定义确定取消二次确认提示弹窗
    public static void showCustomConfirmDialog(FragmentManager fragmentManager, String content, String confirmText, String cancelText, ConfirmListener listener) {
        CustomDialogFragment dialogFragment1 = new CustomDialogFragment();
        Bundle bundle = new Bundle();
        // The three texts are stored under the keys content, confirm and cancel, so a key renamed
        // here must match the key the fragment reads.
        bundle.putString("content", content);
        bundle.putString("confirm", confirmText);
        bundle.putString("cancel", cancelText);
        dialogFragment1.setArguments(bundle);
        dialogFragment1.setConfirmCallback(listener);
        // The fragment is shown with an empty tag, so a lookup by tag cannot tell several of these
        // dialogs apart.
        dialogFragment1.show(fragmentManager, "");
    }
}
