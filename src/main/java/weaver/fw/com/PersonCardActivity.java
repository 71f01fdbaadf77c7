/*
 * Fetches a person's card from the server and fills the card's views. onCreate shows any name
 * passed in, wires the chat button, and calls loadCard. loadCard's callback then replaces the name
 * with the server's, fills position, phone and mail, and loads the avatar. The chat button reads
 * userName when it is pressed, so after the card loads it uses the server's name.
 */
package weaver.fw.com;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.weaverlibrary.R;

/**
 * A person's card: name, position, phone and mail from /api/baseuser/get for the "baseUserId"
 * extra, with a button that opens the private chat with that person.
 */
public class PersonCardActivity extends BaseActivity {

    private String baseUserId;
    private String userName;
    /**
     * cardServer comes from the "server" extra, or from the application's address when that extra
     * is empty. Both the card request and the avatar URL are built from it.
     */
    private String cardServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_card);
        baseUserId = getIntent().getStringExtra("baseUserId");
        userName = getIntent().getStringExtra("baseUserName");
        cardServer = getIntent().getStringExtra("server");
        if (StringUtil.isEmpty(cardServer)) {
            cardServer = WeaverApplication.application.getServerAddress();
        }
        // A name passed in is shown at once, before the card request returns.
        if (StringUtil.isNotEmpty(userName)) {
            ((TextView) findViewById(R.id.person_card_name)).setText(userName);
        }
        findViewById(R.id.person_card_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat target is the user id joined to RongContext.getRyudid() with "|". For
                // example, id "12" gives "12|" followed by that value.
                RongIM.getInstance().startPrivateChat(PersonCardActivity.this, baseUserId + "|" + RongContext.getRyudid(), userName);
            }
        });
        loadCard();
    }

    private void loadCard() {
        EMobileTask.doAsync(this, null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // The card request sends the id as a query parameter, for example
                // "/api/baseuser/get?id=12".
                return OkHttpHelper.getInstance(PersonCardActivity.this).getAndGetJson(cardServer + "/api/baseuser/get?id=" + baseUserId);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject json) {
                String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                // Any errcode other than "0" is shown as a toast with the message and the code,
                // for example "errmsg:1001", and the views keep whatever they showed before.
                if (!"0".equals(errcode)) {
                    ExceptionWorkAndToast.ExceptionToast(PersonCardActivity.this,
                            new ServerMessageException(ActivityUtil.getDataFromJson(json, "errmsg") + ":" + errcode));
                    return;
                }
                // userName is updated here as well as on screen, so later chats use the server's
                // name.
                userName = ActivityUtil.getDataFromJson(json, "base_user_name");
                ((TextView) findViewById(R.id.person_card_name)).setText(userName);
                ((TextView) findViewById(R.id.person_card_position)).setText(ActivityUtil.getDataFromJson(json, "position"));
                ((TextView) findViewById(R.id.person_card_mobile)).setText(ActivityUtil.getDataFromJson(json, "mobile"));
                ((TextView) findViewById(R.id.person_card_email)).setText(ActivityUtil.getDataFromJson(json, "email"));
                // The avatar field is itself a JSON string. Its media_id is read after parsing
                // that string with String2Json.
                String mediaId = ActivityUtil.getDataFromJson(StringUtil.String2Json(ActivityUtil.getDataFromJson(json, "avatar")), "media_id");
                // With no media id, the avatar view keeps the layout's image. Otherwise it loads
                // as a circle from the media endpoint, with the default portrait as placeholder.
                if (StringUtil.isNotEmpty(mediaId)) {
                    GlideUtil.getInstance().loadCicle(PersonCardActivity.this, (ImageView) findViewById(R.id.person_card_avatar),
                            cardServer + "/api/media/get?media_id=" + mediaId, R.drawable.rc_default_portrait);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(PersonCardActivity.this, e);
            }
        });
    }
}
