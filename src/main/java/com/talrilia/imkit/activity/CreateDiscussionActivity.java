package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.talrilia.common.CameraTool;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.fragment.CreateDiscussionFragment;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.voice.MeetingHelper;

import io.rong.imlib.model.Node;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;

import weaver.fw.com.BaseActivity;

/**
 * The new group screen of rong://&lt;package&gt;/creatediscussion?server=..: hosts
 * CreateDiscussionFragment. Its add and remove member cells open the person picker holding the
 * members chosen so far, and the people chosen there become the members; a picture picked from the
 * album (188) or taken with the camera is uploaded to the server's media store and becomes the group's icon.
 */
public class CreateDiscussionActivity extends BaseActivity {

    private static final int CHOOSE_MEMBER_REQUEST = 2021;

    private CreateDiscussionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongContext.getInstance().setCreateGroupSettingListener(new RongIM.CreateGroupSettingListener() {
            @Override
            public boolean onCreateGroupAddMemberClick(Context context, LinkedHashMap<String, Node> selected) {
                return chooseMember(context, selected);
            }

            @Override
            public boolean onCreateGroupRemoveMemberClick(Context context, LinkedHashMap<String, Node> selected) {
                return chooseMember(context, selected);
            }
        });
        fragment = new CreateDiscussionFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * Opens the person picker with the members chosen so far ticked; false, as the members change
     * only when the picker answers.
     */
    private static boolean chooseMember(Context context, LinkedHashMap<String, Node> selected) {
        MeetingHelper.chooseMember((Activity) context, NumberUtils.toInt(Constants.group_limit, 500), CHOOSE_MEMBER_REQUEST);
        HrmManager.getManager().getData().putAll(selected);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CHOOSE_MEMBER_REQUEST) {
            fragment.notifyDataFromHrm(null, true);
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            uploadIcon(PictureSelector.obtainMultipleResult(data).get(0).getPath());
        } else if (requestCode == CameraTool.REQUEST_CODE_TAKE_PICTURE) {
            uploadIcon(CameraTool.getInstance(this).getPhotoPath());
        }
    }

    /** Uploads the picture to /api/media/upload; the media id it answers is the group's icon. */
    private void uploadIcon(final String path) {
        EMobileTask.doAsync(this, null, null, new Callable<String>() {
            @Override
            public String call() throws Exception {
                String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/upload";
                return ActivityUtil.getDataFromJson(OkHttpHelper.getInstance(CreateDiscussionActivity.this).uploadImage(url, new File(path), null, null), "media_id");
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String mediaId) {
                fragment.updateChatIcon(mediaId, path, 0);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(CreateDiscussionActivity.this, e);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        RongContext.getInstance().setCreateGroupSettingListener(null);
        super.onDestroy();
    }
}
