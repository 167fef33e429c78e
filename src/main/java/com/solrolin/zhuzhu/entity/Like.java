/*
 * Models a single notification entry. It holds ids tying it to related data, a creation time, a
 * read marker, a type, text and image strings, and three linked objects for the post, the receiver
 * and the poster. Every accessor passes its value straight through, so any meaning of the integer
 * codes is left to callers.
 */
package com.solrolin.zhuzhu.entity;

//通知
public class Like {

    private int id;
    private int dataid;
    private int cid;
    /**
     * A long rather than an int, so it can hold values beyond the int limit of about 2.1 billion.
     * An unset entry reads as 0.
     */
    private long created;
    /**
     * The read state is stored as an int rather than a boolean, so it is whatever number the
     * source supplies. An unset entry reports 0.
     */
    private int isread;
    private int type;
    private int rid;
    private String titledata;
    private String bodygeneral;
    private String img;
    /**
     * This text type tag is separate from the int type field, and nothing here keeps the two
     * consistent.
     */
    private String datatype;
    /**
     * This reference and the two after it start as null and are filled only through their setters.
     */
    private UserPost userPost;
    private Receiver receiver;
    private Account poster;

    public Account getPoster() {
        return poster;
    }

    public void setPoster(Account poster) {
        this.poster = poster;
    }

    public String getBodygeneral() {
        return bodygeneral;
    }

    public void setBodygeneral(String bodygeneral) {
        this.bodygeneral = bodygeneral;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getTitledata() {
        return titledata;
    }

    public void setTitledata(String titledata) {
        this.titledata = titledata;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserPost getUserPost() {
        return userPost;
    }

    public void setUserPost(UserPost userPost) {
        this.userPost = userPost;
    }

    public Receiver getReceiver() {
        return receiver;
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }
}
