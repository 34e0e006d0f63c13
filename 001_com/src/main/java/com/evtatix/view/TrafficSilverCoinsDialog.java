package com.evtatix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evtatix.R;

/**
 * 选择银币对话框: a picker of the coin amounts the package allows. Confirming writes the picked
 * amount into the given TextView; cancelling leaves it as it was.
 */
public class TrafficSilverCoinsDialog extends Dialog implements View.OnClickListener {

	private TextView useTV;
	private String[] silverCoinsArray;
	private NumberPicker npv;

	public TrafficSilverCoinsDialog(Context context, TextView useTV, String[] silverCoinsArray) {
		super(context, R.style.customDialog);
		this.useTV = useTV;
		this.silverCoinsArray = silverCoinsArray;
		setContentView(R.layout.traffic_silver_coins_dialog);
		npv = (NumberPicker) findViewById(R.id.traffic_silver_coins_npv);
		findViewById(R.id.traffic_silver_coins_cancel).setOnClickListener(this);
		findViewById(R.id.traffic_silver_coins_confirm).setOnClickListener(this);
	}

	public void setSilverCoinsArray(String[] silverCoinsArray) {
		this.silverCoinsArray = silverCoinsArray;
	}

	/** Fills the picker with the amounts, on the one the TextView shows, else on the largest. */
	public void initNPV() {
		npv.setDisplayedValues(null);
		npv.setMinValue(0);
		npv.setMaxValue(silverCoinsArray.length - 1);
		npv.setDisplayedValues(silverCoinsArray);
		npv.setWrapSelectorWheel(false);
		int current = silverCoinsArray.length - 1;
		for (int i = 0; i < silverCoinsArray.length; i++) {
			if (silverCoinsArray[i].equals(useTV.getText().toString())) {
				current = i;
			}
		}
		npv.setValue(current);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.traffic_silver_coins_confirm) {
			useTV.setText(silverCoinsArray[npv.getValue()]);
		}
		dismiss();
	}
}
