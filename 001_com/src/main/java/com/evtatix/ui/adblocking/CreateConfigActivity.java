/*
 * Lets the user create a new ad-blocking rule or edit an existing one, and saves it to the local
 * rule database for the current user. onCreate reads the user ID, then initView opens the
 * database, and only then does setData read the intent. setData relies on both steps, because in
 * edit mode it loads the stored rule content. Tapping complete trims both fields and compares them
 * with the loaded values. If something changed, the rule must be non-empty and accepted by
 * PartnerFuncation.creatRuleFile before it is inserted or updated. The id, name and position then
 * go back to the caller as the activity result.
 */
package com.evtatix.ui.adblocking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DBUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.core.Const;
import com.evtatix.inesdk.PartnerFuncation;
import com.evtatix.tools.Cache;
import com.evtatix.view.AppDialog;

public class CreateConfigActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag for the before/after messages written when an existing rule is saved.
     */
    private String tag = "CreateConfigActivity";

    private TextView mActionbarTitleTV;
    private TextView mActionbarCompleteTV;
    private EditText mPolicyNameET;
    private EditText mPolicyContentET;


    private DBUtils db;
    /**
     * Read once in onCreate; every rule query and write below is scoped to this user ID.
     */
    private String userID;

    //配置错误提示
    AppDialog ruleDialog;

    /**
     * Baseline values for change detection in onClick. In create mode they stay empty strings, so
     * any non-empty input counts as a change.
     */
    private String itemName = "";
    private String itemContent = "";
    //规则id
    private String id = "";
    //来源："create" 新增规则，"item" 修改规则
    private String from = "";

    /**
     * List position passed in by the caller, or -1 when the extra is absent. It is returned
     * unchanged when the name is edited.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_config);
        // Must be set before setData runs, because the edit path queries the rule content by this
        // user ID.
        userID = String.valueOf(Cache.getInstance().getUserId(this));
        StatusBarCompat.compat(this);
        PushAgent.getInstance(getApplicationContext()).onAppStart();

        // Order matters: initView creates db, which setData needs for queryUserRuleContent.
        initView();
        setListener();
        setData();
    }


    private void initView() {
        mActionbarTitleTV = (TextView) findViewById(R.id.title_actionbar_tv);
        mActionbarCompleteTV = (TextView) findViewById(R.id.complete_actionbar_tv);
        mPolicyNameET = (EditText) findViewById(R.id.create_config_policy_name);
        mPolicyContentET = (EditText) findViewById(R.id.create_config_policy_content);
        db = new DBUtils(this, Const.dbPath);
    }

    private void setListener() {
        findViewById(R.id.back_actionbar_ib).setOnClickListener(this);
        mActionbarCompleteTV.setOnClickListener(this);
    }


    private void setData() {
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
            if ("create".equals(from)) {
                mActionbarTitleTV.setText(getString(R.string.ad_blocking_create_configuration));
            } else if ("item".equals(from)) {
                mActionbarTitleTV.setText(getString(R.string.ad_blocking_modify_config));
                id = intent.getStringExtra("id");
                itemName = intent.getStringExtra("name");
                position = intent.getIntExtra("position", -1);
                // Trimmed so it matches the trimmed text that onClick compares against. Otherwise
                // stored trailing whitespace would always look like an edit.
                itemContent = db.queryUserRuleContent(id, userID).trim();

                mPolicyNameET.setText(itemName);
                // Puts the cursor after the last character so the user can keep typing.
                mPolicyNameET.setSelection(itemName.length());//将光标变到字符串末尾

                mPolicyContentET.setText(itemContent);
                mPolicyContentET.setSelection(itemContent.length());//将光标变到字符串末尾
            }
            // The complete button is shown whenever an intent exists, even when "from" is neither
            // "create" nor "item".
            mActionbarCompleteTV.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.back_actionbar_ib:
                    finish();
                    break;
                case R.id.complete_actionbar_tv:
                    final String name = mPolicyNameET.getText().toString().trim();
                    final String content = mPolicyContentET.getText().toString().trim();
                    // Example: in edit mode with name "a" and content "b" left untouched, both
                    // comparisons are equal, so the else branch just finishes without saving.
                    if (!TextUtils.equals(itemName, name) || !TextUtils.equals(itemContent, content)) {

                        //判空
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
                            ruleDialog = new AppDialog(this);
                            ruleDialog.lightDialog(getString(R.string.ad_blocking_rule_prompt1),
                                    getString(R.string.ad_blocking_rule_prompt2),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ruleDialog.dialogDismiss();
                                        }
                                    });
                            return;
                        }
                        //进行判断规则内容 是否正确
                        if (PartnerFuncation.creatRuleFile(getApplicationContext(), content) == null) {
                            ruleDialog = new AppDialog(this);
                            ruleDialog.lightDialog(getString(R.string.ad_blocking_rule_prompt1),
                                    getString(R.string.ad_blocking_rule_prompt4),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ruleDialog.dialogDismiss();
                                        }
                                    });
                            return;
                        }
                        if ("create".equals(from)) {

                            if (db.insertUserRule(userID, name, content)) {
                                // The new rule's id is looked up by user and name after the
                                // insert, so the caller receives the database id.
                                String ruleId = db.queryUserRuleId(userID, name);
                                Intent intent = new Intent();
                                intent.putExtra("id", ruleId);
                                intent.putExtra("name", name);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ruleDialog = new AppDialog(this);
                                ruleDialog.lightDialog(getString(R.string.ad_blocking_rule_prompt1),
                                        getString(R.string.ad_blocking_rule_prompt3),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ruleDialog.dialogDismiss();
                                            }
                                        });
                            }
                        } else if ("item".equals(from)) {
                            //规则名字和内容都修改
                            if (!TextUtils.equals(itemName, name) && !TextUtils.equals(itemContent, content)) {
                                Log.d(tag, "规则修改前名字:" + itemName + "  修改后的名字：" + name);
                                db.updateUserRule(id, userID, name, content);
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                intent.putExtra("name", name);
                                intent.putExtra("position", position);
                                setResult(RESULT_OK, intent);
                                finish();
                                //规则名字修改
                            } else if (!TextUtils.equals(itemName, name)) {
                                Log.i(tag, "名称改变 改变前的名称 ：" + itemName + " 改变后的名称：" + name);
                                db.updateUserRuleName(id, userID, name, content);
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                intent.putExtra("name", name);
                                intent.putExtra("position", position);
                                setResult(RESULT_OK, intent);
                                finish();

                            } else if (!TextUtils.equals(itemContent, content)) {
                                Log.i(tag, "内容改变 改变前的内容 ：" + itemContent + " 改变后的内容 ：" + content);
                                db.updateUserRuleContent(id, userID, name, content);
                                finish();
                            } else {
                                // Shows the same prompt3 dialog as a failed insert.
                                ruleDialog = new AppDialog(this);
                                ruleDialog.lightDialog(getString(R.string.ad_blocking_rule_prompt1),
                                        getString(R.string.ad_blocking_rule_prompt3),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ruleDialog.dialogDismiss();
                                            }
                                        });
                            }
                        }
                    } else {
                        // Nothing differs from the loaded values, so the activity closes without
                        // touching the database.
                        finish();
                    }
                    break;
            }
        }
    }
}
