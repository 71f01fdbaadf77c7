package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * One tenant (company) the user has joined (/api/tenant/joinlist), cached as "company_list".
 */
public class Tenantlist implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tenantName;
	public String corpId;
	public String logo; // logo 的 media_id
	public String defaultLogo; // 没有 logo 时的默认 logo
	public boolean isMainCompany;
	public int type; // 列表行类型

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
}
