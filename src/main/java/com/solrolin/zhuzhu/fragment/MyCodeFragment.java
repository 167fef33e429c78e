/*
 * Shows a QR code screen in one of three modes read from the bundle's "type": the user's own code
 * (1), a group's code (2) or a department's code (3), each with its own caption, name, avatar and
 * save path. onShow picks the mode, loads the avatar through the activity's image loader, and
 * turns the bundle's "base" string into the code bitmap. The reply to request 91 in getResult
 * replaces that bitmap. The four share rows dispatch through onClick to email, WeChat, WeChat
 * Moments, or saving the code image to the path chosen in onShow, so onShow must run before the
 * save row is clicked.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.Result;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.BitmapUtil;
import com.solrolin.zhuzhu.util.FindContact;
import com.solrolin.zhuzhu.util.ShareUtil;
import com.solrolin.zhuzhu.view.CircularImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyCodeFragment extends ZhuzhuBaseFragment implements View.OnClickListener {

    private CircularImageView avatar_iv;
    private ImageView code_iv;
    /**
     * Link passed to both WeChat shares together with the invitation text.
     */
    private String url = "http://203.0.113.10:8099/zhuzhuapp/main/invite";

    private TextView name_tv, tv;
    private int type;
    /**
     * bitmap holds the current code image for display and saving; de_bitmap is the department
     * fallback avatar and default_bitmap the placeholder while the user's own avatar loads.
     */
    private Bitmap bitmap, de_bitmap, default_bitmap;
    /**
     * text is rebuilt on every onShow, while title stays fixed and heads every share.
     */
    private String path, text, title = "邀请好友";
    private Bitmap icon_bitmap;

    @Override
    protected void initView() {
        setLeftCustomView(R.drawable.back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseactivity.back();
            }

        });

        avatar_iv = (CircularImageView) getView(R.id.avatar_iv);
        code_iv = (ImageView) getView(R.id.code_iv);
        name_tv = (TextView) getView(R.id.name_tv);
        tv = (TextView) getView(R.id.tv);

        // The fallback, placeholder and share-icon bitmaps are decoded once per initView, not on
        // each onShow.
        de_bitmap = BitmapFactory.decodeResource(baseactivity.getResources(),
                R.drawable.platform);

        default_bitmap = BitmapFactory.decodeResource(baseactivity.getResources(),
                R.drawable.default_avatar);

        getView(R.id.WeChat_ll).setOnClickListener(this);
        getView(R.id.WeChat_friend_group_ll).setOnClickListener(this);
        getView(R.id.mail_ll).setOnClickListener(this);
        getView(R.id.pic_ll).setOnClickListener(this);

        icon_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_my_code;
    }

    public void onShow() {
        super.onShow();

        ((MainActivity) baseactivity).slidingMenuCanScroll(false);
        ((MainActivity) baseactivity).setHideControl(true);
        // The invitation text embeds the account's real name, or nothing when no account is set;
        // the caption is blue for sex 1 and pink otherwise, and keeps its colour when there is no
        // account.
        text = "HI，这是一款有趣的企业社交管理应用，Ta可以成功为你的工作学习小助手。"
                + (Constants.account != null ? Constants.account.getRealname() : "")
                + "邀请您加入，请点击链接完成注册：www.invite-app.example";
        if (Constants.account != null) {
            if (Constants.account.getSex() == 1) {
                tv.setTextColor(getResources().getColor(R.color.control_text_blue));
            } else {
                tv.setTextColor(getResources().getColor(R.color.pink));
            }
        }
        // type chooses the content here and the title in getTitle; a value other than 1, 2 or 3
        // skips the switch, and only the code image is set.
        type = (Integer) getBundle().getInt("type");
        switch (type) {
            case 1://自己的二维码

                // Case 1 dereferences Constants.account without a check, so an account must be
                // set; the saved file is named after its imid.
                path = getSave(baseactivity) + File.separator
                        + Constants.account.getImid() + "mycode.jpeg";
                tv.setText("-" + getResources().getString(R.string.UseweTeamscancodeaddmeasafriend) +"-");
                name_tv.setText(Constants.account.getRealname());

                // The default avatar is shown when loading starts and is replaced on completion; a
                // failed or cancelled load leaves the default in place.
                baseactivity.getImageLoader().loadImage(Constants.BASE_URL + Constants.account.getPic(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                ArrayList<Bitmap> list = new ArrayList<Bitmap>();
                                list.add(default_bitmap);
                                avatar_iv.setImageBitmaps(list);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage) {
                                ArrayList<Bitmap> list = new ArrayList<Bitmap>();
                                list.add(loadedImage);
                                avatar_iv.setImageBitmaps(list);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                break;
            case 2:
                tv.setText("-" + getResources().getString(R.string.UseweTeamscancodejointhegroup) + "-");
                // Without a group in the bundle, the name, avatar and path are left as they were.
                Group group = (Group) getBundle().getSerializable("group");
                if (group != null) {
                    path = getSave(baseactivity) + File.separator
                            + group.getImid() + "groupcode.jpeg";
                    name_tv.setText(group.getName());
                    setGroupAvatar(group);
                }

                break;
            case 3:
                tv.setText("-" + getResources().getString(R.string.UseweTeamscanqrcodeapplytothedepartmentbecometheenterpriseusers) + "-");
                // Every department code uses one file name, so saving a second one overwrites the
                // first.
                path = getSave(baseactivity) + File.separator + "decode.jpeg";
                name_tv.setText("" + getBundle().getString("name"));
                // Only the first department's picture is used, and only when it is non-null and
                // non-empty; otherwise the fallback bitmap is shown at once.
                if (Constants.allContact.getDepart() != null
                        && Constants.allContact.getDepart().get(0).getPic() != null
                        && !Constants.allContact.getDepart().get(0).getPic().equals("")) {

                    baseactivity.getImageLoader().loadImage(
                            Constants.BASE_URL
                                    + Constants.allContact.getDepart().get(0).getPic(),
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                        View view, Bitmap loadedImage) {
                                    ArrayList<Bitmap> list = new ArrayList<Bitmap>();
                                    list.add(loadedImage);
                                    avatar_iv.setImageBitmaps(list);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                } else {
                    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
                    bitmaps.add(de_bitmap);
                    avatar_iv.setImageBitmaps(bitmaps);
                }
                break;

        }
        // The code image comes from the bundle's "base" string for every type and is kept in
        // bitmap, so the save row writes the same image that is shown.
        String base = getBundle().getString("base");
        bitmap = BitmapUtil.bitmapToBase64(base);


        code_iv.setBackground(new BitmapDrawable( bitmap));

    }

    /**
     * Reuses the group's cached bitmaps when present; otherwise it loads the picture URLs from
     * getPics, at most the first five in the map's iteration order, and caches the result in the
     * group and in Constants.allContact.
     */
    private void setGroupAvatar(final Group g) {
        final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        if (g.getBitmaps() != null) {
            bitmaps.addAll(g.getBitmaps());
            avatar_iv.setImageBitmaps(bitmaps);
        } else {

            Map<String, String> avatar_map = g.getPics();
            if (avatar_map == null)
                avatar_map = new HashMap<String, String>();

        final List<String> urls = new ArrayList<String>();
        if (avatar_map != null) {
            Collection<String> values = avatar_map.values();
            Iterator<String> iterator = values.iterator();

            while (iterator.hasNext()) {
                ImageView iv = new ImageView(baseactivity);
                        String type = iterator.next();
                urls.add(type);
            }

            // Loads run asynchronously, and each success appends to the shared bitmaps list; a
            // failure adds nothing.
            for (int i = 0; i < 5; i++) {

                if (i < urls.size()) {


                    baseactivity.getImageLoader().loadImage(
                            Constants.BASE_URL + urls.get(i),
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri,
                                        View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                        View view, FailReason failReason) {

                                }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            bitmaps.add(loadedImage);
                                            // The composite is published once 4 images have
                                            // arrived or every URL has loaded: with 2 URLs it
                                            // fires on the second success, with 5 on the fourth
                                            // and again on the fifth, with 6 only on the fourth;
                                            // if one of 3 URLs fails, the size stops at 2 and it
                                            // never fires.
                                            if(bitmaps.size() == 4 || bitmaps.size() == urls.size()){
                                                g.setBitmaps(bitmaps);
                                                // The group is replaced at the index FindContact
                                                // returns, or appended when it returns -1, so later
                                                // visits take the cached branch.
                                                int index = FindContact.findGroupIdByImid(g.getImid());
                                                if(index != -1){
                                                    Constants.allContact.getGroup().set(index, g);
                                                }else{
                                                    Constants.allContact.getGroup().add(g);
                                                }

                                                avatar_iv.setImageBitmaps(bitmaps);
                                    }

                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {

                                        }
                                    }
                                    );
                                }
                            }
                        }
                    }
                }

    @Override
    public String getTitle() {
        // Rereads type from the bundle rather than relying on onShow: 2 gives the group title, 3
        // the department title and anything else the personal one.
        type = (Integer) getBundle().getInt("type");

        return type == 2 ? getResources().getString(R.string.Group_code) : type == 3 ? getResources().getString(R.string.Dept_code)
                : getResources().getString(R.string.myQR);
    }

    public void getResult(Message msg) {
        super.getResult(msg);

        switch (msg.what) {
            case 91:

                // The reply to request 91 carries a new encoded code string, which replaces both
                // the shown image and the bitmap the save row writes.
                Result<String> result = (Result<String>) msg.obj;
                String base = (String) result.getResult();

                bitmap = BitmapUtil.bitmapToBase64(base);

                code_iv.setBackground(new BitmapDrawable( bitmap));
                break;


        }
    }


    /**
     * Returns a weTeam folder under external storage when it is mounted, else under the app's
     * internal files directory, creating it if needed; if the folder is missing and cannot be
     * created it returns an empty string, so a caller's path becomes "/decode.jpeg".
     */
    public String getSave(Context contexxt) {
        String Path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// Environment.getExternalStorageState()获取当前外存的状态
            Path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();// Environment.getExternalStorageDirectory()可以获取到外存目录getAbsolutePath可以获取到录的绝对路径的字符串
            Path = Path + "/weTeam";
        } else {
            Path = contexxt.getFilesDir().getAbsolutePath();
            // 内存路径为data/data/包名/files
            Path = Path + "/weTeam";

        }
        File ckFile = new File(Path);
        if (!ckFile.exists() && !ckFile.mkdirs()) {
            Path = "";
        }
        return Path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mail_ll:
                // Email sends only the text and title; both WeChat targets also pass the link and
                // icon_bitmap, with an empty string in the slot between them.
                ShareUtil.shareEmail(text, baseactivity, title);
                break;
            case R.id.WeChat_ll:
                ShareUtil.share(Wechat.NAME, title, url, text, "", icon_bitmap,
                        baseactivity);
                break;
            case R.id.WeChat_friend_group_ll:
                ShareUtil.share(WechatMoments.NAME, title, url, text, "", icon_bitmap,
                        baseactivity);
                break;
            case R.id.pic_ll:
                // Writes the code bitmap to the path set in onShow and reports the boolean result
                // from ShareUtil as a toast.
                if (ShareUtil.saveMyBitmap(bitmap, path, baseactivity)) {
                    baseactivity.showToast("保存成功");
                } else {
                    baseactivity.showToast("保存失败");
                }
                break;
        }
    }

}
