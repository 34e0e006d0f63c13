package com.pingan.anydoor.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pingan.anydoor.R;

/**
 * 扫码页面：得到的码以 extra "result" 返回（RESULT_OK）；返回键为取消。
 * 本机无扫码引擎，码由用户输入。
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rym_capture);
		final EditText code = (EditText) findViewById(R.id.rym_capture_code);
		findViewById(R.id.rym_capture_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("result", code.getText().toString()));
				finish();
			}
		});
	}
}
