package weaver.fw.com.listener;

/**
 * Told when the number of people picked in an address list changes.
 */
public interface AddressSelectedChangeListener {

	void changed(int size);
}
