package com.evtatix.ui.integral_wall.dazhong;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The search key of the keyboard: searches the city's deals for the keyword, with the filters set.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

	private final TuanGouActivity activity;

	SearchEditorActionListener(TuanGouActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_SEARCH
				&& (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN)) {
			return false;
		}
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
		String pa = "city=" + activity.city;
		String key = v.getText().toString().trim();
		if (!key.equals("")) {
			pa += "&keyword=" + key;
		}
		pa += activity.condition1 + activity.condition2 + activity.condition3 + activity.conditionExtra;
		activity.page = 1;
		activity.searchTuanData(pa, "1", true);
		return true;
	}
}
