/*
 * Loads profile data for the edit screen, turns it into a list of labelled rows and saves changes
 * through UserRepository. loadProfile fetches the current user's details and can also request the
 * edit macro through loadEditMacro. loadOtherUserDetail fetches another user's details. Both pass
 * a successful reply to showProfileItems, which builds the EditProfileB list and hands it,
 * together with the raw reply, to view.showEditItems. updateProfile sends a file and parameters
 * and reports success through view.uploadAvatar, while isIntervalPassed gives callers an 800 ms
 * throttle using the shared lastRequestTime.
 */
package app.ui.presenter;

import android.text.TextUtils;

import com.app.model.protocol.EditDetailMacroP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.EditProfileB;
import com.elvofen.main.R;

import app.base.presenter.BasePresenter;
import app.base.view.BaseView;
import app.ui.contract.ProfileEditView;
import app.user.api.UserRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;

public class ProfileEditPresenter extends BasePresenter {
    public EditDetailMacroP editMacro;
    /**
     * This is the minimum gap in milliseconds that isIntervalPassed requires between accepted
     * calls. lastRequestTime holds the time of the last accepted call and starts at 0, so the
     * first call passes.
     */
    public int intervalMillis = 800;
    public long lastRequestTime;
    private ProfileEditView view;

    public ProfileEditPresenter(ProfileEditView view) {
        this.view = view;
    }

    /**
     * Static accessor to the private view, for code that holds the presenter but needs the
     * ProfileEditView type rather than BaseView.
     */
    public static ProfileEditView getView(ProfileEditPresenter profileEditPresenter) {
        return profileEditPresenter.view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadProfile(final boolean shouldloadMacro) {
        UserRepository.getInstance().getEditDetail().subscribe(new Consumer<UserDetailP>() {
            @Override
            public void accept(UserDetailP result) throws Exception {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // The macro request starts only after the details reply succeeds, and
                        // before the rows are built; mode 1 adds the album row.
                        if (shouldloadMacro) {
                            loadEditMacro();
                        }
                        showProfileItems(result, 1);
                    } else {
                        view.showError(result.getError_reason());
                    }
                }
            }
        }).isDisposed();
    }

    public void loadEditMacro() {
        UserRepository.getInstance().getEditDetailMacro().subscribe(new Consumer<EditDetailMacroP>() {
            @Override
            public void accept(EditDetailMacroP result) throws Exception {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showMacro(result);
                    } else {
                        view.showError(result.getError_reason());
                    }
                }

            }
        }).isDisposed();
    }

    public void loadOtherUserDetail(String str) {
        UserRepository.getInstance().getEditOtherDetail(str).subscribe(new Consumer<UserDetailP>() {
            @Override
            public void accept(UserDetailP result) throws Exception {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // Mode 2 builds the same rows as mode 1 but leaves out the album-count
                        // row.
                        showProfileItems(result, 2);
                    } else {
                        view.showError(result.getError_reason());
                    }
                }
            }
        }).isDisposed();

    }

    /**
     * Rows are added in a fixed order. Each EditProfileB carries a label, a display value and a
     * type code from 0 to 33, while type 50 marks the section header rows for mate preferences, my
     * tags and hobbies.
     */
    public void showProfileItems(UserDetailP result, int mode) {
        String location;
        List<EditProfileB> items = new ArrayList<>();
        EditProfileB item;//单独用于给item赋值时使用，容器为items管理
        EditProfileB item1;
        if (mode == 1) {
            // This row is added only in mode 1, and the count gets the photo-count suffix, so 5
            // becomes 5张.
            items.add(new EditProfileB("我的相册", result.getAlbum_count() + "张", 0));
        }
        items.add(new EditProfileB("个性签名", result.getAbout_me(), 1));
        items.add(new EditProfileB("昵称", result.getNickname(), 2));
        items.add(new EditProfileB("性别", result.getSex_text(), 3));
        // The birthday row uses a different constructor that takes the type first, followed by the
        // birthday and the constellation text.
        items.add(new EditProfileB(4, result.getBirthday(), result.getConstellation_text()));
        //所在地
        if (!TextUtils.isEmpty(result.getProvince_name()) && !TextUtils.isEmpty(result.getCity_name())) {
            // When the province and city names match, only the city is shown; otherwise the two
            // are joined by a dash. For example, 广东 and 深圳 give 广东-深圳, while 北京 and 北京 give 北京. If
            // either name is missing, the value is null.
            if (TextUtils.equals(result.getProvince_name(), result.getCity_name())) {
                location = result.getCity_name();
            } else {
                location = result.getProvince_name() + "-" + result.getCity_name();
            }
            item = new EditProfileB("所在地", location, 5);
        } else {
            item = new EditProfileB("所在地", null, 5);
        }
        items.add(item);
        //家乡
        if (!TextUtils.isEmpty(result.getHome_province_name()) && !TextUtils.isEmpty(result.getHome_city_name())) {
            if (TextUtils.equals(result.getHome_province_name(), result.getHome_city_name())) {
                location = result.getHome_city_name();
            } else {
                location = result.getHome_province_name() + "-" + result.getHome_city_name();
            }
            item1 = new EditProfileB("家乡", location, 6);
        } else {
            item1 = new EditProfileB("家乡", null, 6);
        }
        // Besides its text, the hometown row keeps the hometown province and city ids.
        item1.setProvince_id(result.getHome_province_id());
        item1.setCity_id(result.getHome_city_id());
        items.add(item1);
        //职业
        if (!TextUtils.isEmpty(result.getIndustry_name())) {
            // The occupation name is appended after a dash only when it is set.
            location = result.getIndustry_name() + (TextUtils.isEmpty(result.getOccupation_name()) ? "" : "-" + result.getOccupation_name());
            item1 = new EditProfileB("职业", location, 7);
        } else {
            item1 = new EditProfileB("职业", null, 7);
        }
        // Here the province and city id fields are reused to carry the industry and occupation
        // ids.
        item1.setProvince_id(result.getIndustry_id());
        item1.setCity_id(result.getOccupation_id());
        items.add(item1);
        items.add(new EditProfileB("收入", result.getIncome_text(), 8));
        //身高
        if (result.getHeight() > 0) {
            location = result.getHeight() + "cm";
        } else {
            location = null;
        }
        item = new EditProfileB("身高", location, 9);
        items.add(item);
        //体重
        if (!result.getWeight().equals("0")) {
            location = result.getWeight() + "kg";
        } else {
            location = null;
        }
        item = new EditProfileB("体重", location, 10);
        items.add(item);
        items.add(new EditProfileB("体型", result.getShape_text(), 11));
        items.add(new EditProfileB("魅力部位", result.getCharm_part_text(), 12));
        items.add(new EditProfileB("学历", result.getEducation_text(), 13));
        items.add(new EditProfileB("毕业院校", result.getEducation_name(), 14));
        items.add(new EditProfileB("婚姻状况", result.getMarital_status_text(), 15));
        items.add(new EditProfileB("居住情况", result.getLive_status_text(), 16));
        items.add(new EditProfileB("婚前同居", result.getCohabitation_text(), 17));
        items.add(new EditProfileB("接受约会", result.getAppointment_text(), 18));
        items.add(new EditProfileB("是否购房", result.getHouse_text(), 19));
        items.add(new EditProfileB("是否购车", result.getCar_text(), 20));
        items.add(new EditProfileB("是否抽烟", result.getSmoke_text(), 21));
        items.add(new EditProfileB("是否饮酒", result.getAlcohol_text(), 22));
        items.add(new EditProfileB("是否有小孩", result.getChildren_text(), 23));
        items.add(new EditProfileB("是否想要小孩", result.getWant_children_text(), 24));
        // A row with only a name and type 50 serves as the header for the mate preference section
        // that follows.
        item1 = new EditProfileB();
        item1.setName("择偶意向:");
        item1.setType(50);
        items.add(item1);
        //所在地
        if (!TextUtils.isEmpty(result.getMate_province_name())) {
            if (!TextUtils.isEmpty(result.getMate_city_name())) {
                if (TextUtils.equals(result.getMate_province_name(), result.getMate_city_name())) {
                    location = result.getMate_city_name();
                } else {
                    location = result.getMate_province_name() + "-" + result.getMate_city_name();
                }
                item = new EditProfileB("所在地", location, 25);
            } else if (result.getMate_city_id().equals("-1")) {
                location = result.getMate_province_name() + "-" + "不限";
                item = new EditProfileB("所在地", location, 25);
            } else {
                item = new EditProfileB("所在地", null, 25);
            }
        } else {
            if (result.getMate_province_id().equals("-1")) {
                location = "不限" + "-" + "不限";
                item = new EditProfileB("所在地", location, 25);
            } else if (result.getMate_province_id().equals("0")) {
                location = null;
                item = new EditProfileB("所在地", location, 25);
            } else {
                item = new EditProfileB("所在地", null, 25);
            }
        }
        // The mate province and city ids are stored on the row whichever text was chosen.
        item.setProvince_id(result.getMate_province_id());
        item.setCity_id(result.getMate_city_id());
        items.add(item);
        item1 = new EditProfileB("年龄", 26);
        // Each bound maps 0 to empty, -1 to 不限 and any other value to its number. The row's value
        // becomes min-max only when both bounds are non-empty: min 22 with max -1 gives 22-不限,
        // while a min of 0 leaves the whole value empty.
        if (result.getAge_min() == 0) {
            item1.setMin("");
        } else if (result.getAge_min() == -1) {
            item1.setMin("不限");
        } else {
            item1.setMin(result.getAge_min() + "");
        }
        if (result.getAge_max() == 0) {
            item1.setMax("");
        } else if (result.getAge_max() == -1) {
            item1.setMax("不限");
        } else {
            item1.setMax(result.getAge_max() + "");
        }
        if (!TextUtils.isEmpty(item1.getMin()) && !TextUtils.isEmpty(item1.getMax())) {
            item1.setValue(item1.getMin() + "-" + item1.getMax());
        } else {
            item1.setValue("");
        }
        items.add(item1);
        item1 = new EditProfileB("身高", 27);
        // This uses the same mapping as the age bounds, with cm added to numeric heights, so 160
        // and 180 give 160cm-180cm.
        if (result.getHeight_min() == 0) {
            item1.setMin("");
        } else if (result.getHeight_min() == -1) {
            item1.setMin("不限");
        } else {
            item1.setMin(result.getHeight_min() + "cm");
        }
        if (result.getHeight_max() == 0) {
            item1.setMax("");
        } else if (result.getHeight_max() == -1) {
            item1.setMax("不限");
        } else {
            item1.setMax(result.getHeight_max() + "cm");
        }
        if (!TextUtils.isEmpty(item1.getMin()) && !TextUtils.isEmpty(item1.getMax())) {
            item1.setValue(item1.getMin() + "-" + item1.getMax());
        } else {
            item1.setValue("");
        }
        items.add(item1);
        items.add(new EditProfileB("学历", result.getMate_education_text(), 28));
        items.add(new EditProfileB("年收入", result.getMate_income_text(), 29));
        items.add(new EditProfileB("情感状态", result.getMate_marital_status_text(), 30));
        //职业
        item1 = new EditProfileB("职业", 31);
        if (!TextUtils.isEmpty(result.getMate_industry_name())) {
            if (!TextUtils.isEmpty(result.getMate_occupation_name())) {
                item1.setValue(result.getMate_industry_name() + "-" + result.getMate_occupation_name());
            } else if (result.getMate_occupation_id().equals("-1")) {
                item1.setValue(result.getMate_industry_name() + "-" + "不限");
            }
        } else {
            if (result.getMate_industry_id().equals("-1")) {
                item1.setValue("不限" + "-" + "不限");
            } else if (result.getMate_industry_id().equals("0")) {
                item1.setValue(null);
            }
        }
        item1.setProvince_id(result.getMate_industry_id());
        item1.setCity_id(result.getMate_occupation_id());
        items.add(item1);

        item1 = new EditProfileB();
        item1.setName("我的标签:");
        item1.setType(50);
        items.add(item1);
        // Type 32 is the single my-tags row. Its extra arguments are the tag background shape, the
        // text colour, the title, and -1 in the slot where the hobby rows pass an icon.
        item1 = new EditProfileB(32, result.getMy_tags(), R.drawable.shape_my_tag,
                R.color.color_D26F49, "我的个性标签", -1);
        items.add(item1);

        item1 = new EditProfileB();
        item1.setName("兴趣爱好:");
        item1.setType(50);
        items.add(item1);
        // Each type 33 row is one hobby category with its own tag shape, colour, title and icon,
        // and there are six of them: sports, music, food, movies, books and travel.
        item1 = new EditProfileB(33, result.getSports_tags(), R.drawable.shape_tag_movement, R.color.color_5562CB, "我喜欢的运动", R.drawable.icon_tag_movement);
        items.add(item1);
        item1 = new EditProfileB(33, result.getMusic_tags(), R.drawable.shape_tag_music, R.color.color_DA4951, "我喜欢的音乐", R.drawable.icon_tag_music);
        items.add(item1);
        item1 = new EditProfileB(33, result.getFood_tags(), R.drawable.shape_tag_food, R.color.color_DD6D0A, "我喜欢的美食", R.drawable.icon_tag_food);
        items.add(item1);
        item1 = new EditProfileB(33, result.getMovie_tags(), R.drawable.shape_tag_movie, R.color.color_1573C0, "我喜欢的电影", R.drawable.icon_tag_movie);
        items.add(item1);
        item1 = new EditProfileB(33, result.getBook_animation_tags(), R.drawable.shape_tag_books, R.color.color_189562, "我喜欢的书籍", R.drawable.icon_tag_books);
        items.add(item1);
        item1 = new EditProfileB(33, result.getFootprint_tags(), R.drawable.shape_tag_travel, R.color.color_0098A7, "我喜欢的旅行", R.drawable.icon_tag_travel);
        items.add(item1);
        // The view receives both the built rows and the raw reply.
        view.showEditItems(items, result);
    }

    /**
     * Returns true and records the time only when more than intervalMillis has passed since the
     * last accepted call; a rejected call does not move the window. With lastRequestTime at 1000
     * and intervalMillis at 800, a call at 1800 returns false and a call at 1801 returns true.
     */
    public boolean isIntervalPassed() {
        long currentTimeMillf = System.currentTimeMillis();
        if (currentTimeMillf - lastRequestTime > this.intervalMillis) {
            // The clock is read a second time here, so the stored time can be slightly later than
            // the time that was checked.
            lastRequestTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Once the server reports success, f and requestParams are handed back unchanged to
     * view.uploadAvatar.
     */
    public void updateProfile(final File f, final HashMap<String, String> requestParams) {
        UserRepository.getInstance().updateUserInfo(f, requestParams).subscribe(new Consumer<GeneralResultP>() {
            @Override
            public void accept(GeneralResultP result) throws Exception {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.uploadAvatar(f, requestParams);
                    } else {
                        view.showError(result.getError_reason());
                    }
                }
            }
        }).isDisposed();
    }
}
