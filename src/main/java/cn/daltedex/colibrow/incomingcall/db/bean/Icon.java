/*
 * A serializable icon set, made of a main image plus answer and refuse button images, held in one
 * of three forms depending on the constructor: drawable resource ids (isLocal true), local file
 * paths, or remote URLs (both false). Each constructor fills only the fields of its form and
 * leaves the others null or 0, so readers must check isLocal and then pick the matching getters. A
 * typed equals(Icon) compares the id and the three URLs.
 */
package cn.daltedex.colibrow.incomingcall.db.bean;

import java.io.Serializable;

public class Icon implements Serializable{
    private String id;
    private int icon_resource_id;
    private int answer_resource_id;
    private int refuse_resource_id;
    /**
     * True only for the resource-id form; the file-path and URL forms both leave it false.
     */
    private boolean isLocal;


    private String answer_file;
    private String refuse_file;
    private String icon_file;

    private String answer_url;
    private String refuse_url;
    private String icon_url;


    /**
     * Leaves every field null, 0 or false until setters fill it in.
     */
    public Icon() {}

    public Icon(String id, int icon_resource_id, int answer_resource_id, int refuse_resource_id) {
        this.id = id;
        this.icon_resource_id = icon_resource_id;
        this.answer_resource_id = answer_resource_id;
        this.refuse_resource_id = refuse_resource_id;
        isLocal = true;
    }

    /**
     * Fills only the local file paths; the URLs stay null.
     */
    public Icon(String id, String answer_file, String refuse_file, String icon_file) {
        this.id = id;
        this.answer_file = answer_file;
        this.refuse_file = refuse_file;
        this.icon_file = icon_file;
        isLocal = false;
    }

    /**
     * The boolean is what makes this signature differ from the file-path constructor, which takes
     * the same four Strings; isLocal is set to false whatever is passed.
     */
    public Icon(boolean local, String id, String answer_url, String refuse_url, String icon_url) {
        this.id = id;
        this.answer_url = answer_url;
        this.refuse_url = refuse_url;
        this.icon_url = icon_url;
        isLocal = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRefuse_url() {
        return refuse_url;
    }

    public void setRefuse_url(String refuse_url) {
        this.refuse_url = refuse_url;
    }

    public String getAnswer_url() {
        return answer_url;
    }

    public void setAnswer_url(String answer_url) {
        this.answer_url = answer_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getIcon_resource_id() {
        return icon_resource_id;
    }

    public void setIcon_resource_id(int icon_resource_id) {
        this.icon_resource_id = icon_resource_id;
    }

    public int getAnswer_resource_id() {
        return answer_resource_id;
    }

    public void setAnswer_resource_id(int answer_resource_id) {
        this.answer_resource_id = answer_resource_id;
    }

    public int getRefuse_resource_id() {
        return refuse_resource_id;
    }

    public void setRefuse_resource_id(int refuse_resource_id) {
        this.refuse_resource_id = refuse_resource_id;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getRefuse_file() {
        return refuse_file;
    }

    public void setRefuse_file(String refuse_file) {
        this.refuse_file = refuse_file;
    }

    public String getAnswer_file() {
        return answer_file;
    }

    public void setAnswer_file(String answer_file) {
        this.answer_file = answer_file;
    }

    public String getIcon_file() {
        return icon_file;
    }

    public void setIcon_file(String icon_file) {
        this.icon_file = icon_file;
    }


    /**
     * An overload, not an override of equals(Object), so collections and hash-based lookups never
     * call it. This icon's id and three URLs must be non-null, and so must the argument, or it
     * throws NullPointerException.
     */
    public boolean equals(Icon icon){
        return (id.equals(icon.getId()) &&
                answer_url.equals(icon.getAnswer_url()) &&
                refuse_url.equals(icon.getRefuse_url())&&
                icon_url.equals(icon.getIcon_url()));
    }

}
