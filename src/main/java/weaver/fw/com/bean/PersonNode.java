package weaver.fw.com.bean;

import io.rong.imlib.model.Node;

/**
 * A person in the organisation tree: a leaf Node with the person's own details.
 */
public class PersonNode extends Node {

	private static final long serialVersionUID = 1L;

	public String userId;
	public String userName;
	public String baseUserId;
	public String baseUserName;
	public String main_base_user_id; // 主帐号 id
	public String main_base_user_name; // 主帐号名称
	public String englishName;
	public String telephone; // 手机
	public String landline; // 座机
	public String tenantId;
	public String subName; // 分部
	public String department; // 部门
	public String topSubAndDept; // 上级分部和部门
	public boolean canSendMsg = true; // 能否给此人发消息
}
