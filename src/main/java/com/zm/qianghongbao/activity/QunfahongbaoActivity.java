/*
 * Lets the user compose a group red packet as one or more rows, each holding a per-packet amount
 * and a packet count. The audience settings (numPerson, site, sex, age1, age2) arrive in the
 * starting intent. On load, the screen fetches the current rules from MyURL.TiaoJian and shows
 * them as hints. Tapping next validates every row and totals the amounts and counts. It then
 * builds a multipart request in the static params field and opens QunfazhifuActivity with the
 * total, the count and the average.
 */
package com.zm.qianghongbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.bean.EditData;
import com.zm.qianghongbao.tools.ActivityJumpControl;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QunfahongbaoActivity extends MyActivity implements View.OnClickListener{


    ArrayList<EditData> editDataList;
    private TextView fhb_next;
    private TextView fhb_num;
    String numPerson;
    private LayoutInflater mLayoutInflater;
    private EditText view_fhb_num;
    private EditText view_fhb_money;
    LinearLayout fhb_ll;
    /**
     * Rebuilt on every tap of next. Being public and static, the finished request outlives omsend
     * and can be reached through the class.
     */
    public static RequestParams params;
    /**
     * Set to the running instance in onCreate.
     */
    public static QunfahongbaoActivity qunfahongbaoActivity;

    String moneyList;
    String numList;
    String site;
    String sex;
    String age1;
    String age2;
    private TextView qfhb_bili;
    private TextView qfhb_pjje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityJumpControl.getInstance(QunfahongbaoActivity.this).pushActivity(this);
        setContentView(R.layout.activity_fahongbao);
        // The region, sex and age values are forwarded unchanged into the request body. numPerson
        // is passed on to the payment screen.
        numPerson = this.getIntent().getStringExtra("numPerson");
        site=this.getIntent().getStringExtra("site");
        sex=this.getIntent().getStringExtra("sex");
        age1=this.getIntent().getStringExtra("age1");
        age2=this.getIntent().getStringExtra("age2");
        qunfahongbaoActivity=this;

        mLayoutInflater = LayoutInflater.from(this);
        initView();
    }

    private void initView() {
        qfhb_bili= (TextView) findViewById(R.id.qfhb_bili);
        qfhb_pjje= (TextView) findViewById(R.id.qfhb_pjje);
        fhb_num = (TextView) findViewById(R.id.fhb_num);
        this.findViewById(R.id.fhb_back).setOnClickListener(this);
        fhb_num.setText(this.getIntent().getStringExtra("numPerson")+" 人");
        this.findViewById(R.id.fhb_next).setOnClickListener(this);
        this.findViewById(R.id.fhb_iv_add).setOnClickListener(this);

        fhb_ll = (LinearLayout) this.findViewById(R.id.fhb_ll);

        // The first row's delete icon is hidden, so this row cannot be removed and fhb_ll always
        // holds at least one row for omsend to read.
        View mView = mLayoutInflater.inflate(R.layout.view_fahongbao, null);
        mView.findViewById(R.id.view_fhb_back).setVisibility(View.INVISIBLE);
        view_fhb_money = (EditText) mView.findViewById(R.id.view_fhb_money);
        view_fhb_num = (EditText) mView.findViewById(R.id.view_fhb_num);
        fhb_ll.addView(mView);
        initData();
    }

    private void initData() {
        // This local params shadows the static field. The request only fetches rules for display.
        RequestParams params = new RequestParams(MyURL.TiaoJian);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("更新发包条件-----" +result);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                       // num is shown as a minimum percentage of the searched audience, and low as
                       // the minimum average packet amount.
                       qfhb_bili.setText("不能少于搜索人数的"+jsonObject.getString("num")+"%");
                        qfhb_pjje.setText("红包平均金额不得少于"+jsonObject.getString("low")+"元");
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
    public void onClick(View view) {
        if (view.getId() == R.id.fhb_back){
            finish();
        }
        if (view.getId()==R.id.fhb_iv_add){

           addMyView();

        }
        if( view.getId() == R.id.fhb_next){
            omsend();

        }
    }

    private void omsend() {
        // The previous request is discarded, so each tap on next starts from an empty body.
        params=null;
        params = new RequestParams(MyURL.QunFaHongBaoUrl);
        params.setMultipart(true);
        moneyList="";
        numList="";
        BigDecimal sumMoney=new BigDecimal(0);
        int sumNum=0;
        BigDecimal maxMoney=new BigDecimal(0);


        int count = fhb_ll.getChildCount();
        editDataList = new ArrayList<EditData>();
        // Rows are read in on-screen order, so row i is sent as list[i] and named as number i+1 in
        // the toasts.
        for (int i = 0; i < count; i++) {
            View v = fhb_ll.getChildAt(i);

            EditText fhb_money = (EditText)v.findViewById(R.id.view_fhb_money);
            EditText fhb_num = (EditText)v.findViewById(R.id.view_fhb_num);

            String money=fhb_money.getText().toString().trim();
            String num=fhb_num.getText().toString().trim();

            // A lone "." is rejected here because new BigDecimal(".") would throw. The first
            // invalid row stops the method before the payment screen opens.
            if( TextUtils.isEmpty(fhb_money.getText().toString().trim()) || money.equals(".")){
                showToast("你的第"+(i+1)+"个红包要发多少啊");
                return;
            }
            // A count of 0 is rejected, so each accepted row adds at least one packet.
            if( TextUtils.isEmpty(fhb_num.getText().toString().trim()) || Integer.parseInt(num) == 0){
                showToast("你的第"+(i+1)+"个红包要发几个啊");
                return;
            }
            BigDecimal mm=new BigDecimal(money);
            // compareTo returns 1 only when mm is larger, so maxMoney ends as the largest
            // per-packet amount.
            if(mm.compareTo(maxMoney)==1){
                maxMoney=mm;
            }

            // Each row adds amount × count to the total. For example, 5.00 with 3 packets adds
            // 15.00.
            sumMoney=sumMoney.add(mm.multiply(new BigDecimal(num)));
            sumNum=sumNum+Integer.parseInt(num);

            params.addBodyParameter("list["+i+"].money",money);
            params.addBodyParameter("list["+i+"].nunber",num);


        }
        System.out.println("--------标记1-------");
        // Rows of 5.00×3 and 2.50×2 give sumMoney 20.00, sumNum 5 and pingjun 4.00. DOWN truncates
        // rather than rounds, so 10.00 over 3 packets gives 3.33.
        BigDecimal pingjun=sumMoney.divide(new BigDecimal(sumNum),2,RoundingMode.DOWN);
        System.out.println("--------标记2-------");
        // The total is cut to two decimals, so 1.239 becomes 1.23. The same string is sent as both
        // amount and with.
        String zongjine=sumMoney.setScale(2,BigDecimal.ROUND_DOWN).toPlainString();
        String pingjunjine=pingjun.setScale(2,BigDecimal.ROUND_DOWN).toPlainString();
        System.out.println("总金额======"+zongjine);
        params.addBodyParameter("amount",zongjine);
        params.addBodyParameter("number",sumNum+"");
        // maxMoney keeps the scale the user typed, for example "5" or "5.00".
        params.addBodyParameter("maxMoney",maxMoney+"");
        params.addBodyParameter("uid", MyData.MYID);
        params.addBodyParameter("with",zongjine);
        params.addBodyParameter("region",site);
        params.addBodyParameter("sex",sex);
        params.addBodyParameter("age1",age1);
        params.addBodyParameter("age2",age2);

        // No request is posted here. The filled params and the totals are only handed on when the
        // payment screen opens.
        Intent intent = new Intent(QunfahongbaoActivity.this,QunfazhifuActivity.class);
        intent.putExtra("zongjine",zongjine);
        intent.putExtra("geshu",sumNum+"");

        intent.putExtra("pingjun",pingjunjine);

        intent.putExtra("numPerson",numPerson);
        startActivity(intent);



    }




    /**
     * Added rows show their delete icon. The listener looks up the row's index at click time, so a
     * row still removes itself correctly after earlier rows are deleted.
     */
    private void addMyView() {

        View mView = mLayoutInflater.inflate(R.layout.view_fahongbao, null);
        ImageView view_fhb_back = (ImageView) mView.findViewById(R.id.view_fhb_back);
        EditText view_fhb_money = (EditText) findViewById(R.id.view_fhb_money);

            view_fhb_back.setVisibility(View.VISIBLE);
            view_fhb_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = ((ViewGroup) mView.getParent()).indexOfChild(mView);
                    System.out.println("删除第-------"+index);
                    fhb_ll.removeViewAt(index);
                }
            });

        fhb_ll.addView(mView);
    }
}
