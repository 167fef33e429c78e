/*
 * Collects a new user's sex, avatar and optional nickname. Choosing a sex recolors the screen,
 * rebuilds the avatar grid as a camera tile plus seven preset drawables, and clears any chosen
 * avatar. Picking a preset, or a photo through the camera tile, stores the image as a base64
 * string in base_bitmap. The Next button requires that string and passes it to getData with code
 * 40. getResult then copies the returned picture URL, the sex and the nickname onto
 * Constants.account and opens RegisterFinishFragment.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.util.BitmapUtil;
import com.solrolin.zhuzhu.view.ChoosePhotoPopupWindows;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建用户界面
 */
public class CreationUserFragment extends ZhuzhuBaseFragment implements View.OnClickListener {
    //设置选择性别及选择性别布局
    private ImageView sex_m_iv, sex_f_iv;
    private TextView title_tv;
    private RelativeLayout sex_m_rl, sex_f_rl;

    /**
     * 1 selects the male styling and avatars m1 to m7; any other value (onClick uses 0) selects
     * the female styling and avatars f1 to f7.
     */
    private int sex = 1;
    private TextView M_tv, F_tv;
    //设置选择头像
    private GridView avatar_gv;
    private AvatarAdapter avatar_adapter;
    /**
     * Shared by reference with avatar_adapter, so initData refills this same list in place rather
     * than replacing it.
     */
    private List<Integer> avatar_list = new ArrayList<Integer>();
    //选择后画上灰色遮罩
    protected int old_avatar_index = 0;

    //拍照或选图设置头像
    private ImageChooseUtil icu;
    /**
     * The grid cell of the camera tile, captured on click so that onActivityResult can hand it
     * back to ImageChooseUtil.
     */
    private ImageView take_photo_avatar_iv;
    private Bitmap bitmap;
    //发送到服务器（base64）
    private String base_bitmap;
    //设置昵称
    private EditText name_et;

    @Override
    protected void initView() {
        setLeftCustomView(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseactivity.back();
            }
        });
        setRightCustomView(getResources().getString(R.string.Next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next only proceeds once an avatar has been encoded. Every sex change resets
                // base_bitmap to null, so the user must pick again after switching.
                if (base_bitmap == null) {
                    baseactivity.showToast("请选择头像");
                } else {
                    List<Object> list = new ArrayList<Object>();
                    list.add(base_bitmap);
                    // Code 40 is matched in getResult. The list carries only the base64 avatar;
                    // sex and nickname are applied locally once the reply arrives.
                    getData(40, list, true);
                }
            }
        });
        sex_m_iv = (ImageView) getView(R.id.sex_m_iv);
        sex_f_iv = (ImageView) getView(R.id.sex_f_iv);
        title_tv = (TextView) getView(R.id.title_tv);
        sex_m_rl = (RelativeLayout) getView(R.id.sex_m_rl);
        sex_m_rl.setOnClickListener(this);
        sex_f_rl = (RelativeLayout) getView(R.id.sex_f_rl);
        sex_f_rl.setOnClickListener(this);
        M_tv = (TextView) getView(R.id.M_tv);
        F_tv = (TextView) getView(R.id.F_tv);

        avatar_gv = (GridView) getView(R.id.avatar_gv);
        name_et = (EditText) getView(R.id.name_tv);
        avatar_adapter = new AvatarAdapter(avatar_list, baseactivity);
        avatar_gv.setAdapter(avatar_adapter);

        avatar_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is always the camera tile because initData adds it first. Setting
                // old_avatar_index to 0 hides every selection mask, and the popup's photo result
                // comes back through onActivityResult.
                if (position == 0) {//拍照
                    old_avatar_index = position;
                    avatar_adapter.notifyDataSetChanged();
                    take_photo_avatar_iv = (ImageView) view
                            .findViewById(R.id.avatar_iv);
                    icu = ImageChooseUtil.getInstance();
                    icu.setActivity(baseactivity);
                    new ChoosePhotoPopupWindows(baseactivity, take_photo_avatar_iv, icu);
                } else {
                    old_avatar_index = position;
                    avatar_adapter.notifyDataSetChanged();
                    // A preset tile is encoded immediately. For example, position 3 with sex 1
                    // decodes R.drawable.m3 and stores its base64 form.
                    setAvatar(BitmapFactory.decodeResource(getResources(), avatar_list.get(position)));
                }
            }
        });
    }

    /**
     * The result always has eight entries: index 0 is the camera and indices 1 to 7 are the
     * presets for the current sex.
     */
    private void initData() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(R.drawable.camera);
        if (sex == 1) {
            //男头像
            list.add(R.drawable.m1);
            list.add(R.drawable.m2);
            list.add(R.drawable.m3);
            list.add(R.drawable.m4);
            list.add(R.drawable.m5);
            list.add(R.drawable.m6);
            list.add(R.drawable.m7);
        } else {
            //女头像
            list.add(R.drawable.f1);
            list.add(R.drawable.f2);
            list.add(R.drawable.f3);
            list.add(R.drawable.f4);
            list.add(R.drawable.f5);
            list.add(R.drawable.f6);
            list.add(R.drawable.f7);
        }
        // The list is cleared and refilled instead of reassigned because avatar_adapter holds this
        // same list object.
        avatar_list.clear();
        avatar_list.addAll(list);
        avatar_adapter.notifyDataSetChanged();
    }

    @Override
    public void onShow() {
        super.onShow();
        // The default of 1 is only overridden when an account exists. setSex then restyles the
        // screen and reloads the grid every time the fragment is shown.
        if (Constants.account != null) {
            sex = Constants.account.getSex();
        }
        setSex();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_creation_user;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.creation_new_user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_m_rl:
                sex = 1;
                // Resets the selection so no mask appears on the new set of avatars, and blocks
                // Next until a new avatar is chosen.
                old_avatar_index = 0;
                base_bitmap = null;
                setSex();
                break;
            case R.id.sex_f_rl:
                sex = 0;
                old_avatar_index = 0;
                base_bitmap = null;
                setSex();
                break;

            default:
                break;
        }
    }

    /**
     * 改变性别的时候改变UI样式
     */
    private void setSex() {
        if (sex == 1) {
            sex_m_rl.setBackgroundColor(getResources().getColor(R.color.control_text_blue));
            sex_f_rl.setBackgroundColor(getResources().getColor(R.color.WHITE));
            M_tv.setTextColor(getResources().getColor(R.color.WHITE));
            F_tv.setTextColor(getResources().getColor(R.color.pink));
            baseactivity.setTitleBg(R.color.control_text_blue);
            // The title bar, the base layout and the title text take the same color as the
            // selected sex tile.
            getImpl().getLayout().setBackgroundColor(getResources().getColor(R.color.control_text_blue));
            title_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
            sex_m_iv.setImageResource(R.drawable.w_m);
            sex_f_iv.setImageResource(R.drawable.p_f);

        } else {
            sex_m_rl.setBackgroundColor(getResources().getColor(R.color.WHITE));
            sex_f_rl.setBackgroundColor(getResources().getColor(R.color.pink));
            F_tv.setTextColor(getResources().getColor(R.color.WHITE));
            M_tv.setTextColor(getResources().getColor(R.color.control_text_blue));
            baseactivity.setTitleBg(R.color.pink);
            getImpl().getLayout().setBackgroundColor(getResources().getColor(R.color.pink));
            title_tv.setTextColor(getResources().getColor(R.color.pink));
            sex_m_iv.setImageResource(R.drawable.b_m);
            sex_f_iv.setImageResource(R.drawable.w_f);
        }
        // Because initData runs at the end of every setSex call, the avatar grid always matches
        // the current sex.
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This relies on icu and take_photo_avatar_iv having been set by a click on the camera
        // tile. The chosen photo's path is delivered to the listener below.
        icu.onActivityResult(requestCode, data, true, take_photo_avatar_iv,
                50, new ImageChooseUtil.OnActivityResultListener() {

                    @Override
                    public void resultComplete(final String filePath, ImageView iv) {
                        // The callback posts to the UI thread. There the file at filePath is
                        // decoded and passed to setAvatar.
                        baseactivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                bitmap = BitmapFactory.decodeFile(filePath);
                                setAvatar(bitmap);
                            }
                        });
                    }
                });
    }

    private void setAvatar(Bitmap bitmap) {
        // Only the base64 form is kept. This is the value Next checks for and sends.
        base_bitmap = BitmapUtil.bitmapToBase64(bitmap, true);
    }

    @Override
    public void getResult(Message msg) {
        super.getResult(msg);
        switch (msg.what) {
            case 40:
                // The payload is the reply to code 40. If its account is null, nothing is changed
                // and the screen stays open.
                Result<Account> result = (Result<Account>) msg.obj;
                Account c = result.getResult();
                if (c != null) {
                    Constants.account.setPic(c.getPicAbsUrl());
                    Constants.account.setSex(sex);
                    // An empty nickname leaves the account's existing real name unchanged.
                    if (!TextUtils.isEmpty(name_et.getText().toString())) {
                        Constants.account.setRealname(name_et.getText().toString());
                    }
                    baseactivity.add(RegisterFinishFragment.class);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Renders avatar_list resource ids into item_avatar cells, and reads the outer
     * old_avatar_index to decide which cell shows the selection overlay.
     */
    public class AvatarAdapter extends AdapterImpl<Integer> {

        public AvatarAdapter(List<Integer> list, Context context) {
            super(list, context);
        }

        @Override
        public int getViewId(int index) {
            return R.layout.item_avatar;
        }

        @Override
        public Object getHold() {
            return new ViewHolde();
        }

        @Override
        public void initView(View v, int index) {
            ViewHolde hold = (ViewHolde) v.getTag();
            // The drawable is decoded again each time a cell is bound.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), list.get(index));
            hold.avatar_iv.setImageBitmap(bitmap);
            // When old_avatar_index is 0 (camera, or nothing chosen), every cell hides choose_iv
            // and draw_iv. Otherwise only the matching cell shows both; for example, after tapping
            // position 2 only index 2 is masked.
            if (old_avatar_index != 0) {
                if (old_avatar_index == index) {
                    hold.choose_iv.setVisibility(View.VISIBLE);
                    hold.draw_iv.setVisibility(View.VISIBLE);
                } else {
                    hold.choose_iv.setVisibility(View.GONE);
                    hold.draw_iv.setVisibility(View.GONE);
                }
            } else {
                hold.choose_iv.setVisibility(View.GONE);
                hold.draw_iv.setVisibility(View.GONE);
            }

        }

        /**
         * Holds the cell's avatar image and the two overlay views that are shown together for the
         * selected cell.
         */
        class ViewHolde {
            ImageView avatar_iv, choose_iv, draw_iv;
        }
    }

}
