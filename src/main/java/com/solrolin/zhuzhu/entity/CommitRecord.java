/*
 * Describes one submission of a form: the form and group it belongs to, the submitted record's id
 * and time, its payload as raw strings, its creator and the comments left on it. The identifiers
 * and payload fields can be overwritten through setters, while groupname, total, content, creator
 * and comments are read-only here.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 表单提交记录
 */
public class CommitRecord implements Serializable {

    private String formid;
    private String formname;
    private String groupname;
    /**
     * dataid names the submitted record within the form given by formid; both are kept as strings.
     */
    private String dataid;
    private long date;
    private int total;
    private String content;
    private String data;
    private String field;
    private String notifiFormDetail;
    private String creator;
    /**
     * Comments use FormComment, the same element type that CommentForm carries in its rows.
     */
    private List<FormComment> comments;

    public String getFormid() {
        return formid;
    }

    public void setFormid(String formid) {
        this.formid = formid;
    }

    public String getFormname() {
        return formname;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getTotal() {
        return total;
    }

    public String getContent() {
        return content;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getNotifiFormDetail() {
        return notifiFormDetail;
    }

    public void setNotifiFormDetail(String notifiFormDetail) {
        this.notifiFormDetail = notifiFormDetail;
    }

    public String getCreator() {
        return creator;
    }

    public List<FormComment> getComments() {
        return comments;
    }
}
