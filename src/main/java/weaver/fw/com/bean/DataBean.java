package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * A row of the contacts home list.
 */
public class DataBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
