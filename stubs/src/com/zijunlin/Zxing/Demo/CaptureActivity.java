// Stand-in for zxing's CaptureActivity scanner screen: the code a camera would read is typed in.
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity implements View.OnClickListener {
    private EditText mCodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mCodeEdit = new EditText(this);
        mCodeEdit.setHint("请输入条码内容");
        layout.addView(mCodeEdit);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(this);
        layout.addView(ok);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        String text = mCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            setResult(RESULT_OK, new Intent().putExtra("zxing_result", text));
            finish();
        }
    }
}
