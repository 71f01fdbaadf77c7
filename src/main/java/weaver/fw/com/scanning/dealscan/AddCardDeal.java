/*
 * Handles a scanned vCard. praseVcard turns the text into a ContactItem, and deal shows it. When
 * the card carries an em-userid, deal opens that person's card through WeaverUtil with the current
 * service URL; otherwise it opens ScanPersonMsgActivity with the parsed item. A card that fails to
 * parse shows a toast. In every case the scanning activity is finished. em_userid is static state
 * written by praseVcard and read by deal, so it must be read right after the parse that set it.
 */
package weaver.fw.com.scanning.dealscan;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.platform.ScanPersonMsgActivity;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.scanning.IScanDeal;
import weaver.fw.com.util.WeaverUtil;

//添加联系人名片
public class AddCardDeal implements IScanDeal {
    //em-userid
    private static String em_userid;

    /**
     * Only code is used here; the logo, title and scan method arguments are ignored. The parse
     * must come first, because it also sets or clears em_userid.
     */
    @Override
    public void deal(Activity activity, String code, String displayLogo, String displayTitle, int scanMethod) {
        //名片信息
        ContactItem data = praseVcard(code);
        if (data != null) {
            // With no em-userid, the parsed fields are shown locally under the title "名片".
            if (StringUtil.isEmpty(em_userid)) {
                Intent intent = new Intent(activity, ScanPersonMsgActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("title", "名片");
                activity.startActivity(intent);
            } else {
                String serviceUrl = RongContext.getInstance().getCurrentServiceUrl();
                //名片中存在且带有em-userid，则直接打开名片
                WeaverUtil.openPersonCard(activity, serviceUrl, em_userid, null);
            }

            // The activity is finished on both the success and failure paths, so each scan is
            // handled only once.
            activity.finish();
        } else {
            ActivityUtil.DisplayToast(activity, "名片数据格式错误");
            activity.finish();
        }
    }


    /**
     * 解析vcard,返回联系人信息
     *
     * @param vcard vcard文本
     * @return 联系人信息，格式不正确时返回null
     */
    public static ContactItem praseVcard(final String vcard) {
        // Collects every X- field as a {"name", "value"} object, which is stored in custominfo as
        // JSON text.
        JSONArray jsonarray = new JSONArray();//定制化字段集合
        ContactItem ci = new ContactItem();
        // Set when the exact BEGIN:VCARD and END:VCARD lines are seen; the card is accepted only
        // if both appear.
        boolean constainqldBegin = false;
        boolean constainqldEnd = false;
        BufferedReader reader = null;
        //清除上一张名片的em-userid
        em_userid = null;
        // A null vcard makes the StringReader constructor throw inside this try, so the result is
        // null. em_userid has already been cleared by then.
        try {
            reader = new BufferedReader(new StringReader(vcard));

            String s;
            while ((s = reader.readLine()) != null) {
                s = s.replace("\n", "").trim();
                if ("BEGIN:VCARD".equals(s))
                    constainqldBegin = true;
                else if ("END:VCARD".equals(s))
                    constainqldEnd = true;

                // The key is the text before the first colon, and the value is only the text up to
                // the next colon. For example, "TEL;WORK;VOICE:123" gives key "TEL;WORK;VOICE",
                // which matches the TEL;WORK prefix and sets telephone to "123".
                String[] str = s.split(":");

                // split drops trailing empty parts, so a line like "N:" yields one element and is
                // skipped, leaving that field unset. BEGIN and END lines pass this check but match
                // no key.
                if (str.length >= 2) {
                    String key = str[0];
                    String value = str[1];
                    if ("N".equals(key)) {
                        if (StringUtil.isNotEmpty(value))
                            ci.lastname = value;
                        else ci.lastname = "";
                    } else if ("EMAIL".equals(key)) {
                        if (StringUtil.isNotEmpty(value))
                            ci.email = value;
                        else ci.email = "";
                    } else if (key.startsWith("TEL;WORK")) {
                        if (StringUtil.isNotEmpty(value))
                            ci.telephone = value;
                        else ci.telephone = "";
                    } else if (key.startsWith("TEL;CELL")) {
                        if (StringUtil.isNotEmpty(value))
                            ci.mobile = value;
                        else ci.mobile = "";
                    } else if ("TITLE".equals(key)) {
                        if (StringUtil.isNotEmpty(value))
                            ci.jobtitle = value;
                        else ci.jobtitle = "";
                    } else if ("ROLE".equals(key)) {
                        if (StringUtil.isNotEmpty(value))
                            ci.dept = value;
                        else ci.dept = "";
                    } else if ("ADR;WORK".equals(key)) {
                        if (StringUtil.isNotEmpty(value))
                            ci.location = value;
                        else ci.location = "";
                    } else if ("ORG".equals(key)) {
                        if (StringUtil.isNotEmpty(value))
                            ci.subcom = value;
                        else ci.subcom = "";
                    } else if (key.contains("X-")) {
                        JSONObject jsonobject = new JSONObject();
                        jsonobject.put("name", key.replace("X-", ""));
                        jsonobject.put("value", value);
                        jsonarray.put(jsonobject);
                    } else if ("em-userid".equals(key)) {
                        //em-userid
                        em_userid = value;
                    }
                }

            }
            // Always set; when there are no X- fields it is "[]".
            ci.custominfo = jsonarray.toString();
            // A card missing either marker returns null even though fields were read, and
            // em_userid may still hold a value from its lines.
            if (constainqldBegin && constainqldEnd)
                return ci;
            else
                return null;
        } catch (Exception e) {
            // Any parse error, such as a JSONException from put, ends with a null return after the
            // finally block.
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
