/*
 * Shows a title and the text of a local file, both passed in the launching intent's extras, with a
 * loading indicator while the file is read. onCreate applies the keep-screen-on preference, shows
 * the indicator, binds the views and the home button, then calls loadFileContent, which fills both
 * views and hides the indicator.
 */
package kr.or.altalix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import kr.or.altalix.R;
import kr.or.altalix.util.CLoading;
import kr.or.altalix.util.Util;

public class ViewActivity extends AppCompatActivity {

	private TextView titleView = null;
	private TextView descView = null;

	/**
	 * Reads the file named by the "file_path" extra as EUC-KR, line by line, adding a newline
	 * after every line including the last. The indicator is hidden both on success and on
	 * IOException; no other exception type is caught here.
	 */
	private void loadFileContent(Bundle extra) {
		try {
			titleView.setText(extra.getString("det_title"));
			File fd = new File(extra.getString("file_path"));
			FileInputStream fis = new FileInputStream(fd);
			BufferedReader bufreader = new BufferedReader(new InputStreamReader(fis, "euc-kr"));
			StringBuffer sbuffer = new StringBuffer();
			String str = null;
			while ((str = bufreader.readLine()) != null) {
				sbuffer.append(str + "\n");
			}
			fis.close();
			descView.setText(sbuffer.toString());
			CLoading.hideLoading();
		} catch (IOException e) {
			CLoading.hideLoading();
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);

		// Keep-screen-on is the default; only the stored value "yes" for screen_off clears it.
		if("yes".equals(Util.getSharedPreferences(this,"screen_off"))){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		CLoading.showLoading(ViewActivity.this);

		titleView = (TextView) findViewById(R.id.txvTitle);
		descView = (TextView) findViewById(R.id.txvDesc);
		TextView btnGoHome = (TextView) findViewById(R.id.txvGoHome);
		btnGoHome.setVisibility(View.VISIBLE);
		btnGoHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs after both text views are bound, since loadFileContent writes into them.
		loadFileContent(getIntent().getExtras());
	}
}
