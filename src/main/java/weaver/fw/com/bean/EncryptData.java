package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * The transport encryption settings of the server (getsetting), cached as "encryptData" and
 * handed to OkHttpHelper.
 */
public class EncryptData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String key_encrypt;
	public String data_encrypt;
	public String rsa_publickey;
	public String sm2_publickey;
}
