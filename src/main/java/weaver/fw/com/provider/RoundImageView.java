package weaver.fw.com.provider;

public class RoundImageView extends android.widget.ImageView { public RoundImageView(android.content.Context c){super(c);} }
