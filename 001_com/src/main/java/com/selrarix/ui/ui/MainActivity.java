/*
 * Demo screen that wires buttons in the ad_cycle_view layout to calls on the AppControl singleton
 * and shows the results as toasts. onCreate must run before any click, since it fills appControl
 * and the views the handlers use. onClick picks the action from the clicked view's id, and two
 * counters cycle an animation mode through four values for the mini and inter configurations.
 * DevListener results are shown as toasts, and onDestroy calls appControl.close.
 */
package com.selrarix.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selrarix.ui.dao.util.DevListener;
import com.selrarix.ui.util.LogUtil;
import com.selrarix.ui.util.SystemUtil;
import com.evtatix.R;

public class MainActivity extends Activity implements View.OnClickListener, DevListener {

    Button clipBoardButton;
    AppControl appControl;
    LinearLayout disabledLayout;
    LinearLayout pullFromStartLayout;
    Button ballDataButton;
    Button ballStateButton;
    Button photoUsernameButton;
    Button bothButton;
    Button nearbyPersonNameButton;
    Button forumNameButton;
    LinearLayout loadSubViewLayout;
    Button manualOnlyButton;
    Button miniAnimButton;
    Button interAnimButton;
    Button nearbyForumNameButton;
    Button nearbyForumIdButton;
    Button pburlButton;
    Button subPostLoadMoreButton;
    Button loadSubDataButton;
    Button nearbyPersonIdButton;
    Button nearbyUrlButton;
    /**
     * Both counters start at 0 so the first click selects step 1; after the increment and wrap
     * they always lie in 1 to 4.
     */
    private int miniAnimIndex = 0;
    private int interAnimIndex = 0;

    @Override
    public void onClick(View v) {
        // Buttons given this listener that have no case here, such as ball state, pburl and
        // load-more, fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.label_ball_data:
                appControl.showAdList(MainActivity.this, 15);
                break;
            case R.id.tag_photo_username:
                appControl.showPointOffer(MainActivity.this, true);
                break;
            case R.id.both:
                // Adds 10, then toasts the score read back, so the toast shows the value after the
                // change.
                AppControl.getInstance().addScore(this, 10);
                SystemUtil.showToast(this, String.valueOf(appControl.getScore(this)));
                break;
            case R.id.tag_forum_name:
                appControl.showInter(this, loadSubViewLayout);
                break;
            case R.id.manualOnly:
                // Spends 10 and toasts the score read back after the call.
                appControl.spendScore(this, 10);
                SystemUtil.showToast(this, String.valueOf(appControl.getScore(this)));
                break;
            case R.id.tag_holder:
                // Example: clicks 1 to 4 give modes 0 to 3; the fifth raises the index to 5, which
                // wraps to 1 and gives mode 0 again. Each label names the chosen motion: up-down,
                // left-right, fade or rotate.
                miniAnimIndex++;
                if (miniAnimIndex > 4) {
                    miniAnimIndex = 1;
                }
                switch (miniAnimIndex) {
                    case 1:
                        appControl.setMiniConfiguration(this, 10, null, null, null, null, null, 0);
                        miniAnimButton.setText("迷你广告动画(上下)");
                        break;
                    case 2:
                        appControl.setMiniConfiguration(this, 10, null, null, null, null, null, 1);
                        miniAnimButton.setText("迷你广告动画(左右)");
                        break;
                    case 3:
                        appControl.setMiniConfiguration(this, 10, null, null, null, null, null, 2);
                        miniAnimButton.setText("迷你广告动画(渐变)");
                        break;
                    case 4:
                        appControl.setMiniConfiguration(this, 10, null, null, null, null, null, 3);
                        miniAnimButton.setText("迷你广告动画(旋转)");
                        break;
                    default:
                        appControl.setMiniConfiguration(this, 10, null, null, null, null, null, 0);
                        miniAnimButton.setText("迷你广告动画(上下)");
                        break;
                }
                break;
            case R.id.tag_post_id:
                // Same cycle as the mini case, for setInterConfiguration: index 1 to 4 maps to a
                // last argument of 0 to 3, with the matching label.
                interAnimIndex++;
                if (interAnimIndex > 4) {
                    interAnimIndex = 1;
                }
                switch (interAnimIndex) {
                    case 1:
                        appControl.setInterConfiguration(this, 10, null, null, 0);
                        interAnimButton.setText("互动广告动画(上下)");
                        break;
                    case 2:
                        appControl.setInterConfiguration(this, 10, null, null, 1);
                        interAnimButton.setText("互动广告动画(左右)");
                        break;
                    case 3:
                        appControl.setInterConfiguration(this, 10, null, null, 2);
                        interAnimButton.setText("互动广告动画(渐变)");
                        break;
                    case 4:
                        appControl.setInterConfiguration(this, 10, null, null, 3);
                        interAnimButton.setText("互动广告动画(旋转)");
                        break;
                    default:
                        appControl.setInterConfiguration(this, 10, null, null, 0);
                        interAnimButton.setText("互动广告动画(上下)");
                        break;
                }
                break;
            case R.id.tag_nearby_forum_name:
                // The two buttons pass true and false to the same setDownToast call.
                appControl.setDownToast(this, true);
                break;
            case R.id.tag_nearby_forum_id:
                appControl.setDownToast(this, false);
                break;
            case R.id.tag_load_sub_data:
                startActivity(new Intent(this, RouleActivity.class));
                break;
            case R.id.tag_nearby_person_name:
                appControl.loadPopAd(this);
                break;
            case R.id.tag_nearby_person_id:
                // 60 * 1000L is 60000, computed as a long.
                appControl.showPopAd(this, 60 * 1000L);
                break;
            case R.id.tag_nearby_url:
                appControl.closePopAd(this);
                break;
            case R.id.tag_clip_board:
                appControl.showMini(this, disabledLayout);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById below depends on it.
        setContentView(R.layout.ad_cycle_view);
        LogUtil
                .info("MainActivity", SystemUtil.getDeviceId() + SystemUtil.getAppVersion());
        // Assigned before any listener is attached, so onClick always finds it set.
        appControl = AppControl.getInstance();
        clipBoardButton = (Button) findViewById(R.id.tag_clip_board);
        clipBoardButton.setOnClickListener(this);
        // Passed to showMini when the clip-board button is clicked; loadSubViewLayout is passed to
        // showInter in the same way.
        disabledLayout = (LinearLayout) findViewById(R.id.disabled);
        pullFromStartLayout = (LinearLayout) findViewById(R.id.pullFromStart);
        ballDataButton = (Button) findViewById(R.id.label_ball_data);
        ballDataButton.setOnClickListener(this);
        ballStateButton = (Button) findViewById(R.id.label_ball_state);
        ballStateButton.setOnClickListener(this);
        photoUsernameButton = (Button) findViewById(R.id.tag_photo_username);
        photoUsernameButton.setOnClickListener(this);
        bothButton = (Button) findViewById(R.id.both);
        bothButton.setOnClickListener(this);
        nearbyPersonNameButton = (Button) findViewById(R.id.tag_nearby_person_name);
        nearbyPersonNameButton.setOnClickListener(this);
        forumNameButton = (Button) findViewById(R.id.tag_forum_name);
        forumNameButton.setOnClickListener(this);
        loadSubViewLayout = (LinearLayout) findViewById(R.id.tag_load_sub_view);
        manualOnlyButton = (Button) findViewById(R.id.manualOnly);
        manualOnlyButton.setOnClickListener(this);
        miniAnimButton = (Button) findViewById(R.id.tag_holder);
        miniAnimButton.setOnClickListener(this);
        interAnimButton = (Button) findViewById(R.id.tag_post_id);
        interAnimButton.setOnClickListener(this);
        nearbyForumNameButton = (Button) findViewById(R.id.tag_nearby_forum_name);
        nearbyForumNameButton.setOnClickListener(this);
        nearbyForumIdButton = (Button) findViewById(R.id.tag_nearby_forum_id);
        nearbyForumIdButton.setOnClickListener(this);
        pburlButton = (Button) findViewById(R.id.pburl_id);
        pburlButton.setOnClickListener(this);
        subPostLoadMoreButton = (Button) findViewById(R.id.sub_post_load_more);
        subPostLoadMoreButton.setOnClickListener(this);
        loadSubDataButton = (Button) findViewById(R.id.tag_load_sub_data);
        loadSubDataButton.setOnClickListener(this);
        nearbyPersonIdButton = (Button) findViewById(R.id.tag_nearby_person_id);
        nearbyPersonIdButton.setOnClickListener(this);
        nearbyUrlButton = (Button) findViewById(R.id.tag_nearby_url);
        nearbyUrlButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the framework's own teardown.
        appControl.close(MainActivity.this);
    }

    @Override
    public void onDevFailed(String resultInfo) {
        // Both callbacks only show a toast with the reported text or type id.
        SystemUtil.showToast(this, "onDevFail:" + resultInfo);
    }

    @Override
    public void onDevSucceed(int typeId) {
        SystemUtil.showToast(this, "onDevSucceed:" + typeId);
    }
}
