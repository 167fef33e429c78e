/*
 * Holds a user's profile: identity, display names, avatar paths, messaging login, contact details,
 * company role, and search and auth flags. The same type also represents a department when leveles
 * is set, with its members in depMen. It also carries recent news of the user and of friends. The
 * bitmaps list is transient, so Java serialisation skips it.
 */
package com.solrolin.zhuzhu.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户
 */
public class Account implements Serializable {

    /**
     * Fields without a setter keep the values the object was created or deserialised with.
     */
    private int id;
    private String name;
    private String realname;
    private String nick;
    private int sex; // 1男
    /**
     * A relative path; the adapters prefix it with Constants.BASE_URL when loading the avatar.
     */
    private String pic;
    private String picAbs;
    private String picAbsUrl;
    private String url;
    private String imid;
    private String impass;
    private String mobile;
    private String title;
    private String adminRole;
    private String groupid;
    private String qq;
    private String email;
    private String weixin;
    private String province;
    private String city;
    private String signature;
    private String joindefault;
    private int isauth;
    private int cansearch;
    private String leveles; // 不为空时是部门，可查下级
    private int membercount;
    /**
     * Members when this account stands for a department; null when never set.
     */
    private List<Account> depMen;
    private List<News> mine; // 我的近期动态
    private List<News> friend; // 好友的近期动态
    /**
     * Transient, so after a Serializable round trip it is null and must be set again before use.
     */
    private transient ArrayList<Bitmap> bitmaps;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNick() {
        return nick;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicAbs() {
        return picAbs;
    }

    public String getPicAbsUrl() {
        return picAbsUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getImpass() {
        return impass;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdminRole() {
        return adminRole;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getQq() {
        return qq;
    }

    public String getEmail() {
        return email;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getSignature() {
        return signature;
    }

    public String getJoindefault() {
        return joindefault;
    }

    public int getIsauth() {
        return isauth;
    }

    public void setIsauth(int isauth) {
        this.isauth = isauth;
    }

    public int getCansearch() {
        return cansearch;
    }

    public void setCansearch(int cansearch) {
        this.cansearch = cansearch;
    }

    public String getLeveles() {
        return leveles;
    }

    public int getMembercount() {
        return membercount;
    }

    public List<Account> getDepMen() {
        return depMen;
    }

    public void setDepMen(List<Account> depMen) {
        this.depMen = depMen;
    }

    public List<News> getMine() {
        return mine;
    }

    public List<News> getFriend() {
        return friend;
    }

    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }
}
