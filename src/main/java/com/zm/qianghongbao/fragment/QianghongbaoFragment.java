/*
 * Shows the grab-red-packet list and reloads it whenever the user picks a tab or the fragment
 * resumes. qunfa and sifa restyle the two tab labels, enable or disable qiang_zhankai, and call
 * initQunData or initSiData. Those methods clear the list and send a request. On a matching
 * response they build a bean list and a new adapter. Each request object is stored in dangqian
 * before it is sent, so its callback can tell whether it is still the latest. The popup opened
 * from qiang_zhankai shares onClick with the page, and each of its three options just closes it.
 */
package com.zm.qianghongbao.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.activity.HomeActivity;
import com.zm.qianghongbao.activity.PaihangbangActivity;
import com.zm.qianghongbao.adapter.QunfaAdapter;
import com.zm.qianghongbao.adapter.SifaAdapter;
import com.zm.qianghongbao.bean.QunfaBean;
import com.zm.qianghongbao.bean.SifaBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lists group (qunfa) or private (sifa) red packets in one ListView. The tab buttons decide which
 * request fills it, and the response to the latest request swaps in its own adapter.
 */
public class QianghongbaoFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, used for the loading indicator, toasts and as the context. It is cast to
     * HomeActivity for page switches.
     */
    private MyActivity my;
    private View view;
    private TextView qiang_text_qunfa, qiang_text_sifa;
    private ListView qiang_list;
    private ImageView qiang_zhankai;
    /**
     * Both row lists are replaced with new empty lists at the start of each matching load, so a
     * late reply never appends to rows from an earlier load.
     */
    private ArrayList<QunfaBean> arrayListQunfa;
    private ArrayList<SifaBean> arrayListSifa;
    /**
     * Adapters are recreated per request and attached to qiang_list only after a full successful
     * parse.
     */
    private QunfaAdapter adapterQunfa;
    private SifaAdapter adapterSifa;
    //最近一次的列表请求；之前请求的返回已过时，不再显示
    private RequestParams dangqian;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        my = (MyActivity) getActivity();
        // The view is inflated once per fragment instance and reused afterwards, so initView wires
        // listeners only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_qianghongbao, null);
            initView();
        }
        return view;
    }

    /**
     * Clears qiang_list at once so the previous tab's rows vanish while loading. It then sends a
     * GET for the group list with the stored sex, age, user id and four address levels, plus px
     * fixed at "1".
     */
    private void initQunData() {
        my.showloading();
        qiang_list.setAdapter(null);
        arrayListQunfa = new ArrayList<>();
        adapterQunfa = new QunfaAdapter(my);

        final RequestParams params = new RequestParams(MyURL.ChaKanQunHongBaoUrl);
        dangqian = params;
        params.addBodyParameter("sex", MyData.SEX);
        params.addBodyParameter("age", MyData.YEAR);
        params.addBodyParameter("px", "1");
        params.addBodyParameter("uid", MyData.MYID);
        params.addBodyParameter("adress0", MyData.SHENG);
        params.addBodyParameter("adress1", MyData.SHI);
        params.addBodyParameter("adress2", MyData.XIAN);
        params.addBodyParameter("adress3", MyData.ZHEN);
        System.out.println("查询群红包-----" + params);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Example: tap group, then private before the group reply lands. dangqian now
                // holds the private params, so the late group reply returns here without touching
                // the list or the loading indicator, which the private reply hides.
                if (params != dangqian) return;
                my.dismissloading();
                System.out.println("查看群红包-----" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int yizhi = jsonObject.getInt("state");
                    // A state of 1 carries a list array. Any other state shows the server's
                    // message as a toast and leaves the list empty.
                    if (yizhi == 1) {
                        JSONArray array = jsonObject.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            QunfaBean qiangbean = new QunfaBean();
                            // liuyan is optional and falls back to a fixed greeting, while the
                            // remaining five fields are read with getString and must be present.
                            if (jsonObject1.has("liuyan")) {
                                qiangbean.setText1(jsonObject1.getString("liuyan"));
                            } else {
                                qiangbean.setText1("恭喜发财！大吉大利");
                            }
                            // A missing required key throws JSONException, which ends the loop
                            // before the adapter is attached. A list with one bad entry therefore
                            // shows no rows at all, not a partial list.
                            qiangbean.setText2(jsonObject1.getString("maxMoney"));
                            qiangbean.setText3(jsonObject1.getString("amount"));
                            qiangbean.setText4(jsonObject1.getString("amountMoney"));
                            qiangbean.setText5(jsonObject1.getString("nikename"));
                            qiangbean.setQunfaid(jsonObject1.getString("id"));
                            arrayListQunfa.add(qiangbean);
                        }
                        adapterQunfa.upData(arrayListQunfa);
                        qiang_list.setAdapter(adapterQunfa);
                    } else {
                        my.showToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure shows a connection toast and hides the loading indicator, and
                // the list stays cleared.
                my.showToast("连接异常");
                my.dismissloading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Follows the same flow as initQunData but POSTs only the stored phone number to the
     * private-packet endpoint.
     */
    private void initSiData() {
        my.showloading();
        qiang_list.setAdapter(null);
        arrayListSifa = new ArrayList<>();
        adapterSifa = new SifaAdapter(my);
        final RequestParams params = new RequestParams(MyURL.ChaKanSiFaHongBaoUrl);
        dangqian = params;
        params.addBodyParameter("phone", MyData.PHONENUMBER);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Same staleness check as the group request, so a private reply that arrives after
                // a tab switch is dropped.
                if (params != dangqian) return;
                my.dismissloading();
                System.out.println("查看私发红包====" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int yizhi = jsonObject.getInt("state");
                    // Any state other than 1 leaves the list empty with no toast.
                    if (yizhi == 1) {
                        JSONArray array = jsonObject.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            SifaBean sifaBean = new SifaBean();
                            sifaBean.setText2(jsonObject1.getString("amountMoney"));
                            // nikename may be absent, which leaves text3 unset. amountMoney,
                            // liuyan and id are required, and a missing one ends the parse as in
                            // the group loop.
                            if (jsonObject1.has("nikename")){
                                sifaBean.setText3(jsonObject1.getString("nikename"));
                            }
                            sifaBean.setText1(jsonObject1.getString("liuyan"));
                            sifaBean.setSifaid(jsonObject1.getString("id"));
                            arrayListSifa.add(sifaBean);
                        }
                        adapterSifa.upData(arrayListSifa);
                        qiang_list.setAdapter(adapterSifa);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only hides the loading indicator, and the list stays cleared.
                my.dismissloading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    private void initView() {
        // nnnnnnn is kept as the anchor that showPopupWindow drops the popup beneath.
        nnnnnnn = (LinearLayout) view.findViewById(R.id.nnnnnnn);
        qiang_zhankai = view.findViewById(R.id.qiang_zhankai);
        qiang_list = view.findViewById(R.id.qiang_list);
        view.findViewById(R.id.qiang_back).setOnClickListener(this);
        view.findViewById(R.id.qiang_bang).setOnClickListener(this);
        view.findViewById(R.id.qiang_qunfa).setOnClickListener(this);
        view.findViewById(R.id.qiang_sifa).setOnClickListener(this);
        qiang_zhankai.setOnClickListener(this);
        qiang_text_qunfa = (TextView) view.findViewById(R.id.qiang_text_qunfa);
        qiang_text_sifa = (TextView) view.findViewById(R.id.qiang_text_sifa);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.qiang_qunfa:
                qunfa();
                break;
            case R.id.qiang_sifa:
                sifa();
                break;
            // qiang_zhankai is enabled only while the group tab is selected, so the popup opens
            // only there.
            case R.id.qiang_zhankai:
                showPopupWindow();
                break;
            case R.id.qiang_back://返回
                ((HomeActivity) my).goFragment(1);
                break;
            case R.id.pop_qun_pingjun:
                // mPopupWindow is not null here, because these ids exist only in the popup layout,
                // and that layout is inflated and shown by showPopupWindow before any click can
                // reach this point.
                mPopupWindow.dismiss();
                break;
            // Like pop_qun_pingjun, the other two options only close the popup and change neither
            // the request nor the list.
            case R.id.pop_qun_danbao:
                mPopupWindow.dismiss();
                break;
            case R.id.pop_qun_zuida:
                mPopupWindow.dismiss();
                break;
            case R.id.qiang_bang:
                intent = new Intent(my, PaihangbangActivity.class);
                startActivity(intent);
                break;
        }
    }

    private PopupWindow mPopupWindow;
    private LayoutInflater mLayoutInflater;
    private LinearLayout nnnnnnn;

    /**
     * Builds a new popup on each open and routes its three option clicks to this fragment's
     * onClick.
     */
    private void showPopupWindow() {
        mLayoutInflater = LayoutInflater.from(my);
        View popupView = mLayoutInflater.inflate(R.layout.popupwindow_qunfa, null);

        popupView.findViewById(R.id.pop_qun_zuida).setOnClickListener(this);
        popupView.findViewById(R.id.pop_qun_danbao).setOnClickListener(this);
        popupView.findViewById(R.id.pop_qun_pingjun).setOnClickListener(this);

        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        // The background drawable, together with focusable and outside-touchable, lets a tap
        // outside the popup or the back key dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // Opens directly below nnnnnnn with no offset and is sized MATCH_PARENT in both
        // directions.
        mPopupWindow.showAsDropDown(nnnnnnn, 0, 0);
    }


    /**
     * Highlights the group tab with huangse and qb_quns, sets the private tab back to black with
     * qb_si, enables the popup button and reloads the group list.
     */
    private void qunfa() {
        Drawable drawable1 = ContextCompat.getDrawable(this.my, R.mipmap.qb_quns);
        // setCompoundDrawables uses the drawable's bounds, so each icon is sized to its minimum
        // dimensions first or it would not be drawn.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        qiang_text_qunfa.setTextColor(getResources().getColor(R.color.huangse));
        qiang_text_qunfa.setCompoundDrawables(drawable1, null, null, null);

        Drawable drawable2 = ContextCompat.getDrawable(this.my, R.mipmap.qb_si);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        qiang_text_sifa.setTextColor(getResources().getColor(R.color.black));
        qiang_text_sifa.setCompoundDrawables(drawable2, null, null, null);

        qiang_zhankai.setEnabled(true);
        initQunData();
    }

    private void sifa() {
        Drawable drawable1 = ContextCompat.getDrawable(this.my, R.mipmap.qb_qun);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        qiang_text_qunfa.setTextColor(getResources().getColor(R.color.black));
        qiang_text_qunfa.setCompoundDrawables(drawable1, null, null, null);

        Drawable drawable2 = ContextCompat.getDrawable(this.my, R.mipmap.qb_sis);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        qiang_text_sifa.setTextColor(getResources().getColor(R.color.huangse));
        qiang_text_sifa.setCompoundDrawables(drawable2, null, null, null);

        // Disabling qiang_zhankai keeps the group-only popup from opening while private packets
        // are shown.
        qiang_zhankai.setEnabled(false);
        initSiData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume switches back to the group tab and fetches it again, so a private tab
        // picked earlier is not restored.
        qunfa();
        ((HomeActivity) my).goneNum();
    }
}
