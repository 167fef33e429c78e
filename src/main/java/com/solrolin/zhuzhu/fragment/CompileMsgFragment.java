/*
 * Runs a profile editing screen. On a show with no known "type" it fills every field from the
 * cached Constants.account and Constants.circles; otherwise it updates one text field from the
 * "MSG" that a SetMsgFragment editor carries back. Text rows open that editor, while sex,
 * industry, location and avatar are chosen in place. Leaving through the back button or
 * MainActivity's back hook calls save, which posts request 6; its result triggers request 5 to
 * reload the account, and that result goes back. A new avatar is uploaded at once as request 40.
 */
package com.solrolin.zhuzhu.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Register;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.BitmapUtil;
import com.solrolin.zhuzhu.view.ChooseIndustryPopupWindows;
import com.solrolin.zhuzhu.view.ChooseLoctionPopupWindows;
import com.solrolin.zhuzhu.view.ChoosePhotoPopupWindows;
import com.solrolin.zhuzhu.view.CityView;

import java.util.ArrayList;
import java.util.List;

public class CompileMsgFragment extends ZhuzhuBaseFragment implements
        View.OnClickListener {

    private TextView name_tv, M_tv, F_tv, nickname_tv, Industry_tv,
            Location_tv, WeChat_tv, Mail_tv, qq_tv, Mobile_tv, Signature_tv;
    private RelativeLayout sex_m_rl, sex_f_rl;

    @Override
    protected void initView() {
        // The back button first clears the back hook that onShow registers, then saves; the
        // fragment leaves only when the request 5 result arrives in getResult.
        setLeftCustomView(R.drawable.back, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((MainActivity) baseactivity).setFragmentBack(null);
                save();
            }
        });

        name_tv = (TextView) getView(R.id.name_tv);
        M_tv = (TextView) getView(R.id.M_tv);
        F_tv = (TextView) getView(R.id.F_tv);
        nickname_tv = (TextView) getView(R.id.nickname_tv);
        Industry_tv = (TextView) getView(R.id.Industry_tv);
        Location_tv = (TextView) getView(R.id.Location_tv);
        WeChat_tv = (TextView) getView(R.id.WeChat_tv);
        Mail_tv = (TextView) getView(R.id.Mail_tv);
        qq_tv = (TextView) getView(R.id.qq_tv);
        Mobile_tv = (TextView) getView(R.id.Mobile_tv);
        Signature_tv = (TextView) getView(R.id.Signature_tv);

        sex_m_rl = (RelativeLayout) getView(R.id.sex_m_rl);
        sex_f_rl = (RelativeLayout) getView(R.id.sex_f_rl);

        avatar_iv = (ImageView) getView(R.id.avatar_iv);

        setListen();

        // Builds a city picker dialog whose neutral button copies the CityView province and city
        // into the fields and shows them joined by a single space.
        View view = LayoutInflater.from(baseactivity).inflate(
                R.layout.view_dialog_city, null);
        cityView = (CityView) view.findViewById(R.id.city);
        dialog = new AlertDialog.Builder(baseactivity).setView(view)
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialog.dismiss();
                        province = cityView.getCountry();
                        city = cityView.getCity();
                        Location_tv.setText(province + " " + city);
                    }

                }).setNegativeButton("取消", null).create();
    }

    /**
     * Entries are positional, so reordering or inserting one shifts every later slot sent with
     * request 6; the signature text fills both slot 7 and slot 11, and the industry id is wrapped
     * in braces, so id 4 is sent as "{4}".
     */
    protected void save() {
        List<Object> list = new ArrayList<Object>();
        list.add(name_tv.getText().toString());
        list.add(sex);
        list.add("{" + Industr_type + "}");
        // The picture comes from the account field, which the default branch of onShow or a
        // request 40 result sets.
        list.add(account.getPic());
        list.add(WeChat_tv.getText().toString());
        list.add(qq_tv.getText().toString());
        list.add(Mail_tv.getText().toString());
        list.add(Signature_tv.getText().toString());
        list.add(province);
        list.add(city);
        list.add(nickname_tv.getText().toString());
        list.add(Signature_tv.getText().toString());

        // The activity's request mode is set before each getData call, so request 6 goes out as a
        // post with the header flag on.
        baseactivity.setPost(true);
        baseactivity.setHaveHeader(true);
        getData(6, list, true);
    }

    private void setListen() {
        name_tv.setOnClickListener(this);
        getView(R.id.nickname_ll).setOnClickListener(this);
        getView(R.id.Password_ll).setOnClickListener(this);
        getView(R.id.Industry_ll).setOnClickListener(this);
        getView(R.id.Competence_Tab_ll).setOnClickListener(this);
        getView(R.id.Location_ll).setOnClickListener(this);
        getView(R.id.WeChat_ll).setOnClickListener(this);
        getView(R.id.Mail_ll).setOnClickListener(this);
        getView(R.id.QQ_ll).setOnClickListener(this);
        getView(R.id.Mobile_ll).setOnClickListener(this);
        getView(R.id.Signature_ll).setOnClickListener(this);
        sex_m_rl.setOnClickListener(this);
        sex_f_rl.setOnClickListener(this);
        avatar_iv.setOnClickListener(this);
    }

    /**
     * These ids travel under the "type" key to SetMsgFragment and come back to onShow; 6 is not
     * used, and any other value falls to the default branch of onShow.
     */
    private static final int type_name = 1;
    private static final int type_nickname = 2;
    private static final int type_WeChat = 3;
    private static final int type_Mail = 4;
    private static final int type_qq = 5;
    private static final int type_Signature = 7;

    @Override
    public void onShow() {
        super.onShow();
        Bundle bundle = getBundle();
        // Bundle.getInt returns 0 when "type" is absent, which selects the full reload branch; the
        // back hook registered next is set again each time onShow runs, after the text rows
        // cleared it.
        int type = bundle.getInt("type");
        ((MainActivity) baseactivity)
                .setFragmentBack(new MainActivity.FragmentBackInterface() {

                    @Override
                    public void back() {
                        save();
                    }
                });
        String wc, qq, Signature, Mail;
        switch (type) {
            case type_name:
                String name = bundle.getString("MSG");
                if (name != null) {
                    // An empty edit is shown as one space, and a null leaves the previous text as
                    // it was; only the nickname case also turns null into a space.
                    if (name.equals(""))
                        name = " ";
                    name_tv.setText(name);
                }
                break;
            case type_nickname:
                String nickname = bundle.getString("MSG");
                if (nickname != null) {
                    if (nickname.equals(""))
                        nickname = " ";
                    nickname_tv.setText(nickname);
                } else {
                    nickname_tv.setText(" ");
                }
                break;
            case type_WeChat:
                wc = bundle.getString("MSG");
                if (wc != null) {
                    if (wc.equals(""))
                        wc = " ";
                    WeChat_tv.setText(wc);
                }
                break;
            case type_Mail:
                Mail = bundle.getString("MSG");
                if (Mail != null) {
                    if (Mail.equals(""))
                        Mail = " ";
                    Mail_tv.setText(Mail);
                }
                break;
            case type_qq:
                qq = bundle.getString("MSG");
                if (qq != null) {
                    if (qq.equals(""))
                        qq = " ";
                    qq_tv.setText(qq);
                }
                break;
            case type_Signature:
                Signature = bundle.getString("MSG");
                if (Signature != null) {
                    if (Signature.equals(""))
                        Signature = " ";
                    Signature_tv.setText(Signature);
                }
                break;
            default:
                // This branch sets the account field that save and the avatar path depend on; when
                // the cached account is null, no field is filled.
                account = Constants.account;
                if (account != null) {
                    // Concatenating with "" turns a null name into the text "null" instead of
                    // failing.
                    name_tv.setText(account.getRealname() + "");
                    nickname_tv.setText(account.getName() + "");
                    sex = account.getSex();
                    setSex();

                    if (Constants.circles != null
                            && Constants.circles.size() != 0) {

                        // Only the first circle is used; Industr_type keeps its previous value
                        // when there is no circle.
                        if (Constants.circles.get(0)!=null) {
							Industry_tv.setText(Constants.circles.get(0).getName()+"");
							Industr_type = Constants.circles.get(0).getId();
						}else {
							Industry_tv.setText("");
						}
                    }else {
						Industry_tv.setText("");
					}
                    province = account.getProvince();
                    city = account.getCity();
                    // Unlike both pickers, this joins province and city with no space, so "A" and
                    // "B" show as "AB".
                    Location_tv.setText(province + city);
                    WeChat_tv.setText(account.getWeixin());
                    Mail_tv.setText(account.getEmail());
                    qq_tv.setText(account.getQq());
                    Mobile_tv.setText(account.getMobile());

                    baseactivity.LoadImage(Constants.BASE_URL
                            + account.getPicAbs(), avatar_iv, R.drawable.ic_launcher, 0, 1);
                    Signature_tv.setText(account.getSignature());
                }

                break;
        }

    }

    /**
     * Sex 1 highlights the male block and paints the title and layout blue; any other value, 0
     * included, takes the pink female look.
     */
    private void setSex() {
        if (sex == 1) {
            sex_m_rl.setBackgroundColor(getResources().getColor(
                    R.color.control_text_blue));
            sex_f_rl.setBackgroundColor(getResources().getColor(R.color.WHITE));
            M_tv.setTextColor(getResources().getColor(R.color.WHITE));
            F_tv.setTextColor(getResources().getColor(R.color.pink));
            baseactivity.setTitleBg(R.color.control_text_blue);
            getImpl().getLayout().setBackgroundColor(
                    getResources().getColor(R.color.control_text_blue));
        } else {
            sex_m_rl.setBackgroundColor(getResources().getColor(R.color.WHITE));
            sex_f_rl.setBackgroundColor(getResources().getColor(R.color.pink));
            F_tv.setTextColor(getResources().getColor(R.color.WHITE));
            M_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
            baseactivity.setTitleBg(R.color.pink);
            getImpl().getLayout().setBackgroundColor(
                    getResources().getColor(R.color.pink));
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_profile_update;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.Profile_Update);
    }

    /**
     * Text rows clear the back hook before opening the editor and pass its current text under
     * "MSG", the same key onShow reads back.
     */
    @Override
    public void onClick(View arg0) {

        Bundle bundle = new Bundle();
        String msg;
        switch (arg0.getId()) {
            case R.id.name_tv:
                ((MainActivity) baseactivity).setFragmentBack(null);
                bundle.putInt("type", type_name);
                msg = name_tv.getText().toString();
                bundle.putString("MSG", msg);
                baseactivity.add(SetMsgFragment.class, bundle);
                break;
            case R.id.avatar_iv:
                // The chooser instance is kept in icu, which onActivityResult later uses to
                // receive the picked image.
                icu = ImageChooseUtil.getInstance();
                icu.setActivity(baseactivity);
                new ChoosePhotoPopupWindows(baseactivity, avatar_iv, icu);
                break;
            case R.id.sex_m_rl:
                // The chosen sex stays local until save sends it, and the request 5 result writes
                // it back over the reloaded account.
                sex = 1;
                setSex();
                break;
            case R.id.sex_f_rl:
                sex = 0;
                setSex();
                break;
            case R.id.WeChat_ll:
                ((MainActivity) baseactivity).setFragmentBack(null);
                bundle.putInt("type", type_WeChat);
                msg = WeChat_tv.getText().toString();
                bundle.putString("MSG", msg);
                baseactivity.add(SetMsgFragment.class, bundle);
                break;
            case R.id.nickname_ll:
                ((MainActivity) baseactivity).setFragmentBack(null);
                bundle.putInt("type", type_nickname);
                msg = nickname_tv.getText().toString();
                bundle.putString("MSG", msg);
                baseactivity.add(SetMsgFragment.class, bundle);
                break;
            case R.id.Password_ll:
                // Unlike the text rows, this row opens the password screen without clearing the
                // back hook.
                baseactivity.add(ForgetPWFragment.class);
                break;

            case R.id.Industry_ll:
                // The popup receives this fragment, and setIndustr(int) is the public way to apply
                // a chosen id.
                new ChooseIndustryPopupWindows(baseactivity, sex_m_rl, this);
                break;
            case R.id.Location_ll:
                // The popup opens at the current province and city, and its ok callback replaces
                // both fields.
                ChooseLoctionPopupWindows clp = new ChooseLoctionPopupWindows(
                        baseactivity, arg0, province, city);
                clp.setOki(new ChooseLoctionPopupWindows.OkInterface() {

                    @Override
                    public void ok(String p, String c) {
                        province = p;
                        city = c;
                        Location_tv.setText(province + " " + city);
                    }
                });
                break;
            case R.id.Mail_ll:
                ((MainActivity) baseactivity).setFragmentBack(null);
                bundle.putInt("type", type_Mail);
                msg = Mail_tv.getText().toString();
                bundle.putString("MSG", msg);
                baseactivity.add(SetMsgFragment.class, bundle);
                break;
            case R.id.QQ_ll:
                ((MainActivity) baseactivity).setFragmentBack(null);
                bundle.putInt("type", type_qq);
                msg = qq_tv.getText().toString();
                bundle.putString("MSG", msg);
                baseactivity.add(SetMsgFragment.class, bundle);
                break;
            case R.id.Signature_ll:
                ((MainActivity) baseactivity).setFragmentBack(null);
                bundle.putInt("type", type_Signature);
                msg = Signature_tv.getText().toString();
                bundle.putString("MSG", msg);
                baseactivity.add(SetMsgFragment.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the industry id that save sends; it stays 0 until a circle or setIndustr(int) sets it.
     */
    private int Industr_type;

    /**
     * Stores the id before relabelling, because setIndustr() reads only the field.
     */
    public void setIndustr(int type) {
        Industr_type = type;
        setIndustr();
    }

    private ImageChooseUtil icu;
    private ImageView avatar_iv;
    private AlertDialog dialog;
    private CityView cityView;
    private String province;
    private String city;
    private Account account;
    private int sex;
    private String base_bitmap;

    /**
     * Ids 1 to 8 map to labels, with 4 shown literally as "IT"; any other id leaves the label as
     * it was.
     */
    private void setIndustr() {
        switch (Industr_type) {
            case 1:
                Industry_tv.setText(getResources().getString(R.string.financial));
                break;

            case 2:
                Industry_tv.setText(getResources().getString(R.string.Beauty));
                break;

            case 3:
                Industry_tv.setText(getResources().getString(R.string.Auto));
                break;

            case 4:
                Industry_tv.setText("IT");
                break;

            case 5:
                Industry_tv.setText(getResources().getString(R.string.Property));

                break;

            case 6:
                Industry_tv.setText(getResources().getString(R.string.Travel_2));
                break;

            case 7:
                Industry_tv.setText(getResources().getString(R.string.Medical));
                break;

            case 8:
                Industry_tv
                        .setText(getResources().getString(R.string.Training));
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser hands back a file path, which is decoded to a Bitmap and uploaded straight
        // away.
        icu.onActivityResult(requestCode, data, true, avatar_iv, 50,
                new ImageChooseUtil.OnActivityResultListener() {
                    private Bitmap bitmap;

                    @Override
                    public void resultComplete(String st, ImageView imageView) {
                        // 把图片转成Bitmap
                        bitmap = BitmapFactory.decodeFile(st);
                        CompileMsgFragment.this.setAvatar(bitmap);
                    }
                });
    }

    /**
     * Sends the Base64 form of the image as the only entry of request 40; the encoded text is also
     * kept in base_bitmap.
     */
    private void setAvatar(Bitmap bitmap) {
        base_bitmap = BitmapUtil.bitmapToBase64(bitmap, true);
        List<Object> list = new ArrayList<Object>();
        list.add(base_bitmap);
        baseactivity.setPost(true);
        baseactivity.setHaveHeader(true);
        getData(40, list, true);
    }

    @Override
    public void getResult(Message msg) {
        super.getResult(msg);
        List<Object> list;
        switch (msg.what) {
            case 40:
                Result<Account> result2 = (Result<Account>) msg.obj;
                // This local account shadows the field; the field is then re-pointed at
                // Constants.account, so save sends the new absolute picture URL.
                Account account = result2.getResult();
                if (account != null) {

                    Constants.account.setPic(account.getPicAbsUrl());
                    this.account = Constants.account;
                }
                break;

            case 6:
                // The string result is not read; request 6 is followed by request 5, sent as a
                // non-post with an empty list, to reload the profile.
                Result<String> result1 = (Result<String>) msg.obj;
                String result = result1.getResult();
                baseactivity.setPost(false);
                baseactivity.setHaveHeader(true);
                list = new ArrayList<Object>();
                getData(5, list, false);

                break;
            case 5:
                // Replaces the cached account and circles, then keeps the locally chosen sex; back
                // runs even when the register is null.
                Result<Register> registerResult = (Result<Register>) msg.obj;
                Register register = registerResult.getResult();
                if (register != null) {
                    Constants.account = register.getUser();
                    Constants.circles = register.getCircles();
                    Constants.account.setSex(sex);
                }

                baseactivity.back();
                break;

            default:
                break;
        }
    }

}
