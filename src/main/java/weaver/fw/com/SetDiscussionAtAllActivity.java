/*
 * Shows the non-admin, non-creator members of a discussion as a searchable, letter-indexed
 * checklist and saves which of them receive @all messages. Loading runs in order: the discussion
 * lookup fills memberIdList, a background task turns server user data into sorted UserInfo rows
 * and section letters, and only then initview builds the screen. The list shown, the search
 * snapshot and the selection are shared fields updated by the search box and row clicks. The done
 * button sends the checked ids and the remaining member ids through XmppClient, then closes the
 * activity.
 */
package weaver.fw.com;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.bean.UserInfo;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.ChineseToPinyinHelper;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.LetterIndexView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class SetDiscussionAtAllActivity extends BaseActivity {
	/**
	 * Discussion id read from the intent extra "targetId"; used both to load members and to save
	 * the setting.
	 */
	private String targetId ;
	/**
	 * Rows the adapter displays; while a search is active it holds only the matching subset of
	 * searchCache.
	 */
	private List<UserInfo> list ;
	private showMemberAdapter adapter;
	/**
	 * Full row set copied from list on the first search keystroke; the same UserInfo objects are
	 * shared with list, so checked state survives filtering.
	 */
	private List<UserInfo> searchCache = new ArrayList<>();
	/**
	 * Lowercased baseUserIds of checked rows, rebuilt by updateSelectedViews each time it runs.
	 */
	private List<String> selectData = new ArrayList<>();
	private TextView tv_chose_all;
	/**
	 * Member ids excluding admins and the creator; stays null until one such member is found.
	 */
	private ArrayList<String> memberIdList;
	/**
	 * Distinct first letters of the sorted rows, in display order, fed to the side letter index.
	 */
	private String[] array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_at_all_layout);
		setWaterView(true);
		targetId = getIntent().getStringExtra("targetId");
		adapter = new showMemberAdapter();
		// The views are not set up here; initview runs only after member loading completes or
		// fails.
		initData();
	}

	private void initData() {
		list = new ArrayList<UserInfo>();
		RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
			@Override
			public void onSuccess(Discussion discussion) {
				ArrayList<String> memberIds = (ArrayList<String>) discussion.getMemberIdList();
				List<String> admins = discussion.getAdmins();
				String creator = discussion.getCreatorId();
				try {
					for (String memberId : memberIds) {
						// A member is kept unless it is an admin or the creator. With only admins
						// and the creator, memberIdList stays null.
						if ((admins == null || !admins.contains(memberId)) && !memberId.equalsIgnoreCase(creator)) {
							if (memberIdList == null) {
								memberIdList = new ArrayList<>();
							}
							memberIdList.add(memberId);
						}
					}
					// Users who already have @all enabled; their rows start checked.
					List<String> atAllDatas = discussion.getMsgAtAllUsers();
					requestMemberDatas(memberIdList, atAllDatas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// On lookup failure the screen is built with an empty list, a null memberIdList
				// and a null letter array.
				initview();
			}
		});
	}

	/**
	 * Syncs the check icon to the row's current state first, because recycled row views still show
	 * the previous row's icon.
	 */
	private void addItemClickListener(View v, final UserInfo userInfo, final ImageView checkview) {
		if (userInfo.isChecked()) {
			checkview.setImageResource(R.drawable.chat_item_select_on);
		} else {
			checkview.setImageResource(R.drawable.chat_item_select_off);
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (userInfo.isChecked()) {
					checkview.setImageResource(R.drawable.chat_item_select_off);
					userInfo.setChecked(false);
				} else {
					checkview.setImageResource(R.drawable.chat_item_select_on);
					userInfo.setChecked(true);
				}
				updateSelectedViews();
			}
		});
	}

	/**
	 * Rebuilds selectData from all loaded rows, as lowercased baseUserIds. The button always
	 * stays visible and shows the count only when at least one row is checked.
	 */
	private void updateSelectedViews() {
		selectData.clear();
		// Once a search has started, searchCache holds every row, so checked rows hidden by the
		// filter still count.
		for (UserInfo info : searchCache.isEmpty() ? list : searchCache) {
			if (info.isChecked()) {
				selectData.add(info.getBaseUserId().toLowerCase());
			}
		}
		if (selectData.size() > 0) {
			tv_chose_all.setVisibility(View.VISIBLE);
			tv_chose_all.setText(LanguageUtil.getText(this, "accomplish") + "(" + selectData.size() + ")");
		} else {
			tv_chose_all.setVisibility(View.VISIBLE);
			tv_chose_all.setText(LanguageUtil.getText(this, "accomplish"));
		}


		// An unparsable or missing navigation colour leaves the default text colour in place.
		try {
			String nav_btn_color = TopMenuManager.getManager().getNav_btn_color();
			tv_chose_all.setTextColor(Color.parseColor(nav_btn_color));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param memberId     群中非管理员、非创建者的成员Id
	 * @param msgAtAllUser 已设置@所有人的用户id
	 */
	private void requestMemberDatas(final List<String> memberId, final List<String> msgAtAllUser) {
		// Builds rows off the UI thread behind a loading message; both the success and exception
		// callbacks end in initview.
		EMobileTask.<Boolean>doAsync(this, null, LanguageUtil.getText(this, "load_ing"), new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				JSONArray jArray = ActivityUtil.getUserDataIfNoLocalByServer(SetDiscussionAtAllActivity.this, memberId);
				// Every row id is the server userId joined with this stored value by "|", the same
				// form that the @all list is matched against.
				String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid","");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObjetc = jArray.getJSONObject(i);
					String user_name = ActivityUtil.getDataFromJson(jObjetc, "user_name");
					String userId = ActivityUtil.getDataFromJson(jObjetc, "userId");
					String user_avatar = ActivityUtil.getDataFromJson(jObjetc, "user_avatar");

					UserInfo userInfo = new UserInfo();
					userInfo.setUsername(user_name);
					String pinyin = ChineseToPinyinHelper.getInstance().getPinyin(user_name).toUpperCase();
					userInfo.setPinyin(pinyin);
					// A first character outside A-Z, such as a digit, groups the row under "#".
					String firstletter = pinyin.substring(0, 1);
					if (firstletter.matches("[A-Z]")) {
						userInfo.setFirstLetter(firstletter);
					} else {
						userInfo.setFirstLetter("#");
					}
					//选中已设置@所有人的
					if (msgAtAllUser != null && !msgAtAllUser.isEmpty() && msgAtAllUser.contains(userId + "|" + ryudid)) {
						userInfo.setChecked(true);
					} else {
						userInfo.setChecked(false);
					}
					// Stored with original case; updateSelectedViews lowercases it when collecting
					// selections.
					userInfo.setBaseUserId(userId + "|" + ryudid);
					userInfo.setAvatar(user_avatar);
					list.add(userInfo);
				}
				// Orders rows by first letter with "#" last, e.g. letters B, #, A sort to A, B, #;
				// Collections.sort is stable, so rows sharing a letter keep server order.
				Collections.sort(list, new Comparator<UserInfo>() {
					@Override
					public int compare(UserInfo lhs, UserInfo rhs) {
						if (lhs.getFirstLetter().contains("#")) {
							return rhs.getFirstLetter().contains("#") ? 0 : 1;
						}
						if (rhs.getFirstLetter().contains("#")) {
							return -1;
						}
						return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
					}
				});
				// Because list is already sorted, the distinct letters come out in display order,
				// e.g. A, B, #.
				List<String> arrayList = new ArrayList();
				for (UserInfo info : list) {
					String s = info.getFirstLetter();
					if (!arrayList.contains(s)) {
						arrayList.add(s);
					}
				}
				array = arrayList.toArray(new String[arrayList.size()]);
				// The result value is ignored by the success callback.
				return null;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean aBoolean) {
				initview();
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {
				initview();
				ExceptionWorkAndToast.ExceptionToast(SetDiscussionAtAllActivity.this, e);
			}
		}, false, true);
	}

	private void initview() {
		tv_chose_all = (TextView) findViewById(R.id.tv_chose_all);
		tv_chose_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Rebuilt here so the sent selection matches the rows' current checked flags.
				updateSelectedViews();
				List<String> array = new ArrayList();
				// Collects members that are not checked; with nothing checked, every member is
				// sent as unchecked.
				if (!selectData.isEmpty()) {
					for (String member : memberIdList) {
						if (!selectData.contains(member.toLowerCase())) {
							array.add(member);
						}
					}
				} else {
					array = memberIdList;
				}

				// selectData holds lowercased ids, so members of memberIdList are compared in lower
				// case when building the unchecked list.
				XmppClient.getInstance().setGroupAtAllUsers(targetId, selectData, array, new OnMessageSendStatueCallBack() {
					@Override
					public void onScuccess(String s,Object obj) {
						// Shows a success toast before closing.
						Toast.makeText(SetDiscussionAtAllActivity.this, LanguageUtil.getText(SetDiscussionAtAllActivity.this, "group_see_history_set_success"), Toast.LENGTH_SHORT).show();
						SetDiscussionAtAllActivity.this.finish();
					}

					@Override
					public void onFailed(String s,Object obj) {
						// Failure closes the screen without any message.
						SetDiscussionAtAllActivity.this.finish();
					}
				});
			}
		});
		final TextView tv_show_leter = (TextView) findViewById(R.id.tv_show_leter);
		tv_show_leter.setVisibility(View.GONE);
		final TextView tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SetDiscussionAtAllActivity.this.finish();
			}
		});
		final ListView list_view = (ListView) findViewById(R.id.list_view);
		// The search box is a list header, so list positions are offset by the header count when
		// scrolling.
		View headerView = View.inflate(SetDiscussionAtAllActivity.this, R.layout.discussion_manager_search, null);
		list_view.addHeaderView(headerView);
		final EditText searchEdit = (EditText) headerView.findViewById(R.id.condition_text);
		final ImageView delete_btn = (ImageView) headerView.findViewById(R.id.delete_btn);
		searchEdit.requestFocusFromTouch();
		searchEdit.clearFocus();
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				String condition = charSequence.toString().trim();
				// Takes the snapshot only while the cache is empty, so later keystrokes filter the
				// full set rather than the last result.
				if (searchCache.isEmpty()) {
					searchCache.addAll(list);
				}
				if (StringUtil.isNotEmpty(condition)) {
					delete_btn.setVisibility(View.VISIBLE);
					delete_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							searchEdit.setText("");
							list.clear();
							list.addAll(searchCache);
							adapter.notifyDataSetChanged();
							delete_btn.setVisibility(View.INVISIBLE);
						}
					});
					list.clear();
					for (UserInfo member : searchCache) {
						// Pinyin is matched case-insensitively; the username check below is
						// case-sensitive. A row matching both is added once because of the
						// continue.
						if (StringUtil.isNotEmpty(member.getPinyin()) && member.getPinyin().toLowerCase().contains(condition.toLowerCase())) {
							list.add(member);
							continue;
						}
						if (StringUtil.isNotEmpty(member.getUsername()) && member.getUsername().contains(condition)) {
							list.add(member);
							continue;
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty or blank query restores every cached row and hides the clear
					// button.
					list.clear();
					list.addAll(searchCache);
					adapter.notifyDataSetChanged();
					delete_btn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		list_view.setAdapter(adapter);
		LetterIndexView letterIndexView = (LetterIndexView) findViewById(R.id.letter_index_view);
		letterIndexView.setTextViewDialog(tv_show_leter);
		letterIndexView.setUpdateListViewListener(new LetterIndexView.UpdateListView() {
			@Override
			public void updateListView(String letter) {
				char c = letter.charAt(0);
				// The letter's char value is the section number; -1 means no visible row starts
				// with it, e.g. after filtering, and then nothing scrolls.
				int position = adapter.getPositionForSection(c);
				if (position != -1) {
					list_view.setSelection(position + list_view.getHeaderViewsCount());
				}
			}
		});
		// array is null here when the discussion lookup failed.
		letterIndexView.setLetters(array);
		tv_title.setText(LanguageUtil.getText(this, "set_at_all_user"));
	}


	/**
	 * Section numbers are the char code of each row's first letter, so sections need no separate
	 * table.
	 */
	private class showMemberAdapter extends BaseAdapter implements SectionIndexer {
		@Override
		public View getView(int i, View contentView, ViewGroup viewGroup) {
			ViewHolder vh = null;
			// Reuses the inflated row and its ViewHolder tag when Android passes back a recycled
			// view.
			if (contentView == null) {
				vh = new ViewHolder();
				contentView = View.inflate(SetDiscussionAtAllActivity.this, R.layout.at_all_member_item, null);
				vh.userinfo_icon = (AsyncImageView) contentView.findViewById(R.id.userinfo_icon);
				vh.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
				vh.show_letter = (TextView) contentView.findViewById(R.id.show_letter);
				vh.im_check = (ImageView) contentView.findViewById(R.id.im_check);
				vh.head_text = (RoundText) contentView.findViewById(R.id.head_text);
				vh.tv_admin = (TextView) contentView.findViewById(R.id.tv_admin);
				contentView.setTag(vh);
			} else {
				vh = (ViewHolder) contentView.getTag();
			}
			final UserInfo userInfo = list.get(i);
			vh.tv_name.setText(userInfo.getUsername());
			// Shows the letter header only on the first row of its section; for rows A, A, B, rows
			// 0 and 2 show a letter and row 1 hides it.
			int section = getSectionForPosition(i);
			if (i == getPositionForSection(section)) {
				vh.show_letter.setVisibility(View.VISIBLE);
				vh.show_letter.setText(userInfo.getFirstLetter());
			} else {
				vh.show_letter.setVisibility(View.GONE);
			}
			vh.im_check.setVisibility(View.VISIBLE);

			//设置名字和头像
			userInfo.getBaseUserId();
			try {
				// The avatar field is a JSON string; a parse failure leaves all three values null,
				// which leads to the text avatar with the username.
				String avatar = userInfo.getAvatar();
				String mediaId = null, show_name = null, show_color = null;
				try {
					JSONObject jsonobj = new JSONObject(avatar);
					mediaId  = MessageUtils.getDataFromJson(jsonobj, "media_id");
					show_name  = MessageUtils.getDataFromJson(jsonobj, "show_name");
					show_color =  MessageUtils.getDataFromJson(jsonobj, "show_color");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (StringUtil.isNotEmpty(mediaId)) {
					//有图片
					vh.userinfo_icon.setVisibility(View.VISIBLE);
					vh.head_text.setVisibility(View.GONE);
					vh.userinfo_icon.setAvatar(
							RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + mediaId
							, R.drawable.rc_default_portrait);
				} else {
					//手动截取两位作为显示名称
					vh.userinfo_icon.setVisibility(View.GONE);
					vh.head_text.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(show_name)) {
						// Longer names show their last two characters, e.g. a five-character
						// show_name "ABCDE" shows "DE".
						if (show_name.length() > 2) {
							//截取最后两位作为名字
							String substring = show_name.substring(show_name.length() - 2, show_name.length());
							vh.head_text.setText(substring);
						} else {
							//直接显示
							vh.head_text.setText(show_name);
						}
					} else {
						//直接显示name
						vh.head_text.setText(userInfo.getUsername());
					}
					vh.head_text.setBackgroundColor(show_color);
				}
			} catch (Exception e) {
				e.printStackTrace();
				vh.userinfo_icon.setVisibility(View.GONE);
				vh.head_text.setVisibility(View.VISIBLE);
				String username = userInfo.getUsername();
				if (StringUtil.isNotEmpty(username) && username.length() > 2) {
					//截取最后两位作为名字
					String substring = username.substring(username.length() - 2, username.length());
					vh.head_text.setText(substring);
				} else {
					//直接显示
					vh.head_text.setText(username);
				}
			}

			// The listener is reattached on every bind so a recycled view toggles the row it now
			// shows.
			addItemClickListener(contentView, userInfo, vh.im_check);
			return contentView;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public Object[] getSections() {
			// Returns no section objects; the side index uses the array letters instead.
			return new Object[0];
		}

		@Override
		public int getPositionForSection(int i) {
			// Linear scan returning the first row whose first letter matches, so each getView call
			// costs time proportional to the list size.
			for (int j = 0; j < list.size(); j++) {
				char firstletter = list.get(j).getFirstLetter().charAt(0);
				if (firstletter == i) {
					return j;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int i) {
			return list.get(i).getFirstLetter().charAt(0);
		}
	}

	/**
	 * Caches a row's child views in its tag so rebinding skips findViewById lookups.
	 */
	class ViewHolder {
		AsyncImageView userinfo_icon;
		TextView tv_name, tv_admin;
		TextView show_letter;
		ImageView im_check;
		RoundText head_text;
	}
}
