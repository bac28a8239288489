/*
 * Builds the screen for creating or editing the user's business card, picking an image by camera
 * or gallery, and posting the card to the server with xUtils. onCreate wires the views, then
 * chooses create or edit mode from the static WodemingpianActivity.have flag; in edit mode getData
 * fills the fields and stores the loaded values. Card categories are fetched once into mArrayList
 * and shown in a drop-down that writes the chosen text into build_type. An image flows camera or
 * gallery, then the system crop, then saveCropPic writing the PNG to imgFile, which upData or
 * changeData then uploads.
 */
package com.zm.qianghongbao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.adapter.MingPianAdapter;
import com.zm.qianghongbao.bean.MingPianBean;
import com.zm.qianghongbao.tools.Http2Utils;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新建/编辑名片
 */

public class BuildMingpianActivity extends MyActivity implements View.OnClickListener {

    //拍照、相册标记
    private static final int PHOTO_CARMERA = 1;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to move
     * from capture or pick to crop, and from crop to saving.
     */
    private static final int PHOTO_PICK = 2;
    private static final int PHOTO_CUT = 3;

    /** 获取到的图片路径 */
    public static String SDPATH = Environment.getExternalStorageDirectory()
            + "/hsyfm/recordimg/";

    /**
     * Static, so every instance shares one folder; it is created in onCreate only when external
     * storage is mounted.
     */
    public static File destDir = new File(SDPATH);

    private PopupWindow popupWindow;
    private int imgChanged = 0; //判断图像是否改变
    /**
     * Named once per activity instance when the field is set, so every capture, crop and upload in
     * this screen reuses the same path. It exists only after the camera writes to it or
     * saveCropPic stores a crop, and upData treats its existence as "an image was chosen".
     */
    private File imgFile = new File(destDir, getPhotoFileName());

    /**
     * Values as loaded by getData; changeData compares each edited field with them to decide which
     * fields to send.
     */
    private String contact,weixin,address,signature,content;
    private String img,title,typeid;
    /**
     * Set in initData to the edit or the add endpoint; both upData and changeData post to it.
     */
    private String Url; //请求创建名片URL
    private PopupWindow mPopupWindow;

    private ImageView imgIcon;
    //展示名片分类
    private ListView pop_type;

    private TextView build_top_name,mp_vip_guanyuwomen, mp_vip_shenru;
    //普通、超级、展开
    private TextView build_dengji;
    private LinearLayout mp_vip_tuozhan;

    private TextView build_type,build_num;
    private EditText build_name,build_phone,build_wx,build_dizhi,build_content;
    private EditText build_gjz,build_biaoti,et_chaolianjie;
    private ImageView build_img;
    private TextView build_cj,build_cxsc;

    private LayoutInflater mLayoutInflater;
    /**
     * Shared with the category adapter through updata, so a list position in the drop-down indexes
     * this list directly in setTextViewContent.
     */
    private ArrayList<MingPianBean> mArrayList;
    private MingPianAdapter mingPianAdapter;
    //名片ID
    private String id;
    /**
     * Category and name as loaded by getData, compared in changeData like the fields above.
     */
    private String classes,name;
    //更新资料字段
    private String mname,mcontent,mweixin,maddress
            ,msignature,mclasses,mcontact,mtitle;
    //超链接用的dialog
    private Dialog mDialog;
    /**
     * Server id of the card, set only by getData; the delete, hyperlink and about-us actions all
     * send it.
     */
    private String cardid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Field initialisers, including imgFile's timestamped name, have already run before this
        // point.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buildmingpian);

        mArrayList = new ArrayList<MingPianBean>();
        mLayoutInflater = LayoutInflater.from(this);
        mingPianAdapter = new MingPianAdapter(this);

        // initData must run first because it finds the views that the category callback and the
        // mode setup both rely on.
        initData();
        getFenlei();

        // Creates the image folder only when storage reports mounted; otherwise a later write to
        // imgFile fails and saveCropPic only prints the exception.
        boolean sdCardExist = issdkard();

        if (sdCardExist) {
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        }

    }

    //获取名片分类
    private void getFenlei(){
        // Asynchronous GET; the adapter is refreshed from the callback, so the drop-down stays
        // empty until the response arrives.
        RequestParams params = new RequestParams(MyURL.MingPianFenLeiUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("获取名片分类-----"+s);
                try {
                    JSONObject object = new JSONObject(s);
                    // Only a state of 1 is read as success; any other state and all network
                    // failures leave the list unchanged without a message.
                    if (object.getInt("state") == 1){
                        JSONArray list = object.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            MingPianBean mingPianBean = new MingPianBean();
                            JSONObject listObject = list.getJSONObject(i);
                            mingPianBean.setText(listObject.getString("classify"));
                            mingPianBean.setId(listObject.getString("id"));
                            // Rows are appended, so the list holds exactly one copy only because
                            // this request runs once, from onCreate.
                            mArrayList.add(mingPianBean);
                        }
                        mingPianAdapter.updata(mArrayList);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initData() {
        initView();
        // Static flag read from the card list screen; true means a card exists and this screen
        // edits it.
        if(WodemingpianActivity.have) {//查找到了名片，可编辑
            // Starts loading the card asynchronously, so the fields fill in after the mode setup
            // below has already run.
            getData();

            Url = MyURL.XiuGaiMingPianUrl;

            // In edit mode the image is changed through the re-upload button; the image view
            // itself gets no click listener here.
            build_cxsc.setVisibility(View.VISIBLE);
            build_cxsc.setOnClickListener(this);
            build_cj.setText("保存");
            build_top_name.setText("编辑名片");
            findViewById(R.id.build_shanchu).setVisibility(View.VISIBLE);
            findViewById(R.id.dfdfdfdfdf).setVisibility(View.VISIBLE);

        }else{//未找到名片，创建
            Url = MyURL.TianJiaMingPianUrl;

            build_cxsc.setVisibility(View.GONE);
            // In create mode tapping the image opens the camera-or-gallery popup, and the
            // re-upload button is hidden.
            build_img.setOnClickListener(this);
            build_cj.setText("创建");
            build_top_name.setText("创建名片");
            findViewById(R.id.build_shanchu).setVisibility(View.GONE);
            findViewById(R.id.dfdfdfdfdf).setVisibility(View.GONE);

        }
    }

    private void initView(){
        findViewById(R.id.build_shanchu).setOnClickListener(this);
        build_top_name = (TextView) findViewById(R.id.build_top_name);
        mp_vip_guanyuwomen = (TextView) findViewById(R.id.mp_vip_guanyuwomen);
        mp_vip_guanyuwomen.setOnClickListener(this);
        mp_vip_shenru = (TextView) findViewById(R.id.mp_vip_shenru);
        mp_vip_shenru.setOnClickListener(this);
        mp_vip_tuozhan = (LinearLayout) findViewById(R.id.mp_vip_tuozhan);
        // The VIP extension block starts hidden; getData shows it only for a card whose vip value
        // is 1, so its hyperlink and about-us buttons are reachable only after cardid has been
        // loaded.
        mp_vip_tuozhan.setVisibility(View.GONE);

        build_biaoti = (EditText) findViewById(R.id.build_biaoti);
        findViewById(R.id.build_back).setOnClickListener(this); //返回
        build_dengji = (TextView) findViewById(R.id.build_dengji); //等级
        build_name = (EditText) findViewById(R.id.build_name); //名称
        build_phone = (EditText) findViewById(R.id.build_phone); //电话
        build_wx = (EditText) findViewById(R.id.build_wx); //微信
        build_dizhi = (EditText) findViewById(R.id.build_dizhi); //地址
        build_type = (TextView) findViewById(R.id.build_type); //分类
        build_num = (TextView) findViewById(R.id.build_num); //关键字长度
        build_gjz = (EditText) findViewById(R.id.build_gjz); //关键字
        build_gjz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live keyword length against 15, for example seven characters give
                // "7/15"; nothing here stops longer input.
                build_num.setText(s.length()+"/15");
            }
        });
        build_content = (EditText) findViewById(R.id.build_content); //简介

        build_cxsc = (TextView) findViewById(R.id.build_cxsc); //重新上传
        build_img = (ImageView) findViewById(R.id.build_img);
        build_cj = (TextView) findViewById(R.id.build_cj);

        findViewById(R.id.build_cj).setOnClickListener(this);

        //选择分类
        build_type.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A single handler serves the form, the photo popup buttons registered in upImg and the
        // view clicks registered in initView and initData.
        switch (v.getId()) {

            case R.id.build_back: //名片取消
                finish();
                break;

            case R.id.build_type: //点击分类
                initPopupWindow(mingPianAdapter);
                break;

            case R.id.mp_vip_guanyuwomen: //关于我们
                Intent intent1 = new Intent(this,AddGuanyu.class);
                // cardid comes from getData, so this is only meaningful once a card has been
                // loaded.
                intent1.putExtra("id",cardid);
                startActivity(intent1);
                break;

            case R.id.mp_vip_shenru: //超链接
                // Inflated on each click, so each press builds a fresh dialog and re-binds
                // et_chaolianjie to the new input field.
                View mView = mLayoutInflater.inflate(R.layout.dialog_shezhilianjie,null);

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

                et_chaolianjie = (EditText) mView.findViewById(R.id.et_chaolianjie);

                mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mDialog is assigned from show() below before any button can be pressed,
                        // so it is set when this runs.
                        mDialog.dismiss();
                    }
                });

                mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showloading();
                        RequestParams params = new RequestParams(MyURL.chaolianjie);
                        // The server receives the raw text typed by the user; the Http2Utils call
                        // below only feeds the log line.
                        params.addBodyParameter("id", cardid);
                        params.addBodyParameter("url", et_chaolianjie.getText().toString());
                        System.out.println("添加超链接URL-----"+ Http2Utils.addHttp(et_chaolianjie.getText().toString()));

                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                dismissloading();
                                System.out.println("添加超链接-----"+s);
                                try {
                                    JSONObject object = new JSONObject(s);
                                    if (object.getInt("state") == 1){
                                        // The dialog is dismissed on success; on a failure state
                                        // the server's message is shown instead.
                                        mDialog.dismiss();
                                        showToast("添加成功！");
                                    }else{
                                        showToast(object.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                dismissloading();
                                showToast("连接服务器异常");
                            }

                            @Override
                            public void onCancelled(CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                });

                mBuilder.setView(mView);
                mDialog = mBuilder.show();

                break;

            case R.id.build_img:
            case R.id.build_cxsc: //重新选择
                upImg();
                break;

            case R.id.build_cj: //创建名片


                // Reads every field into the m-prefixed copies first, because both upData and
                // changeData validate or compare these copies rather than the views.
                mname = build_name.getText().toString();
                mcontent = build_content.getText().toString();
                mweixin = build_wx.getText().toString();
                maddress = build_dizhi.getText().toString();
                msignature = build_gjz.getText().toString();
                mclasses = build_type.getText().toString();
                mcontact = build_phone.getText().toString();
                mtitle = build_biaoti.getText().toString();

                // Same static flag as in initData, so the button saves in edit mode and creates
                // otherwise.
                if (WodemingpianActivity.have) {//如果已有名片，点击为保存，不需要重置所有信息
                    changeData();
                }else{//没有名片则直接创建名片
                    upData();
                }
                break;

            case R.id.paizhao: //拍照
                startCamera();
                // popupWindow was set by upImg, the only place these popup buttons are given this
                // listener, so it is non-null here.
                popupWindow.dismiss();
                break;

            case R.id.xiangce: //相册
                startPick();
                popupWindow.dismiss();
                break;

            case R.id.quxiao: //取消
                popupWindow.dismiss();
                break;

            // The delete button is visible only in edit mode, after initData.
            case R.id.build_shanchu:
                System.out.println("删除");
                AlertDialog.Builder builder = new AlertDialog.Builder(BuildMingpianActivity.this);
                builder.setMessage("您正在进行的操作将会删除您现有的名片，删除名片后将导致您不能正常使用发红包功能，请问您确认删除此名片吗？");
                builder.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shanchumingpian();
                    }
                });
                builder.setNegativeButton("点错啦", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                break;

            default:
                break;
        }
    }

    //删除名片
    private void shanchumingpian() {
        showloading();
        // Deletes by cardid; if getData has not finished, cardid is still null when this is
        // posted.
        RequestParams params = new RequestParams(MyURL.HTTPURL + "/app_zrq/deleteBusinessCarddddd.act");
        params.addBodyParameter("id",cardid);
        System.out.println("删除名片id-----"+cardid);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissloading();
                System.out.println("删除名片-----"+s);
                try {
                    JSONObject object = new JSONObject(s);
                    // The screen closes on success, and the server's message is shown as a toast
                    // whether or not the delete succeeded.
                    if (object.getInt("state") == 1){
                        finish();
                    }
                    showToast(object.getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissloading();
                showToast("连接服务器异常");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getData(){
        RequestParams params = new RequestParams(MyURL.ChaZhaoMingPianIDUrl);
        // Looks the card up by the current user's id, sent as "id".
        params.addBodyParameter("id", MyData.MYID);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("我的名片-------" + s);

                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("state") == 1) {
                        JSONObject bc = object.getJSONObject("bc");

                        if (bc.has("rank")){
                            // Shown only when present; the vip branch below then overwrites this
                            // text in every case.
                            build_dengji.setText(bc.getString("rank")); //等级
                        }

                        // Each getString throws JSONException if its key is missing, which skips
                        // the remaining assignments and shows the connection error toast.
                        cardid = bc.getString("id"); //名片ID
                        name = bc.getString("name"); //名称
                        contact = bc.getString("contact"); //电话
                        weixin = bc.getString("weixin"); //微信
                        address = bc.getString("address"); //地址
                        signature = bc.getString("signature"); //关键字
                        classes = bc.getString("classes"); //分类
                        content = bc.getString("content"); //简介
                        img = bc.getString("img");
                        title = bc.getString("title");


                        // The vip value picks the label and whether the hyperlink and about-us
                        // buttons appear.
                        if (bc.getInt("vip") == 1){
                            build_dengji.setText("超级名片");
                            mp_vip_tuozhan.setVisibility(View.VISIBLE);
                        }else {
                            build_dengji.setText("普通名片");
                            mp_vip_tuozhan.setVisibility(View.GONE);
                        }

                        build_name.setText(name);
                        build_phone.setText(contact);
                        build_wx.setText(weixin);
                        build_dizhi.setText(address);
                        build_gjz.setText(signature);
                        build_type.setText(classes);
                        build_content.setText(content);
                        // Resizes to 600 by 400, the same 3:2 ratio as the crop, and shows the
                        // placeholder while loading or on failure.
                        Picasso.with(BuildMingpianActivity.this).load(img).resize(600, 400)
                                .placeholder(R.mipmap.qx_tu)
                                .error(R.mipmap.qx_tu)
                                .into(build_img);
                        build_biaoti.setText(title);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器异常");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("连接服务器异常");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //创建名片
    private void upData(){
        // Checks run in this order and stop at the first empty field, so with both name and phone
        // empty only the name prompt appears.
        if (TextUtils.isEmpty(mclasses)){
            showToast("请选择名片分类");
        }else if(TextUtils.isEmpty(mname)){
            showToast("请设置名称");
        }else if(TextUtils.isEmpty(mcontact)){
            showToast("请填写联系方式");
        }else if(TextUtils.isEmpty(mweixin)){
            showToast("请填写微信");
        }else if(TextUtils.isEmpty(maddress)){
            showToast("请填写地址");
        }else if(TextUtils.isEmpty(msignature)){
            showToast("请输入关键字");
        }else if(TextUtils.isEmpty(mtitle)){
            showToast("还未输入宣传标题");
        }else if(TextUtils.isEmpty(mcontent)) {
            showToast("请填写宣传内容");
        }else if(!imgFile.exists()){
            showToast("请选择图片");
        }else{
            showloading();
            RequestParams params = new RequestParams(Url);
            // Multipart is needed because the image is sent as a file part alongside the text
            // fields.
            params.setMultipart(true);
            params.setCharset("UTF-8");
            params.addBodyParameter("file", imgFile);
            params.addBodyParameter("uid", MyData.MYID);
            params.addBodyParameter("classes",mclasses);
            params.addBodyParameter("name",mname);
            params.addBodyParameter("nickname",MyData.MYNAME);
            params.addBodyParameter("address",maddress);
            params.addBodyParameter("contact",mcontact);
            params.addBodyParameter("signature",msignature);
            params.addBodyParameter("weixin",mweixin);
            // Sends whatever text the level label holds; in create mode getData never runs, so it
            // keeps the layout's default text.
            params.addBodyParameter("rank",build_dengji.getText().toString());
            params.addBodyParameter("title",mtitle);
            params.addBodyParameter("content",mcontent);

            System.out.println("创建名片-------"+params);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    dismissloading();
                    System.out.println("创建名片-------"+ s);
                    try {
                        JSONObject object = new JSONObject(s);
                        if(object.getInt("state") == 1){
                            showToast(object.getString("message"));
                            finish();
                        }else {
                            showToast(object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    dismissloading();
                    System.out.println("连接服务器异常");
                    showToast("连接服务器异常");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    //修改名片
    private void changeData(){
        // Unlike upData, nothing is validated here; empty fields are compared and sent like any
        // other change.
        showloading();
        RequestParams params = new RequestParams(Url);
        params.setMultipart(true);
        params.setCharset("UTF-8");

        // The user id and card id are always sent; the remaining fields are sent only when they
        // differ.
        params.addBodyParameter("uid", MyData.MYID); //用户ID，必填
        params.addBodyParameter("id",cardid); //名片ID，必填
        if (imgChanged != 0){
            params.addBodyParameter("file",imgFile); //名片图片
        }
        // A field differs whenever its loaded value is still null, for example when the save is
        // pressed before getData returned, so each such field is sent.
        if (!mclasses.equals(classes)){//分类
            params.addBodyParameter("classes",mclasses);
        }
        if (!mname.equals(name)){//名片显示名称
            params.addBodyParameter("name",mname);
        }
        if (!maddress.equals(address)){//名片地址
            params.addBodyParameter("address",maddress);
        }
        if (!mcontact.equals(contact)){//联系电话
            params.addBodyParameter("contact",mcontact);
        }
        if (!msignature.equals(signature)){//关键字
            params.addBodyParameter("signature",msignature);
        }
        if (!mweixin.equals(weixin)){//微信
            params.addBodyParameter("weixin",mweixin);
        }
        if (!mtitle.equals(title)){//标题
            params.addBodyParameter("title",mtitle);
        }
        if (!mcontent.equals(content)){//内容
            params.addBodyParameter("content",mcontent);
        }
        // imgFile exists once any picture was captured or cropped in this screen, and then the
        // file part is added.
        if (imgFile.exists()) {
            params.addBodyParameter("file", imgFile);
        }

        System.out.println(params);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissloading();
                System.out.println("修改名片-------" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("state") == 1) {
                        showToast(object.getString("message"));
                        finish();
                    } else {
                        showToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissloading();
                System.out.println("连接服务器异常");
                showToast("连接服务器异常");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 选择拍照或相册PopupWindow
     * */
    private void upImg(){
        // Builds a new full-screen popup each time; the field keeps only the latest one, which the
        // popup button cases dismiss.
        mLayoutInflater = LayoutInflater.from(this);
        View view = mLayoutInflater.inflate(R.layout.popup_xuanzexiangce,null);

        view.findViewById(R.id.paizhao).setOnClickListener(this);
        view.findViewById(R.id.xiangce).setOnClickListener(this);
        view.findViewById(R.id.quxiao).setOnClickListener(this);

        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // build_name serves only as the window token anchor; the popup fills the screen with its
        // content at the bottom.
        popupWindow.showAtLocation(build_name, Gravity.BOTTOM,0,0);
    }

    private void initPopupWindow(MingPianAdapter adapter){
        View mView = mLayoutInflater.inflate(R.layout.popup_type,null);

        pop_type = (ListView) mView.findViewById(R.id.pop_type);
        pop_type.setAdapter(adapter);

        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background, so a tap outside or Back closes the
        // drop-down.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored just below the category field.
        mPopupWindow.showAsDropDown(build_type,0,0);

        //选择分类触发事件
        pop_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mArrayList because the adapter was filled from that same
                // list.
                setTextViewContent(position);
            }
        });
    }

    //展示分类文字变更
    private void setTextViewContent(int value){
        // Writes the chosen category text, which is what upData and changeData send as classes;
        // the id is kept in typeid.
        MingPianBean b = mArrayList.get(value);
        build_type.setText(b.getText());
        typeid  = b.getId();
        // Closes the drop-down that initPopupWindow opened, so only the most recent popup is
        // dismissed.
        mPopupWindow.dismiss();
    }

    /**
     * 检测sdcard是否可用
     *
     * @return true为可用，否则为不可用
     */
    public boolean issdkard() {
        String sdStatus = Environment.getExternalStorageState();
        // Any state other than mounted, such as read-only or removed, counts as unavailable.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 使用系统当前日期加以调整作为照片的名称
     */
    private String getPhotoFileName() {
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "'PNG'_yyyyMMdd_HHmmss");
        return simpleDateFormat.format(date) + ".png";
    }

    /*拍照获取图片*/
    protected void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        //设置自动对焦
        intent.putExtra("autofocus", true);
        //去除全屏模式
        intent.putExtra("fullScreen", false);
        //显示底部UI
        intent.putExtra("showActionIcons", false);
        // The camera writes the full image to imgFile, so its result intent may carry no data and
        // the handler works from imgFile instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
        startActivityForResult(intent, PHOTO_CARMERA);
    }

    /*选择已有图片*/
    protected void startPick() {
        // The picked image comes back as a content Uri in the result's data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, PHOTO_PICK);
    }

    /**
     * 拍照和裁剪数据回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_CARMERA:
                // The capture case needs RESULT_OK because a cancelled camera still returns here;
                // cropping then reads the file the camera wrote.
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(Uri.fromFile(imgFile), 300);
                }
                break;

            case PHOTO_PICK:
                // Pick and crop are checked only for a non-null result intent, which a cancel
                // normally leaves null.
                if (data != null) {
                    startPhotoZoom(data.getData(), 300);
                }
                break;

            case PHOTO_CUT:
                if (data != null) {
                    setPicToView(data);
                }
                break;

            default:
                break;
        }
        // Passed on to the parent after handling, so MyActivity still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Uses the system crop action, whose result comes back under PHOTO_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);

        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        // A 3:2 aspect, matching the fixed 300 by 200 output below and the 600 by 400 size used
        // when a loaded card image is shown.
        intent.putExtra("aspectY", 2);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 200);
        // Asks for the cropped bitmap inline in the result extras, which setPicToView reads under
        // "data".
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picData) {
        Bundle extras = picData.getExtras();
        if (extras != null) {
            // The cropped bitmap is shown at once and then written over imgFile, replacing any
            // full camera shot with the crop.
            Bitmap photo = extras.getParcelable("data");
            build_img.setImageBitmap(photo);
            saveCropPic(photo);
        }
    }

    /**
     * 保存照片到手机指定的路径
     */
    private void saveCropPic(Bitmap bm) {
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 does not change the output; the whole image
            // is buffered in memory before writing.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

            try {
                // Overwrites imgFile; if the folder could not be created, the exception is printed
                // and the file is not updated.
                fos = new FileOutputStream(imgFile);
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Both streams are closed here even when the write failed; a close failure is printed
            // but not rethrown.
            try {
                if (baos != null) {
                    baos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
