package weaver.fw.com.view.patternlockview;

public class PatternLockUtils {}
