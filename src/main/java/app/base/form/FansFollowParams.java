package app.base.form;

import com.app.model.form.Form;

/**
 * The user a profile or list screen opens on. room_id is the starting tab (0 friends, 1 follow,
 * 2 fans; MainActivity: 0 home, 1 messages, 2 mine) where a screen has tabs; src names the screen
 * that opened it.
 */
public class FansFollowParams extends Form {
    public String user_id;
    public int room_id;
    public String src;
}
