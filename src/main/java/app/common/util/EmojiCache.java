package app.common.util;

import android.content.Context;

import com.app.model.protocol.bean.EmojiB;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The emoji table (id, tag such as "[微笑]", image name under assets default/), read once from
 * assets default/emoji.json.
 */
public class EmojiCache {

    public static List<EmojiB> emojis;

    public static List<EmojiB> loadEmojis(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("default/emoji.json"), StandardCharsets.UTF_8)) {
            emojis = new Gson().fromJson(reader, new TypeToken<List<EmojiB>>() {}.getType());
        } catch (IOException e) {
            emojis = new ArrayList<>();
        }
        return emojis;
    }
}
