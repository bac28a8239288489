/*
 * Shows the logged-in user's collected business cards and lets the user remove a selection of
 * them. initData posts the user id, turns each returned list entry into a WodeshoucangBean and
 * hands the list to the adapter, or shows the empty hint when state is not 1. Edit mode lives in
 * the adapter's static show flag and the selected ids in its static mSet. The edit, cancel and
 * back buttons and the back key all go through showCheckBox, and the select-all box forwards to
 * checkAll. Deleting asks for confirmation, posts every selected id, and on success reloads the
 * whole list through initData.
 */
package com.zm.qianghongbao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.adapter.WodeshoucangAdapter;
import com.zm.qianghongbao.bean.WodeshoucangBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;
import com.zm.qianghongbao.view.SmoothCheckBox;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
名片收藏页面
 */
public class WodeshoucangActivity extends MyActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, SmoothCheckBox.OnCheckedChangeListener {
    private TextView wdsc_wu; // 还没有收藏名片
    private ListView wdsc_list;
    private LinearLayout wdsc_layout;
    public SmoothCheckBox wdsc_quanxuan;
    private WodeshoucangAdapter mAdapter;
    private ArrayList<WodeshoucangBean> mArrayList;
    /**
     * Kept as a field so both the negative button and the delete success callback can dismiss the
     * dialog that showDialogDelete opened; it is null until the first delete prompt.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodeshoucang);
        initView();
        initData();
    }

    private void initView() {
        wdsc_wu = (TextView) findViewById(R.id.wdsc_wu);
        wdsc_wu.setVisibility(View.GONE);
        findViewById(R.id.wdsc_quxiao).setOnClickListener(this);
        findViewById(R.id.wdsc_shanchu).setOnClickListener(this);
        wdsc_quanxuan = (SmoothCheckBox) findViewById(R.id.wdsc_quanxuan);
        wdsc_layout = (LinearLayout) findViewById(R.id.wdsc_layout);
        findViewById(R.id.wdsc_back).setOnClickListener(this);
        findViewById(R.id.wdsc_bianji).setOnClickListener(this);
        wdsc_list = (ListView) findViewById(R.id.wdsc_list);
        wdsc_list.setOnItemClickListener(this);
        // The action panel holding select-all, cancel and delete stays hidden until the edit
        // button turns edit mode on.
        wdsc_layout.setVisibility(View.GONE);
        wdsc_quanxuan.setOnCheckedChangeListener(this);
    }

    /*
    请求网络
     */
    private void initData() {
        // Adapter and list are created anew on every call, so a reload after deletion replaces the
        // earlier rows instead of appending to them.
        mAdapter = new WodeshoucangAdapter(this);
        mArrayList = new ArrayList<>();
        showloading();
        RequestParams mParams = new RequestParams(MyURL.ChaXunShouCangMingPianUrl);
        mParams.addBodyParameter("uid", MyData.MYID); // 需要登陆用户id
        x.http().post(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissloading();
                System.out.println("查询名片数据====" + result);
                try {
                    JSONObject mObject = new JSONObject(result);
                    // Any state other than 1 is treated as having no cards; a missing key or
                    // malformed body throws JSONException, and the screen stays as it was once the
                    // loading indicator closes.
                    if (mObject.getInt("state") == 1) {
                        wdsc_wu.setVisibility(View.GONE);
                        JSONArray mArray = mObject.getJSONArray("list");
                        // Each entry must carry all seven keys read below; getString throws on a
                        // missing one, the catch skips the rest, and no adapter update happens for
                        // that response.
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject listData = mArray.getJSONObject(i);
                            WodeshoucangBean mBean = new WodeshoucangBean();
                            mBean.setName(listData.getString("name")); // 收藏名片的公司名称或姓名
                            mBean.setDizhi(listData.getString("address")); // 收藏名片的地址
                            mBean.setImgUrl(listData.getString("img")); // 收藏名片的图片
                            mBean.setMingpianid(listData.getString("id")); // 收藏名片的id,用于取消收藏
                            mBean.setPhonenumber(listData.getString("contact")); // 收藏名片的手机号码
                            mBean.setWeixin(listData.getString("weixin")); // 收藏的名片微信号
                            mBean.setVip(listData.getString("vip"));
                            mArrayList.add(mBean);
                        }
                        mAdapter.updata(mArrayList);
                        wdsc_list.setAdapter(mAdapter);


                    } else {
                        wdsc_wu.setVisibility(View.VISIBLE);
                        // Detaching the adapter clears rows from an earlier load, for example when
                        // the last collected card has been deleted and the reload returns a non-1
                        // state.
                        wdsc_list.setAdapter(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissloading();
                showToast("连接服务器异常");
                System.out.println("连接异常----" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wdsc_back:
                // show is static on the adapter class and so outlives this activity; leaving edit
                // mode through the adapter before finish keeps it from carrying into the next
                // opening of this screen.
                if (WodeshoucangAdapter.show) { // 如果处于编辑模式
                    mAdapter.showCheckBox(); // 如果处于编辑模式,点击返回键退出编辑模式
                }
                finish();
                break;
            case R.id.wdsc_bianji:
                mAdapter.showCheckBox();
                // Panel visibility follows whatever the static show flag holds after showCheckBox
                // returns, so the bottom panel stays in step with the row checkboxes.
                if (WodeshoucangAdapter.show) {
                    wdsc_layout.setVisibility(View.VISIBLE);
                } else {
                    wdsc_layout.setVisibility(View.GONE);
                }

                break;
            case R.id.wdsc_quxiao:
                // 点击取消按钮后退出编辑状态
                findViewById(R.id.wdsc_bianji).performClick();
                break;
            case R.id.wdsc_shanchu:
                showDialogDelete();
                break;
        }
    }

    /*
    弹出删除dialog
     */
    private void showDialogDelete() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setMessage("确定要删除选中的名片吗？");
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteIdCard();
            }
        });
        mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        // show() builds and displays the dialog at once, and the returned instance is what the
        // later dismiss calls act on.
        mDialog = mBuilder.show();
    }

    /*
    删除名片
     */
    private void deleteIdCard() {
        showloading();
        RequestParams params = new RequestParams(MyURL.ShanChuShouCangUrl);
        // The selected ids sit in the adapter's static mSet; copying them into a list gives each a
        // stable index for the request keys. Two selected ids such as 5 and 8 become list[0].id=5
        // and list[1].id=8, in whichever order the set iterates. With nothing selected, only uid
        // is sent.
        ArrayList<String> idList = new ArrayList<>();
        for (String id : WodeshoucangAdapter.mSet) {
            idList.add(id);
        }
        for (int i = 0; i < idList.size(); i++) {
            // 要删除名片的id
            params.addBodyParameter("list[" + i + "].id", idList.get(i));
        }
        // 登陆用户的id
        params.addBodyParameter("uid", MyData.MYID);
        System.out.println(params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("删除名片------" + result);
                dismissloading();
                try {
                    JSONObject mObject = new JSONObject(result);
                    if (mObject.getInt("state") == 1) {
                        mDialog.dismiss();
                        showToast("删除收藏成功");
                        // Reloading through initData shows what the server now holds rather than
                        // removing rows locally.
                        initData();

                    } else {
                        // On a non-1 state the server's message field is shown as a toast;
                        // selection and edit mode are left unchanged.
                        showToast(mObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only closes the loading indicator; nothing here clears the
                // selection, so the delete can be tried again.
                dismissloading();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /*
    全选监听
     */
    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        // Ticking or unticking select-all passes the new state straight to the adapter, which
        // applies it to the rows.
        mAdapter.checkAll(isChecked);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key repeats the back button's handling, so edit mode is left either
        // way; returning false after finish keeps the superclass handler from running for back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (WodeshoucangAdapter.show) { // 如果处于编辑模式
                mAdapter.showCheckBox(); // 如果处于编辑模式,点击返回键退出编辑模式
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
