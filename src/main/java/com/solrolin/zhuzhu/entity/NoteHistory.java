/*
 * Records one revision of a note: its own id, the note id, the root note id, a current-version
 * marker, the creating and editing accounts, and a creation time.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

public class NoteHistory implements Serializable{

    private int id;
    private int noteid;
    private int rootnoteid;
    /**
     * The current-version marker is an int rather than a boolean. The code gives no meaning to
     * particular values, and an unset record reports 0.
     */
    private int iscur;
    /**
     * Because the class is Serializable, serializing an instance succeeds only if both Account
     * fields are null or hold serializable Account objects.
     */
    private Account  creator;
    private Account editor;
    private long created;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIscur() {
        return iscur;
    }

    public void setIscur(int iscur) {
        this.iscur = iscur;
    }

    public int getNoteid() {
        return noteid;
    }

    public void setNoteid(int noteid) {
        this.noteid = noteid;
    }

    public int getRootnoteid() {
        return rootnoteid;
    }

    public void setRootnoteid(int rootnoteid) {
        this.rootnoteid = rootnoteid;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public Account getCreator() {
        return creator;
    }

    public void setCreator(Account creator) {
        this.creator = creator;
    }

    public Account getEditor() {
        return editor;
    }

    public void setEditor(Account editor) {
        this.editor = editor;
    }
}
