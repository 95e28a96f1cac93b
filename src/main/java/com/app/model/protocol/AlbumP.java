/*
 * Response model for album data: one AlbumB, a list of a user's albums, the owning user id and an
 * integer count, each exposed through a plain getter and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumB;

import java.util.List;

public class AlbumP extends BaseProtocol {

    private AlbumB album;

    /**
     * Starts as an empty string rather than null until something assigns it.
     */
    private String album_user_id = "";

    private List<AlbumB> user_albums;

    /**
     * Starts at 0, so a count of 0 can also mean it was never set.
     */
    private int count_num = 0;

    public AlbumB getAlbum() {
        return album;
    }

    public String getAlbum_user_id() {
        return album_user_id;
    }

    public int getCount_num() {
        return count_num;
    }

    public List<AlbumB> getUser_albums() {
        return user_albums;
    }

    public void setAlbum(AlbumB album) {
        this.album = album;
    }

    public void setAlbum_user_id(String album_user_id) {
        this.album_user_id = album_user_id;
    }

    public void setCount_num(int count_num) {
        this.count_num = count_num;
    }

    public void setUser_albums(List<AlbumB> user_albums) {
        this.user_albums = user_albums;
    }
}
