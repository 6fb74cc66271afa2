/*
 * Validates the form before handing it off. The content must be non-blank after trimming, while
 * the contact field may be empty and is passed on trimmed either way.
 */
package com.elnofen.tong;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.haitao.tong.R;

/**
 * Feedback form; the submit runs on FeedbackSubmitThread and FeedbackResultRunnable closes the
 * screen on success.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText mContent;
	private EditText mContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContent = (EditText) findViewById(R.id.feedback_content);
		mContact = (EditText) findViewById(R.id.feedback_contact);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_submit:
			String content = mContent.getText().toString().trim();
			// A whitespace-only entry trims to length 0 and is rejected here, so no thread starts
			// and nothing is sent.
			if (content.length() == 0) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			} else {
				// The progress indicator is shown before the thread starts. This screen never
				// hides it itself, so hiding it depends on what the thread reports back.
				showSuperProgress();
				new FeedbackSubmitThread(this, content, mContact.getText().toString().trim()).start();
			}
			break;
		}
	}
}
