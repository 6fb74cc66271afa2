/*
 * Collects a tracking number and a remark for one express company and hands them back to the
 * calling screen as an activity result. onCreate reads the company (the "express" extra), a title
 * and optional prefill text, and initUi shows the company icon, name and number rule. The scan
 * button starts CaptureActivity under request 10003, and onActivityResult passes the scanned text
 * through handleScanResult before putting it in the number field. Submitting a non-empty number
 * sets RESULT_OK with "exnum" and "remark", then slides the content up and gives
 * HideAnimationListener this activity.
 */
package com.elnofen.tong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.haitao.tong.R;
import com.elnofen.tong.data.ExpressInfo;
import com.elnofen.tong.logic.ExpressManager;
import com.elnofen.tong.utils.ScanCodeDecoder;
import com.zijunlin.Zxing.Demo.CaptureActivity;

/**
 * Describe:添加物流单的页面
 */
public class AddExpressActivity extends BaseActivity implements OnClickListener {
    private View mContentView;
    private EditText mExpressNumber;
    private ExpressInfo mExpressInfo;

    /**
     * Indexed by mExpressInfo.type in initUi, so type must be 0, 1 or 2; any other value throws
     * ArrayIndexOutOfBoundsException there.
     */
    private static int[] mExpressTypeIcon = {
            R.drawable.icon_domestic_nor,
            R.drawable.icon_foreign_nor,
            R.drawable.icon_trans_nor };

    EditText mRemarkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_express);
        // initUi dereferences mExpressInfo straight away, so an intent without the "express" extra
        // fails there with a NullPointerException.
        mExpressInfo = (ExpressInfo) getIntent().getSerializableExtra("express");
        initUi();
        // Message 10001 is handled by AddExpressHandler half a second after layout.
        mHandler.sendEmptyMessageDelayed(10001, 500);

        // Prefill runs after initUi because mExpressNumber and mRemarkText are only bound there;
        // the incoming remark key is "remart", while the result uses "remark".
        String exnum = getIntent().getStringExtra("exnum");
        if (!TextUtils.isEmpty(exnum)) {
            mExpressNumber.setText(exnum);
        }
        String remark = getIntent().getStringExtra("remart");
        if (!TextUtils.isEmpty(remark)) {
            mRemarkText.setText(remark);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scan started from onClick is handled here; any other request or a cancelled
        // scan leaves the number field unchanged.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            String resultString = data.getStringExtra("zxing_result");
            if (!TextUtils.isEmpty(resultString)) {
                String exCode = handleScanResult(resultString);
                mExpressNumber.setText(exCode);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            finish();
            break;
        case R.id.express_zxing_but:
            // The scanner's answer comes back through onActivityResult under the same request code
            // 10003, read from its "zxing_result" extra.
            Intent i = new Intent(this, CaptureActivity.class);
            startActivityForResult(i, 10003);
            StatService.onEvent(this, "ie_qr_scan", "");
            break;
        case R.id.title_submit:
            addExpress();
            break;
        default:
            break;
        }

    }

    /** 扫描结果为"前缀##编码"时,若解出的快递公司可识别,则只取前缀作为单号 */
    private String handleScanResult(String zxingString) {
        // Example: for "123##abc", index is 3 and the prefix "123" is decoded together with "abc";
        // "123" is returned only if the decoded text's first "||" field names a company
        // ExpressManager knows, otherwise the whole scan is returned as it was.
        String code = zxingString;
        int index = code.indexOf("##");
        // index > 0 also skips input that starts with "##", since there is no prefix to keep.
        if (index > 0) {
            String dotString = code.substring(0, index);
            String realCode = ScanCodeDecoder.decode(dotString, code.substring(index + 2, code.length()));
            if (!TextUtils.isEmpty(realCode)) {
                // The regex escapes the pipes so the split is on the literal "||", and field 0 is
                // the company key.
                String[] codeArray = realCode.split("\\|\\|");
                if (codeArray != null && codeArray.length != 0) {
                    String compString = codeArray[0];
                    if (ExpressManager.getInstance().findExpress(compString) != null) {
                        code = dotString;
                    }
                }
            }
        }
        return code;
    }

    private void initUi() {
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.order_name)).setText(title);
        ImageView imageView = (ImageView) findViewById(R.id.express_type_icon);
        imageView.setImageResource(mExpressTypeIcon[mExpressInfo.type]);
        TextView nameText = (TextView) findViewById(R.id.express_name);
        nameText.setText(mExpressInfo.name);
        findViewById(R.id.express_zxing_but).setOnClickListener(this);
        findViewById(R.id.title_submit).setOnClickListener(this);
        mContentView = findViewById(R.id.add_express_content);
        mExpressNumber = (EditText) findViewById(R.id.express_number);
        TextView rule = (TextView) findViewById(R.id.express_rule);
        // The literal text "null" is treated like a missing hint, so the rule line is hidden
        // instead of showing that word.
        if(TextUtils.isEmpty(mExpressInfo.num_hint) || TextUtils.equals("null",mExpressInfo.num_hint)){
        	rule.setVisibility(View.GONE);
        }else{
        	rule.setText("单号规则:"+mExpressInfo.num_hint);
        }
        
        findViewById(R.id.title_back).setOnClickListener(this);

        mRemarkText = (EditText) findViewById(R.id.express_remark);
        // textWatcher is a field initializer, so it already exists when initUi runs from onCreate.
        mRemarkText.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new RemarkTextWatcher(this);

    /**
     * Created with the activity, before onCreate posts the delayed 10001 message to it.
     */
    Handler mHandler = new AddExpressHandler(this);

    private void addExpress() {
        // Trimmed first, so a number of only spaces counts as empty and submit does nothing and
        // sets no result.
        String exnum = mExpressNumber.getText().toString().trim();
        
        if (TextUtils.isEmpty(exnum)) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("exnum", exnum);
        intent.putExtra("remark", mRemarkText.getText().toString().trim());
        // The result is set before the slide-out starts, so it is already in place while the hide
        // animation runs.
        setResult(RESULT_OK, intent);
        hidenContent();
    }

    final void showContent() {
    	// Y moves from -1.0 to 0 of the view's own height, so the content slides in from one full
    	// height above its place.
    	TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
                Animation.RELATIVE_TO_SELF, 0.0f, 
                Animation.RELATIVE_TO_SELF, -1.0f, 
                Animation.RELATIVE_TO_SELF, 0.0f );
    	animation.setInterpolator(new AccelerateInterpolator());
		animation.setDuration(500);
		mContentView.setVisibility(View.VISIBLE);
		mContentView.startAnimation(animation);
    }
    
    /**将整个内容都推出去*/
	private void hidenContent() {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setDuration(500);
		// Made INVISIBLE before animating so the view stays hidden once the animation ends, since
		// no fill-after is set; the running animation still draws it.
		mContentView.setVisibility(View.INVISIBLE);
		// The listener is built with this activity so it can act when the 500 ms slide-out
		// finishes.
		animation.setAnimationListener(new HideAnimationListener(this));
		mContentView.startAnimation(animation);
	}
}
