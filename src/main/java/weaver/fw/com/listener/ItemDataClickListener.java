package weaver.fw.com.listener;

import io.rong.imlib.model.Node;

/**
 * Clicks on the expand arrow of a tree row: the row at position opens or closes its children.
 */
public interface ItemDataClickListener {

	void onExpandChildren(Node node, int position);

	void onHideChildren(Node node, int position);
}
