package weaver.fw.com.listener;

/**
 * Click on an entry of an action sheet; which counts the entries from 1.
 */
public interface OnSheetMyItemClickListner {

	void onClickItem(int which);
}
