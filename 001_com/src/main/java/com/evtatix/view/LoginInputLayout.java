/*
 * Builds a login input field from an inflated layout that holds an EditText and a clear icon. The
 * two-argument constructor reads hint and inputType from the app namespace and sets the field's
 * hint, input type and maximum length. Focus and text-change callbacks show the clear icon only
 * while the field is focused and non-empty. They also centre the text when it is non-empty and
 * left-align it when empty. A touch on the layout focuses the field and opens the soft keyboard.
 */
package com.evtatix.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtatix.R;
import com.evtatix.common.util.Log;

/**
 * 自定义的登录输入框
 */
public class LoginInputLayout extends RelativeLayout implements View.OnFocusChangeListener, TextWatcher {
    private EditText inputz;//输入编辑框
    private ImageView clearz;//输入内容清除按钮
    private String tag = "LoginInputLayout";
    //自定义属性
	private String hint = null;
	private String inputType = null;
    private boolean hasFoucs ;
    
    Context mcontext = null;
    
    public LoginInputLayout(Context context) {
        this(context, null);
    }
    
    /**
     * Attributes are read after delegating, because the three-argument constructor has already
     * inflated inputz. The one-argument constructor passes null and returns here with the
     * defaults.
     */
    public LoginInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        if (attrs == null) {
        	return;
        }
        hint = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hint");
        inputType = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "inputType");
        inputz.setHint(hint);
        if (inputType == null) {
        	return;
        }
        // The checks test substrings in order, so a value such as numberPassword takes the number
        // branch. Each branch replaces the filters with a single length limit of 11, 50 or 6.
        if(inputType.contains("number")) {
        	inputz.setInputType(InputType.TYPE_CLASS_NUMBER);
        	InputFilter[] filters={new LengthFilter(11)};
        	inputz.setFilters(filters);
        } else if(inputType.contains("textPassword")) {
        	inputz.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        	InputFilter[] filters={new LengthFilter(50)};
        	inputz.setFilters(filters);
        } else if (inputType.contains("smscode")) {
			inputz.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filters = { new LengthFilter(6) };
			inputz.setFilters(filters);
		}
        
    }
    
    public LoginInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mcontext = context;
        init();
    }
    
    /**
     *  初始化
     */
    private void init(){
    	View v = View.inflate(mcontext, R.layout.layout_login_input, this);
    	inputz = (EditText) v.findViewById(R.id.et_inputz);
    	clearz = (ImageView) v.findViewById(R.id.iv_clearz);
    	setClearIconVisible(false);
    	//顺序,先导入v这个view(inflate),然后指向v中的findViewById
        inputz.setOnFocusChangeListener(this);
        inputz.addTextChangedListener(this);
    }
   
    /**
     * Consumes every touch on the layout. On release it makes the input focusable, focuses it and
     * asks the input method to show the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
       Log.v(tag, "Touch");
       if(event.getAction() == MotionEvent.ACTION_UP) {
    	   Log.v(tag, "up");
    	   if (inputz.hasFocus()){
    		   Log.v(tag, "inputz获得焦点");
    	   }
    	   inputz.setFocusable(true);
    	   inputz.setFocusableInTouchMode(true);
    	   inputz.requestFocus();
    	   inputz.requestFocusFromTouch();
    	   InputMethodManager m = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
           m.showSoftInput(inputz, 0);
       }
       
       return true;
    }
    
    /**
     * 设置焦点事件改变
     */
    @Override
    public void onFocusChange(View v, boolean hasFoucs) {
        // The stored focus state lets onTextChanged update the icon and gravity only while the
        // field is focused.
        this.hasFoucs = hasFoucs;
        if (hasFoucs) {
            setClearIconVisible(inputz.getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        setTextViewGravity();
    }
   
    
    /**
     * 根据输入框输入值的长度来改变右侧图标的可见性
     * @param visible 是否可见
     */
    protected void setClearIconVisible(boolean visible) {
       if (visible) {
    	   clearz.setVisibility(View.VISIBLE);
    	   clearz.setClickable(true);
    	   // The click empties the text, which fires onTextChanged and, while focused, hides the
    	   // icon again.
    	   clearz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inputz.setText("");
				}
			});
       } else {
    	   clearz.setVisibility(View.INVISIBLE);//不可见,但仍占有空间(将空间空出来)
    	   clearz.setClickable(false);
       }
    	   
    }
    
    /**
     * 输入框上的文字是否居中显示
     * 有两种状态,显示文字和显示提示语
     */
    protected void setTextViewGravity() {
    	// Non-empty text is centred, and an empty field shows its hint left-aligned.
    	if(inputz.length() > 0) {
    		inputz.setGravity(Gravity.CENTER_HORIZONTAL);
    	}
    	else {
    		inputz.setGravity(Gravity.LEFT);
    	}
    }
    
    /**
     * 当输入框里面内容发生变化的时候响应的方法
     */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
			setTextViewGravity();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	public Editable getText(){
		return inputz.getText();
	}
	
	public void setText(String text){
		inputz.setText(text);
	}
	public void setHint(String text){
		inputz.setHint(text);
	}
}
