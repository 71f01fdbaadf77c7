package weaver.fw.com.mlkitface;

public enum LivenessTypeEnum { Eye, Mouth, HeadLeft, HeadRight, HeadUp, HeadDown }
