/*
 * Collects a password for extracting an archive and hands it to an UnZipListener set by the host.
 * A text watcher shows the clear icon and enables the confirm button only while the field has
 * text. Both the Enter key and the confirm button send a non-empty password, and an empty one
 * shows a bubble instead. The host reacts to a wrong password with showPasswordErr and resets the
 * screen with reInit or hidePasswordErr. initView binds every view these methods touch, so it must
 * run first.
 */
package com.qq.qcloud.preview;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.helper.SoftKeyboardStateListener;

public class UnZipPasswordFragment extends BaseFragment implements View.OnClickListener{

    private EditText mTvPwdInput;
    private ImageView mBtnPwdCancel;
    private TextView mBtnPwdCommfire;
    private TextView mErrText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_unzip_verify, container, false);
        initView(view);
        return view;
    }

    private void initInputView() {
        mTvPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires when code clears the field, so showPasswordErr, reInit and the
                // clear icon all hide the icon and disable confirm.
                if (s.length() == 0) {
                    mBtnPwdCancel.setVisibility(View.GONE);
                    mBtnPwdCommfire.setEnabled(false);
                } else {
                    mBtnPwdCancel.setVisibility(View.VISIBLE);
                    mBtnPwdCommfire.setEnabled(true);
                }
            }
        });
        mTvPwdInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is handled on key down, and the matching key up is also consumed so the
                // Enter does not reach other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // With no listener set, Enter is consumed and nothing else happens.
                    if (unZipListener != null){
                        String password = mTvPwdInput.getText().toString();
                        if(TextUtils.isEmpty(password)){
                            showBubbleFail(R.string.un_zip_password_cant_null);
                            return true;
                        }
                        unZipListener.unZip(mTvPwdInput.getText().toString());
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });

        // Focus is taken now, and the keyboard is shown from a posted runnable, so it runs after
        // the current message on the handler, once the view is set up.
        mTvPwdInput.setFocusable(true);
        mTvPwdInput.setFocusableInTouchMode(true);
        mTvPwdInput.requestFocus();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardStateListener.showSoftKeyboard();
            }
        });
    }

    private void initView(View v) {
        mTvPwdInput = (EditText)v.findViewById(R.id.tv_password);
        mBtnPwdCancel = (ImageView) v.findViewById(R.id.img_cancel);
        mBtnPwdCommfire = (TextView) v.findViewById(R.id.btn_pwd_comfire);
        mErrText = v.findViewById(R.id.err_password_text);
        mBtnPwdCancel.setOnClickListener(this);
        mBtnPwdCommfire.setOnClickListener(this);
        initInputView();
    }

    public void hidePasswordErr(){
       mErrText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The empty check still matters, because the button's enabled state only updates after the
        // text first changes.
        if (id == R.id.btn_pwd_comfire) {
            if (unZipListener != null){
                String password = mTvPwdInput.getText().toString();
                if(TextUtils.isEmpty(password)){
                    showBubbleFail(R.string.un_zip_password_cant_null);
                    return;
                }
                unZipListener.unZip(password);
            }
        } else if (id == R.id.img_cancel) {
            // Clearing the field triggers the text watcher, which hides this icon and disables
            // confirm.
            mTvPwdInput.setText("");
        }

    }

    public void reInit(){
        hidePasswordErr();
        mTvPwdInput.setText("");
    }

    private UnZipListener unZipListener;

    public void setUnZipListener(UnZipListener unZipListener) {
        this.unZipListener = unZipListener;
    }

    /**
     * Clearing the text also disables confirm through the text watcher, so after an error the user
     * must type the password again.
     */
    public void showPasswordErr(){
        mTvPwdInput.setText("");
        mErrText.setVisibility(View.VISIBLE);
    }

    public interface UnZipListener{
        void unZip(String  pwd);
    }
}
