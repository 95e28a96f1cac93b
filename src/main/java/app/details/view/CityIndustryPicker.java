/*
 * Loads the province list and the top-level industry list in the background as soon as it is
 * constructed, then shows one of two linked two-column option pickers: province then city, or
 * parent industry then sub-industry. showProvincePicker and showIndustryPicker map incoming ids,
 * add or drop a leading "-1" 不限 entry to match pickerMode, store the starting selection and ask
 * loadCities or loadSubIndustries to fill the second column, which opens the picker. While a
 * picker is open, moving its first column reloads the second column through
 * onOptionsSelectChanged, and confirming hands the chosen pair to the matching listener. Both
 * pickers share this object as their listener, so provinceSelected decides which pair of lists
 * every callback reads.
 */
package app.details.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.IndustriesP;
import com.app.model.protocol.ProvincesP;
import com.app.model.protocol.bean.IndustriesB;
import com.app.model.protocol.bean.ProvincesB;

import app.user.api.UserRepository;
import app.util.LogUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CityIndustryPicker  implements OnOptionsSelectListener, OnOptionsSelectChangeListener {
    private Context context;

    private OptionsPickerView provincePicker = null;
    private OptionsPickerView industryPicker = null;

    /**
     * Row of the first column that the province picker last showed. onOptionsSelectChanged
     * compares against it so that only a real change of province reloads the cities.
     */
    private int provinceIndex = 0;
    public int pickerMode;  //0 必选 1非必选
    private String provinceId;
    private String cityId;
    private List<ProvincesB> provinces = new ArrayList<>();
    private List<ProvincesB> cities = new ArrayList<>();

    private List<IndustriesB> industries = new ArrayList<>();
    private List<IndustriesB> subIndustries = new ArrayList<>();
    /**
     * Compared in onOptionsSelectChanged in the same way as provinceIndex. showIndustryPicker
     * always overwrites it before the picker can fire a change.
     */
    private int industryIndex = 100;
    private String industryId;
    /**
     * Key, not id, of the current parent industry. getIndustriesByParent is queried with this key,
     * so it must be updated whenever industryId changes.
     */
    private String industryKey;
    /**
     * Sub-industry id to preselect only when the industry picker first opens (refresh true).
     * Scrolling the first column resets the second column to row 0 instead.
     */
    private String selectedIndustryId;

    /**
     * True after showProvincePicker and false after showIndustryPicker. Both change and select
     * callbacks branch on it to choose between the province lists and the industry lists.
     */
    public Boolean provinceSelected = true;


    /**
     * Both lists load asynchronously. Until each response has arrived, the matching show method
     * finds an empty list and returns without showing anything.
     */
    public CityIndustryPicker(Context context){
        this.context = context;

        loadProvinces();
        loadIndustries();
    }

    /**
     * 加载省份列表
     */
    private void loadProvinces(){
        // provinces is replaced only by a non-null response whose error is 0. On any other
        // response it keeps its previous contents, which is an empty list before the first
        // success.
        UserRepository.getInstance().getProvinces().
                subscribe(new Consumer<ProvincesP>() {
                    @Override
                    public void accept(ProvincesP provincesP) throws Exception {
                        if(provincesP != null){
                            if(provincesP.getError()==0 ){
                                provinces = provincesP.getProvinces();
                            }
                        }
                    }
                }).isDisposed();
    }

    /**
     * 加载该省份下城市
     * @param provinceId 省ID
     */
    private void loadCities(final String provinceId, final boolean refresh){
        // No request is made for the "-1" placeholder province. Its city column becomes a single
        // locally built "-1" placeholder, so option2 is always 0 and cities.get(0) works in
        // onOptionsSelect.
        if(pickerMode == 1  && provinceId.equals("-1")){
            cities.clear();

            ProvincesB temp = new ProvincesB();
            temp.setId("-1");
            temp.setName("不限");

            List<ProvincesB> cs = new ArrayList<>();
            cs.add(temp);

            cities.addAll(0, cs);

            provincePicker.setNPicker(provinces, cities, null);
            provincePicker.setSelectOptions(findProvinceIndex(provinceId), 0);
            // This path also runs when the user scrolls onto the placeholder row while the picker
            // is open, so show is called only if the picker is not already visible.
            if(!provincePicker.isShowing())
                provincePicker.show();
            return;
        }
        UserRepository.getInstance().getCities(provinceId).
                subscribe(new Consumer<ProvincesP>() {
                    @Override
                    public void accept(ProvincesP citiesP) throws Exception {
                        // Drops stale replies. If the user moves from province A to B before A's
                        // cities arrive, this.provinceId is already B, so A's list is ignored
                        // rather than shown beside B.
                        if(!TextUtils.equals(provinceId, CityIndustryPicker.this.provinceId)){
                            return;
                        }
                        if(citiesP != null){
                            if(citiesP.getError()==0 ){
                                cities = citiesP.getCities();
                                // In optional mode every real city list also starts with the "-1"
                                // placeholder, so a cityId of "-1" maps to row 0.
                                if(pickerMode == 1 ){
                                    ProvincesB temp = new ProvincesB();
                                    temp.setId("-1");
                                    temp.setName("不限");

                                    List<ProvincesB> cs = new ArrayList<>();
                                    cs.add(temp);

                                    cities.addAll(0, cs);
                                }

                                // refresh is true only when called from showProvincePicker, which
                                // restores the saved cityId and opens the picker. Calls from a
                                // first-column scroll reset the city column to row 0 on the picker
                                // that is already open.
                                if(refresh) {
                                    provincePicker.setNPicker(provinces, cities, null);
                                    provincePicker.setSelectOptions(findProvinceIndex(provinceId), findCityIndex(cityId));
                                    provincePicker.show();
                                } else {
                                    provincePicker.setNPicker(provinces, cities, null);
                                    provincePicker.setSelectOptions(findProvinceIndex(provinceId), 0);
                                }
                            }
                        }
                    }
                }).isDisposed();
    }

    /**
     * 加载所有父标签
     */
    private void loadIndustries(){
        UserRepository.getInstance().getIndustries().
                subscribe(new Consumer<IndustriesP>() {
                    @Override
                    public void accept(IndustriesP industryP) throws Exception {
                        if(industryP != null){
                            if(industryP.getError()==0 ){
                                industries = industryP.getIndustries();
                            }
                        }
                    }
                }).isDisposed();
    }

    /**
     * 加载该父标签的所有子标签
     */
    private void loadSubIndustries(final String industryId, final boolean refresh){
        // Mirrors the placeholder-province branch. A "-1" parent gets a single local "-1" child
        // with key "-1", and no request is made.
        if(pickerMode == 1  && industryId.equals("-1")){
            subIndustries.clear();

            IndustriesB temp = new IndustriesB();
            temp.setId("-1");
            temp.setKey("-1");
            temp.setName("不限");

            List<IndustriesB> cs = new ArrayList<>();
            cs.add(temp);

            subIndustries.addAll(0, cs);

            industryPicker.setNPicker(industries, subIndustries, null);
            industryPicker.setSelectOptions(findProvinceIndex(industryId), 0);
            if(!industryPicker.isShowing())
                industryPicker.show();
            return;
        }
        // The request uses the industryKey field rather than the industryId parameter.
        // showIndustryPicker and onOptionsSelectChanged each set both fields before calling here.
        UserRepository.getInstance().getIndustriesByParent(industryKey).
                subscribe(new Consumer<IndustriesP>() {
                    @Override
                    public void accept(IndustriesP subIndustryP) throws Exception {
                        if(subIndustryP != null){
                            if(subIndustryP.getError()==0){
                                subIndustries = subIndustryP.getIndustries();
                                if(pickerMode == 1){
                                    IndustriesB temp = new IndustriesB();
                                    temp.setId("-1");
                                    temp.setKey("-1");
                                    temp.setName("不限");

                                    List<IndustriesB> sc = new ArrayList<>();
                                    sc.add(temp);

                                    subIndustries.addAll(0, sc);
                                }

                                if(refresh) {
                                    industryPicker.setNPicker(industries, subIndustries, null);
                                    industryPicker.setSelectOptions(findIndustryIndex(industryId), findSubIndustryIndex(selectedIndustryId));
                                    industryPicker.show();
                                } else {
                                    industryPicker.setNPicker(industries, subIndustries, null);
                                    industryPicker.setSelectOptions(findIndustryIndex(industryId), 0);
                                }
                            }
                        }
                    }
                }).isDisposed();
    }

    /**
     * Linear search by id. A null list or an id with no match yields 0, so an unknown id falls
     * back to the first row. The three finders below share this rule.
     */
    private int findProvinceIndex(String id) {
        if(provinces != null){
            for(int i = 0; i < provinces.size(); i++){
                if(TextUtils.equals(provinces.get(i).getId(), id)){
                    return i;
                }
            }
        }
        return 0;
    }

    private int findCityIndex(String id) {
        if(cities != null){
            for(int i = 0; i < cities.size(); i++){
                if(TextUtils.equals(cities.get(i).getId(), id)){
                    return i;
                }
            }
        }
        return 0;
    }

    private int findIndustryIndex(String id) {
        if(provinces != null){
            for(int i = 0; i < industries.size(); i++){
                if(TextUtils.equals(industries.get(i).getId(), id)){
                    return i;
                }
            }
        }
        return 0;
    }

    private int findSubIndustryIndex(String sid) {
        if(cities != null){
            for(int i = 0; i < subIndustries.size(); i++){
                if(TextUtils.equals(subIndustries.get(i).getId(), sid)){
                    return i;
                }
            }
        }
        return 0;
    }
    /**
     *   显示省市联动选择器
     * @param provinceId 省份id
     * @param cityId  城市id
     * @param pickerMode 0 必选 1 非必选
     * */
    public void showProvincePicker(String provinceId, String cityId, int pickerMode){
        // Returns silently until the province list has loaded. The size check also makes the
        // provinces.get(0) calls below valid.
        if(provinces == null || provinces.size() == 0){
            return;
        }

        // The picker is built once and then reused. The same picker receives new lists through
        // setNPicker on every later call.
        if (provincePicker == null) {
            provincePicker = new OptionsPickerBuilder(context, this)
                    .setCancelColor(Color.parseColor("#965DF9"))
                    .setSubmitColor(Color.parseColor("#965DF9"))
                    .setOptionsSelectChangeListener(this)
                    .setItemVisibleCount(7)
                    .build();
        }

        // An id of "0" becomes "1" in required mode and "-1" in optional mode. For example, ("0",
        // "0", 1) opens on the placeholder province and city.
        if(TextUtils.equals(provinceId,"0")){
            provinceId = pickerMode == 0?"1":"-1";
        }
        if(TextUtils.equals(provinceId,"-1")){
            provinceId = "-1";
        }

        if(TextUtils.equals(cityId,"0")){
            cityId = pickerMode == 0?"1":"-1";
        }
        if(TextUtils.equals(cityId,"-1")){
            cityId = "-1";
        }

        // The provinces list persists between calls that may use different modes. Optional mode
        // makes sure there is exactly one "-1" entry at the head, and required mode removes it.
        // Opening optional and then required therefore inserts the entry and then drops it.
        if(pickerMode == 1){
            if(!provinces.get(0).getId().equals("-1")) {
                ProvincesB temp = new ProvincesB();
                temp.setName("不限");
                temp.setId("-1");

                List<ProvincesB> provinceC = new ArrayList<>();
                provinceC.add(temp);
                provinces.addAll(0, provinceC);
            }
        }else {
            if(provinces.get(0).getId().equals("-1")){
                provinces.remove(0);
            }
        }

        this.pickerMode = pickerMode;
        this.provinceId = provinceId;
        this.cityId = cityId;
        // Computed after the placeholder change so that the index matches the list the picker will
        // show. The first change callback on this same row then does not reload the cities.
        this.provinceIndex = findProvinceIndex(provinceId);

        this.provinceSelected = true;

        loadCities(provinceId, true);
    }

    /**
     *   显示选择行业标签
     * @param industryId 行业父ID
     * @param sid 行业子ID
     * @param pickerMode 0 必选 1 非必选
     * */
    public void showIndustryPicker(String industryId, String sid,int pickerMode) {
        if(industries == null || industries.size() == 0){
            return;
        }

        if (industryPicker == null) {
            industryPicker = new OptionsPickerBuilder(context, this)
                    .setCancelColor(Color.parseColor("#965DF9"))
                    .setSubmitColor(Color.parseColor("#965DF9"))
                    .setOptionsSelectChangeListener(this)
                    .setItemVisibleCount(7)
                    .build();
        }

        if(TextUtils.equals(industryId,"-1")){
            industryId = "-1";
        }
        if(TextUtils.equals(industryId,"0")){
            industryId = pickerMode == 0?"1":"-1";
        }


        if(TextUtils.equals(sid,"-1")){
            sid = "-1";
        }
        if(TextUtils.equals(sid,"0")){
            sid = pickerMode == 0?"1":"-1";
        }

        // Runs before the placeholder is inserted. If no parent matches, for example for "-1",
        // industryKey keeps its old value, which loadSubIndustries does not use on the "-1" path.
        for (int i = 0; i < industries.size(); i++) {
            if(industryId.equals(industries.get(i).getId())){
                this.industryKey = industries.get(i).getKey();
            }
        }

        // Same head-placeholder rule as for provinces, because industries also persists across
        // calls.
        if(pickerMode == 1){
            if(!industries.get(0).getId().equals("-1")) {
                IndustriesB temp = new IndustriesB();
                temp.setName("不限");
                temp.setKey("-1");
                temp.setId("-1");

                List<IndustriesB> indC = new ArrayList<>();
                indC.add(temp);
                industries.addAll(0, indC);
            }
        }else {
            if(industries.get(0).getId().equals("-1")){
                industries.remove(0);
            }
        }

        this.pickerMode = pickerMode;
        this.industryId = industryId;
        this.selectedIndustryId = sid;
        this.industryIndex = findIndustryIndex(industryId);

        this.provinceSelected = false;

        loadSubIndustries(industryId, true);
    }

    @Override
    public void onOptionsSelectChanged(int option1, int option2, int option3) {
        LogUtil.debug("devuser",
                "onOptionsSelectChanged:==>"+
                        "options1:"+option1+";"+
                        "options2:"+option2);
        // The callback fires for any column. Only a change in the first column alters option1, so
        // scrolling the second column reloads nothing.
        if(provinceSelected) {
            if(provinceIndex != option1){
                provinceIndex = option1;
                this.provinceId = provinces.get(option1).getId();
                loadCities(provinceId, false);
            }
        }else {
            if(industryIndex != option1){
                industryIndex = option1;
                this.industryId = industries.get(option1).getId();
                this.industryKey = industries.get(option1).getKey();
                loadSubIndustries(industryId, false);
            }
        }
    }

    @Override
    public void onOptionsSelect(int option1, int option2, int option3, View v) {
        // option1 and option2 index the lists last given to setNPicker. Only the listener of the
        // picker that provinceSelected marks as current is notified.
        if(provinceListener != null && provinceSelected){
            provinceListener.onProvinceSelected(provinces.get(option1),cities.get(option2));
        }
        if(industryListener != null && !provinceSelected){
            industryListener.onIndustrySelected(industries.get(option1),subIndustries.get(option2));
        }
    }

    public ProvinceListener provinceListener;
    public IndustryListener industryListener;

    /**
     * Overloaded with the IndustryListener version below. Each overload stores its own listener,
     * so both can be set at once.
     */
    public void setOnClickListener(ProvinceListener provinceListener){
        this.provinceListener = provinceListener;
    }

    public interface ProvinceListener
    {
        void onProvinceSelected(ProvincesB curProvinceB ,ProvincesB curCityB);
    }

    public void setOnClickListener(IndustryListener listener){
        this.industryListener = listener;
    }

    public interface IndustryListener
    {
        void onIndustrySelected(IndustriesB curIndustryB, IndustriesB curSubIndustryB);
    }

}
