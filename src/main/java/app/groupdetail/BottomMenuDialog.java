package app.groupdetail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.qq.qcloud.R;

/**
 * Menu at the bottom of a group page. Type 2 is a face group (change cover, rename); type 3 is an
 * album (change cover, rename, pin or unpin, delete). A tapped row closes the menu and is handed to
 * the listener as the clicked view, so the page tells the rows apart by their ids.
 */
public class BottomMenuDialog extends DialogFragment implements View.OnClickListener {

    public static final String ARG_MENU_TYPE = "menu_type";

    public View.OnClickListener listener;
    public boolean top;
    public TextView topView;

    public static BottomMenuDialog createInstance(int type) {
        BottomMenuDialog dialog = new BottomMenuDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MENU_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the album is pinned now; the pin row then offers to unpin it.
     */
    public void setTopState(boolean top) {
        this.top = top;
        if (topView != null) {
            topView.setText(top ? R.string.group_menu_cancel_top : R.string.group_menu_top);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_group_detail_menu, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        boolean album = getArguments() != null && getArguments().getInt(ARG_MENU_TYPE) == 3;
        int[] faceRows = {R.id.group_face_change_cover_tv, R.id.group_face_change_name_tv};
        int[] albumRows = {R.id.group_album_change_cover_tv, R.id.group_album_change_name_tv,
                R.id.group_album_top_tv, R.id.group_album_delete_tv};
        for (int id : faceRows) {
            View row = view.findViewById(id);
            row.setVisibility(album ? View.GONE : View.VISIBLE);
            row.setOnClickListener(this);
        }
        for (int id : albumRows) {
            View row = view.findViewById(id);
            row.setVisibility(album ? View.VISIBLE : View.GONE);
            row.setOnClickListener(this);
        }
        view.findViewById(R.id.group_menu_cancel_tv).setOnClickListener(this);
        topView = (TextView) view.findViewById(R.id.group_album_top_tv);
        setTopState(top);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (v.getId() != R.id.group_menu_cancel_tv && listener != null) {
            listener.onClick(v);
        }
    }
}
