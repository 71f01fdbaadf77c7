package weaver.fw.com.bean;

import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.imkit.widget.RoundNumber;

/**
 * The views of one navigation item: text, icon and unread badge.
 */
public class NavigationViews {

	public TextView textView;
	public ImageView imageView;
	public RoundNumber unRead;
}
