/*
 * Drives the login screen: it checks that the phone and password fields are non-empty, then sends
 * the phone and an MD5 hash of the password as request 3. A returned Register is saved, published
 * in Constants.register, and followed by request 21 for the contact list. When that reply arrives,
 * the contacts go into Constants.allContact, the password field is cleared and HomeFragment is
 * opened. The fields phone and pw carry the values typed at click time into the reply handler.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.SharedPreferences;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.AllContact;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Register;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.MD5;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends ZhuzhuBaseFragment implements View.OnClickListener {

    private EditText photo_et, pw_et;
    /**
     * Set from the trimmed field text in onClick and read again in getResult to persist them, so
     * they must keep the submitted values until reply 3 arrives; onShow also overwrites phone from
     * preferences.
     */
    private String phone, pw;
    private ImageView phone_iv, pw_iv;
    /**
     * Private "weTeam" store; getResult writes the keys "phone" and "pwd", and onShow reads
     * "phone" back.
     */
    private SharedPreferences preferences;

    @Override
    protected void initView() {
        setTitleViewHidden(true);
        getView(R.id.login_tv).setOnClickListener(this);
        getView(R.id.forget_pw_tv).setOnClickListener(this);
        getView(R.id.new_user_tv).setOnClickListener(this);

        photo_et = (EditText) getView(R.id.photo_et);
        phone_iv = (ImageView) getView(R.id.phone_iv);
        pw_iv = (ImageView) getView(R.id.pw_iv);
        pw_et = (EditText) getView(R.id.pw_et);

        // Both fields start empty when the view is built; onShow refills the phone afterwards.
        photo_et.setText("");
        pw_et.setText("");

        preferences = baseactivity.getSharedPreferences("weTeam", baseactivity.MODE_PRIVATE);

        photo_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon tracks whether the field has text: typing the first character switches
                // it to blue, and deleting the last switches it back.
                if (TextUtils.isEmpty(s)) {
                    phone_iv.setImageResource(R.drawable.login_phone);
                } else {
                    phone_iv.setImageResource(R.drawable.login_phone_blue);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pw_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    pw_iv.setImageResource(R.drawable.login_pw);
                } else {
                    pw_iv.setImageResource(R.drawable.login_pw_blue);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_login;
    }

    public void onShow() {
        super.onShow();
        baseactivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        ((MainActivity) baseactivity).slidingMenuCanScroll(false);
        ((MainActivity) baseactivity).setHideControl(true);
        // Null until a successful login has stored a phone, so a first-time user sees no prefilled
        // number.
        phone = preferences.getString("phone", null);
        photo_et.setText(phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv:
                phone = photo_et.getText().toString().trim();
                pw = pw_et.getText().toString().trim();

                // Phone is checked before password, so at most one toast appears and the phone
                // message wins when both are empty.
                if (TextUtils.isEmpty(phone)) {
                    baseactivity.showToast(getResources().getString(R.string.marked_words1));
                } else if (TextUtils.isEmpty(pw)) {
                    baseactivity.showToast(getResources().getString(R.string.marked_words2));
                } else {

                    login();
                }
                break;
            case R.id.forget_pw_tv:
                baseactivity.add(ForgetPWFragment.class);
                break;
            case R.id.new_user_tv:
                //注册
                baseactivity.add(RegisterFragment.class);
                break;
        }
    }

    private void login() {

        // Parameters are positional: phone first, then the password hash.
        List<Object> list = new ArrayList<Object>();
        list.add(phone);
        list.add(MD5.GetMD5Code(pw));

        baseactivity.setPost(true);
        // Blanks any token kept from an earlier Register before the login request is sent.
        if (Constants.register != null) {
            Constants.register.setToken("");
        }
        baseactivity.setHaveHeader(
                true);
        getData(3, list, true);
    }

    @Override
    public void getResult(Message msg) {
        super.getResult(msg);
        switch (msg.what) {
            case 3:

                // A null Register leaves the screen as it is, with no message and no second
                // request.
                Result<Register> result = (Result<Register>) msg.obj;
                Register register = result.getResult();
                if (register != null) {
                    preferences.edit().putString("phone", phone).commit();
                    preferences.edit().putString("pwd", pw).commit();
                    Constants.register = register;
                    baseactivity.setPost(false);
                    baseactivity.setHaveHeader(
                            true);
                    // The contact request carries no parameters and is sent with setPost(false),
                    // unlike the login call.
                    getData(21, null, true);
                }
                break;
            case 21:
                Result<AllContact> result_ac = (Result<AllContact>) msg.obj;

                AllContact ac = result_ac.getResult();
                // An empty AllContact is substituted, so Constants.allContact is never null after
                // this branch.
                if (ac == null) {
                    ac = new AllContact();
                }
                Constants.allContact = ac;
                // Clearing the password means a return to this screen shows only the saved phone.
                pw_et.setText("");
                baseactivity.add(HomeFragment.class);
                break;

        }
    }
}
