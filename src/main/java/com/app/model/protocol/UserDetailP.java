/*
 * Carries one user's detailed profile as a plain data holder built on UserBasicInfo. It holds
 * identifiers and names for city, province, hometown, industry and occupation, and matching fields
 * for a sought partner. It also holds age and height ranges, lifestyle and status text, charm and
 * wealth labels, albums, gifts, voice signature data and interest tag arrays. Every field is
 * private, with a getter and setter pair that stores or returns the value unchanged and does no
 * validation, defaulting or conversion. Lists and arrays pass by reference, calls may come in any
 * order, and unset fields stay null or 0.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.UserGiftB;

import java.util.List;

/**
 * Field and accessor names keep the underscore form, so the bean property name derived from each
 * pair equals the field name; for example, getAbout_me and setAbout_me give the property about_me.
 */
public class UserDetailP extends UserBasicInfo {
	/**
	 * Held as an int, so 0 is both the value when never set and a real count, and this class
	 * cannot tell the two apart.
	 */
	private int count_praised_num;
	/**
	 * Location and occupation IDs are strings, so an absent ID stays null instead of 0, and no
	 * numeric range or format is checked here.
	 */
	private String city_id;
	private String occupation_id;
	private String occupation_name;
	/**
	 * The _text fields hold finished display text; this class keeps no table from codes to text,
	 * so the getter returns exactly the string that was set.
	 */
	private String constellation_text;
	private String income_text;
	private String education_text;
	private String appointment_text;
	private String cohabitation_text;
	private String marital_status_text;
	private String about_me;
	/**
	 * Stored as an int rather than a boolean, so the class imposes no value range and leaves the
	 * reading of the value to callers.
	 */
	private int is_black;
	/**
	 * The album list and album_count are set through separate setters; nothing here keeps
	 * album_count equal to albums.size(), and albums stays null until set.
	 */
	private List<AlbumB> albums;
	/**
	 * Each bound has its own setter and the class never compares them, so age_min can end up above
	 * age_max if filled that way; keeping the order is up to whoever sets them.
	 */
	private int age_min;
	private int age_max;
	/**
	 * Height bounds follow the same rule as the age bounds: two independent ints with no ordering
	 * or range check.
	 */
	private int height_min;
	private int height_max;
	private String province_id;
	/**
	 * A separate counter from count_praised_num; setting one leaves the other untouched, and there
	 * is no total derived from both.
	 */
	private int voice_signatures_praised_num;
	/**
	 * Duration and auth status are plain ints stored as given; this class attaches no unit or
	 * status meaning to them.
	 */
	private int voice_signature_duration;
	private int voice_signature_auth_status;
	private String voice_signature_url;
	private String charm_image_url;
	private String charm_part_text;
	private String charm_value_text;
	private String wealth_value_text;
	/**
	 * Uses the same element type UserGiftB as the list in UserGiftP, so a list taken from there
	 * can be passed straight to setUser_gifts.
	 */
	private List<UserGiftB> user_gifts;
	/**
	 * Weight is text while the height bounds are ints, so any parsing or unit handling for weight
	 * has to happen outside this class.
	 */
	private String weight;
	private String shape_text;
	/**
	 * Each tag array is stored and returned as the same array object, so writing into an array
	 * obtained from a getter changes this profile; each array is null until set.
	 */
	private String[] music_tags;
	private String[] food_tags;
	private String[] book_animation_tags;
	private String[] sports_tags;
	private String[] movie_tags;
	private String[] footprint_tags;
	private String[] my_tags;

	/**
	 * 距离
	 */
	private String distance;

	/**
	 * 视频聊天价格
	 */
	private String video_price_text;

	/**
	 * 语音聊天价格
	 */
	private String voice_price_text;

	/**
	 * 房子
	 */
	private String house_text;

	/**
	 * 有车
	 */
	private String car_text;

	/**
	 * 做饭
	 */
	private String cook_level_text;

	/**
	 * 是否抽烟
	 */
	private String smoke_text;

	/**
	 * 喝酒
	 */
	private String alcohol_text;

	/**
	 * 居住
	 */
	private String live_status_text;
	/**
	 * 小孩
	 */
	private String children_text;

	/**
	 * 准备生小孩
	 */
	private String want_children_text;

	/**
	 * 性别
	 */
	private String sex_text;

	/**
	 * 行业名称
	 */
	private String industry_name;

	/**
	 * 行业id
	 */
	private String industry_id;

	/**
	 * 这个人的伴侣教育程度
	 */
	private String mate_education_text;

	/**
	 * 这个人的伴侣收入
	 */
	private String mate_income_text;

	/**
	 * 这个人的伴侣婚姻状况
	 */
	private String mate_marital_status_text;

	/**
	 * 教育程度
	 */
	private String education_name;

	/**
	 * 伴侣行业
	 */
	private String mate_industry_name;

	/**
	 * 伴侣职业
	 */
	private String mate_occupation_name;

	/**
	 * 这个人伴侣所在省
	 */
	private String mate_province_name;

	/**
	 * 这个人伴侣所在省的ID
	 */
	private String mate_province_id;

	/**
	 * 老家地区ID
	 */
	private String home_city_id;

	/**
	 * 老家省ID
	 */
	private String home_province_id;

	/**
	 * 这个人的伴侣所在城市
	 */
	private String mate_city_name;

	/**
	 * 这个人的伴侣所在城市的id
	 */
	private String mate_city_id;

	/**
	 * 这个人伴侣行业ID
	 */
	private String mate_industry_id;

	/**
	 * 这个人伴侣职位ID
	 */
	private String mate_occupation_id;

	/**
	 * 这个人交友要求
	 */
	private String user_mate_ask;

	/**
	 * 财富等级图
	 */
	private String wealth_image_url;

	/**
	 * 我是否关注过当前用户
	 */
	private int is_follow;
	/**
	 * 当前用户是否粉丝
	 */
	private int is_fans;

	/**
	 * Reads home_city_name, which is declared further down; Java resolves fields across the whole
	 * class body, so the declaration order has no effect on this accessor.
	 */
	public String getHome_city_name() {
		return home_city_name;
	}

	public void setHome_city_name(String home_city_name) {
		this.home_city_name = home_city_name;
	}

	/**
     * 老家省名称
     */
    private String home_province_name;
    /**
     * 老家城市名称
     */
    private String home_city_name;

    public String getHome_province_name() {
        return home_province_name;
    }

    public void setHome_province_name(String home_province_name) {
        this.home_province_name = home_province_name;

    }

	public String getWealth_image_url() {
		return wealth_image_url;
	}

	public void setWealth_image_url(String wealth_image_url) {
		this.wealth_image_url = wealth_image_url;
	}

	public String getMate_occupation_name() {
		return mate_occupation_name;
	}

	public void setMate_occupation_name(String mate_occupation_name) {
		this.mate_occupation_name = mate_occupation_name;
	}

	public String getMate_occupation_id() {
		return mate_occupation_id;
	}

	public void setMate_occupation_id(String mate_occupation_id) {
		this.mate_occupation_id = mate_occupation_id;
	}

	public String getMate_industry_id() {
		return mate_industry_id;
	}

	public void setMate_industry_id(String mate_industry_id) {
		this.mate_industry_id = mate_industry_id;
	}

	public String getMate_city_id() {
		return mate_city_id;
	}

	public void setMate_city_id(String mate_city_id) {
		this.mate_city_id = mate_city_id;
	}

	public String getMate_city_name() {
		return mate_city_name;
	}

	public void setMate_city_name(String mate_city_name) {
		this.mate_city_name = mate_city_name;
	}

	public String getHome_city_id() {
		return home_city_id;
	}

	public void setHome_city_id(String home_city_id) {
		this.home_city_id = home_city_id;
	}

	public String getHome_province_id() {
		return home_province_id;
	}

	public void setHome_province_id(String home_province_id) {
		this.home_province_id = home_province_id;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getMate_province_name() {
		return mate_province_name;
	}

	public void setMate_province_name(String mate_province_name) {
		this.mate_province_name = mate_province_name;
	}

	public String getMate_province_id() {
		return mate_province_id;
	}

	public void setMate_province_id(String mate_province_id) {
		this.mate_province_id = mate_province_id;
	}

	public String getMate_income_text() {
		return mate_income_text;
	}

	public void setMate_income_text(String mate_income_text) {
		this.mate_income_text = mate_income_text;
	}

	public String getIndustry_name() {
		return industry_name;
	}

	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}


	public String getMate_marital_status_text() {
		return mate_marital_status_text;
	}

	public void setMate_marital_status_text(String mate_marital_status_text) {
		this.mate_marital_status_text = mate_marital_status_text;
	}

	public String getMate_industry_name() {
		return mate_industry_name;
	}

	public void setMate_industry_name(String mate_industry_name) {
		this.mate_industry_name = mate_industry_name;
	}

	public String getMate_education_text() {
		return mate_education_text;
	}

	public void setMate_education_text(String mate_education_text) {
		this.mate_education_text = mate_education_text;
	}

	public String getEducation_name() {
		return education_name;
	}

	public void setEducation_name(String education_name) {
		this.education_name = education_name;
	}

	public String getWant_children_text() {
        return want_children_text;
    }

    public void setWant_children_text(String want_children_text) {
        this.want_children_text = want_children_text;
    }

    public String getHouse_text() {
        return house_text;
    }

    public void setHouse_text(String house_text) {
        this.house_text = house_text;
    }

    public String getCar_text() {
        return car_text;
    }

    public void setCar_text(String car_text) {
        this.car_text = car_text;
    }

    public String getCook_level_text() {
        return cook_level_text;
    }

    public void setCook_level_text(String cook_level_text) {
        this.cook_level_text = cook_level_text;
    }

    public String getSmoke_text() {
        return smoke_text;
    }

    public void setSmoke_text(String smoke_text) {
        this.smoke_text = smoke_text;
    }

    public String getAlcohol_text() {
        return alcohol_text;
    }

    public void setAlcohol_text(String alcohol_text) {
        this.alcohol_text = alcohol_text;
    }

    public String getLive_status_text() {
        return live_status_text;
    }

    public void setLive_status_text(String live_status_text) {
        this.live_status_text = live_status_text;
    }

    public String getChildren_text() {
        return children_text;
    }

    public void setChildren_text(String children_text) {
        this.children_text = children_text;
    }

    /**
     * Distance is kept as a string; this class does no arithmetic or formatting on it and returns
     * whatever was set.
     */
    public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Prices are held as text rather than numbers, so no currency, rounding or comparison logic
	 * lives here.
	 */
	public String getVideo_price_text() {
		return video_price_text;
	}

	public void setVideo_price_text(String video_price_text) {
		this.video_price_text = video_price_text;
	}

	public String getVoice_price_text() {
		return voice_price_text;
	}

	public void setVoice_price_text(String voice_price_text) {
		this.voice_price_text = voice_price_text;
	}


	public String getSex_text() {
		return sex_text;
	}

	public void setSex_text(String sex_text) {
		this.sex_text = sex_text;
	}

	public String getOccupation_name() {
		return occupation_name;
	}

	public void setOccupation_name(String occupation_name) {
		this.occupation_name = occupation_name;
	}

	public String getIndustry_id() {
		return industry_id;
	}

	public void setIndustry_id(String industry_id) {
		this.industry_id = industry_id;
	}

	public String getOccupation_id() {
		return occupation_id;
	}

	public void setOccupation_id(String occupation_id) {
		this.occupation_id = occupation_id;
	}

	public String getUser_mate_ask() {
		return user_mate_ask;
	}

	public void setUser_mate_ask(String user_mate_ask) {
		this.user_mate_ask = user_mate_ask;
	}

	/**
	 * Like the home name accessors, this pair comes before its field declaration; moving the field
	 * elsewhere in the class would not change behavior.
	 */
	public void setAlbum_count(int album_count) {
        this.album_count = album_count;
    }

    public int getAlbum_count() {
        return album_count;
    }

    private int album_count;
    public int getCount_praised_num() {
        return count_praised_num;
    }

    public void setCount_praised_num(int count_praised_num) {
        this.count_praised_num = count_praised_num;
    }

    public int getVoice_signatures_praised_num() {
        return voice_signatures_praised_num;
    }

    public void setVoice_signatures_praised_num(int voice_signatures_praised_num) {
        this.voice_signatures_praised_num = voice_signatures_praised_num;
    }

    public String getCharm_image_url() {
        return charm_image_url;
    }

    public void setCharm_image_url(String charm_image_url) {
        this.charm_image_url = charm_image_url;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getConstellation_text() {
        return constellation_text;
    }

    public void setConstellation_text(String constellation_text) {
        this.constellation_text = constellation_text;
    }

    public String getIncome_text() {
        return income_text;
    }

    public void setIncome_text(String income_text) {
        this.income_text = income_text;
    }

    public String getEducation_text() {
        return education_text;
    }

    public void setEducation_text(String education_text) {
        this.education_text = education_text;
    }

    public String getAppointment_text() {
        return appointment_text;
    }

    public void setAppointment_text(String appointment_text) {
        this.appointment_text = appointment_text;
    }

    public String getCohabitation_text() {
        return cohabitation_text;
    }

    public void setCohabitation_text(String cohabitation_text) {
        this.cohabitation_text = cohabitation_text;
    }

    public String getMarital_status_text() {
        return marital_status_text;
    }

    public void setMarital_status_text(String marital_status_text) {
        this.marital_status_text = marital_status_text;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    /**
     * Returns the raw int with no mapping to true or false; when the field was never set this is
     * 0.
     */
    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this object's albums.
     */
    public List<AlbumB> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumB> albums) {
        this.albums = albums;
    }

    public int getAge_min() {
        return age_min;
    }

    public void setAge_min(int age_min) {
        this.age_min = age_min;
    }

    public int getAge_max() {
        return age_max;
    }

    public void setAge_max(int age_max) {
        this.age_max = age_max;
    }

    public int getHeight_min() {
        return height_min;
    }

    public void setHeight_min(int height_min) {
        this.height_min = height_min;
    }

    public int getHeight_max() {
        return height_max;
    }

    public void setHeight_max(int height_max) {
        this.height_max = height_max;
    }

    public int getVoice_signature_duration() {
        return voice_signature_duration;
    }

    public void setVoice_signature_duration(int voice_signature_duration) {
        this.voice_signature_duration = voice_signature_duration;
    }

    public int getVoice_signature_auth_status() {
        return voice_signature_auth_status;
    }

    public void setVoice_signature_auth_status(int voice_signature_auth_status) {
        this.voice_signature_auth_status = voice_signature_auth_status;
    }

    public String getVoice_signature_url() {
        return voice_signature_url;
    }

    public void setVoice_signature_url(String voice_signature_url) {
        this.voice_signature_url = voice_signature_url;
    }

	/**
	 * Follow and fan states are separate ints; setting one never updates the other, so each has to
	 * be set on its own.
	 */
	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public int getIs_fans() {
		return is_fans;
	}

	public void setIs_fans(int is_fans) {
		this.is_fans = is_fans;
	}

	public String getCharm_part_text() {
		return charm_part_text;
	}

	public void setCharm_part_text(String charm_part_text) {
		this.charm_part_text = charm_part_text;
	}

	public String getCharm_value_text() {
		return charm_value_text;
	}

	public void setCharm_value_text(String charm_value_text) {
		this.charm_value_text = charm_value_text;
	}

	public String getWealth_value_text() {
		return wealth_value_text;
	}

	public void setWealth_value_text(String wealth_value_text) {
		this.wealth_value_text = wealth_value_text;
	}

	/**
	 * Returns the same list reference that setUser_gifts stored, or null if the setter was never
	 * called.
	 */
	public List<UserGiftB> getUser_gifts() {
		return user_gifts;
	}

	public void setUser_gifts(List<UserGiftB> user_gifts) {
		this.user_gifts = user_gifts;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getShape_text() {
		return shape_text;
	}

	public void setShape_text(String shape_text) {
		this.shape_text = shape_text;
	}

	/**
	 * Hands out the internal array, so the caller and this object see and change the same
	 * elements.
	 */
	public String[] getMusic_tags() {
		return music_tags;
	}

	public void setMusic_tags(String[] music_tags) {
		this.music_tags = music_tags;
	}

	public String[] getFood_tags() {
		return food_tags;
	}

	public void setFood_tags(String[] food_tags) {
		this.food_tags = food_tags;
	}

	public String[] getBook_animation_tags() {
		return book_animation_tags;
	}

	public void setBook_animation_tags(String[] book_animation_tags) {
		this.book_animation_tags = book_animation_tags;
	}

	public String[] getSports_tags() {
		return sports_tags;
	}

	public void setSports_tags(String[] sports_tags) {
		this.sports_tags = sports_tags;
	}

	public String[] getMovie_tags() {
		return movie_tags;
	}

	public void setMovie_tags(String[] movie_tags) {
		this.movie_tags = movie_tags;
	}

	public String[] getFootprint_tags() {
		return footprint_tags;
	}

	public void setFootprint_tags(String[] footprint_tags) {
		this.footprint_tags = footprint_tags;
	}

	public String[] getMy_tags() {
		return my_tags;
	}

	/**
	 * Keeps the passed array itself; changes the caller later makes to that array show up through
	 * getMy_tags.
	 */
	public void setMy_tags(String[] my_tags) {
		this.my_tags = my_tags;
	}
}
