/*
 * Shows the details of one courier, read from the serializable intent extra "express". The screen
 * fills the name, description, website, phone, email and QQ rows and the logo, and for type 2 it
 * also reveals the state and price rows. Tapping a contact row calls showDialog with an id from 0
 * to 3, and onCreateDialog maps each id to a builder that turns a comma-separated field into list
 * items. copyToClip is package-visible so those item listeners can reach it. The registration
 * button is shown and wired only when regUrl is non-empty, and it opens BrowserActivity.
 */
package com.elnofen.tong;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.haitao.tong.R;
import com.elnofen.tong.data.ExpressInfo;

public class ExpressDetailActivity extends BaseActivity implements View.OnClickListener {
	ExpressInfo mExpressInfo;
	private AQuery aq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_detail);
		initUi();
		aq=new AQuery(this);
		// The extra must be present, because the type check below dereferences it; aq must already
		// exist here because initDate uses it to load the logo.
		mExpressInfo=(ExpressInfo) getIntent().getSerializableExtra("express");
		if(mExpressInfo.type==2) showForwardAttr(mExpressInfo);
		initDate(mExpressInfo);
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		// These ids match the showDialog calls in onClick, and any other id yields null. Through
		// the managed-dialog API each dialog is built once and then reused, so its items and its
		// StatService event reflect the data at first display only.
		switch(id){
		case 0:return createWebDialog();
		case 1:return createPhoneDialog();
		case 2:return createEmailDialog();
		case 3:return createQQDialog();
		}
		return null;
	}

	private void initUi(){
		this.findViewById(R.id.title_back).setOnClickListener(this);
		this.findViewById(R.id.express_web_layout).setOnClickListener(this);
		this.findViewById(R.id.express_phone_layout).setOnClickListener(this);
		this.findViewById(R.id.express_email_layout).setOnClickListener(this);
		this.findViewById(R.id.express_qq_layout).setOnClickListener(this);
		
	}

	/**
	 * Each text field is shown only when it is non-empty and not the literal text "null";
	 * otherwise the layout's default text stays.
	 */
	private void initDate(ExpressInfo info){
		((TextView)this.findViewById(R.id.title_express_name)).setText(mExpressInfo.name);
		if(!TextUtils.isEmpty(info.desc)&&!TextUtils.equals(info.desc, "null")){
			((TextView)this.findViewById(R.id.express_desc)).setText(info.desc);
		}
		if(!TextUtils.isEmpty(info.url)&&!TextUtils.equals(info.url, "null")){
			((TextView)this.findViewById(R.id.express_web)).setText(info.url);
		}
		if(!TextUtils.isEmpty(info.tel)&&!TextUtils.equals(info.tel, "null")){
			((TextView)this.findViewById(R.id.express_phone)).setText(info.tel);
		}
		if(!TextUtils.isEmpty(info.email)&&!TextUtils.equals(info.email, "null")){
			((TextView)this.findViewById(R.id.express_email)).setText(info.email);
		}
		if(!TextUtils.isEmpty(info.qq)&&!TextUtils.equals(info.qq, "null")){
			((TextView)this.findViewById(R.id.express_qq)).setText(info.qq);
		}
		aq.id(R.id.express_icon).image(info.logo_url);
		
		// INVISIBLE rather than GONE keeps the button's space in the title bar.
		if(TextUtils.isEmpty(info.regUrl)){
			this.findViewById(R.id.title_reg).setVisibility(View.INVISIBLE);
		}else{
			View btn=this.findViewById(R.id.title_reg);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
		}
	}
	/**
	 * Runs only for type 2. The state and price rows become visible even when their values are
	 * blank, in which case they keep the layout's default text.
	 */
	private void showForwardAttr(ExpressInfo info){
		TextView stateView=(TextView) this.findViewById(R.id.express_state);
		if(!TextUtils.isEmpty(info.state)&&!TextUtils.equals(info.state, "null")){
			stateView.setText(info.state);
		}
		this.findViewById(R.id.express_state_layout).setVisibility(View.VISIBLE);
		this.findViewById(R.id.express_state_divider).setVisibility(View.VISIBLE);
		
		TextView priceView=(TextView) this.findViewById(R.id.express_price);
		if(!TextUtils.isEmpty(info.price)&&!TextUtils.equals(info.price, "null")){
			priceView.setText(info.price);
		}
		this.findViewById(R.id.express_price_layout).setVisibility(View.VISIBLE);
		this.findViewById(R.id.express_price_divider).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:	// 返回按钮
			this.finish();
			break;
		// This listener is registered only when regUrl is non-empty, so the browser always
		// receives a non-empty URL.
		case R.id.title_reg:
			Intent browse=new Intent(this,BrowserActivity.class);
			browse.putExtra("APP_URL", mExpressInfo.regUrl);
			startActivity(browse);
			break; 
		case R.id.express_web_layout:// 官网跳转
			// Each dialog opens only when its field is non-empty, so the split in the builder
			// always has input.
			if(!TextUtils.isEmpty(mExpressInfo.url)){
				showDialog(0);
			}
			break;
		case R.id.express_phone_layout:// 电话
			if(!TextUtils.isEmpty(mExpressInfo.tel)){
				showDialog(1);
			}			
			break;
		case R.id.express_email_layout:// email
			if(!TextUtils.isEmpty(mExpressInfo.email)){
				showDialog(2);
			}		
			break;
		case R.id.express_qq_layout:// qq
			if(!TextUtils.isEmpty(mExpressInfo.qq)){
				showDialog(3);
			}		
			break;
		}		
	}
	
	private Dialog createWebDialog(){
		StatService.onEvent(this, "express_web", "");
		return new AlertDialog.Builder(this)
		.setItems(new String[]{"打开网址","复制网址"}, new ExpressUrlDialogListener(this))
		.create();
	}
	private Dialog createPhoneDialog(){
		StatService.onEvent(this, "express_phone", "");
		// Items come in pairs, so item i refers to phones[i/2]: even items dial and odd items
		// copy. For example, "111,222" gives 拨打电话(111), 复制电话(111), 拨打电话(222), 复制电话(222). With a
		// single number the labels carry no suffix.
		String[] phones=mExpressInfo.tel.split(",");
		int phoneCount=phones.length<<1;
		boolean oneOnly=(phones.length==1);
		String[] names=new String[phoneCount];
		for(int i=0;i<phoneCount;++i){
			if(i%2==0)names[i]="拨打电话"+(oneOnly?"":"("+phones[i/2]+")");
			else names[i]="复制电话"+(oneOnly?"":"("+phones[i/2]+")");
		}
		return new AlertDialog.Builder(this)
		.setItems(names, new PhoneDialogListener(this,phones))
		.create();
	}
	private Dialog createEmailDialog(){
		StatService.onEvent(this, "express_email", "");
		String[] emails=mExpressInfo.email.split(",");
		int emailCount=emails.length<<1;
		boolean oneOnly=(emails.length==1);
		String[] names=new String[emailCount];
		for(int i=0;i<emailCount;++i){
			// Same pairing as the phone dialog, but the address is appended without parentheses.
			if(i%2==0)names[i]="发送Email"+(oneOnly?"":emails[i/2]);
			else names[i]="复制Email"+(oneOnly?"":emails[i/2]);
		}
		return new AlertDialog.Builder(this)
		.setItems(names, new EmailDialogListener(this,emails))
		.create();
	}
	private Dialog createQQDialog(){
		StatService.onEvent(this, "express_qq", "");
		String[] qqs=mExpressInfo.qq.split(",");
		int qqCount=qqs.length;
		boolean oneOnly=(qqs.length==1);
		// The raw numbers are cloned before qqs is overwritten in place with labels, so the dialog
		// shows labels while the listener gets the plain numbers.
		String[] numbers=qqs.clone();
		for(int i=0;i<qqCount;++i){
			qqs[i]="复制QQ"+(oneOnly?"":"("+qqs[i]+")");
		}
		return new AlertDialog.Builder(this)
		.setItems(qqs, new CopyTextDialogListener(this,numbers))
		.create();
	}

    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	final void copyToClip(String tgt) {
        // API 11 and above use the ClipData clipboard, with the text itself as the label; older
        // versions fall back to the text-only android.text.ClipboardManager.
        if(Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data=ClipData.newPlainText(tgt, tgt);
            clip.setPrimaryClip(data);
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(tgt);
        }
	}
}
