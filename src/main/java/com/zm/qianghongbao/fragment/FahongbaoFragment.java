/*
 * Shows the send-red-packet screen. A two-tab header swaps a QunfaFragment or SifaFragment into
 * the fahongbao_fragment container, and a row of shortcuts opens other activities or asks
 * HomeActivity to change page. onCreateView inflates and wires the layout once, then selects the
 * group tab on every view creation. onResume asks the server whether a password is set and shows
 * or hides the fhb_szmm row from the answer. qunfa and sifa share one styling pattern and differ
 * only in which tab is highlighted and which child fragment is installed.
 */
package com.zm.qianghongbao.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.activity.DuanxinActivity;
import com.zm.qianghongbao.activity.HomeActivity;
import com.zm.qianghongbao.activity.WodeyueActivity;
import com.zm.qianghongbao.activity.YueanquanActivity;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as its own click listener for every view wired in initView and dispatches by view id.
 */
public class FahongbaoFragment extends Fragment implements View.OnClickListener{
    /**
     * Host activity, cast on each onCreateView, so the fragment must sit in a MyActivity, and in a
     * HomeActivity for the page-switch casts.
     */
    private MyActivity my;
    private View view;
    private TextView fa_text_qunfa,fa_text_sifa;
    private RelativeLayout fhb_szmm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        my = (MyActivity) getActivity();
        // The inflated view is kept in a field and reused when the fragment's view is recreated,
        // so initView and its listeners are set up only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fahongbao, null);
            initView();
        }
        // Runs on every view creation, so coming back to this fragment resets the header to the
        // group tab and installs a fresh QunfaFragment.
        qunfa();
        return view;
    }

    /**
     * Posts the user id to AnquanmaUrl and shows the loading indicator until a success or error
     * callback hides it. A state of 1 hides fhb_szmm and any other state shows it. A body that is
     * not JSON or has no state key leaves the row as it was.
     */
    private void panduan() {
        my.showloading();
        RequestParams params = new RequestParams(MyURL.AnquanmaUrl);
        params.addBodyParameter("uid", MyData.MYID);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                my.dismissloading();
                System.out.println("检测是否设置密码----" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int yizhi = jsonObject.getInt("state");
                    if (yizhi == 1) {
                        fhb_szmm.setVisibility(View.GONE);
                    } else {
                        fhb_szmm.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume, so the row is refreshed after returning from any activity
        // this fragment started.
        panduan();
        ((HomeActivity) getActivity()).showNum();
    }

    private void initView() {
        view.findViewById(R.id.mm_wode).setOnClickListener(this);
        view.findViewById(R.id.mm_yue).setOnClickListener(this);
        view.findViewById(R.id.mm_anquan).setOnClickListener(this);
        view.findViewById(R.id.mm_anquanmima).setOnClickListener(this);
        fhb_szmm = view.findViewById(R.id.fhb_szmm);
        view.findViewById(R.id.fa_back).setOnClickListener(this);
        view.findViewById(R.id.fa_qunfa).setOnClickListener(this);
        view.findViewById(R.id.fa_sifa).setOnClickListener(this);
        fa_text_qunfa = (TextView) view.findViewById(R.id.fa_text_qunfa);
        fa_text_sifa = (TextView) view.findViewById(R.id.fa_text_sifa);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fa_qunfa:
                qunfa();
                break;
            case R.id.fa_sifa:
                sifa();
                break;
            // Page switching is handed to HomeActivity.goFragment, and the cast throws
            // ClassCastException if the host is any other activity.
            case R.id.fa_back:
                ((HomeActivity) my).goFragment(1);
                break;
            case R.id.mm_anquanmima:
                startActivity(new Intent(my, DuanxinActivity.class));
                break;
            case R.id.mm_wode:
                ((HomeActivity)my).goFragment(4);
                break;
            case R.id.mm_yue:
                startActivity(new Intent(my, WodeyueActivity.class));
                break;
            case R.id.mm_anquan:
                startActivity(new Intent(my, YueanquanActivity.class));
                break;
        }
    }
    /**
     * Highlights the group tab with huangse and the qb_quns icon, sets the private tab back to
     * black with qb_si, then replaces whatever child sits in fahongbao_fragment with a new
     * QunfaFragment.
     */
    private void qunfa() {
        Drawable drawable1 = ContextCompat.getDrawable(this.my, R.mipmap.qb_quns);
        // setCompoundDrawables draws a drawable only inside its bounds, so each icon is first
        // sized to its minimum width and height, and it would not appear without this.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        fa_text_qunfa.setTextColor(getResources().getColor(R.color.huangse));
        fa_text_qunfa.setCompoundDrawables(drawable1, null, null, null);

        Drawable drawable2 = ContextCompat.getDrawable(this.my, R.mipmap.qb_si);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        fa_text_sifa.setTextColor(getResources().getColor(R.color.black));
        fa_text_sifa.setCompoundDrawables(drawable2, null, null, null);

        // A new child instance is created each time, so tapping the tab that is already selected
        // still discards and rebuilds its content.
        Fragment fm = new QunfaFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fahongbao_fragment, fm).commit();
    }

    /**
     * Mirrors qunfa. The private tab gets huangse and qb_sis, the group tab goes back to qb_qun,
     * and a new SifaFragment takes the container.
     */
    private void sifa() {
        Drawable drawable1 = ContextCompat.getDrawable(this.my, R.mipmap.qb_qun);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        fa_text_qunfa.setTextColor(getResources().getColor(R.color.black));
        fa_text_qunfa.setCompoundDrawables(drawable1, null, null, null);

        Drawable drawable2 = ContextCompat.getDrawable(this.my, R.mipmap.qb_sis);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        fa_text_sifa.setTextColor(getResources().getColor(R.color.huangse));
        fa_text_sifa.setCompoundDrawables(drawable2, null, null, null);

        Fragment fm = new SifaFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fahongbao_fragment, fm).commit();
    }
}
