/*
 * Holds an ID, a TAG and a name; getPath derives a file URI under the default asset folder from
 * the name rather than returning the path field.
 */
package com.app.model.protocol.bean;

public class EmojiB {
    private String ID;
    private String TAG;
    private String name;
    private String path;

    public EmojiB(String ID, String TAG, String name) {
        this.ID = ID;
        this.TAG = TAG;
        this.name = name;

    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return "file:///android_asset/default/" + this.name;
    }

    public String getTAG() {
        return TAG;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }


}
