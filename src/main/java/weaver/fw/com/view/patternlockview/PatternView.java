package weaver.fw.com.view.patternlockview;

public class PatternView extends android.view.View { public PatternView(android.content.Context c){super(c);} public interface OnPatternListener{} public static class Cell{} public enum DisplayMode{} }
